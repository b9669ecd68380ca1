package com.brarenex.yx.product;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GPCChildActivity;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductBoardTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 2: the boards list their records, sort by price and count down the timed offers. */
    @Test
    public void boardsSortAndCountDown() {
        AppRun.login();
        Activity center = AppRun.launch(Screens.to(GProductCenterActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(center).contains("产品数量：2条"), 8000));
        assertTrue(before(center, "泰国普吉岛6日游", "尾单日本东京大阪樱花7日游"));
        // sorting turns: ascending, then descending by price
        center.findViewById(R.id.ll_sorting).performClick();
        AppRun.settle(null, 1000);
        center.findViewById(R.id.ll_sorting).performClick();
        assertTrue(AppRun.settle(() -> before(center, "尾单日本东京大阪樱花7日游", "泰国普吉岛6日游"), 5000));

        // the timed offers tab counts down each second
        ((TabLayout) center.findViewById(R.id.tabLayout)).getTabAt(3).select();
        assertTrue(AppRun.settle(() -> countdown(center) != null, 8000));
        String first = countdown(center);
        AppRun.settle(null, 2100);
        assertNotEquals(first, countdown(center));

        // a second-level board (a banner of link type 4) lists its own records
        Activity child = AppRun.launch(Screens.to(GPCChildActivity.class).putExtra("id", "12").putExtra("title", "东南亚"));
        assertTrue(AppRun.settle(() -> AppRun.texts(child).contains("泰国普吉岛6日游"), 8000));
        assertTrue(AppRun.texts(child).contains("产品数量：1条"));

        // its destination filter: tick 日本 and 韩国, untick 日本, and 日本's product leaves the list
        Activity japan = AppRun.launch(Screens.to(GPCChildActivity.class).putExtra("id", "11").putExtra("title", "日韩"));
        assertTrue(AppRun.settle(() -> AppRun.texts(japan).contains("产品数量：1条"), 8000));
        AppRun.tap(japan.findViewById(R.id.tv_screening));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.settle(() -> Screens.find(popup, "韩国") != null, 5000));
        AppRun.tap(Screens.find(popup, "日本"));
        AppRun.tap(Screens.find(popup, "韩国"));
        AppRun.tap(Screens.find(popup, "日本"));
        AppRun.tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.settle(() -> AppRun.texts(japan).contains("产品数量：0条"), 8000));
    }

    /** A board page that the pager rebuilt (出境 after 其他) loads its products again. */
    @Test
    public void rebuiltBoardLoadsAgain() {
        AppRun.login();
        Activity center = AppRun.launch(Screens.to(GProductCenterActivity.class));
        TabLayout tabs = center.findViewById(R.id.tabLayout);
        ViewPager pager = center.findViewById(R.id.viewPager);
        assertTrue(AppRun.settle(() -> AppRun.texts(center).contains("泰国普吉岛6日游"), 8000));
        tabs.getTabAt(4).select();
        // the frames of the page scroll; at its end the pager drops the far pages' views
        assertTrue(AppRun.settle(() -> {
            pager.computeScroll();
            return !AppRun.texts(center).contains("泰国普吉岛6日游");
        }, 5000));
        tabs.getTabAt(0).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(center).contains("泰国普吉岛6日游"), 8000));
    }

    private static boolean before(Activity a, String first, String second) {
        return AppRun.texts(a).indexOf(first) < AppRun.texts(a).indexOf(second);
    }

    private static String countdown(Activity a) {
        for (String t : AppRun.texts(a)) {
            if (t.startsWith("倒计时")) {
                return t;
            }
        }
        return null;
    }
}
