package com.brarenex.yx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.task.TaskApplyedListActivity;
import com.brarenex.yx.ui.activity.task.TaskPhotoDetailsActivity;
import com.brarenex.yx.ui.activity.task.TaskQueryByProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TaskApplyTest {

    private static Intent open(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void applyListByProductAndSharePhotos() {
        Activity tab = AppRun.login();
        Activity byProduct = AppRun.launch(open(TaskQueryByProductActivity.class).putExtra("pId", "3003"));
        assertTrue(AppRun.settle(() -> AppRun.texts(byProduct).contains("樱花季相册推广"), 8000));

        // 刚领取的交客任务：在进行中点它，打开申请页（带领取时给的记录 id）
        tab.findViewById(R.id.ll_task).performClick();
        assertTrue(AppRun.settle(() -> TaskTabTest.row(tab.getWindow().getDecorView(), "樱花季相册推广") != null, 8000));
        TaskTabTest.row(tab.getWindow().getDecorView(), "樱花季相册推广").findViewById(R.id.tv_fun).performClick();
        assertTrue(AppRun.settle(() -> !AppRun.texts(tab).contains("樱花季相册推广"), 8000));
        TabLayout tabs = tab.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(AppRun.settle(() -> TaskTabTest.row(tab.getWindow().getDecorView(), "樱花季相册推广") != null, 8000));
        TaskTabTest.row(tab.getWindow().getDecorView(), "樱花季相册推广").findViewById(R.id.tv_fun).performClick();
        Activity apply = AppRun.launch(AppRun.nextStarted(3000));
        apply.findViewById(R.id.tvSubmitBtn).performClick();
        assertEquals("请输入交客数量！", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etAmount)).setText("3");
        ((EditText) apply.findViewById(R.id.etSystem)).setText("门店系统");
        ((EditText) apply.findViewById(R.id.etOrderCode)).setText("HT2025001");
        apply.findViewById(R.id.tvSubmitBtn).performClick();
        assertEquals("请选择交客销售！", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.tvSales).performClick();
        assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog() != null
                && TaskTabTest.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "山水假期") != null, 8000));
        Dialog accounts = ShadowDialog.getLatestDialog();
        TaskTabTest.row(accounts.getWindow().getDecorView(), "山水假期").findViewById(R.id.itemLayout).performClick();
        assertEquals("山水假期", ((TextView) apply.findViewById(R.id.tvSales)).getText().toString());
        apply.findViewById(R.id.tvSubmitBtn).performClick();
        assertTrue(AppRun.settle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        tabs.getTabAt(3).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("交客销售：山水假期"), 8000));

        Activity applied = AppRun.launch(open(TaskApplyedListActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(applied).contains("第1次申请，交客1000人 已通过"), 8000));

        // 相册任务详情：显示相册，分享其图片
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity photo = AppRun.launch(open(TaskPhotoDetailsActivity.class).putExtra("albumId", "4002")
                .putExtra("taskId", "7002").putExtra("recordId", "0").putExtra("recordStatus", 0));
        assertTrue(AppRun.settle(() -> AppRun.texts(photo).contains("上野公园樱花盛开"), 8000));
        Dialog before = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_share).performClick();
        assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
