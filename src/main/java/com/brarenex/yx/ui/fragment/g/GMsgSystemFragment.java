/*
 * Shows system messages received through the NetEase NIM SDK in a pull-to-refresh, pageable list,
 * with GMsgSystemPresenter loading the data and handing it back through the IGMsgSystemInterface
 * callbacks. Refresh and load-more gestures go to the presenter, which answers with
 * setMessageList, isLastPage and hideLoading. New messages reach the presenter through an SDK
 * observer that is registered in initView and removed in onDestroy. Tapping a row opens a screen
 * chosen by the message's remote extension. Long-pressing a row deletes that message's local
 * history and removes the row.
 */
package com.brarenex.yx.ui.fragment.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SystemMsgAdapter;
import com.brarenex.yx.presenter.g.GMsgSystemPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.yx.ui.activity.parameter.ParameterTabActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsDetailsActivity;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGMsgSystemInterface;

import java.util.List;

public class GMsgSystemFragment extends BaseFragment implements IGMsgSystemInterface{

    private LinearLayout rootLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created in initView; it holds the loaded message list, which long-click lookups and the
     * paging check in isLastPage read.
     */
    private GMsgSystemPresenter presenter;
    private SystemMsgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_system;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is visible, this tells the SDK that the P2P session with this fixed
        // account is open; onPause resets it to none, so the two calls must stay paired.
        NIMClient.getService(MsgService.class).setChattingAccount("ylyq-clt-default-account", SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
       super.onPause();
       NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observers added in initView, so the SDK stops calling back into a destroyed
        // fragment.
        observeMessages(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        rootLayout = findView(R.id.layout);
        presenter = new GMsgSystemPresenter(this);
        initRefreshLayout();
        initRecyclerView();
        // Registers with true here and with false in onDestroy; both observers go through one
        // call, so they are always added and removed together.
        observeMessages(true);
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Both listeners only forward to the presenter, which replies through setMessageList and
        // hideLoading.
        refreshLayout.setOnRefreshListener(new MsgSystemRefreshListener());
        refreshLayout.setOnLoadMoreListener(new MsgSystemLoadMoreListener());
    }

    private void initRecyclerView(){
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemMsgAdapter(recyclerView);
        adapter.setOnItemChildClickListener(new MsgSystemClickListener());
        adapter.setOnItemChildLongClickListener(new MsgSystemLongClickListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // autoRefresh fires MsgSystemRefreshListener, so the first load waits until the fragment
        // is first shown, not until the view is created.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    class MsgSystemLongClickListener implements BGAOnItemChildLongClickListener {

        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            // The message is looked up in the presenter's list, but the row is removed from the
            // adapter, so both lists must keep the same order for the position to match.
            IMMessage message = presenter.getMessageByPosition(position);
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            adapter.removeItem(position);
            return true;
        }

    }

    public class MsgSystemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Only clicks on the details child open a screen; other child views are ignored.
            if(childView.getId() == R.id.details_layout){
                IMMessage message = (IMMessage) adapter.getData().get(position);
                openMessageDetail(message);
            }
        }
    }

    // Opens the screen that matches the "type" stored in the message's remote extension
    private void openMessageDetail(IMMessage message) {
        // The remote extension is read as an integer "type" that picks the target, plus a string
        // "value" holding the id passed to it.
        JSONObject jsonMap = new JSONObject(message.getRemoteExtension());
        int type = jsonMap.getInteger("type");
        String val = jsonMap.getString("value");
        Bundle bundle = null;
        Class<?> clazz = null;
        // Example: type 30 with value "88" builds a bundle with pId="88" and opens
        // GProductDetailsActivity; types 50, 80, 130 and 140 set no target, so nothing opens.
        if(type == 10) {
            bundle = new Bundle();
            bundle.putString("albumId",val);
            clazz = GPhotoDetailsActivity.class;
        }else if(type == 20) {
            bundle = new Bundle();
            bundle.putString("tweetsId",val);
            clazz = GTweetsDetailsActivity.class;
        }else if(type == 30) {
            bundle = new Bundle();
            bundle.putString("pId",val);
            clazz = GProductDetailsActivity.class;
        }else if(type == 40) {
            bundle = new Bundle();
            bundle.putString("businessId",val);
            clazz = GSupplierActivity.class;
        }else if(type == 50) {
            clazz = null;
        }else if(type == 60) {
            // Opens nothing and instead has the host activity, cast to UTabActivity, send a system
            // unread broadcast with the value 1.
            clazz = null;
            ((UTabActivity)activity).sendSystemUnreadBroadcast(1);
        }else if(type == 70) {
            bundle = new Bundle();
            bundle.putString("tweetId",val);
            bundle.putInt("moreType", 1);
            clazz = GTweetDetailsActivity.class;
        }else if(type == 80) {
            clazz = null;
        }else if(type == 110){
            bundle = new Bundle();
            // Types 110 and 120 open the same tab activity at parent/child indices 0/0 and 1/1
            // respectively, and ignore "value".
            bundle.putInt("parentIndex", 0); //父下标
            bundle.putInt("childIndex", 0); //子下标
            clazz = ParameterTabActivity.class;
        }else if(type == 120) {
            bundle = new Bundle();
            bundle.putInt("parentIndex", 1); //父下标
            bundle.putInt("childIndex", 1); //子下标
            clazz = ParameterTabActivity.class;
        }else if(type == 130 || type == 140){
            clazz = null;
        }else{
            // Unknown types are only logged, and clazz stays null.
            LogManager.w("TAG", "未知消息type：" + type);
        }
        // clazz is non-null only in the branches that also built a bundle.
        if(clazz != null)
            openActivityWithBundle(clazz, bundle);
    }

    @Override
    public void hideLoading() {
        // Both the refresh and the load-more animations are stopped, because this one callback
        // ends either kind of request.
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
    public void setMessageList(List<IMMessage> list) {
        // The whole list is replaced, and an empty list switches on the placeholder view.
        adapter.setData(list);
        hideLoading();
        if(list.size() == 0){
            onVisibilityChanged(true);
        }else{
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean isEmpty) {
        // The empty view and its text are looked up again on each call, and the text is set even
        // when the view ends up hidden.
        LinearLayout lineData = findView(R.id.ll_base_empty);
        if(isEmpty) lineData.setVisibility(View.VISIBLE);
        else lineData.setVisibility(View.GONE);
        TextView emptyTv = findView(R.id.tv_empty_msg);
        emptyTv.setText("暂无消息~");
    }

    @Override
    public void setNewMessage() {
        // The Handler is bound to the calling thread's looper and asks the presenter to refresh
        // 3000 ms later; each call posts its own refresh, so three calls within that window cause
        // three reloads.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                presenter.onRefreshData();
            }
        }.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    public void isLastPage(boolean isLast) {
        // The isLast argument is ignored; the check compares the presenter's list size with its
        // page count instead. With a count of 20, 15 loaded messages end paging, while 20 or more
        // turn load-more back on.
        if(presenter.getMessageList().size() < presenter.getLoadMessageCount())
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.setNoMoreData(false);
    }

    public class MsgSystemRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshData();
        }
    }

    public class MsgSystemLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

    /**
     * Null or empty batches are dropped; any other batch goes to the presenter, which is expected
     * to call back through setNewMessage or setMessageList.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            presenter.onAddNewMessage(messages);
        }
    };

    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {

        }
    };

    /**
     * Passing true adds both observers and passing false removes them.
     */
    private void observeMessages(boolean register) {
        MsgServiceObserve msgService = NIMClient.getService(MsgServiceObserve.class);
        msgService.observeReceiveMessage(messageObserver, register);
        msgService.observeMessageReceipt(receiptObserver,register);
    }

}
