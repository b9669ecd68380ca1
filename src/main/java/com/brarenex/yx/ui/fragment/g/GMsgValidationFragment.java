/*
 * Lists NIM system notifications and lets the user accept, reject or delete each one, all through
 * GMsgValidationPresenter. Refresh and load-more gestures go to the presenter, which answers with
 * setMessageList, isLastPage and hideLoading. The presenter also owns the SDK system-message
 * observer; the fragment turns it on after creating the presenter and off in onDestroy. The SDK's
 * system-message unread count is reset whenever the fragment resumes or stops.
 */
package com.brarenex.yx.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.VerifyNotifyAdapter;
import com.brarenex.yx.presenter.g.GMsgValidationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.viewinterface.g.IGMsgValidationInterface;

import java.util.List;

public class GMsgValidationFragment extends BaseFragment implements IGMsgValidationInterface{

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GMsgValidationPresenter presenter;
    private VerifyNotifyAdapter adapter;

    @Override
    protected int getLayoutId() {
        // Reuses the system-message layout, so the same ids for the refresh layout, the list and
        // the empty view are expected.
        return R.layout.fragment_g_msg_system;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here and again in onStop also clears notifications that arrived while the list
        // was visible.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is assigned in initView, so this assumes initView ran before the fragment
        // is destroyed.
        presenter.registerSystemObserver(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        // Must follow initView(), which constructs the presenter this call goes through.
        presenter.registerSystemObserver(true);
    }

    private void initView() {
        presenter = new GMsgValidationPresenter(this);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new MsgValidationRefreshListener());
        refreshLayout.setOnLoadMoreListener(new MsgValidationLoadMoreListener());
    }

    private void initRecyclerView(){
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VerifyNotifyAdapter(recyclerView);
        adapter.setOnItemChildClickListener(new MsgValidationClickListener());
        adapter.setOnItemChildLongClickListener(new MsgValidationLongClickListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Fires MsgValidationRefreshListener, so the first load happens when the fragment is first
        // shown.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    public class MsgValidationLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            // The message is read from the adapter before the dialog opens, and the click handler
            // captures that instance. Deletion runs only from the button passed as the negative
            // one; the other button has a null listener.
            SystemMessage message = (SystemMessage) adapter.getData().get(position);
            new AlertDialogNew(getContext()).builder().setTitle("删除提示")
                    .setMsg("确定删除该条系统消息吗？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("删除", new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // A loading indicator is shown before each presenter request;
                            // hideLoading clears it together with the refresh animations.
                            showLoadingWithOptions("", false, true);
                            presenter.deleteSystemMessage(message);
                        }
                    }).show();
            return true;
        }
    }

    public class MsgValidationClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            SystemMessage message = (SystemMessage) adapter.getData().get(position);
            // Agree sends true and reject sends false to the same presenter method; clicks on
            // other child views send nothing.
            if(childView.getId() == R.id.agree){ // 同意
                showLoadingWithOptions("", false, true);
                presenter.onSystemNotificationDeal(message, true);
            }else if(childView.getId() == R.id.reject){ // 拒绝
                showLoadingWithOptions("", false, true);
                presenter.onSystemNotificationDeal(message, false);
            }
        }
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void setMessageList(List<SystemMessage> list) {
        adapter.setData(list);
        hideLoading();
        // An empty list shows the placeholder, and any other list hides it.
        if(list.size() == 0){
            onVisibilityChanged(true);
        }else{
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean isEmpty) {
        LinearLayout lineData = findView(R.id.ll_base_empty);
        if(isEmpty) lineData.setVisibility(View.VISIBLE);
        else lineData.setVisibility(View.GONE);
        TextView emptyTv = findView(R.id.tv_empty_msg);
        emptyTv.setText("暂无消息~");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // Unlike the system-message list, this one follows the presenter's isLast flag: true ends
        // paging, false turns load-more back on.
        if(isLast)
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.setNoMoreData(false);
    }

    public class MsgValidationRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reloading from the start is left to the presenter; paging is handled by the listener
            // below.
            presenter.onRefreshData();
        }
    }

    public class MsgValidationLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

}
