package com.brarenex.yx.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GWelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionShowsTheDialogAndDownloadsItsFile() throws Exception {
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is one version behind the stand-in's newest record (3.0.2)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0.1";
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(GWelcomeActivity.class).setup();

        assertTrue(AppRun.settle(() -> Dialogs.latestWithText("软件更新") != null, 8000));
        assertNotNull(Dialogs.latestWithText("新增积分商城与任务中心"));
        Dialogs.latestWithText("自动更新").performClick();

        // once the file is down the app hands it to the installer
        Intent install = AppRun.nextStarted(8000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME), apk);
        assertEquals("Install package of version 3.0.2 (stand-in file served by stubserver)\n",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aShorterInstalledVersionIsOfferedTheUpdate() {
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        // 3.0 against the stand-in's 3.0.2: the shared parts match, the extra part is newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0";
        Robolectric.buildActivity(GWelcomeActivity.class).setup();

        assertTrue(AppRun.settle(() -> Dialogs.latestWithText("软件更新") != null, 8000));
    }
}
