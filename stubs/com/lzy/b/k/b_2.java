package com.lzy.b.k;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for OkGo's GetRequest under its renamed name (library not served); stands on
 * {@link GetRequest}.
 */
public class b_2<T> extends GetRequest<T> {

    public b_2(String url) {
        super(url);
    }

    @Override
    public b_2<T> a(Object tag) {
        super.a(tag);
        return this;
    }
}
