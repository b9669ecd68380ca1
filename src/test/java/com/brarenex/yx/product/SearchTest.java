package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.activity.parameter.ParameterAnalysisActivity;
import com.brarenex.yx.ui.fragment.g.GSearchAllFragment;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SearchTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 4: hot words show, a keyword gives its records, a keyword under two letters is refused. */
    @Test
    public void keywordGivesMatchingRecords() {
        AppRun.login();
        Activity search = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GSearchActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("三亚"), 8000));

        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertEquals("搜索内容长度必须大于等于2", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("云端");
        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("日本东京大阪樱花7日游"), 8000));


        AppRun.tap(search.findViewById(R.id.ll_moreHot));
        Activity hot = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(AppRun.settle(() -> AppRun.texts(hot).contains("日本东京大阪樱花7日游"), 8000));
    }

    /** 三亚 (the first hot word) shows its departure dates and comes back under 全部; a price range filters. */
    @Test
    public void sanyaAllAndPriceRange() {
        AppRun.login();
        FragmentActivity search = (FragmentActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GSearchActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("三亚"), 8000));
        EditText word = search.findViewById(R.id.et_search);
        word.setText("三亚");
        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("05/01  05/08"), 8000));

        TabLayout tabs = search.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        View all = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GSearchAllFragment).findFirst().get().getView();
        assertTrue(AppRun.settle(() -> Screens.find(all, "三亚亚龙湾5日自由行") != null, 8000));

        // 山水 finds three products; the price range 500~2000 keeps 千岛湖 alone
        tabs.getTabAt(0).select();
        word.setText("山水");
        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("云南昆明大理丽江6日游"), 8000));
        View popup = screening(search, "价格区间");
        AppRun.settle(() -> Screens.find(popup, "500~2000") != null, 3000);
        Screens.tap(popup, "500~2000");
        AppRun.tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("千岛湖2日游")
                && !AppRun.texts(search).contains("云南昆明大理丽江6日游"), 8000));
    }

    /** 出发日期: the two calendar picks come back to the filter and keep 三亚 (May 2031) alone of 山水's products. */
    @Test
    public void departureDatesFilter() {
        Activity search = search("山水", "千岛湖2日游");
        View popup = screening(search, "出发日期");
        AppRun.tap(popup.findViewById(R.id.tv_startDate));
        pickDay(search, 2031, 5, 1);
        AppRun.tap(popup.findViewById(R.id.tv_endDate));
        pickDay(search, 2031, 5, 31);
        assertEquals("2031-05-31", ((TextView) popup.findViewById(R.id.tv_endDate)).getText().toString());
        AppRun.tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("三亚亚龙湾5日自由行")
                && !AppRun.texts(search).contains("千岛湖2日游"), 8000));
        assertFalse(AppRun.texts(search).contains("云南昆明大理丽江6日游"));
    }

    /** 供应商: 日游's products come from two suppliers; ticking 山水假期 keeps its products alone. */
    @Test
    public void supplierFilter() {
        Activity search = search("日游", "日本东京大阪樱花7日游");
        View popup = screening(search, "供应商");
        assertTrue(AppRun.settle(() -> Screens.find(popup, "山水假期") != null && Screens.find(popup, "云端国旅") != null, 3000));
        Screens.tap(popup, "山水假期");
        AppRun.tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("千岛湖2日游")
                && !AppRun.texts(search).contains("日本东京大阪樱花7日游"), 8000));
        assertTrue(AppRun.texts(search).contains("云南昆明大理丽江6日游"));
    }

    /** Logs in, opens 搜索 once its hot words show, and searches the keyword until a row shows. */
    private static Activity search(String keyword, String row) {
        AppRun.login();
        Activity search = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), GSearchActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("三亚"), 8000));
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains(row), 8000));
        return search;
    }

    /** 参数分析 (menu 1040): its start and end dates are picked in GCalendarActivity. */
    @Test
    public void analysisDatesFromCalendar() {
        AppRun.login();
        Activity analysis = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), ParameterAnalysisActivity.class));
        AppRun.tap(analysis.findViewById(R.id.tvStartDate));
        pickDay(analysis, 2031, 5, 1);
        AppRun.tap(analysis.findViewById(R.id.tvEndDate));
        pickDay(analysis, 2031, 5, 8);
        assertEquals("2031-05-01", ((TextView) analysis.findViewById(R.id.tvStartDate)).getText().toString());
        assertEquals("2031-05-08", ((TextView) analysis.findViewById(R.id.tvEndDate)).getText().toString());
    }

    /** Opens the search's 筛选 popup on the named tab. */
    private static View screening(Activity search, String tab) {
        AppRun.tap(search.findViewById(R.id.ll_screening));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(() -> Screens.find(popup, tab) != null, 3000);
        Screens.tap(popup, tab);
        return popup;
    }

    /** In the calendar the app opened: 下个月 up to the month, a tap on the day, the result back to host. */
    private static void pickDay(Activity host, int year, int month, int day) {
        Intent started = AppRun.nextStarted(3000);
        Activity calendar = AppRun.launch(started);
        View root = calendar.getWindow().getDecorView();
        TextView title = calendar.findViewById(R.id.title);
        for (int i = 0; i < 200 && !title.getText().toString().startsWith(String.format("%d年%02d月", year, month)); i++) {
            Screens.tap(root, "下个月");
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        View grid = calendar.findViewById(R.id.calendar);
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7, y = (cell / 7 + 0.5f) * grid.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(calendar.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        AppRun.settle(null, 300);
    }
}
