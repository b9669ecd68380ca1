package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the NetEase IM UI kit's team @-mention helper (UI kit not served): a team message
 * whose text holds "@" + the own account mentions me; the mark is kept in the recent contact's
 * extension.
 */
public class TeamMemberAitHelper {

    public static final String KEY_AIT = "ait";

    public static boolean isAitMessage(IMMessage message) {
        String me = InProcessIm.getAccount();
        return message != null && me != null && message.getSessionType() == SessionTypeEnum.Team
                && message.getContent() != null && message.getContent().contains("@" + me);
    }

    public static void setRecentContactAited(RecentContact recent, Set<IMMessage> messages) {
        Map<String, Object> extension = recent.getExtension() == null
                ? new HashMap<String, Object>() : new HashMap<>(recent.getExtension());
        extension.put(KEY_AIT, messages != null && !messages.isEmpty());
        recent.setExtension(extension);
    }

    public static boolean hasAitExtension(RecentContact recent) {
        return recent.getExtension() != null && Boolean.TRUE.equals(recent.getExtension().get(KEY_AIT));
    }
}
