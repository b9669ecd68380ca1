package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GForgetPwdActivity;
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
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(R.id.tv_forget_pwd));
        Activity forget = AppRun.launch(AppRun.nextStarted(2000));
        type(forget, R.id.et_phone, CLERK);
        AppRun.tap(forget.findViewById(R.id.tv_get_code));
        assertTrue(AppRun.settle(() -> AppRun.server().captchaOf(CLERK) != null, 8000));
        assertTrue(AppRun.settle(() -> text(forget, R.id.et_code).equals(AppRun.server().captchaOf(CLERK)), 8000));
        forget.findViewById(R.id.tv_next).performClick();
        Intent next = AppRun.nextStarted(8000);
        assertEquals(GForgetPwdActivityT.class.getName(), next.getComponent().getClassName());
        Activity reset = AppRun.launch(next);
        type(reset, R.id.et_pwd, "abc12345");
        type(reset, R.id.et_pwd_again, "abc12345");
        reset.findViewById(R.id.tv_modify_confirm).performClick();
        assertTrue(AppRun.settle(reset::isFinishing, 8000));
        assertEquals("用户名或密码错误", logIn(CLERK, "123456"));
        assertEquals("UTabActivity", logIn(CLERK, "abc12345"));

        // logged in now: change the password behind a captcha of the stored phone
        Activity modify = Robolectric.buildActivity(GModifyPwdActivity.class).setup().get();
        AppRun.tap(modify.findViewById(R.id.tv_get_code));
        assertTrue(AppRun.settle(() -> text(modify, R.id.et_code).length() == 6, 8000));
        AppRun.tap(modify.findViewById(R.id.tv_modify_next));
        assertTrue(AppRun.settle(() -> modify.findViewById(R.id.ll_modify_confirm).isShown(), 8000));
        type(modify, R.id.et_pwd, "xyz12345");
        type(modify, R.id.et_pwd_again, "xyz12345");
        modify.findViewById(R.id.tv_modify_confirm).performClick();
        assertEquals(GLoginActivity.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
        assertEquals("用户名或密码错误", logIn(CLERK, "abc12345"));
        assertEquals("UTabActivity", logIn(CLERK, "xyz12345"));
    }

    /** A code got on an earlier visit to 忘记密码 still opens the reset on a new visit. */
    @Test
    public void codeFromAnEarlierVisitOpensTheReset() {
        AppRun.server();
        Activity first = Robolectric.buildActivity(GForgetPwdActivity.class).setup().get();
        type(first, R.id.et_phone, CLERK);
        AppRun.tap(first.findViewById(R.id.tv_get_code));
        assertTrue(AppRun.settle(() -> AppRun.server().captchaOf(CLERK) != null, 8000));
        first.finish();
        Activity again = Robolectric.buildActivity(GForgetPwdActivity.class).setup().get();
        type(again, R.id.et_phone, CLERK);
        type(again, R.id.et_code, AppRun.server().captchaOf(CLERK));
        again.findViewById(R.id.tv_next).performClick();
        assertEquals(GForgetPwdActivityT.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
    }

    /** The screen log-in opens, or the message it shows. */
    private static String logIn(String account, String password) {
        ShadowToast.reset();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        LoginTest.tryLogin(login, account, password);
        Intent[] next = new Intent[1];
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
