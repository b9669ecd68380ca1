package com.brarenex.yx.task;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.integral.InviteTaskActivity;
import com.brarenex.yx.ui.activity.task.TaskInviteTabActivity;

import java.io.File;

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

    @Test
    public void invitePictureAndInviteList() {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 邀请店铺：下载邀请图片（type 1）后打开分享面板
        InviteTaskActivity invite = Robolectric.buildActivity(InviteTaskActivity.class).setup().get();
        invite.findViewById(R.id.rlStoreLayout).performClick();
        File[] saved = new File[1];
        assertTrue(AppRun.settle(() -> {
            File dir = new File(com.brarenex.yx.bean.Contact.SAVE_SD_PATH + "saveImg/");
            File[] all = dir.listFiles();
            return all != null && all.length > 0 && (saved[0] = all[0]).length() > 0;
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
