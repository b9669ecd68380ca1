package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开页面
 */
public class Intents {

    private static Intents intents;

    public static Intents getIntents() {
        if (intents == null) {
            intents = new Intents();
        }
        return intents;
    }

    /** 打开 cls 页面，bundle 可为 null */
    public void Intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
