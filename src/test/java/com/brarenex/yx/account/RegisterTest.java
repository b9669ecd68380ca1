package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: registering from the log-in screen, with the captcha the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerChecksCaptchaThenAsksForTheCompanyAndSite() {
        Activity reg = fromLogin(R.id.tv_login_register);
        fill(reg, "13800000011");
        reg.findViewById(R.id.tv_get_code).performClick();
        String code = sentCode(reg, "13800000011");
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.tv_next).performClick();
        assertTrue(AppRun.settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 8000));
        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.tv_next).performClick();
        Intent next = AppRun.nextStarted(8000);
        assertEquals("13800000011", next.getStringExtra("phone"));
        Activity company = AppRun.launch(next);
        assertEquals("GRegisterActivityT", company.getClass().getSimpleName());

        company.findViewById(R.id.tv_site).performClick();
        Activity site = AppRun.launch(AppRun.nextStarted(2000));
        assertEquals("GRegisterSiteActivity", site.getClass().getSimpleName());
        RecyclerView sites = site.findViewById(R.id.rv_sitelist);
        assertTrue(AppRun.settle(() -> sites.getAdapter().getItemCount() >= 2, 8000));
        sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tb_site_item).performClick();
        assertTrue(AppRun.settle(site::isFinishing, 3000));
        shadowOf(company).receiveResult(shadowOf(company).getNextStartedActivityForResult().intent,
                shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        assertEquals("杭州站", ((TextView) company.findViewById(R.id.tv_site)).getText().toString());
    }

    @Test
    public void invitationRegistersUnderTheRefereeAndLogsIn() {
        Activity reg = fromLogin(R.id.tv_invitation_register);
        fill(reg, "13800000012");
        type(reg, R.id.et_invitation_code, AppRun.STORE_ACCOUNT);
        assertTrue(AppRun.settle(() -> "海风旅行社".equals(((TextView) reg.findViewById(R.id.tv_store_name)).getText().toString()), 8000));
        AppRun.tap(reg.findViewById(R.id.tv_get_code));
        sentCode(reg, "13800000012");
        AppRun.tap(reg.findViewById(R.id.tv_next));
        assertEquals("UTabActivity", AppRun.nextStarted(8000).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    private static Activity fromLogin(int link) {
        AppRun.server();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(link));
        return AppRun.launch(AppRun.nextStarted(2000));
    }

    private static void fill(Activity reg, String phone) {
        type(reg, R.id.et_name, "新门店" + phone.substring(9));
        type(reg, R.id.et_phone, phone);
        type(reg, R.id.et_pwd, "abc12345");
        type(reg, R.id.et_pwd_again, "abc12345");
    }

    /** The code the stand-in sent, once the screen has filled it in. */
    private static String sentCode(Activity reg, String phone) {
        assertTrue(AppRun.settle(() -> AppRun.server().captchaOf(phone) != null
                && AppRun.server().captchaOf(phone).equals(((EditText) reg.findViewById(R.id.et_code)).getText().toString()), 8000));
        return AppRun.server().captchaOf(phone);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
