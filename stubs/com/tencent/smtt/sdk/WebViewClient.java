package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 WebViewClient (SDK not served): setting one keeps page loads inside the
 * web view, as android.webkit.WebViewClient does.
 */
public class WebViewClient {
}
