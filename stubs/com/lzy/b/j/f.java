package com.lzy.b.j;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for OkGo's Response under its renamed name (library not served); stands on
 * {@link Response} (e()=body, f()=exception).
 */
public class f<T> extends Response<T> {

    public f(Response<T> response) {
        super(response.body(), response.getException(), response.getRawCall(), response.getRawResponse());
    }
}
