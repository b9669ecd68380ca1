package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 QbSdk (SDK not served): the web views here are android.webkit ones, so there
 * is no X5 core or file reader to manage.
 */
public class QbSdk {

    public static void closeFileReader(Context context) {
    }
}
