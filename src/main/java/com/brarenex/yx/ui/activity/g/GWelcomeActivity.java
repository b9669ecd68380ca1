/*
 * Splash screen that fades in, starts an update check and a config load, then sends the user on to
 * the next screen. onNext, called by the presenter, requests storage and phone-state permissions
 * under code 99999. Success starts the two services and waits 1.5 s; denial moves on at once; both
 * paths end in navigateNext. navigateNext sends first launches to the guide and logged-out users
 * to login, and otherwise fetches banners, whose first entry is shown with a 5-second countdown
 * before gotoMain. An update sets hasUpdate, which stops the countdown and the skip button from
 * leaving, and starts the 1005 download and 1006 install permission chain.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lzy.okgo.OkGo;
import com.brarenex.yx.R;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.config.GetConfigPresenter;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.g.GWelcomePresenter;
import com.brarenex.yx.service.FirstService;
import com.brarenex.yx.service.SecondService;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.BannerAction;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TimingThread;
import com.brarenex.yx.utils.ToastManager;
import com.brarenex.yx.viewinterface.g.IGWelcomeViewInfo;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 欢迎界面
 */

public class GWelcomeActivity extends Activity implements GGetBannerPresenter.GetBannerDelegate, TimingThread.ITimingThreadListener, IGWelcomeViewInfo {
    private RelativeLayout rootLayout;
    private ImageView welcomeImage;
    private LinearLayout countdownLayout;
    private TextView endTimeText;
    private GWelcomePresenter welcomePresenter;
    private GetConfigPresenter configPresenter;
    private GGetBannerPresenter bannerPresenter;
    /**
     * Created on the first startCountdown call and reused after that; it calls onLoading after
     * each one-second delay.
     */
    private TimingThread timingThread;

