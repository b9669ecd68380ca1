package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in for the NetEase IM UI kit's user-name helper (UI kit not served): names from the user
 * cards of the in-process IM, the account itself when none is known.
 */
public class UserInfoHelper {

    public static String getUserDisplayName(String account) {
        NimUserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }

    /**
     * 自己显示为 selfName
     */
    public static String getUserDisplayNameEx(String account, String selfName) {
        if (account != null && account.equals(InProcessIm.getAccount())) {
            return selfName;
        }
        return getUserDisplayName(account);
    }

    /**
     * 会话标题：单聊为对方名字；进程内 IM 没有群资料，群聊为群 id
     */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            return getUserDisplayName(id);
        }
        return id;
    }
}
