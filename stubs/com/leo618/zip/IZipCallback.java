package com.leo618.zip;

/** Stand-in for the zip library's progress callback IZipCallback (library not served); called on the main thread. */
public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
