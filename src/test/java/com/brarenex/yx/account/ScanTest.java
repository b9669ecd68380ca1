package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginScanQRCodeActivity;
import com.brarenex.yx.ui.activity.g.GScanQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: scan from the home tab; a PC log-in code opens the confirm screen, which logs the PC in. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedPcLoginCodeIsConfirmedOtherTextShown() {
        Activity tabs = AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.tap(tabs.findViewById(R.id.iv_scan));
        Intent scan = AppRun.nextStarted(2000);
        assertEquals(GScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        Activity scanner = AppRun.launch(scan);
        ((QRCodeView) scanner.findViewById(R.id.zbarview)).handleResult("hello");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hello-clt"));

        String code = AppRun.server().baseUrl() + "/salesroom/qrcode/pcLogin-pc7f3a";
        scanner = AppRun.launch(scan);
        ((QRCodeView) scanner.findViewById(R.id.zbarview)).handleResult(code);
        Intent confirm = AppRun.nextStarted(2000);
        assertEquals(GLoginScanQRCodeActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(code + "-clt", confirm.getStringExtra("login"));

        Activity pc = AppRun.launch(confirm);
        AppRun.tap(pc.findViewById(R.id.btn_login));
        assertTrue(AppRun.settle(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(AppRun.settle(pc::isFinishing, 3000));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
