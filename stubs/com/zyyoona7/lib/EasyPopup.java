package com.zyyoona7.lib;

import android.content.Context;

/**
 * Stand-in for the older zyyoona7 EasyPopup (library not served): the same popup as
 * com.zyyoona7.popup.EasyPopup, created with createPopup().
 */
public class EasyPopup extends com.zyyoona7.popup.EasyPopup {

    public EasyPopup(Context context) {
        super(context);
    }

    public void createPopup() {
        apply();
    }
}
