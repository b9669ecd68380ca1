/*
 * Presents the locally stored system notifications as a paged list and answers them through the
 * NIM SDK services. mIMMessageList is the one list handed to the view after every change: refresh
 * and load-more fill it from SystemMessageService, the observer puts live messages at its top, and
 * the accept, decline and delete paths rewrite or drop entries in place. loadOffset counts how far
 * into the stored messages the list reaches. Refresh resets it, each page adds 20, each incoming
 * message adds one and each deletion of a shown message takes one away. Live messages only arrive
 * after registerSystemObserver(true).
 */
package com.brarenex.yx.presenter.g;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGMsgValidationInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GMsgValidationPresenter extends BasePresenter<IGMsgValidationInterface> {

    /**
     * View that receives every list update and error; refresh and load-more do nothing while it is
     * null.
     */
    private IGMsgValidationInterface mMsgInfo;
    /**
     * The same instance is passed to setMessageList each time, so the view and this presenter
     * share it; incoming messages go to index 0.
     */
    private List<SystemMessage> mIMMessageList;

    // load data count
    private int LOAD_MESSAGE_COUNT = 20;

    private Set<String> addFriendVerifyRequestAccounts = new HashSet<>();
    // 合并同一个人的多条好友验证请求的开关，当前关闭
    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;
    // load message offset
    private int loadOffset = 0;
    // ids of messages already seen
    private Set<Long> itemIds = new HashSet<>();

    public GMsgValidationPresenter(IGMsgValidationInterface mMsgInfo) {
        this.mMsgInfo = mMsgInfo;
        mIMMessageList = new ArrayList<SystemMessage>();
    }

    /**
     * 初始化刷新消息列表
     */
    public void onRefreshData() {
        if (mMsgInfo == null) return;

        if (mIMMessageList.size() > 0) {
            mIMMessageList.clear();
        }

        // 每次初始化时都要置为0，因为loadOffset是成员变量
        loadOffset = 0;
        LOAD_MESSAGE_COUNT = 20;
        // querySystemMessagesBlock returns the page directly from the local store, so the list is
        // filled before the view is told.
        List<SystemMessage> list = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
        LogManager.w("TAG", "验证消息>>>>>>>>>>>>>>" + list.size());
        for (SystemMessage systemMessage : list) {
            mIMMessageList.add(systemMessage);
        }
        // The view gets the list before the last-page flag, so it can redraw and then set paging
        // in one pass.
        mMsgInfo.setMessageList(mIMMessageList);
        //数据少于设定长度表示已经拉到最后一页
        if (list.size() < LOAD_MESSAGE_COUNT) {
            mMsgInfo.isLastPage(true);
        } else {
            mMsgInfo.isLastPage(false);
        }
    }

    /**
     * 加载下一页数据
     */
    public void onLoadMoreData() {
        if (mMsgInfo == null) return;
        // allMessage holds a copy of the shown list plus the new page; only its size is used, to
        // decide whether paging has ended.
        List<SystemMessage> allMessage = new ArrayList<>();
        allMessage.addAll(mIMMessageList);
        // The offset moves a fixed 20, which matches LOAD_MESSAGE_COUNT as refresh sets it; after
        // the first page it goes from 0 to 20 and asks for items 20 to 39.
        loadOffset = loadOffset + 20;
        List<SystemMessage> list = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
        allMessage.addAll(list);
        for (SystemMessage systemMessage : list) {
            mIMMessageList.add(systemMessage);
        }
        mMsgInfo.setMessageList(mIMMessageList);
        // 总数少于已请求的数量说明已经取完了所有的数据
        if (allMessage.size() < loadOffset + 20) {
            mMsgInfo.isLastPage(true);
        } else {
            mMsgInfo.isLastPage(false);
        }
    }

    /**
     * Returns true if the message was seen before, otherwise remembers it.
     */
    private boolean duplicateFilter(SystemMessage message) {
        if (itemIds.contains(message.getMessageId())) {
            return true;
        }
        itemIds.add(message.getMessageId());
        return false;
    }

    /**
     * Pass true to start receiving live system messages and false to stop; the SDK keeps the
     * observer until it is removed.
     */
    public void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    // system message observer
    Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            onIncomingMessage(message);
        }
    };

    /**
     * 收到系统通知
     */
    private void onIncomingMessage(SystemMessage message) {
        // 删除同一账号旧的好友验证请求，保留新的
        if (addFriendVerifyFilter(message)) {
            SystemMessage oldAddFriendMessage = null;
            for (SystemMessage item : mIMMessageList) {
                if (item.getFromAccount().equals(message.getFromAccount()) && item.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachObject = (AddFriendNotify) item.getAttachObject();
                    if (attachObject != null && attachObject.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        oldAddFriendMessage = item;
                        break;
                    }
                }
            }

            if (oldAddFriendMessage != null) {
                mIMMessageList.remove(oldAddFriendMessage);
            }
        }
        // Each incoming message becomes one more stored item ahead of the shown pages, so the
        // offset follows it; without this, the next load-more would return an item that is already
        // shown.
        loadOffset++;
        mIMMessageList.add(0, message);
        mMsgInfo.setMessageList(mIMMessageList);
        // The sender's profile is looked up so the new row can show it; unknown senders are
        // fetched from the server.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(accounts);
    }

    /**
     * 收集未知用户信息，并向云信服务期请求
     *
     * @param accounts 未知用户帐号
     */
    private void collectAndRequestUnknownUserInfo(List<String> accounts) {
        // Only accounts that the UI kit's user info provider returns null for are kept; if every
        // account is known, no request is made.
        List<String> unknownAccounts = new ArrayList<>();
        for (String account : accounts) {
            if (NimUIKit.getUserInfoProvider().getUserInfo(account) == null) {
                unknownAccounts.add(account);
            }
        }

        if (!unknownAccounts.isEmpty()) {
            // 去获取未知用户信息
            requestUnknownUser(unknownAccounts);
        }
    }

    /**
     * 从云信服务器获取未知用户信息
     *
     * @param unknownAccounts 未知用户帐号
     */
    private void requestUnknownUser(final List<String> unknownAccounts) {
        // 去获取未知用户信息
        NimUIKit.getUserInfoProvider().getUserInfoAsync(unknownAccounts, new SimpleCallback<List<NimUserInfo>>() {
            @Override
            public void onResult(boolean success, List<NimUserInfo> userInfo, int code) {
                // The list is pushed again only on code 200 with at least one profile, so rows
                // redraw with the fetched data; failures leave the view as it is.
                if (code == 200 && userInfo != null && !userInfo.isEmpty()) {
                    mMsgInfo.setMessageList(mIMMessageList);
                }
            }
        });
    }

    /**
     * 同意或拒绝系统通知中的请求
     */
    public void onSystemNotificationDeal(final SystemMessage message, final boolean pass) {

        // One callback serves every request kind. Success marks the message passed or declined,
        // failure marks it expired unless it timed out, and an exception only reports the error.
        final RequestCallback<Void> callback = new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void arg) {
                onProcessSuccess(pass, message);
            }

            @Override
            public void onFailed(int code) {
                onProcessFailed(code, message);

            }

            @Override
            public void onException(Throwable exception) {
                mMsgInfo.loadError("failed, exception=" + exception);
            }

        };

        // Team invites and join applications are keyed by the team id in targetId and the sender,
        // and declines send an empty reason. Friend requests use ackAddFriendRequest with pass as
        // the answer. Other types send nothing, so the callback never runs.
        if (message.getType() == SystemMessageType.TeamInvite) {
            if (pass) {
                NIMClient.getService(TeamService.class)
                        .acceptInvite(message.getTargetId(), message.getFromAccount())
                        .setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class)
                        .declineInvite(message.getTargetId(), message.getFromAccount(), "")
                        .setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            if (pass) {
                NIMClient.getService(TeamService.class)
                        .passApply(message.getTargetId(), message.getFromAccount())
                        .setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class)
                        .rejectApply(message.getTargetId(), message.getFromAccount(), "")
                        .setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.AddFriend) {
            NIMClient.getService(FriendService.class)
                    .ackAddFriendRequest(message.getFromAccount(), pass)
                    .setCallback(callback);
        }
    }

    /**
     * 处理成功，更新消息状态
     */
    private void onProcessSuccess(final boolean pass, final SystemMessage message) {
        // The status is written both to the local store and to the object, so a later reload and
        // the current list agree.
        final SystemMessageStatus status = pass ? SystemMessageStatus.passed : SystemMessageStatus.declined;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
        // The list is rebuilt with the updated message in the slot whose id matches, then the same
        // instance is refilled so the view's reference stays current.
        List<SystemMessage> list = new ArrayList<>();
        for (SystemMessage item : mIMMessageList) {
            if (message.getMessageId() == item.getMessageId()) {
                list.add(message);
            } else {
                list.add(item);
            }
        }
        mIMMessageList.clear();
        mIMMessageList.addAll(list);
        mMsgInfo.setMessageList(mIMMessageList);
    }

    /**
     * 处理失败，超时以外的错误将消息标记为过期
     */
    private void onProcessFailed(int error, SystemMessage message) {
        mMsgInfo.loadError("failed, error code=" + error);

        // 408 is treated as a timeout: the error is shown, but the message keeps its status and
        // can be answered again.
        if (error == 408) {
            return;
        }

        // Any other failure marks the request expired in the store and on the object, and the list
        // is rebuilt as on success.
        final SystemMessageStatus status = SystemMessageStatus.expired;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);

        List<SystemMessage> list = new ArrayList<>();
        for (SystemMessage item : mIMMessageList) {
            if (message.getMessageId() == item.getMessageId()) {
                list.add(message);
            } else {
                list.add(item);
            }
        }
        mIMMessageList.clear();
        mIMMessageList.addAll(list);

        mMsgInfo.setMessageList(mIMMessageList);
    }

    /**
     * 删除消息
     **/
    public void deleteSystemMessage(SystemMessage systemMessage) {
        // Deleted from the local store by id, then removed from the list by object equality.
        // loadOffset is lowered by one when a shown message is removed.
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(systemMessage.getMessageId());
        if (mIMMessageList.remove(systemMessage)) {
            loadOffset--;
        }
        mMsgInfo.setMessageList(mIMMessageList);
    }

    /**
     * 好友验证消息过滤，当前不过滤任何消息
     */
    private boolean addFriendVerifyFilter(SystemMessage message) {
        return false;
    }

}
