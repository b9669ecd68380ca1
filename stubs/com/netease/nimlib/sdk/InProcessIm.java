package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NetEase IM service (IM server not rebuilt): the in-process store behind the
 * stand-in services of NIMClient. It keeps, in memory, the login state, message history per
 * session, recent contacts, system messages, friends and known user cards, and calls the
 * registered observers and callbacks on the main thread.
 *
 * Tests and the start command put records in with {@link #seedMessage} and
 * {@link #seedSystemMessage}.
 */
public final class InProcessIm {

    static String account;
    static StatusCode status = StatusCode.UNLOGIN;
    private static String chattingAccount;
    private static SessionTypeEnum chattingType = SessionTypeEnum.None;
    private static long nextSystemMessageId = 1;

    public static final Map<String, List<IMMessage>> history = new LinkedHashMap<>();
    public static final Map<String, RecentContact> recents = new LinkedHashMap<>();
    public static final List<SystemMessage> systemMessages = new ArrayList<>(); // 新的在前
    public static final Set<String> friends = new HashSet<>();
    public static final Map<String, NimUserInfo> users = new LinkedHashMap<>();

    public static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<SystemMessage>> systemObservers = new CopyOnWriteArrayList<>();
    public static final List<Observer<Integer>> systemUnreadObservers = new CopyOnWriteArrayList<>();

    private InProcessIm() {
    }

    /**
     * 模拟收到一条单聊消息：记入该会话的历史，更新最近联系人（未读数加一，正在聊的会话除外），
     * 并通知 observeReceiveMessage 与 observeRecentContact 的观察者。
     *
     * @param fromAccount     发送方帐号，也是会话 id
     * @param fromNick        发送方昵称，可为 null；非空时记为该帐号的用户名片
     * @param content         文本内容
     * @param remoteExtension 扩展字段，可为 null
     */
    public static synchronized IMMessage seedMessage(String fromAccount, String fromNick, String content,
                                                     Map<String, Object> remoteExtension) {
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, fromAccount, content, System.currentTimeMillis());
        message.setRemoteExtension(remoteExtension);
        message.setStatus(MsgStatusEnum.unread);
        if (fromNick != null && !fromNick.isEmpty()) {
            users.put(fromAccount, new NimUserInfo(fromAccount, fromNick));
        }
        RecentContact recent = addToHistory(message);
        if (!isChatting(fromAccount, SessionTypeEnum.P2P)) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        List<IMMessage> received = new ArrayList<>(1);
        received.add(message);
        fire(receiveObservers, received);
        fire(recentObservers, listOf(recent));
        return message;
    }

    /**
     * 模拟收到一条系统通知（好友或群的申请、邀请等），状态为未处理、未读；
     * 通知 observeReceiveSystemMsg 与 observeUnreadCountChange 的观察者。
     * AddFriend 类型附带一个“请求加好友”的 AddFriendNotify。
     */
    public static synchronized SystemMessage seedSystemMessage(String fromAccount, SystemMessageType type, String content) {
        Object attach = type == SystemMessageType.AddFriend
                ? new AddFriendNotify(AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) : null;
        SystemMessage message = new SystemMessage(nextSystemMessageId++, type, fromAccount, fromAccount,
                content, System.currentTimeMillis(), attach);
        systemMessages.add(0, message);
        fire(systemObservers, message);
        fire(systemUnreadObservers, systemUnreadCount());
        return message;
    }

    // ------------------------------------------------------------------ 内部

    public static String getAccount() {
        return account;
    }

    /**
     * 登录成功时通知状态观察者；主动登出不通知
     */
    public static synchronized void setLogin(String newAccount, StatusCode newStatus) {
        account = newAccount;
        status = newStatus;
        if (newStatus == StatusCode.LOGINED) {
            fire(statusObservers, newStatus);
        }
    }

    public static synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        chattingAccount = sessionId;
        chattingType = type;
    }

    public static boolean isChatting(String sessionId, SessionTypeEnum type) {
        return sessionId != null && sessionId.equals(chattingAccount) && type == chattingType;
    }

    public static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /**
     * 消息记入历史并更新（必要时新建）对应的最近联系人
     */
    public static synchronized RecentContact addToHistory(IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = history.get(key);
        if (list == null) {
            list = new ArrayList<>();
            history.put(key, list);
        }
        list.add(message);
        RecentContact recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType());
            recents.put(key, recent);
        }
        recent.setLastMessage(message);
        return recent;
    }

    public static synchronized int systemUnreadCount() {
        int count = 0;
        for (SystemMessage m : systemMessages) {
            if (m.isUnread()) count++;
        }
        return count;
    }

    public static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /**
     * 在主线程通知观察者
     */
    public static <T> void fire(final List<Observer<T>> observers, final T event) {
        for (final Observer<T> observer : observers) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (observers.contains(observer)) observer.onEvent(event);
                }
            });
        }
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public static <T> Future<T> success(T result) {
        return new Future<>(200, result);
    }

    public static <T> Future<T> failed(int code) {
        return new Future<>(code, null);
    }

    public static List<IMMessage> sorted(List<IMMessage> list) {
        List<IMMessage> copy = new ArrayList<>(list);
        Collections.sort(copy, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return copy;
    }

    /**
     * 已有结果的调用：设置回调后在主线程回调，abort 之后不再回调
     */
    public static class Future<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;
        private volatile boolean aborted;

        Future(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) return;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (aborted) return;
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }
}
