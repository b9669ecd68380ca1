package com.lzy.b.j;

import com.lzy.okgo.model.HttpHeaders;

/**
 * Stand-in for OkGo's HttpHeaders under its renamed name (library not served); stands on
 * {@link HttpHeaders}.
 */
public class a_2 extends HttpHeaders {

    public a_2(String key, String value) {
        super(key, value);
    }
}
