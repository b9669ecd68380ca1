package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: registering from the log-in screen, with the captcha the stand-in sends; the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerChecksCaptchaThenAsksForTheCompanyAndSite() throws Exception {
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
        // with the location allowed, a failed fix asks for the site by hand
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity company = AppRun.launch(next);
        assertEquals("GRegisterActivityT", company.getClass().getSimpleName());
        assertTrue(AppRun.settle(() -> "定位失败，请手动选择站点".equals(((TextView) company.findViewById(R.id.tv_site)).getText().toString()), 3000));

        company.findViewById(R.id.tv_site).performClick();
        Activity site = AppRun.launch(AppRun.nextStarted(2000));
        assertEquals("GRegisterSiteActivity", site.getClass().getSimpleName());
        RecyclerView sites = site.findViewById(R.id.rv_sitelist);
        assertTrue(AppRun.settle(() -> sites.getAdapter().getItemCount() >= 2, 8000));
        sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tb_site_item).performClick();
        assertTrue(AppRun.settle(site::isFinishing, 3000));
        shadowOf(company).receiveResult(shadowOf(company).getNextStartedActivityForResult().intent,
                shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        assertEquals("杭州", ((TextView) company.findViewById(R.id.tv_site)).getText().toString());

        // the region wheel of that site, the company, its licence photo; then the new account logs in
        AppRun.tap(company.findViewById(R.id.et_city));
        assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null, 8000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("浙江省 杭州市 西湖区", ((TextView) company.findViewById(R.id.et_city)).getText().toString());
        type(company, R.id.et_brand, "新门店");
        type(company, R.id.et_company, "杭州新门店旅行社有限公司");
        type(company, R.id.et_address, "杭州市西湖区文二路1号");
        type(company, R.id.et_tel, "0571-88001234");
        type(company, R.id.et_license, "91330100MA0011");
        File photo = new File("target/license-photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(company.findViewById(R.id.iv_license));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取").performClick();
        shadowOf(company).receiveResult(pastPermissionRequests(2000), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///" + photo.getPath())));
        AppRun.tap(company.findViewById(R.id.tv_save));
        Intent tabs = pastPermissionRequests(10000);
        assertEquals("UTabActivity", tabs.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("13800000011", SPUtils.get(Contact.LOGIN_NAME, ""));
        assertEquals("杭州", SPUtils.get(Contact.SITE_NAME, ""));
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

    /** The next screen started, past the permission requests (the company screen asks for the location). */
    private static Intent pastPermissionRequests(long millis) {
        Intent next;
        do next = AppRun.nextStarted(millis); while (next != null && next.getComponent() == null && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }
}
