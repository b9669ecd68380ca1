package com.lzy.c.b;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import okhttp3.Call;

/**
 * Stand-in for the older OkGo (2.x) FileCallback under its renamed name (library not served); stands on
 * {@link FileCallback} and hands its steps on to the older signatures the callers override. Its real
 * name is taken by the current FileCallback, and moving the callers to the current signatures is more
 * than a rename, so it keeps this name.
 */
public abstract class c extends FileCallback {

    public c(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onSuccess(File file, Call call, okhttp3.Response response);

    public void onError(Call call, okhttp3.Response response, Exception e) {
    }

    @Override
    public void downloadProgress(Progress progress) {
        downloadProgress(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
    }

    @Override
    public void onSuccess(Response<File> response) {
        onSuccess(response.body(), response.getRawCall(), response.getRawResponse());
    }

    @Override
    public void onError(Response<File> response) {
        Throwable t = response.getException();
        onError(response.getRawCall(), response.getRawResponse(), t instanceof Exception ? (Exception) t : new Exception(t));
    }
}
