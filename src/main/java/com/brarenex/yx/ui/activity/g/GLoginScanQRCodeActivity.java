/*
 * Confirms a PC login from a scanned QR code by passing the launching intent's "login" extra to a
 * GLoginPCPresenter, which is created on the first confirm click and then reused. The presenter
 * reports back through the PCLoginDelegate methods: a loading dialog, toasts, or a modal error
 * dialog, and on success the screen closes one second later. Back sets result code 10000 before
 * finishing, while cancel only finishes.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.g.GLoginPCPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;

/**
 * 扫描二维码登录PC
 */

public class GLoginScanQRCodeActivity extends BaseActivity implements GLoginPCPresenter.PCLoginDelegate {

    /**
     * Null until the first confirm click; onDestroy releases it only if it was created.
     */
    private GLoginPCPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_login_scan_qrcode);
        ActivityManager.addActivity(this, "GLoginScanQRCodeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GLoginScanQRCodeActivity");
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.btn_login).setOnClickListener(new ConfirmLoginClickListener());
        getView(R.id.btn_cancel_login).setOnClickListener(new CancelLoginClickListener());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog(String msg) {
        LoadDialog.show(getContext(), msg, false, false);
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
    public void loadError(String errMsg) {
        showToast2(errMsg);
    }

    @Override
    public void showErrorDialog(String errMsg) {
        // Cannot be cancelled by back or by touching outside; the confirm button's own handler
        // does nothing more.
        AlertDialogNew alertDialogNew = new AlertDialogNew(getContext()).builder()
                .setMsg(errMsg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialogNew.show();
    }

    @Override
    public void showLoginSuccess(String errMsg) {
        loadSuccess(errMsg);
        // Finishes 1000 ms after the success toast, through a Handler on the current thread's
        // looper.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GLoginScanQRCodeActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Result code 10000 is what the caller receives when leaving by back; cancel finishes
            // without setting one.
            setResult(10000);
            finish();
        }
    }

    public class ConfirmLoginClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (presenter == null) {
                // This activity is the presenter's delegate; a repeated click reuses the same
                // presenter.
                presenter = new GLoginPCPresenter(GLoginScanQRCodeActivity.this);
            }
            presenter.isLogin(applyStatusBarTint());
        }
    }

    public class CancelLoginClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * Requires the starting intent to carry extras; the value is null when the "login" key is
     * absent.
     */
    public String applyStatusBarTint() {
        Bundle extras = getIntent().getExtras();
        String s = extras.getString("login");
        return s;
    }
}
