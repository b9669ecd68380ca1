/*
 * Shows the invite list for one task, with a header and a footer around the rows and an empty
 * layout when nothing comes back. The task id and record id are read from the hosting activity's
 * intent extras each time they are needed. TaskFindItemPresenter is created on first visibility,
 * just before autoRefresh, and every reload, including the one after a resend, asks it for the
 * list of that task id. Tapping the footer resends through TaskOperationPresenter, and tapping a
 * row shows a binding hint dialog unless that row's sendStatus is 1.
 */
package com.brarenex.yx.ui.fragment.task;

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
import com.brarenex.yx.adapter5.InviteListAdapter;
import com.brarenex.yx.bean.InviteList;
import com.brarenex.yx.presenter.task.TaskFindItemPresenter;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.List;

/**
 *   描述：邀请码 - 邀请列表
 */
public class TaskInviteListFragment extends BaseFragment implements TaskFindItemPresenter.TaskInviteDelegate,
                                    TaskOperationPresenter.TaskOperationDelegate{


    private RefreshLayout refreshLayout;                                    // 刷新布局
    /**
     * Starts INVISIBLE, then each list result sets it to VISIBLE or GONE.
     */
    private LinearLayout emptyLayout;                           // 空布局


    /**
     * Created in onFirstVisible; the refresh, row-tap and resend-result paths all call it, so they
     * depend on that first visibility having happened.
     */
    private TaskFindItemPresenter findItemPresenter;            // 列表P
    private TaskOperationPresenter operationPresenter;          // 重发邀请码P

    private InviteListAdapter adapter;                          // Adapter



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_invite_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /** 初始化视图*/
    private void initViews(){

        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyLayout.setVisibility(View.INVISIBLE);


        initRefreshLayout();
        // The RecyclerView is set up before the header and footer because both are added to the
        // adapter it creates.
        initRecyclerView();
        initHeader();
        initFooter();
    }

    /** 初始化 刷新布局*/
    private void initRefreshLayout(){
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);   // 获取刷新布局

        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);

        // Only a refresh listener is set, and no page state is kept here.
        refreshLayout.setOnRefreshListener(new TaskInviteListFragment.InviteRefreshListener());
    }

    /** 初始化 RecyclerView*/
    private void initRecyclerView(){

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new InviteListAdapter(recyclerView);

        adapter.setOnItemChildClickListener(new TaskInviteListFragment.InviteItemChildClickListener());

        // The RecyclerView is given the adapter that wraps the header and footer, not the plain
        // row adapter.
        recyclerView.setAdapter(adapter.getHeaderAndFooterAdapter());
    }


    /** 初始化Header*/
    private void initHeader(){

        // Inflated with a null parent, so the layout params on the header layout's root are not
        // applied.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_u_task_invite_list_header, null);

        adapter.addHeaderView(headerView);
    }


    /** 初始化Footer*/
    private void initFooter(){

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_u_task_invite_list_footer, null);

        adapter.addFooterView(footerView);

        // The whole footer view acts as the resend button.
        footerView.setOnClickListener(new TaskInviteListFragment.FooterClickListener());
    }



    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Created only once, and before autoRefresh so the refresh listener has a presenter to
        // call.
        if (findItemPresenter == null) findItemPresenter = new TaskFindItemPresenter(this);

        // autoRefresh fires InviteRefreshListener, which loads the list.
        refreshLayout.autoRefresh();
    }



    // ----------------------- TaskFindItemPresenter -----------------------

    /** Presenter回调 隐藏缓冲UI*/
    @Override
    public void hideLoading() {
        // Only the refresh is finished, since this list has no load-more.
        refreshLayout.finishRefresh();
    }

    /** Presenter回调 展示成功Toast*/
    @Override
    public void loadSuccess(String asg) {
        showShortToast(asg);
    }

    /** Presenter回调 展示失败Toast*/
    @Override
    public void loadError(String asg) {
        showShortToast(asg);
    }

    /** 任务id*/
    private String getTaskId() {
        // Read from the activity intent on each call; nothing is cached in the fragment.
        return activity.getIntent().getExtras().getString("taskId");
    }

    /** 记录id*/
    private String getRecordId() {
        return activity.getIntent().getExtras().getString("recordId");
    }

    /** Presenter回调 数据传递*/
    @Override
    public void setInviteList(List<InviteList> list) {
        adapter.setData(list);

        // An empty list shows the empty layout; list is expected to be non-null.
        if (list.size() == 0){
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    // ----------------------- TaskOperationPresenter -----------------------

    @Override
    public void showOperationResult(String result) {
        // After a resend, the list is reloaded straight through the presenter rather than through
        // autoRefresh.
        loadSuccess(result);    // 提示结果

        // 刷新列表
        findItemPresenter.getInviteListAction(getTaskId());
    }


    /** 数据空的时候操作*/
    private void onVisibilityChanged(boolean isVisible){

        if (isVisible){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /** Footer点击监听器*/
    public class FooterClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {

            /** --- 一键重发 ---*/

            if (operationPresenter == null) operationPresenter = new TaskOperationPresenter(TaskInviteListFragment.this);
            // Without a recordId in the intent nothing is sent, though the presenter has already
            // been created.
            if (getRecordId() == null) return;
            // The record id is sent with an empty first argument and the action name againSend.
            operationPresenter.onOperationTask("", getRecordId(), "againSend");
        }
    }


    /** Item控件点击监听器*/
    public class InviteItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The row is looked up by position in the presenter's list; rows with sendStatus 1
            // show no dialog.
            if (findItemPresenter.getInviteList().get(position).sendStatus == 1) return;

            new AlertDialogNew(activity).builder()
                    .setMsg("您还未关注并绑定“超旅通平台”微信公众号，需先绑定账号才能领取红包，如已绑定，请点击底部“一键重发”按钮。")
                    .setPositiveButton("我知道了", null)
                    .show();
        }
    }

    /** 刷新监听器*/
    public class InviteRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Each pull-down reloads the whole list for the same task id.
            findItemPresenter.getInviteListAction(getTaskId());
        }
    }

}
