package com.brarenex.yx.msg;

import android.app.Activity;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void explore() {
        MsgTabTest.signIn();
        for (Class<?> c : new Class<?>[] {GShareAnalysisActivity.class, GShareStatisticsActivity.class,
                GVisitStatisticsActivity.class, GLoginStatisticsActivity.class}) {
            Activity a = CardTest.open(c);
            AppRun.settle(null, 2000);
            System.out.println("TEXTS " + c.getSimpleName() + " " + AppRun.texts(a));
        }
    }
}
