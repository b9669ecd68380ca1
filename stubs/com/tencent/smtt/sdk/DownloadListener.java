package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 DownloadListener (SDK not served); handed on from android.webkit.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
