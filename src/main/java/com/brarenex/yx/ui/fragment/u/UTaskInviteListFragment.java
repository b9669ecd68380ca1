/*
 * Lists the invite records for one task and lets the user resend invites. The task and record ids
 * come from the hosting activity's intent extras. Each time the page becomes visible, it creates
 * the find-item presenter if needed and starts a pull-to-refresh. The refresh listener asks that
 * presenter for the list by taskId, and the presenter answers through setInviteList and
 * hideLoading. The footer sends an againSend operation for recordId through an operation presenter
 * created on first use, and the result of that operation reloads the list.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.task.InviteListAdapter;
import com.brarenex.yx.bean.InviteList;
import com.brarenex.yx.presenter.u.UTaskFindItemPresenter;
import com.brarenex.yx.presenter.u.UTaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.List;

/**
 * 邀请记录
 */

public class UTaskInviteListFragment extends BaseFragment implements UTaskFindItemPresenter.TaskInviteDelegate, UTaskOperationPresenter.TaskOperationDelegate {

    private RefreshLayout refreshLayout;
    private InviteListAdapter inviteAdapter;
    private LinearLayout emptyLayout;

    private UTaskFindItemPresenter findItemPresenter;
    private UTaskOperationPresenter operationPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task_invite_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initViews() {
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        // INVISIBLE rather than GONE keeps the empty layout's space until the first result sets it
        // to VISIBLE or GONE.
        emptyLayout.setVisibility(View.INVISIBLE);

        initRefreshLayout();
        initRecyclerView();
        // The header and footer calls use inviteAdapter, so initRecyclerView must run before them.
        addHeaderView();
        addFooterView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.G(false);
        refreshLayout.setOnRefreshListener(new InviteRefreshListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        inviteAdapter = new InviteListAdapter(recyclerView);
        inviteAdapter.setOnItemChildClickListener(new InviteItemChildClickListener());
        // The RecyclerView gets the header-and-footer wrapper rather than inviteAdapter itself, so
        // the views added later are drawn around the rows.
        recyclerView.setAdapter(inviteAdapter.getHeaderAndFooterAdapter());

    }

    private void addHeaderView() {
        // Inflating with a null parent drops any layout params declared on the header's root
        // element.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_u_task_invite_list_header, null);
        inviteAdapter.addHeaderView(headerView);

    }

    private void addFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_u_task_invite_list_footer, null);
        inviteAdapter.addFooterView(footerView);

        // The whole footer view acts as the resend button.
        footerView.setOnClickListener(new AgainSendClickListener());
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Created on first visibility, not in initViews. The refresh listener and
        // showOperationResult use it, so both depend on onVisible having run first.
        if (findItemPresenter == null) {
            findItemPresenter = new UTaskFindItemPresenter(this);
        }
        // autoRefresh fires InviteRefreshListener, so every return to this page reloads the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showMessage(String msg) {
        showToast((CharSequence) msg);
    }


    @Override
    public void showError(String errorMsg) {
        showToast((CharSequence) errorMsg);
    }

    private String getTaskId() {
        Bundle bundle = activity.getIntent().getExtras();
        // Expects the activity to have been started with extras, because the bundle is used
        // without a null check. Every reload uses the same taskId.
        return bundle.getString("taskId");
    }

    private String getRecordId() {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle.getString("recordId");
    }

    @Override
    public void setInviteList(List<InviteList> inviteList) {
        inviteAdapter.setData(inviteList);

        // Data is set before this check, so an empty list clears the rows and shows the empty
        // layout. A list of size 3 hides the layout with GONE.
        if (inviteList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 操作邀请任务
     *
     * @param msg
     */
    @Override
    public void showOperationResult(String msg) {
        showMessage(msg);
        // After any operation, the list for the same taskId is fetched again so the changed send
        // status shows up.
        findItemPresenter.getInviteListAction(getTaskId());
    }

    /**
     * 下拉刷新
     */
    public class InviteRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            findItemPresenter.getInviteListAction(getTaskId());
        }
    }

    public class AgainSendClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (operationPresenter == null) {
                operationPresenter = new UTaskOperationPresenter(UTaskInviteListFragment.this);
            }
            // With no recordId the click does nothing, although the operation presenter has
            // already been created.
            if (getRecordId() == null) {
                return;
            }

            // The first argument is left empty; the recordId and the action name againSend
            // identify the request.
            operationPresenter.onOperationTask("", getRecordId(), "againSend");
        }
    }

    public class InviteItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks the record up in the presenter's list by the clicked position, which assumes
            // the adapter shows that list in the same order.
            InviteList inviteList = findItemPresenter.getInviteList().get(position);

            // A record with sendStatus 1 ignores the tap. Any other value opens the notice, and
            // its button is given no handler.
            if (inviteList.sendStatus == 1) {
                return;
            }
            new AlertDialogNew(activity)
                    .builder()
                    .setMsg("您还未关注并绑定“示例应用”微信公众号，需先绑定账号才能领取红包，如已绑定，请点击底部“一键重发”按钮。")
                    .setPositiveButton("我知道了", null)
                    .show();
        }
    }
}
