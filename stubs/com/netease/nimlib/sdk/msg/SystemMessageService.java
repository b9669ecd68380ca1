package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's system message service (IM service not rebuilt): the friend
 * and team requests kept by the in-process IM store, newest first.
 */
public class SystemMessageService {

    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        synchronized (InProcessIm.class) {
            List<SystemMessage> all = InProcessIm.systemMessages;
            int from = Math.min(Math.max(offset, 0), all.size());
            int to = Math.min(from + limit, all.size());
            return new ArrayList<>(all.subList(from, to));
        }
    }

    public int querySystemMessageUnreadCountBlock() {
        return InProcessIm.systemUnreadCount();
    }

    public void resetSystemMessageUnreadCount() {
        synchronized (InProcessIm.class) {
            for (SystemMessage m : InProcessIm.systemMessages) {
                m.setUnread(false);
            }
        }
        InProcessIm.fire(InProcessIm.systemUnreadObservers, 0);
    }

    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        synchronized (InProcessIm.class) {
            for (SystemMessage m : InProcessIm.systemMessages) {
                if (m.getMessageId() == messageId) m.setStatus(status);
            }
        }
    }

    public void deleteSystemMessage(long messageId) {
        synchronized (InProcessIm.class) {
            for (int i = 0; i < InProcessIm.systemMessages.size(); i++) {
                if (InProcessIm.systemMessages.get(i).getMessageId() == messageId) {
                    InProcessIm.systemMessages.remove(i);
                    break;
                }
            }
        }
        InProcessIm.fire(InProcessIm.systemUnreadObservers, InProcessIm.systemUnreadCount());
    }
}
