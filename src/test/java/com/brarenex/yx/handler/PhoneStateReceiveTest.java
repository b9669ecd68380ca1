package com.brarenex.yx.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GStoresActivity;
import com.brarenex.yx.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiveTest {

    @Test
    public void reportsOnlyTheDialledNumberGoingOffhook() {
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        // a store's page offers its numbers in the call dialog
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity store = AppRun.launch(new Intent(app, GStoresActivity.class).putExtra("businessId", "601"));
        AppRun.settle(null, 1500);
        AppRun.tap(store.findViewById(R.id.ll_call));
        assertTrue(AppRun.settle(() -> Dialogs.latestWithText("拨打电话") != null, 8000));
        // stored before dialling, as the store screens do
        SPUtils.put(Contact.CALL_PHONE, "13900000002");
        SPUtils.put(Contact.CALL_PHONE_ACCOUNT_ID, "7");

        app.sendBroadcast(phoneState("RINGING", "13900000002"));
        app.sendBroadcast(phoneState("OFFHOOK", "13900000003"));
        AppRun.settle(null, 1000);
        assertEquals("13900000002", SPUtils.get(Contact.CALL_PHONE, ""));

        // the dialled number goes off hook: the call is reported and the stored number dropped
        app.sendBroadcast(phoneState("OFFHOOK", "13900000002"));
        assertTrue(AppRun.settle(() -> "".equals(SPUtils.get(Contact.CALL_PHONE, "")), 8000));
        assertEquals("", SPUtils.get(Contact.CALL_PHONE_ACCOUNT_ID, ""));
    }

    private static Intent phoneState(String state, String number) {
        return new Intent("android.intent.action.PHONE_STATE")
                .putExtra("state", state).putExtra("incoming_number", number);
    }
}
