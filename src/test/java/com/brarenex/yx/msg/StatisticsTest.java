package com.brarenex.yx.msg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void shareAnalysisOpensVisitsAndLoginCounts() {
        Screens.signIn();
        Activity analysis = Screens.open(GShareAnalysisActivity.class); // 我的 菜单 1013
        assertTrue(Screens.shows(analysis, "三亚亚龙湾5日自由行"));
        Screens.tap(analysis, "三亚亚龙湾5日自由行", R.id.ll_total);
        Activity visits = Screens.next();
        assertTrue(Screens.shows(visits, "游客·陈先生"));

        Activity logins = Screens.open(GLoginStatisticsActivity.class);
        assertTrue(Screens.shows(logins, "2025-03-10 08:30:00"));
    }

    @Test
    public void visitStatisticsByPickedUnit() {
        Screens.signIn();
        Activity stats = Screens.open(GVisitStatisticsActivity.class);
        assertTrue(Screens.shows(stats, "2025-03-07"));
        assertFalse(AppRun.texts(stats).contains("2025-03-13"));

        stats.findViewById(R.id.ll_visit_state).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rl_day).performClick();
        assertTrue(Screens.shows(stats, "按天"));
        assertTrue(Screens.shows(stats, "2025-03-13"));
        assertFalse(AppRun.texts(stats).contains("2025-03-07"));
    }
}
