/*
 * Pages through stored history for one fixed P2P session with the SDK's MsgService and keeps the
 * result for the view. Refresh and load-more both query from the same anchor and differ only in
 * the limit: refresh resets it to 20 and each load-more adds 20, so every result replaces the
 * whole held list. The shared callback copies each result into mIMMessageList and hands that list
 * to the view.
 */
package com.brarenex.yx.presenter.g;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.viewinterface.g.IGMsgSystemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面presenter
 */
public class GMsgSystemPresenter extends BasePresenter<IGMsgSystemInterface> {

    private final String sessionId = "ylyq-clt-default-account";

    /**
     * While this is null, anchor() supplies an empty message for the session instead.
     */
    private IMMessage anchor;//查询历史消息的锚点

    private IGMsgSystemInterface mSystemMsgInfo;

    private List<IMMessage> mIMMessageList;

    private int LOAD_MESSAGE_COUNT = 20; //查询历史纪录条数

    public GMsgSystemPresenter(IGMsgSystemInterface mSystemMsgInfo) {
        this.mSystemMsgInfo = mSystemMsgInfo;
        mIMMessageList = new ArrayList<>();
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData() {
        if (mSystemMsgInfo == null) {
            return;
        }
        LOAD_MESSAGE_COUNT = 20;
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor(),
                LOAD_MESSAGE_COUNT, true).setCallback(callback);
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        if (mSystemMsgInfo == null) {
            return;
        }
        // The limit grows rather than the anchor moving, so two load-more calls after a refresh
        // make the query ask for 60 messages.
        LOAD_MESSAGE_COUNT += 20;
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor(),
                LOAD_MESSAGE_COUNT, true).setCallback(callback);
    }

    /**
     * 新增
     */
    public void onAddNewMessage(List<IMMessage> messageLi) {
        // Only notifies the view; mIMMessageList stays as it was.
        mSystemMsgInfo.setNewMessage();
    }

    /**
     * 查询锚点，未设置时使用空消息
     */
    private IMMessage anchor() {
        // An empty message with time 0 for the fixed session serves as the starting point of the
        // history query.
        return anchor == null ? MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P,
                0) : anchor;
    }

    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override public void onResult(int code, List<IMMessage> result, Throwable exception) {
            // A null result leaves the held list as it was, and a non-null one fully replaces it.
            if (result != null) {
                if (mIMMessageList.size() > 0) {
                    mIMMessageList.clear();
                }
                mIMMessageList.addAll(result);
                mSystemMsgInfo.setMessageList(mIMMessageList);
            }
            // Called on every result, failures included, and always with false.
            mSystemMsgInfo.isLastPage(false);  //是否是最后一页
        }
    };

    public List<IMMessage> getMessageList() {
        // Returns the live list that the callback rewrites, not a copy.
        return mIMMessageList;
    }

    public int getLoadMessageCount() {
        return LOAD_MESSAGE_COUNT;
    }

    /**
     * 根据position 返回消息列表
     */
    public IMMessage getMessageByPosition(int position){
        // Positions index the list from the last result; an index outside it throws
        // IndexOutOfBoundsException.
        return mIMMessageList.get(position);
    }
}
