package com.zyyoona7.lib;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the older zyyoona7 EasyPopup (library not served, renamed `c`): the same popup as
 * com.zyyoona7.popup.c under the old short names: d() create, e(View) show below the anchor,
 * g() content view, j() dismiss.
 */
public class c extends com.zyyoona7.popup.c {

    public c(Context context) {
        super(context);
    }

    public void d() {
        s();
    }

    public void e(View anchor) {
        d(anchor);
    }

    public View g() {
        return h();
    }

    public void j() {
        r();
    }
}
