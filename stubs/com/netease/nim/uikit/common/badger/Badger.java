package com.netease.nim.uikit.common.badger;

import android.util.Log;

/**
 * Stand-in for the NetEase IM UI kit's launcher-icon badge (UI kit not served): the platform has
 * no launcher badge API, so the count is only logged.
 */
public class Badger {

    public static void updateBadgerCount(int unreadCount) {
        Log.i("Badger", "unread count " + unreadCount);
    }
}
