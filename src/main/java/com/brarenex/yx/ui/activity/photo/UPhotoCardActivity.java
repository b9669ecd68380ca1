/*
 * Displays the user's photography card QR code and lets the user save it to the device. initView,
 * initData and initListeners are overridden hooks from MvpActivity. They bind the image view, wire
 * the back and save buttons, and ask the presenter for the QR code. The presenter answers through
 * setUserQrcode, loadSuccess or loadError. Saving first requests storage permissions under code
 * 1003. PermissionGen routes the grant from onRequestPermissionsResult to the annotated method,
 * which asks the presenter to download the image.
 */
package com.brarenex.yx.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.presenter.photo.UPhotoCardPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.photo.IUPhotoCardViewInfo;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
* @ressum: 用户摄影名片
*/
public class UPhotoCardActivity extends MvpActivity implements IUPhotoCardViewInfo {
    private ImageView qrcodeImage;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Hands MvpActivity a new UPhotoCardPresenter; the rest of the class casts the presenter
        // field back to that type, so both must stay in step.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u_card);
        // Registered under the same string key that onDestroy removes, so the two literals have to
        // match.
        ActivityManager.addActivity(this, "UPhotoCardActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check protects the cast and cleanup when no presenter was ever set.
        if (presenter != null) {
            ((UPhotoCardPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("UPhotoCardActivity");
    }

    @Override
    protected void initView() {
        findViews();
    }

    private void findViews() {
        qrcodeImage = (ImageView) getView(R.id.iv_qrcode);
    }

    @Override
    protected void initData() {
        //返回
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //保存
        getView(R.id.tv_save).setOnClickListener(new SaveClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionGen needs this forwarding to call the @PermissionSuccess method for code 1003;
        // without it, granting storage access would start no download.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void initListeners() {
        ((UPhotoCardPresenter) presenter).getMyQrcodeAction();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    public UPhotoCardPresenter newPresenter() {
        return new UPhotoCardPresenter();
    }

    @Override
    public void setUserQrcode(String qrCodeUrl) {
        // The URL goes to the shared ImageLoader, which fills qrcodeImage asynchronously;
        // qrcodeImage is only assigned in findViews, so this needs initView to have run.
        ImageLoader.getInstance().displayImage(qrCodeUrl, qrcodeImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }

    /**
     * PermissionGen finds this method by its requestCode, which must equal the 1003 used in
     * SaveClickListener; only after the grant does the presenter download the QR image.
     */
    @PermissionSuccess(requestCode = 1003)
    private void onStoragePermissionGranted() {
        ((UPhotoCardPresenter) presenter).downLoadQrcodeImg();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class SaveClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // Asks for both write and read storage access; the download is not started here but
            // only from the success callback above.
            PermissionGen.with(UPhotoCardActivity.this)
                    .addRequestCode(1003)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }
}
