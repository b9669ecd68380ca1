package com.lzy.b.k;

import com.lzy.okgo.request.PostRequest;

/**
 * Stand-in for OkGo's PostRequest under its renamed name (library not served); stands on
 * {@link PostRequest}.
 */
public class f<T> extends PostRequest<T> {

    public f(String url) {
        super(url);
    }

    @Override
    public f<T> a(Object tag) {
        super.a(tag);
        return this;
    }
}
