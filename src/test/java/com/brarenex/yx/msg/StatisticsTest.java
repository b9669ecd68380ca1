package com.brarenex.yx.msg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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
        assertTrue(Screens.shows(logins, "海风门店·店员"));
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

    /** 分享数据统计 (menu 1014): the drawer's custom range keeps the shares made within it. */
    @Test
    public void shareStatisticsByDrawerRange() {
        Screens.signIn();
        Activity stats = Screens.open(GShareStatisticsActivity.class);
        assertTrue(Screens.shows(stats, "三亚亚龙湾5日自由行"));
        AppRun.tap(stats.findViewById(R.id.ll_top_date));
        // the shares were made 3 and 20 days ago: the range keeps the older one
        pickDate(stats, R.id.tv_date_start, java.time.LocalDate.now().minusDays(25));
        pickDate(stats, R.id.tv_date_end, java.time.LocalDate.now().minusDays(10));
        AppRun.tap(stats.findViewById(R.id.tv_date_confirm));
        assertTrue(AppRun.settle(() -> AppRun.texts(stats).contains("日本东京大阪樱花7日游")
                && !AppRun.texts(stats).contains("三亚亚龙湾5日自由行"), 8000));
    }

    private static void pickDate(Activity a, int id, java.time.LocalDate day) {
        AppRun.tap(a.findViewById(id));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(null, 200);
    }
}
