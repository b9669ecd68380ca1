package com.netease.nim.uikit.business.contact.selector.activity;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM UI kit's contact selector (UI kit not served): only its option
 * types; no selector screen is rebuilt (NimUIKit.startContactSelector opens nothing).
 */
public class ContactSelectActivity {

    public enum ContactSelectType {
        BUDDY,
        TEAM_MEMBER,
        TEAM
    }

    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        public String title = "联系人选择器";
        public boolean multi = true;
        public int maxSelectNum = 2000;
    }
}
