package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginScanQRCodeActivity;
import com.brarenex.yx.ui.activity.g.GScanQRCodeActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoScanQRCodeResultActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: scan from the home tab; a PC log-in code opens the confirm screen, which logs the PC in; follow and card codes. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedPcLoginCodeIsConfirmedOtherTextShown() {
        Activity tabs = AppRun.login();
        AppRun.tap(tabs.findViewById(R.id.iv_scan));
        answer(tabs, PackageManager.PERMISSION_DENIED);
        assertEquals("打开相机授权失败！！！", ShadowToast.getTextOfLatestToast());
        AppRun.tap(tabs.findViewById(R.id.iv_scan));
        answer(tabs, PackageManager.PERMISSION_GRANTED);
        Intent scan = AppRun.nextStarted(2000);
        assertEquals(GScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        Activity scanner = AppRun.launch(scan);
        ((QRCodeView) scanner.findViewById(R.id.zbarview)).handleResult("hello");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hello-clt"));
        // left and come back to, the scanner still reads codes
        ActivityController<GScanQRCodeActivity> back = Robolectric.buildActivity(GScanQRCodeActivity.class, scan).setup();
        back.pause().stop().restart().start().resume();
        ((QRCodeView) back.get().findViewById(R.id.zbarview)).handleResult("again");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "again-clt"));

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

        // a follow code follows its account, once; a card code swaps cards with its owner
        String follow = AppRun.server().baseUrl() + "/salesroom/qrcode/collect-1002";
        ((QRCodeView) AppRun.launch(scan).findViewById(R.id.zbarview)).handleResult(follow);
        assertEquals(GPhotoScanQRCodeResultActivity.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
        ((QRCodeView) AppRun.launch(scan).findViewById(R.id.zbarview)).handleResult(follow);
        assertTrue(AppRun.settle(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已关注"), 8000));
        String card = AppRun.server().baseUrl() + "/salesroom/qrcode/nameCard-2001";
        ((QRCodeView) AppRun.launch(scan).findViewById(R.id.zbarview)).handleResult(card);
        assertTrue(AppRun.settle(() -> "交换完成".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** Answers the system's permission dialog that the app opened: 允许 or 拒绝 all it asks. */
    private static void answer(Activity activity, int result) {
        Intent asked = AppRun.nextStarted(2000);
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
