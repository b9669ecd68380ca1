/*
 * Shows a web page in an X5WebView whose address and starting title come from the launching
 * intent's "url" and "title" extras. initView finds the title bar, progress bar and web view and
 * sets up the view's clients and settings. initListeners then loads the url, so it relies on
 * webView having been set by initView first. While a page loads, the chrome client drives the
 * progress bar and replaces the title with the page's own title. The title-bar back button and the
 * hardware back key both step back through the page history before leaving the activity, and
 * onDestroy stops and destroys the web view.
 */
package com.brarenex.yx.ui.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.widget.X5WebView;

public class X5WebViewActivity extends BaseActivity{
    private TextView titleView;
    private ProgressBar progressBar;
    private X5WebView webView;
    private WebViewClient webViewClient = new WebViewClient() {
    };

    /**
     * 判断进度显示
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // At 100 the bar is hidden. Any lower value makes it visible again if it was gone, so a
        // new navigation after a finished load shows progress once more.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                // 加载完毕的时候 进度条消失
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);

            } else {
                // 加载中
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");

            }
        }

        // Replaces the intent title set in initTitleBar, but only with a non-empty page title, so
        // a page without a title keeps the intent's one.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (null != titleView && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    };

    /**
     * 设置WebView下载监听
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
    }

    @Override
    protected void initView() {
        initTitleBar();
        webView = (X5WebView) findViewById(R.id.web_filechooser);
        progressBar = (ProgressBar) getView(R.id.myProgressBar);
        initWebView();
    }

    /**
     * Returns the "url" extra, which initListeners loads into the web view.
     */
    private String applyStatusBarTint() {
        return getIntent().getExtras().getString("url");
    }

    /**
     * Returns the "title" extra, or an empty string when it is missing or empty, so initTitleBar
     * never sets null text.
     */
    private String loadSystemUnreadCount() {
        String title = getIntent().getExtras().getString("title");
        if (null != title && !title.isEmpty()) {
            return title;
        } else {
            return "";
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Loading here needs webView, which initView assigns, so initView must have run before
        // this method.
        webView.loadUrl(applyStatusBarTint());
        //设置窗口像素格式为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void initTitleBar() {
        getView(R.id.iv_base_back).setOnClickListener(new BackClickListener());
        titleView = (TextView) getView(R.id.tv_base_title);
        titleView.setText(loadSystemUnreadCount());
    }


    /**
     * Goes back one page in the web history when there is one; otherwise it leaves the same way
     * the system back action does.
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {

                webView.goBack();
            } else {
                onBackPressed();
            }
        }
    }


    private void initWebView() {
        //设置背景色
        webView.setBackgroundColor(getResources().getColor(android.R.color.white));
        //设置WebViewClient
        webView.setWebViewClient(webViewClient);
        //设置WebChromeClient
        webView.setWebChromeClient(webChromeClient);
        //设置WebView下载监听
        webView.setDownloadListener(downloadListener);
        //设置WebView可点击
        webView.setClickable(true);
        //设置触摸监听，不拦截触摸事件
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch event unconsumed, so the web view still does
                // its own scrolling, zooming and click handling.
                return false;
            }
        });
        // These settings turn on JavaScript, DOM storage, file access, zoom and an app cache
        // capped at Long.MAX_VALUE bytes, and keep pages in a single window.
        WebSettings webSetting = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSetting.setJavaScriptEnabled(true);
        //启用内置缩放控件
        webSetting.setBuiltInZoomControls(true);
        //允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        //允许应用程序缓存
        webSetting.setAppCacheEnabled(true);
        //允许进入网站自动获取定位
        webSetting.setGeolocationEnabled(true);
        //设置应用程序缓存内容的最大容量
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //允许插件（可能需要插件的支持）
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset to null mean the teardown runs only once. Stopping before
        // destroying ends any load that is still in progress.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, a page with history consumes the key by going back and returning true.
        // Otherwise the activity handles it as a back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