    /**
     * Set in onDestroy so the delayed handler in startServices and the permission-denied callback
     * can skip navigation once the screen is gone.
     */
    private boolean isDestroyed = false;
    private boolean isFirstLaunch;
    /**
     * Set by onUpdate; once true, neither the countdown reaching zero nor the skip button opens
     * the main screen, so the update dialog stays in control.
     */
    private boolean hasUpdate = false;
    /**
     * Seconds left on the banner countdown. Each tick subtracts one before it is shown, so the
     * first tick shows 4s and the fifth shows 0s and triggers navigation.
     */
    private int countdown = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this, "GWelcomeActivity");
        // The window flags are set before the layout is inflated.
        initStatusBar();
        setContentView(R.layout.activity_g_welcome);
        initViews();
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity before the presenters are torn
        // down.
        unregisterCallbacks();
        if (welcomePresenter != null) {
            welcomePresenter.onDestroy();
        }
        if (configPresenter != null) {
            configPresenter.onDestroy();
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        isDestroyed = true;
        // Stopping the timer keeps ticks from reaching onLoading and navigating from a destroyed
        // screen.
        stopCountdown();
        ActivityManager.removeActivity("GWelcomeActivity");
    }

    private void initStatusBar() {
        // The translucent status flag only exists from API 19, which matches the @TargetApi(19) on
        // the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
    }

    @TargetApi(19)
    private void setStatusBarTranslucent(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (on) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            // Clears only the translucent-status bit and leaves the other window flags as they
            // are.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fades the root layout from 10% to full opacity over one second on every resume.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        rootLayout.setAnimation(alphaAnimation);
        if (welcomePresenter == null) {
            return;
        }
        // If a banner has already been loaded when the activity resumes again, the splash has
        // nothing left to show, so it goes straight to the main screen.
        Banner banner = bannerPresenter.getBannerByPosition(0);
        if (banner != null) {
            gotoMain();
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
        welcomeImage.setOnClickListener(new BannerClickListener());
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        // Hidden until showBanner starts the countdown; the same layout works as the skip button.
        countdownLayout.setVisibility(View.GONE);
        countdownLayout.setOnClickListener(new SkipClickListener());
        endTimeText = (TextView) findViewById(R.id.tv_endtime);
    }

    private void initPresenters() {
        welcomePresenter = new GWelcomePresenter(this);
        // The result comes back through the view callbacks, such as onUpdate when a newer APK is
        // reported.
        welcomePresenter.isUpdateAPK();
        configPresenter = new GetConfigPresenter();
        configPresenter.getConfigAction();
        if (bannerPresenter == null) {
            bannerPresenter = new GGetBannerPresenter(this);
        }
    }

    @Override
    public void loadSuccess(String content) {
        ToastManager.showShortText(getContext(), content);
    }

    @Override
    public void loadError(String errorMsg) {
        ToastManager.showShortText(getContext(), errorMsg);
    }

    // 执行倒计时时
    @Override
    public void onLoading() {
        // Worked example: with countdown at 1, this tick makes it 0, shows "0s", stops the timer
        // and navigates unless an update is pending.
        countdown -= 1;
        endTimeText.setText(countdown + "s");
        if (countdown <= 0) {
            stopCountdown();
            if (hasUpdate) {
                return;
            }
            gotoMain();
        }
    }

    @Override
    public void setBanners(List<Banner> list) {
        // Only the first banner is used, read from the presenter instead of the passed list; if
        // there is none, showBanner goes straight to gotoMain.
        Banner banner = bannerPresenter.getBannerByPosition(0);
        showBanner(banner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.w("TAG", "返回来了>>>>>>>>>>>>>");
    }

    @Override
    public void onUpdate(String updateMessage, String url) {
        hasUpdate = true;
        showUpdateDialog(updateMessage);
    }

    @Override
    public void onNext() {
        // Request code 99999 links this request to startServices on success and
        // onStartupPermissionsDenied on failure, through onRequestPermissionsResult.
        PermissionGen.with((Activity) getContext())
                .addRequestCode(99999)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    @PermissionSuccess(requestCode = 99999)
    private void startServices() {
        // From Android O, services started while the app may be in the background must use
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getContext(), FirstService.class));
            startForegroundService(new Intent(getContext(), SecondService.class));
        } else {
            startService(new Intent(getContext(), FirstService.class));
            startService(new Intent(getContext(), SecondService.class));
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed) {
                    return;
                }
                navigateNext();
            }
        };
        // Waits 1.5 s after starting the services; the handler checks isDestroyed first so it does
        // not navigate from a finished activity.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @PermissionFail(requestCode = 99999)
    private void onStartupPermissionsDenied() {
        if (isDestroyed) {
            return;
        }
        navigateNext();
    }

    private void navigateNext() {
        SharedPreferences sharedPreferences = getSharedPreferences("FIRST_FLAG",
                Context.MODE_PRIVATE);
        // The flag defaults to true when it is missing, so a fresh install goes to the guide; this
        // class never writes it.
        isFirstLaunch = sharedPreferences.getBoolean("FIRST", true);
        if (isFirstLaunch) {
            startActivity(new Intent(GWelcomeActivity.this, GGuideActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
            // The delayed finish lets the started activity and its slide-in transition appear
            // before this one closes.
            finishDelayed();
            return;
        }
        if (isLoggedIn()) {
            // The response arrives in setBanners, which either shows the banner with a countdown
            // or goes to the main screen.
            bannerPresenter.getBannersAction(36L, "");
        } else {
            Intents.getIntents().Intent(getContext(), GLoginActivity.class, null);
            finishDelayed();
        }
    }

    //activity结束 带一秒延迟
    public void finishDelayed() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GWelcomeActivity.this.finish();
            }
        };
        // Closes this screen one second later.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void showBanner(final Banner banner) {
        if (banner == null) {
            gotoMain();
            return;
        }
        // The countdown starts before the image loads; the placeholder drawable is shown until
        // Picasso finishes.
        startCountdown();
        String imgUrl = banner.getImgUrl();
        Picasso.with(YXApplication.getAppContext())
                .load(imgUrl)
                .placeholder(R.drawable.g_loading_img)
                .into(welcomeImage);
    }

    @Override
    public void showAlert(String msg) {
        // Pressing the confirm button closes the splash screen.
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GWelcomeActivity.this.finish();
                    }
                })
                .show();
    }

    public void startCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        if (timingThread == null) {
            timingThread = new TimingThread();
            timingThread.setThreadDelayMillis(1000);
            timingThread.setLoadListener(this);
        }
        // Later calls restart the same thread instead of creating a new one.
        timingThread.startThread();
    }

    public void stopCountdown() {
        if (timingThread != null) {
            timingThread.stopThread();
        }
    }

    private class BannerActionCallback implements BannerAction.IBannerActionCallback {
        @Override
        public void onCallBack(boolean isDestroy) {
            // When BannerAction reports true, the countdown is halted so its last tick cannot call
            // gotoMain.
            if (isDestroy) {
                stopCountdown();
            }
        }
    }

    /*
    跳转到主页
     */
    private void gotoMain() {
        // Only a stored account type equal to "3" opens the tab screen. Any other value, including
        // a missing one, shows a message and clears SPUtils storage. Both branches still play the
        // transition and finish this screen.
        if ("3".equals(SPUtils.get(Contact.TYPE, ""))) {
            Intents.getIntents().Intent(getContext(), UTabActivity.class, null);
        } else {
            loadError("您是供应商账号，请下载超旅通-供应商客户端。");
            SPUtils.clear();
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        finishDelayed();
    }

    // 是否登录
    private boolean isLoggedIn() {
        // Returns false when the login flag has never been stored.
        return (boolean) (SPUtils.get(Contact.ISLOGIN, false));
    }

    public class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (bannerPresenter == null) {
                return;
            }
            Banner banner = bannerPresenter.getBannerByPosition(0);
            if (banner == null) {
                return;
            }
            // Reports the tap to the presenter before BannerAction opens whatever the banner
            // points to.
            bannerPresenter.onClickBannerCallback(banner.id);
            BannerAction bannerAction = new BannerAction(getContext());
            bannerAction.setActionCallback(new BannerActionCallback());
            bannerAction.onSwitchActionId(banner);
        }
    }

    public class SkipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopCountdown();
            // Tapping skip always stops the timer, but it leaves the screen only when no update is
            // pending.
            if (hasUpdate) {
                return;
            }
            gotoMain();
        }
    }

    public void unregisterCallbacks() {
        // Cancels only the OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    private void showUpdateDialog(String updateMessage) {
        new AlertDialog(getContext()).builder()
                .setTitle("软件更新")
                .setMsg(updateMessage)
                .setCancelable(false)
                .setPositiveButton("自动更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1005 goes to downloadApk once storage access is granted.
                        PermissionGen.with(GWelcomeActivity.this)
                                .addRequestCode(1005)
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request();
                    }
                })
                .setNegativeButton("手动更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String externalDownloadUrl = welcomePresenter.getExternalDownloadUrl();
                        // An empty external URL shows a hint to try the automatic update instead
                        // of opening a browser.
                        if (externalDownloadUrl.isEmpty()) {
                            loadSuccess("手动更新失败，请尝试自动更新！");
                            return;
                        }
                        Uri uri = Uri.parse(externalDownloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen sends each result to the method annotated with the matching request code,
        // either on success or on failure.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1005)
    private void downloadApk() {
        welcomePresenter.downLoadApk();
    }

    @Override
    public void downloadSuccess() {
        // After the download, a second request with code 1006 leads to installApk.
        requestInstallPermission();
    }

    private void requestInstallPermission() {
        PermissionGen.with((Activity) getContext())
                .addRequestCode(1006)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // The APK is read from the APK folder under the save path, using the name in Contact.
        FileUtil.installApk(getContext(), Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
