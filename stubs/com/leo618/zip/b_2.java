package com.leo618.zip;

/** Stand-in for the zip library's renamed progress callback `b_2` (library not served); called on the main thread. */
public interface b_2 {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
