package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GAccountManagementActivity;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.ui.activity.g.GUserSettingActivity;
import com.brarenex.yx.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: settings (profile, notices, log out) and the sub-accounts of the store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void profileIsSavedAndLogOutReturnsToLogIn() {
        Activity tabs = AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity settings = AppRun.launch(new Intent(tabs, GUserSettingActivity.class));
        assertEquals(AppRun.STORE_ACCOUNT, text(settings.findViewById(R.id.tv_phone)));
        // 接收通知 switches on, and off again after its confirm dialog
        ImageView bell = settings.findViewById(R.id.iv_receive_status);
        assertTrue(AppRun.settle(() -> icon(bell) == R.drawable.g_order_pay_protocol_normal, 8000));
        AppRun.tap(settings.findViewById(R.id.rl_receive_msg));
        assertTrue(AppRun.settle(() -> icon(bell) == R.drawable.g_order_pay_protocol_select, 8000));
        AppRun.tap(settings.findViewById(R.id.rl_receive_msg));
        confirm();
        assertTrue(AppRun.settle(() -> icon(bell) == R.drawable.g_order_pay_protocol_normal, 8000));
        ((EditText) settings.findViewById(R.id.et_nickname)).setText("海风门店·总店");
        settings.findViewById(R.id.tv_complete).performClick();
        assertTrue(AppRun.settle(() -> "海风门店·总店".equals(SPUtils.get(Contact.NICK_NAME, "")), 8000));

        settings = AppRun.launch(new Intent(tabs, GUserSettingActivity.class));
        settings.findViewById(R.id.tv_exit_login).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认退出").performClick();
        Intent next = AppRun.nextStarted(8000);
        assertEquals("GLoginActivity", next.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals(false, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals(AppRun.STORE_ACCOUNT, SPUtils.get(Contact.PHONE, ""));
    }

    @Test
    public void subAccountsListAddEditDelete() {
        Activity tabs = AppRun.login();
        Activity list = AppRun.launch(new Intent(tabs, GAccountManagementActivity.class).putExtra("backType", "我的"));
        RecyclerView accounts = list.findViewById(R.id.rv_accountlist);
        assertTrue(AppRun.settle(() -> find(accounts, "13800000002") != null, 8000));
        assertNull(find(accounts, AppRun.STORE_ACCOUNT)); // the store's own account is no sub-account
        int before = accounts.getAdapter().getItemCount();

        list.findViewById(R.id.iv_add).performClick();
        Activity add = AppRun.launch(AppRun.nextStarted(2000));
        type(add, R.id.et_username, "海风门店·新店员");
        type(add, R.id.et_phone, "13800000021");
        type(add, R.id.et_pwd, "abc12345");
        type(add, R.id.et_pwd_again, "abc12345");
        AppRun.tap(add.findViewById(R.id.tv_get_code));
        assertTrue(AppRun.settle(() -> text(add.findViewById(R.id.et_code)).length() == 6, 8000));
        AppRun.tap(add.findViewById(R.id.tv_save));
        assertTrue(AppRun.settle(add::isFinishing, 8000));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(AppRun.settle(() -> accounts.getAdapter().getItemCount() == before + 1, 8000));

        // disable, then restore: the account stays
        row(accounts, before, R.id.tv_isDisable);
        confirm();
        assertTrue(AppRun.settle(() -> "恢复".equals(rowText(accounts, before)), 8000));
        row(accounts, before, R.id.tv_isDisable);
        confirm();
        assertTrue(AppRun.settle(() -> "禁用".equals(rowText(accounts, before)), 8000));
        assertEquals(before + 1, accounts.getAdapter().getItemCount());

        // edit the new one: the code opens the add screen in edit mode with its fields
        row(accounts, before, R.id.tv_editor);
        Intent edit = AppRun.nextStarted(2000);
        assertEquals("3", edit.getStringExtra("type"));
        Activity editor = AppRun.launch(edit);
        assertEquals("13800000021", text(editor.findViewById(R.id.et_phone)));
        type(editor, R.id.et_username, "海风门店·前台");
        type(editor, R.id.et_pwd, "abc12345");
        type(editor, R.id.et_pwd_again, "abc12345");
        AppRun.tap(editor.findViewById(R.id.tv_get_code));
        assertTrue(AppRun.settle(() -> text(editor.findViewById(R.id.et_code)).length() == 6, 8000));
        AppRun.tap(editor.findViewById(R.id.tv_save));
        assertTrue(AppRun.settle(editor::isFinishing, 8000));
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(AppRun.settle(() -> find(accounts, "海风门店·前台") != null, 8000));

        // the new sub-account logs in on the log-in screen: the chat takes its token, the log-in screen closes
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        type(login, R.id.et_username, "13800000021");
        type(login, R.id.et_userpwd, "abc12345");
        AppRun.tap(login.findViewById(R.id.btn_login));
        assertEquals("UTabActivity", AppRun.launch(AppRun.nextStarted(10000)).getClass().getSimpleName());
        assertTrue(AppRun.settle(login::isFinishing, 8000));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        // then the store again
        AppRun.login();
        row(accounts, before, R.id.tv_delete);
        confirm();
        assertTrue(AppRun.settle(() -> accounts.getAdapter().getItemCount() == before, 8000));
    }

    private static void row(RecyclerView list, int position, int button) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    private static void confirm() {
        assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null, 2000));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : text(holder.itemView.findViewById(R.id.tv_isDisable));
    }

    private static int icon(ImageView v) {
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(text(view))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }
}
