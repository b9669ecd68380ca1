/*
 * Shares an invitation picture that the presenter saves, once the storage permissions are granted.
 * Each of the two rows asks PermissionGen for storage read and write with its own request code.
 * The granted-permission callback shows a loading dialog and has the presenter run action 1 or 2.
 * The presenter answers through setInviteTaskResult, which opens a share board. Picking a platform
 * there shares the presenter's saved image file. The presenter exists from initListeners until
 * onDestroy, and the share callbacks read it, so they depend on it still being set.
 */
package com.brarenex.yx.ui.activity.integral;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.integral.InviteTaskPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UMengShare;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class InviteTaskActivity extends BaseActivity implements InviteTaskPresenter.IInviteTaskDelegate {

    /**
     * Created lazily in initListeners and set to null in onDestroy after its own onDestroy. The
     * share board callback dereferences it.
     */
    private InviteTaskPresenter presenter;

    /**
     * Built on the first setInviteTaskResult and then reused, so the listeners and the WeChat
     * panel setup are applied only once.
     */
    private UMengShare shareHelper = null;
    /**
     * Runs when the user picks a target on the share board. The share content is rebuilt each time
     * from the presenter's current saved image file before it is sent to the chosen platform.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, SHARE_MEDIA target) {
            //根据点击的分享位置进行分享
            shareHelper.onShareImgFile(presenter.getSaveImgFile(),target);
            shareHelper.share();
        }
    };
    /**
     * Start and success are only logged. Error and cancel also reach the user as a toast through
     * loadError.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_task_invite);
        // The key must match the one removed in onDestroy, or the ActivityManager entry is never
        // cleared.
        ActivityManager.addActivity(this, "InviteTaskActivity");
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Guards the case where initListeners never ran, or teardown already happened.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("InviteTaskActivity");
    }

    /**
     * 初始化UI内容
     */
    @Override
    protected void initView () {
        applyStatusBarTint();
    }

    @Override
    protected void initData () {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.rlColleaguesLayout).setOnClickListener(new ColleaguesClickListener());
        getView(R.id.rlStoreLayout).setOnClickListener(new StoreClickListener());
    }

    @Override
    protected void initListeners () {
        // Keeps an existing presenter if initListeners is called again.
        if (presenter == null) {
            presenter = new InviteTaskPresenter(this);
        }
    }

    private void showLoading(String msg) {
        // Shared by both permission callbacks. hideLoading closes the dialog when the presenter
        // reports back.
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches the request code and invokes the method annotated with
        // @PermissionSuccess for it. Without this forwarding, neither granted callback would ever
        // run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 10001)
    private void loadSystemUnreadCount() {
        showLoading("");
        presenter.onInviteTaskAction(1);
    }

    @PermissionSuccess(requestCode = 10002)
    private void onColleaguesPermissionGranted() {
        showLoading("");
        presenter.onInviteTaskAction(2);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class StoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The request code 10001 must equal the one on loadSystemUnreadCount's
            // @PermissionSuccess, or the grant is never acted on.
            PermissionGen.with(InviteTaskActivity.this)
                    .addRequestCode(10001)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }

    }

    public class ColleaguesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The request code 10002 pairs with onColleaguesPermissionGranted.
            PermissionGen.with(InviteTaskActivity.this)
                    .addRequestCode(10002)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    @Override
    public void setInviteTaskResult (File savePictureFile){
        LogManager.w("TAG", "邀请注册结果>>>>>>>>>>>>>" + savePictureFile.getAbsolutePath());
        // On the first result only, the share helper is created and both listeners are attached,
        // so later results reuse the same configuration.
        if (shareHelper == null) {
            shareHelper = new UMengShare(getContext());
            shareHelper.setOnUMShareListener(shareListener);
            shareHelper.setOnShareBoardlistener(shareBoardListener);
            shareHelper.onOpenSharePanelToWEIXIN();
        }
        // Runs for every result, the first included, so each successful action reopens the share
        // board.
        shareHelper.openNoCustorm();
    }

    @Override
    public Context getContext () {
        return this;
    }

    /**
     * Has no body, so the call in initView changes nothing on screen.
     */
    private void applyStatusBarTint () {
    }
}
