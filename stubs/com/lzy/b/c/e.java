package com.lzy.b.c;

import com.lzy.b.j.f;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's StringCallback under its renamed name (library not served); stands on
 * {@link StringCallback} and hands its steps on to the renamed-typed methods the callers override.
 */
public abstract class e extends StringCallback {

    public void onStart(com.lzy.b.k.a.e<String, ? extends com.lzy.b.k.a.e> request) {
    }

    public abstract void onSuccess(f<String> response);

    public void onError(f<String> response) {
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        com.lzy.b.k.a.e<String, ? extends com.lzy.b.k.a.e> renamed = request;
        onStart(renamed);
    }

    @Override
    public void onSuccess(Response<String> response) {
        onSuccess(new f<>(response));
    }

    @Override
    public void onError(Response<String> response) {
        onError(new f<>(response));
    }
}
