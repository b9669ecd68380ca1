/*
 * Shows a web page whose URL, title and share flag come from the intent extras, with a progress
 * bar that follows the load. The page loads once, on the first onStart, using the url read in
 * initListeners. The on-screen back arrow and the hardware back key both step back through the
 * WebView history before leaving the screen. The share helper is built on first use and shares the
 * current page's title and URL. onDestroy detaches the WebView and tears it down.
 */
package com.brarenex.yx.ui.activity.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.utils.javascript.AndroidToJavascript;

public class GWebViewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private TextView shareButton;
    private UMengShare shareHelper = null;
    /**
     * Makes loadWebPage run only on the first onStart, so returning from the background does not
     * reload the page.
     */
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        initWebViews();
        initShareButton();
    }

    /**
     * Wires the back arrow and sets the header text from the "title" extra; with no extras the
     * layout's title stays.
     */
    private void applyStatusBarTint() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        Bundle bundle = getBundle();
        if (bundle != null) {
            ((TextView) getView(R.id.tv_top_title)).setText(bundle.getString("title"));
        }
    }

    private void initWebViews() {
        webView = (WebView)getView(R.id.webview);
        progressBar = (ProgressBar)getView(R.id.myProgressBar);
    }

    private void initShareButton() {
        shareButton = this.getView(R.id.tv_share);
        // INVISIBLE keeps the button's space in the bar, so the title position does not depend on
        // the flag.
        if (isShareEnabled()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        shareButton.setOnClickListener(new ShareClickListener());
    }

    @Override
    protected void initListeners() {
        Bundle bundle1 = getBundle();
        // Without extras the user gets a toast and the screen closes 1500 ms later through a
        // delayed Handler message; url stays null in that case.
        if (bundle1 == null) {
            showToast2("链接有误！");


            // 1.5秒之后退出
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1500);
        } else {
            url = bundle1.getString("url");
        }
    }

    private boolean isShareEnabled() {
        Bundle bundle2 = getBundle();
        if (bundle2 == null) {
            return false;
        }
        // Bundle.getBoolean returns false when "isShowShare" is absent, so sharing is off by
        // default.
        return bundle2.getBoolean("isShowShare");
    }

    private Bundle getBundle() {
        return this.getIntent().getExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!pageLoaded) {
            pageLoaded = true;
            loadWebPage();
        }
    }

    private void loadWebPage() {
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new UrlWebViewClient());
        // Page scripts can reach the AndroidToJavascript object under the JavaScript name
        // "onCall".
        webView.addJavascriptInterface(new AndroidToJavascript(this), "onCall");
        webView.loadUrl(url);
    }

    private void openShare() {
        // The first call creates the helper, attaches both listeners and sets up the panel; later
        // calls only reopen the panel.
        if (shareHelper == null) {
            shareHelper = new UMengShare(this);
            shareHelper.setOnUMShareListener(shareListener);
            shareHelper.setOnShareBoardlistener(shareBoardListener);
            shareHelper.onOpenSharePanel2();
        }

        shareHelper.openNoCustorm();
    }

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {

            // A share is sent only when a media is given. It carries the WebView's current title
            // and URL, an empty description and the logo drawable.
            if (shareMedia == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                // url格式的分享
                shareHelper.onShareWebUrl(webView.getTitle(),"",  webView.getUrl(), R.drawable.g_share_help_logo, shareMedia);
                shareHelper.share();
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            showToast2("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            showToast2("分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            LogManager.w("TAG","开始分享");
        }
    };

    public class ShareClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Each click checks the extras flag again before the share panel opens.
            if (!isShareEnabled()) {
                return;
            }

            openShare();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps back through the page history first; only when there is no history does it
            // fall back to leaving the screen.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                GWebViewActivity.this.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the superclass only sees other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            } else {
                this.onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event); //退出H5界面。
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links open inside this WebView rather than being handed to another app; returning
            // true marks the navigation as handled here.
            webView.loadUrl(url);
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
            // At 100 the bar is hidden. Any lower value shows it again if hidden, so a later
            // navigation brings the bar back.
            if (newProgress == 100) {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }

                //更新进度
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");
            }
        }
    }



    @Override
    protected void onDestroy() {
        // The WebView is cleared, removed from its parent, stopped and destroyed, and
        // super.onDestroy runs only after that.
        if (webView != null) {
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
