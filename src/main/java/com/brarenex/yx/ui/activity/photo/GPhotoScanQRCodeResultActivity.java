/*
 * A result screen after a successful QR scan that only wires a back button. The back button sets
 * result code 10000 and closes the screen. It registers itself with ActivityManager under its
 * class name in onCreate and removes itself in onDestroy.
 */
package com.brarenex.yx.ui.activity.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;

/**
 * 注释：扫描二维码成功,跳转结果界面
 */

public class GPhotoScanQRCodeResultActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_scan_qrcode_result);

        //把GPhotoScanQRCodeResultActivity加入到Stack中
        ActivityManager.addActivity(this, "GPhotoScanQRCodeResultActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPhotoScanQRCodeResultActivity");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Extends OnMultiClickListener, so the action goes in onMultiClick instead of onClick.
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {

            setResult(10000);//返回数据给上一个界面
            finish();
        }
    }

}
