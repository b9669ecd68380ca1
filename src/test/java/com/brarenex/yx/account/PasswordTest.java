package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GForgetPwdActivityT;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.ui.activity.g.GModifyPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: forgotten password and change password, on the clerk's account of the records. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String CLERK = "13800000002";

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() {
        AppRun.server();
        System.out.println("DBG 31 " + System.currentTimeMillis());
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(R.id.tv_forget_pwd));
        System.out.println("DBG 33 " + System.currentTimeMillis());
        Activity forget = AppRun.launch(AppRun.nextStarted(2000));
        type(forget, R.id.et_phone, CLERK);
        System.out.println("DBG 35 " + System.currentTimeMillis());
        AppRun.tap(forget.findViewById(R.id.tv_get_code));
        System.out.println("DBG 36 " + System.currentTimeMillis());
        assertTrue(AppRun.settle(() -> AppRun.server().captchaOf(CLERK) != null, 8000));
        System.out.println("DBG 37 " + System.currentTimeMillis());
        assertTrue(AppRun.settle(() -> text(forget, R.id.et_code).equals(AppRun.server().captchaOf(CLERK)), 8000));
        System.out.println("DBG 38 " + System.currentTimeMillis());
        forget.findViewById(R.id.tv_next).performClick();
        System.out.println("DBG 39 " + System.currentTimeMillis());
        Intent next = AppRun.nextStarted(8000);
        assertEquals(GForgetPwdActivityT.class.getName(), next.getComponent().getClassName());
        System.out.println("DBG 41 " + System.currentTimeMillis());
        Activity reset = AppRun.launch(next);
        type(reset, R.id.et_pwd, "abc12345");
        System.out.println("DBG 43 " + System.currentTimeMillis());
        type(reset, R.id.et_pwd_again, "abc12345");
        System.out.println("DBG 44 " + System.currentTimeMillis());
        reset.findViewById(R.id.tv_modify_confirm).performClick();
        System.out.println("DBG 45 " + System.currentTimeMillis());
        assertTrue(AppRun.settle(reset::isFinishing, 8000));
        System.out.println("DBG 46 " + System.currentTimeMillis());
        assertEquals("用户名或密码错误", logIn(CLERK, "123456"));
        System.out.println("DBG 47 " + System.currentTimeMillis());
        assertEquals("UTabActivity", logIn(CLERK, "abc12345"));
        System.out.println("DBG 48 " + System.currentTimeMillis());

        // logged in now: change the password behind a captcha of the stored phone
        Activity modify = Robolectric.buildActivity(GModifyPwdActivity.class).setup().get();
        AppRun.tap(modify.findViewById(R.id.tv_get_code));
        System.out.println("DBG 52 " + System.currentTimeMillis());
        assertTrue(AppRun.settle(() -> text(modify, R.id.et_code).length() == 6, 8000));
        System.out.println("DBG 53 " + System.currentTimeMillis());
        AppRun.tap(modify.findViewById(R.id.tv_modify_next));
        System.out.println("DBG 54 " + System.currentTimeMillis());
        assertTrue(AppRun.settle(() -> modify.findViewById(R.id.ll_modify_confirm).isShown(), 8000));
        System.out.println("DBG 55 " + System.currentTimeMillis());
        type(modify, R.id.et_pwd, "xyz12345");
        System.out.println("DBG 56 " + System.currentTimeMillis());
        type(modify, R.id.et_pwd_again, "xyz12345");
        System.out.println("DBG 57 " + System.currentTimeMillis());
        modify.findViewById(R.id.tv_modify_confirm).performClick();
        System.out.println("DBG 58 " + System.currentTimeMillis());
        assertEquals(GLoginActivity.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
        System.out.println("DBG 59 " + System.currentTimeMillis());
        assertEquals("用户名或密码错误", logIn(CLERK, "abc12345"));
        System.out.println("DBG 60 " + System.currentTimeMillis());
        assertEquals("UTabActivity", logIn(CLERK, "xyz12345"));
        System.out.println("DBG 61 " + System.currentTimeMillis());
    }

    /** The screen log-in opens, or the message it shows. */
    private static String logIn(String account, String password) {
        ShadowToast.reset();
        System.out.println("DBG 66 " + System.currentTimeMillis());
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        LoginTest.tryLogin(login, account, password);
        System.out.println("DBG 68 " + System.currentTimeMillis());
        Intent[] next = new Intent[1];
        System.out.println("DBG 69 " + System.currentTimeMillis());
        AppRun.settle(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 8000);
        return next[0] == null ? ShadowToast.getTextOfLatestToast() : next[0].getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
