package com.brarenex.yx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.integral.DailyTaskActivity;
import com.brarenex.yx.ui.activity.integral.IntegralActivity;
import com.brarenex.yx.ui.activity.integral.MonthTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PointsTest {

    @Test
    public void balanceRecordsDailyAndMonthlyTasks() {
        AppRun.login();
        // 菜单 1038 打开积分记录，不带参数
        Activity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertTrue(AppRun.settle(() -> AppRun.texts(points).contains("邀请店铺"), 8000));
        assertTrue(AppRun.texts(points).contains("积分清零时间：2031-12-31"));
        assertTrue(AppRun.texts(points).contains("分享产品"));

        points.findViewById(R.id.dailyTaskLayout).performClick();
        Activity daily = AppRun.launch(AppRun.nextStarted(3000));
        assertEquals(DailyTaskActivity.class, daily.getClass());
        assertTrue(AppRun.settle(() -> AppRun.texts(daily).contains("每日签到"), 8000));
        assertTrue(AppRun.texts(daily).contains("签到"));

        points.findViewById(R.id.monthlyTaskLayout).performClick();
        Activity month = AppRun.launch(AppRun.nextStarted(3000));
        assertEquals(MonthTaskActivity.class, month.getClass());
        assertTrue(AppRun.settle(() -> AppRun.texts(month).contains("完成任务"), 8000));
    }
}
