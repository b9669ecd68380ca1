/*
 * Asks the media scanner to index one file and reports back when it is done. Construction connects
 * at once; the scan starts in onMediaScannerConnected, and on completion the connection is closed
 * before the listener receives the path it was given.
 */
package com.brarenex.yx.utils.mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brarenex.yx.utils.LogManager;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private ScanListener listener;
    private String mFilePath;

    public SingleMediaScanner(Context context, File f, ScanListener listener) {
        this.listener = listener;
        mFilePath = f.getAbsolutePath();
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    public SingleMediaScanner(Context context, String filePath, ScanListener listener) {
        this.listener = listener;
        mFilePath = filePath;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        LogManager.w("TAG", "--onMediaScannerConnected--file:" + mFilePath);

        // A null MIME type leaves the type to be inferred from the file extension.
        mMs.scanFile(mFilePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogManager.w("TAG", "--onScanCompleted--path:" + path + "--uri:" + uri);
        mMs.disconnect();
        // Passes the stored path, not the scanner's path argument; the listener must be non-null.
        listener.onScanFinish(mFilePath);
    }

    public interface ScanListener {
        void onScanFinish(String imgPath);
    }
}
