package com.lzy.c;

import com.lzy.c.h.d;

/**
 * Stand-in for the older OkGo entry point under its renamed name (library not served); stands on
 * com.lzy.okgo: a(url) = a GET download request.
 */
public final class b_2 {

    private b_2() {
    }

    public static d a(String url) {
        return new d(url);
    }
}
