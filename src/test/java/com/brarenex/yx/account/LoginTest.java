package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log-in with the stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void storeAccountOpensTabsAndIsStored() {
        Activity tabs = AppRun.login();
        assertEquals(UTabActivity.class, tabs.getClass());
        assertEquals(true, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals(AppRun.STORE_ACCOUNT, SPUtils.get(Contact.LOGIN_NAME, ""));
        assertEquals("3", SPUtils.get(Contact.TYPE, ""));
        assertTrue(((String) SPUtils.get(Contact.TOKEN, "")).length() > 0);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        AppRun.server();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        assertEquals("密码不能为空", tryLogin(login, AppRun.STORE_ACCOUNT, ""));
        assertEquals("手机号不能为空", tryLogin(login, "", AppRun.PASSWORD));
        assertEquals("手机号格式不正确", tryLogin(login, "1380000", AppRun.PASSWORD));
        tryLogin(login, AppRun.STORE_ACCOUNT, "654321");
        assertTrue(AppRun.settle(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertNull(AppRun.nextStarted(1000));
        assertEquals("", SPUtils.get(Contact.TOKEN, ""));
    }

    /** Types the fields and taps log-in. */
    static String tryLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_userpwd)).setText(password);
        AppRun.tap(login.findViewById(R.id.btn_login));
        return ShadowToast.getTextOfLatestToast();
    }
}
