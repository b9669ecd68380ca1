package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's message service (IM service not rebuilt): history, recent
 * contacts and unread counts of the in-process IM store.
 */
public class MsgService {

    /** 正在会话列表（不针对某个会话） */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** 不在任何聊天界面 */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * 设置正在聊天的会话；该会话的未读数清零，新消息不再计未读
     */
    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        InProcessIm.setChatting(sessionId, sessionType);
        if (sessionId != null && sessionType != SessionTypeEnum.None) {
            clearUnreadCount(sessionId, sessionType);
        }
    }

    /**
     * 最近联系人，按最后消息时间倒序
     */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (InProcessIm.class) {
            List<RecentContact> list = new ArrayList<>(InProcessIm.recents.values());
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            return InProcessIm.success(list);
        }
    }

    public void deleteRecentContact(RecentContact recent) {
        synchronized (InProcessIm.class) {
            InProcessIm.recents.remove(InProcessIm.key(recent.getContactId(), recent.getSessionType()));
        }
    }

    /**
     * 漫游会话在服务器；进程内 IM 没有单独的漫游记录，直接成功
     */
    public InvocationFuture<Void> deleteRoamingRecentContact(String contactId, SessionTypeEnum sessionType) {
        return InProcessIm.success(null);
    }

    public void updateRecent(RecentContact recent) {
        synchronized (InProcessIm.class) {
            RecentContact stored = InProcessIm.recents.get(InProcessIm.key(recent.getContactId(), recent.getSessionType()));
            if (stored != null && stored != recent) {
                stored.setTag(recent.getTag());
            }
        }
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (InProcessIm.class) {
            InProcessIm.history.remove(InProcessIm.key(account, sessionType));
        }
    }

    public void deleteChattingHistory(IMMessage message) {
        synchronized (InProcessIm.class) {
            List<IMMessage> list = InProcessIm.history.get(InProcessIm.key(message.getSessionId(), message.getSessionType()));
            if (list == null) return;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUuid().equals(message.getUuid())) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact recent;
        synchronized (InProcessIm.class) {
            recent = InProcessIm.recents.get(InProcessIm.key(account, sessionType));
            if (recent == null || recent.getUnreadCount() == 0) return;
            recent.setUnreadCount(0);
        }
        InProcessIm.fire(InProcessIm.recentObservers, InProcessIm.listOf(recent));
    }

    public void clearAllUnreadCount() {
        List<RecentContact> changed = new ArrayList<>();
        synchronized (InProcessIm.class) {
            for (RecentContact recent : InProcessIm.recents.values()) {
                if (recent.getUnreadCount() > 0) {
                    recent.setUnreadCount(0);
                    changed.add(recent);
                }
            }
        }
        if (!changed.isEmpty()) InProcessIm.fire(InProcessIm.recentObservers, changed);
    }

    public int getTotalUnreadCount() {
        synchronized (InProcessIm.class) {
            int count = 0;
            for (RecentContact recent : InProcessIm.recents.values()) {
                count += recent.getUnreadCount();
            }
            return count;
        }
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (InProcessIm.class) {
            for (List<IMMessage> list : InProcessIm.history.values()) {
                for (IMMessage m : list) {
                    if (uuids.contains(m.getUuid())) result.add(m);
                }
            }
        }
        return result;
    }

    /**
     * 以 anchor 为界查询本地历史（不含 anchor），QUERY_OLD 取更早的
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                               int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (InProcessIm.class) {
            List<IMMessage> list = InProcessIm.history.get(InProcessIm.key(anchor.getSessionId(), anchor.getSessionType()));
            if (list != null) {
                List<IMMessage> all = InProcessIm.sorted(list);
                if (direction == QueryDirectionEnum.QUERY_OLD) Collections.reverse(all);
                for (IMMessage m : all) {
                    if (result.size() >= limit) break;
                    boolean side = direction == QueryDirectionEnum.QUERY_OLD
                            ? m.getTime() < anchor.getTime() : m.getTime() > anchor.getTime();
                    if (side && !m.getUuid().equals(anchor.getUuid())) result.add(m);
                }
            }
        }
        if (asc != (direction == QueryDirectionEnum.QUERY_NEW)) Collections.reverse(result);
        return InProcessIm.success(result);
    }

    /**
     * 拉取 anchor 之前的历史，新的在前；anchor 时间为 0 时从最新一条开始
     */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (InProcessIm.class) {
            List<IMMessage> list = InProcessIm.history.get(InProcessIm.key(anchor.getSessionId(), anchor.getSessionType()));
            if (list != null) {
                List<IMMessage> all = InProcessIm.sorted(list);
                Collections.reverse(all);
                for (IMMessage m : all) {
                    if (result.size() >= limit) break;
                    if (anchor.getTime() == 0 || m.getTime() < anchor.getTime()) result.add(m);
                }
            }
        }
        return InProcessIm.success(result);
    }

    /**
     * 发出的消息记入本地历史；未登录时状态为 fail
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        RecentContact recent;
        String account = InProcessIm.getAccount();
        synchronized (InProcessIm.class) {
            message.setFromAccount(account);
            message.setTime(System.currentTimeMillis());
            message.setStatus(account == null ? MsgStatusEnum.fail : MsgStatusEnum.success);
            recent = InProcessIm.addToHistory(message);
        }
        InProcessIm.fire(InProcessIm.msgStatusObservers, message);
        InProcessIm.fire(InProcessIm.recentObservers, InProcessIm.listOf(recent));
        return account == null ? InProcessIm.<Void>failed(1000) : InProcessIm.<Void>success(null);
    }
}
