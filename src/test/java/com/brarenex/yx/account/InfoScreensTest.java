package com.brarenex.yx.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.g.GAboutUsActivity;
import com.brarenex.yx.ui.activity.g.GCompanyMsgActivity;
import com.brarenex.yx.ui.activity.g.ShareSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the user menu's information screens show the store's records. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void companyShareSettingsAboutAndWebPageShowTheirRecords() {
        Activity tabs = AppRun.login();
        assertShows(new Intent(tabs, GCompanyMsgActivity.class), "杭州海风旅行社有限公司");
        assertShows(new Intent(tabs, ShareSettingActivity.class), "电话 0571-87000501");
        assertShows(new Intent(tabs, GAboutUsActivity.class), "杭州站联系方式");
        assertShows(new Intent(tabs, X5WebViewActivity.class).putExtra("title", "旅行攻略")
                .putExtra("url", AppRun.server().baseUrl() + "/api/currentTime"), "旅行攻略");
    }

    private static void assertShows(Intent intent, String text) {
        Activity screen = AppRun.launch(intent);
        assertTrue(intent.getComponent().getShortClassName() + " shows " + text,
                AppRun.settle(() -> String.join("|", AppRun.texts(screen)).contains(text), 8000));
    }
}
