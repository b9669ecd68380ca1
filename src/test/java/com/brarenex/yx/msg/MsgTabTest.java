package com.brarenex.yx.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.netease.nimlib.sdk.InProcessIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

    static void signIn() {
        AppRun.server();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(AppRun.STORE_ACCOUNT);
        ((EditText) login.findViewById(R.id.et_userpwd)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        AppRun.nextStarted(10000);
    }

    @Test
    public void sessions() {
        Activity tab = AppRun.login();
        InProcessIm.seedMessage("zhangss", "张山水", "三亚团还有位吗", null);
        InProcessIm.seedMessage("zhangss", "张山水", "在吗", null);
        InProcessIm.seedMessage("lisi", "李四海", "报价已发", null);
        tab.findViewById(R.id.ll_msg).performClick();
        AppRun.settle(null, 3000);
        System.out.println("TEXTS " + AppRun.texts(tab));
    }
}
