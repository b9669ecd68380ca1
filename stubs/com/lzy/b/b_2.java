package com.lzy.b;

import com.lzy.okgo.OkGo;

/**
 * Stand-in for OkGo's entry point under its renamed name (library not served); stands on
 * {@link OkGo}: a(url)=GET request, b(url)=POST request, a()=the OkGo instance.
 */
public final class b_2 {

    private b_2() {
    }

    public static <T> com.lzy.b.k.b_2<T> a(String url) {
        return new com.lzy.b.k.b_2<>(url);
    }

    public static <T> com.lzy.b.k.f<T> b(String url) {
        return new com.lzy.b.k.f<>(url);
    }

    public static OkGo a() {
        return OkGo.getInstance();
    }
}
