/*
 * Shows one fixed web page in a WebView under a "WebView" title, with a progress bar and back
 * handling that steps through the page history before leaving the screen. initData stores the
 * address, and the first onStart configures the view and loads it, so initData has to run before
 * that first onStart. ProgressWebChromeClient drives the progress bar, and PageWebViewClient keeps
 * clicked links inside the same view and resizes the view after each page. onDestroy detaches the
 * WebView and destroys it before the activity itself goes away.
 */
package com.brarenex.yx.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;

public class DemoActivity extends BaseActivity {

    /**
     * Comes from the layout, is configured once in setupWebView and is released in onDestroy.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    /**
     * Set by initData and read only by setupWebView when it loads the first page.
     */
    private String url;
    /**
     * Set to true on the first onStart and never reset.
     */
    private boolean webViewSetUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_webview);
    }

    @Override
    protected void initView() {
        initTitle();
        bindViews();
    }

    private void initTitle() {
        TextView topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setText("WebView");
    }

    private void bindViews() {
        webView = (WebView) findView(R.id.webview);
        progressBar = (ProgressBar) findView(R.id.myProgressBar);
        scrollView = (ScrollView) findView(R.id.scrollView);
    }

    @Override
    protected void initListener() {
        // The on-screen back row uses the same rule as the hardware back key: go back in page
        // history if there is any, otherwise leave the activity.
        findView(R.id.ll_back).setOnClickListener(new WebBackClickListener());
    }

    @Override
    protected void initData() {
        url = "http://m.iqiyi.com";
    }

    /**
     * 获取页面传递的bundle
     */
    private Bundle getBundle() {
        Bundle bundle = getIntent().getExtras();
        return bundle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first onStart, so coming back to the activity keeps the current page and
        // clients.
        if (!webViewSetUp) {
            webViewSetUp = true;
            setupWebView();
        }

    }

    private void setupWebView() {
        // Takes focus so the page gets key input, such as typing into its form fields.
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);// 设置缩放的按钮
        // 设置使用内置的缩放机制
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存

        // 设置网页布局类型
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new PageWebViewClient());
        // Stops parent views, including the surrounding ScrollView, from taking over a gesture
        // that starts on the page.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 当webview将该事件处理时，当前activity将不再处理它的任何移动事件。
                ((WebView) view).requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the WebView still scrolls, zooms
                // and clicks as usual.
                return false;
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here only when the WebView has a previous page; otherwise the activity
        // handles it as a normal back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回webView的上一页面
                return true;
            } else {
                onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before bindViews has assigned the view.
        if (webView != null) {
            // 先从父布局移除，再销毁webView
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Loading stops and JavaScript is switched off before the view is destroyed, so no
            // script or load keeps running during teardown.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        // The activity's own teardown runs only after the WebView has been released.
        super.onDestroy();
    }



    // 设置网页加载的进度条
    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // At 100 the bar is hidden. Any lower value shows it again if a finished page had
            // hidden it, so a later link click at 30 percent brings the bar back.
            if (progress == 100) {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                System.out.println("页面加载中...");
            }
        }
    }

    // 设置可以在webView中点击链接之后的操作
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //设置WebView自适应屏幕宽高
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.width = ScreenUtil.getDisplayWidth();
            layoutParams.height = ScreenUtil.getDisplayHeight() - ScreenUtil.dip2px(100f);
            webView.setLayoutParams(layoutParams);
            // Redraws the ScrollView after the WebView's new size has been set.
            scrollView.invalidate();
        }
    }

    /**
     * Goes back one page when the WebView has history, otherwise leaves the activity as a back
     * press would.
     */
    public class WebBackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回webView的上一页面
            } else {
                onBackPressed();
            }
        }
    }
}
