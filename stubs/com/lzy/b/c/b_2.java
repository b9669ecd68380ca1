package com.lzy.b.c;

import android.graphics.Bitmap;

import com.lzy.b.j.f;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's BitmapCallback under its renamed name (library not served); stands on
 * {@link BitmapCallback} and hands its steps on to the renamed-typed methods the callers override.
 */
public abstract class b_2 extends BitmapCallback {

    public void onStart(com.lzy.b.k.a.e<Bitmap, ? extends com.lzy.b.k.a.e> request) {
    }

    public abstract void onSuccess(f<Bitmap> response);

    public void onError(f<Bitmap> response) {
    }

    @Override
    public void onStart(Request<Bitmap, ? extends Request> request) {
        com.lzy.b.k.a.e<Bitmap, ? extends com.lzy.b.k.a.e> renamed = request;
        onStart(renamed);
    }

    @Override
    public void onSuccess(Response<Bitmap> response) {
        onSuccess(new f<>(response));
    }

    @Override
    public void onError(Response<Bitmap> response) {
        onError(new f<>(response));
    }
}
