package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 WebChromeClient (SDK not served); progress and title are handed on from
 * android.webkit.WebChromeClient.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
