package com.brarenex.yx.task;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.integral.InviteTaskActivity;
import com.brarenex.yx.ui.activity.task.TaskInviteTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InviteTest {

    private static boolean isPng(File f) {
        try (FileInputStream in = new FileInputStream(f)) {
            return in.read() == 0x89 && in.read() == 'P' && in.read() == 'N' && in.read() == 'G';
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void invitePictureAndInviteList() {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 邀请店铺：下载邀请图片（type 1）后打开分享面板
        InviteTaskActivity invite = Robolectric.buildActivity(InviteTaskActivity.class).setup().get();
        long start = System.currentTimeMillis() - 1000;
        invite.findViewById(R.id.rlStoreLayout).performClick();
        assertTrue(AppRun.settle(() -> {
            File[] all = new File(Contact.SAVE_SD_PATH + "saveImg/").listFiles();
            for (File f : all == null ? new File[0] : all) {
                if (f.lastModified() >= start && isPng(f)) return true;
            }
            return false;
        }, 8000));

        // 邀请任务的记录：图片页与邀请列表页（参数与任务列表打开时相同）
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskInviteTabActivity.class)
                .putExtra("taskId", "7003").putExtra("recordId", "8003").putExtra("recordStatus", 0);
        Activity tab = AppRun.launch(open);
        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("海风门店·店员"), 8000));
        assertTrue(AppRun.texts(tab).contains("新门店·周"));
    }
}
