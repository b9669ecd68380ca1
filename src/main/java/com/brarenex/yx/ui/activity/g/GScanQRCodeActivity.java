/*
 * Runs a camera QR scanner and hands each decoded text to GScanQRCodePresenter. The camera and the
 * scan frame start in onStart and the camera stops in onStop. A decode vibrates the device, sends
 * the text with "-clt" appended and pauses scanning. The presenter answers through one of three
 * callbacks, which open a result screen, open a login screen or show a toast, and each then closes
 * the scanner after a delay. An error dialog restarts scanning when its button is pressed.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.presenter.g.GScanQRCodePresenter;
import com.brarenex.yx.ui.activity.photo.GPhotoScanQRCodeResultActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.g.IGScanQRCodeViewInfo;

/**
 * @describe：扫码主界面
 */

public class GScanQRCodeActivity extends MvpActivity implements  QRCodeView.Delegate,IGScanQRCodeViewInfo{
    private QRCodeView qrCodeView;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // The inherited presenter is cast to GScanQRCodePresenter throughout, so the object
        // returned here must be of that type.
        return createScanPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_scan_qrcode);
        // Registered under the same key that onDestroy removes, and the two strings must match.
        ActivityManager.addActivity(this,"GPhotoScanQRCodeActivity");
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Uses qrCodeView, which initView must already have found.
        qrCodeView.startCamera();
        qrCodeView.showScanRect();
        qrCodeView.startSpot();
    }
    @Override
    protected void onStop() {
        // The camera is released on every stop and restarted by onStart when the screen returns.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrCodeView.onDestroy();
        // Checked for null because the presenter may not exist.
        if(null != presenter) {
            ((GScanQRCodePresenter)presenter).onDestroy();
        }
        ActivityManager.removeActivity("GPhotoScanQRCodeActivity");
    }
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    protected void initView() {
        initQrCodeView();
    }

    private void initQrCodeView() {
        qrCodeView = (QRCodeView) findView(R.id.zbarview);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new ScanBackClickListener());

        qrCodeView.setDelegate(this);
    }
    @Override
    public void onScanQRCodeSuccess(String result) {
        //震动
        this.vibrate2();
        ((GScanQRCodePresenter)presenter).getScanQrcodeResultAction(result+"-clt");
        // Scanning pauses so no further decode arrives while the presenter handles this one; it
        // resumes through the error dialog's button, initData or a later onStart.
        qrCodeView.stopSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        loadError("打开相机出错");
    }
    @Override
    protected void initData() {
        qrCodeView.startSpot();
    }
    @Override
    public void showErrorDialog(String exception) {
        // The dialog cannot be dismissed by cancelling, so pressing its button is the only way
        // out, and that restarts scanning.
        new AlertDialogNew(getContext()).builder()
                .setMsg(exception).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qrCodeView.startSpot();
                    }
                }).show();
    }

    public class ScanBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }
    @Override
    public void showDialog(String title) {
        LoadDialog.show(getContext(),title,false,true);
    }
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String result) {
        showToast2(result);
    }

    @Override
    public void loadError(String errorResult) {
        showToast2(errorResult);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public GScanQRCodePresenter createScanPresenter() {
        return new GScanQRCodePresenter();
    }

    @Override
    public void showScanQrcodeSuccess(String orderID) {
        Bundle bundle = new Bundle();
        bundle.putInt("scanResult", 1);
        // Opens the result screen with scanResult set to 1 and request code 10000.
        openActivityForResult(getContext(), GPhotoScanQRCodeResultActivity.class, bundle,10000);
        //关闭扫码二维码
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                /**关闭后终止 扫码界面*/
                qrCodeView.stopSpot();
                // After 1000 ms on the main thread, scanning and the camera stop and the scanner
                // closes.
                qrCodeView.stopCamera();
                finish();
            }
        }.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void showPCLogin(String loginResult) {
        //进入电脑登录界面
        Bundle bundle = new Bundle();
        bundle.putString("login", loginResult);
        // Passes the presenter's login text to the login screen under the key "login".
        openActivityForResult(getContext(), GLoginScanQRCodeActivity.class, bundle,10000);
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                /**关闭后终止 扫码界面*/
                qrCodeView.stopSpot();
                // The scanner closes 500 ms after the login screen is opened.
                qrCodeView.stopCamera();
                finish();
            }
        }.sendEmptyMessageDelayed(0,500);
    }

    @Override
    public void showSwapCardSuccess(String result) {
        // Shows the result as a toast, then closes the scanner 500 ms later.
        loadSuccess(result);
        //关闭扫码二维码
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                /**关闭后终止 扫码界面*/
                qrCodeView.stopSpot();
                qrCodeView.stopCamera();
                finish();
            }
        }.sendEmptyMessageDelayed(0,500);
    }
}
