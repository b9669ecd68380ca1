package com.lzy.b.c;

import com.lzy.b.j.f;
import java.io.File;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's FileCallback under its renamed name (library not served); stands on
 * {@link FileCallback} and hands its steps on to the renamed-typed methods the callers override.
 */
public abstract class d extends FileCallback {

    public d(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void onStart(com.lzy.b.k.a.e<File, ? extends com.lzy.b.k.a.e> request) {
    }

    public abstract void onSuccess(f<File> response);

    public void onError(f<File> response) {
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
        com.lzy.b.k.a.e<File, ? extends com.lzy.b.k.a.e> renamed = request;
        onStart(renamed);
    }

    @Override
    public void onSuccess(Response<File> response) {
        onSuccess(new f<>(response));
    }

    @Override
    public void onError(Response<File> response) {
        onError(new f<>(response));
    }
}
