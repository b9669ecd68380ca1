/*
 * Scans QR codes with the camera view and passes each decoded text to the presenter. The results
 * are shown through three outcomes: a result screen, a PC-login screen, or an error dialog.
 * Scanning stops after each decode and starts again only when the error dialog is confirmed or the
 * activity starts again. After either next screen opens, a delayed message stops the camera and
 * closes this activity. Camera use follows onStart and onStop.
 */
package com.brarenex.yx.ui.activity.photo;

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
import com.brarenex.yx.presenter.photo.GPhotoScanQRCodePresenter;
import com.brarenex.yx.ui.activity.g.GLoginScanQRCodeActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.photo.IGPhotoScanQRCodeViewInfo;

public class GPhotoScanQRCodeActivity extends MvpActivity implements QRCodeView.Delegate,IGPhotoScanQRCodeViewInfo{
    private QRCodeView qrCodeView;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_scan_qrcode);
        ActivityManager.addActivity(this,"GPhotoScanQRCodeActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens on every start and is closed in onStop before super. Scanning begins
        // in loadData and starts again here, as onStop's stopCamera also stops it.
        qrCodeView.startCamera();
        qrCodeView.showScanRect();
        qrCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before the base onStop.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan view is released after the base teardown. The presenter is checked for null
        // before its own teardown.
        qrCodeView.onDestroy();
        if(presenter != null){
            ((GPhotoScanQRCodePresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("GPhotoScanQRCodeActivity");
    }
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms that a code was read.
        vibrator.vibrate(200);
    }
    @Override
    protected void initView() {
        initQRCodeView();
    }
    private void initQRCodeView() {
        qrCodeView = findView(R.id.zbarview);
    }
    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new ScanBackClickListener());
        // Registers this activity so decode results and camera errors come back through the
        // delegate methods.
        qrCodeView.setDelegate(this);
    }
    //回调
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrateDevice();
        ((GPhotoScanQRCodePresenter) presenter).getScanQrcodeResultAction(result);
        // Stops further decodes while the presenter handles this result. The error dialog's button
        // starts scanning again.
        qrCodeView.stopSpot();
    }
    @Override
    public void onScanQRCodeOpenCameraError() {
        showErrorMessage("打开相机出错");
    }
    @Override
    protected void loadData() {
        // Starts the first scan once loading begins.
        qrCodeView.startSpot();
    }

    @Override
    public void showErrorDialog(String msg) {
        new AlertDialogNew(getContext())
                .builder()
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrCodeView.startSpot();
                    }
                })
                .show();
    }

    @Override
    public void showDialog(String msg) {
        LoadDialog.show(getContext(),msg,false,false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    public GPhotoScanQRCodePresenter newPresenter() {
        return new GPhotoScanQRCodePresenter();
    }

    @Override
    public void showScanQrcodeSuccess(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("scanResult", 1);
        // Opens the result screen with scanResult 1 and request code 10000.
        openActivityForResult(getContext(), GPhotoScanQRCodeResultActivity.class,bundle,10000);

        // The handler is created on the UI thread, so the message runs there. After 1000 ms it
        // stops scanning and the camera and finishes this activity.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                qrCodeView.stopSpot();
                qrCodeView.stopCamera();
                finish();
            }
        }.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void showPCLogin(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("login",message);
        // Passes the message to the login screen under "login", with the same request code 10000.
        openActivityForResult(getContext(), GLoginScanQRCodeActivity.class,bundle,10000);

        // Same delayed shutdown as after a successful scan, after 500 ms here.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                qrCodeView.stopSpot();
                qrCodeView.stopCamera();
                finish();
            }
        }.sendEmptyMessageDelayed(0,500);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class ScanBackClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }
}
