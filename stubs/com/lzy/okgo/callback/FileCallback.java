package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for OkGo's FileCallback (library not served): writes the response body to
 * destFileDir/destFileName (the folder is created) and reports download progress on the main thread.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + destFileDir);
        }
        File file = new File(dir, destFileName);
        if (response.body() == null) {
            throw new IOException("empty response");
        }
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        long start = System.currentTimeMillis();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                postProgress(progress, start);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
            postProgress(progress, start);
        }
        return file;
    }

    private void postProgress(Progress current, long start) {
        final Progress p = new Progress();
        p.currentSize = current.currentSize;
        p.totalSize = current.totalSize;
        p.fraction = current.totalSize > 0 ? (float) current.currentSize / current.totalSize : 0;
        long ms = Math.max(1, System.currentTimeMillis() - start);
        p.speed = current.currentSize * 1000 / ms;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(p);
            }
        });
    }
}
