package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 1: the home tab shows the stand-in's menus, tweets and timed offers; each entry opens its screen. */
    @Test
    public void homeShowsRecordsAndOpensEntries() {
        Activity tab = AppRun.login();
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("尾单三亚亚龙湾5日自由行"), 8000));
        assertTrue(AppRun.texts(tab).contains("樱花季名额紧张，早订早安心"));
        assertTrue(AppRun.texts(tab).contains("已关注"));
        // the posts row scrolls to its end: the last card takes its right margin
        RecyclerView posts = tab.findViewById(R.id.rv_tweet);
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("三亚阳光沙滩，春季特惠进行中"), 3000));

        // load more asks for page 2, which adds nothing: the three offers stay
        ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoLoadMore();
        AppRun.settle(null, 1500);
        assertEquals(3, ((android.support.v7.widget.RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        View menus = tab.findViewById(R.id.rv_fun);
        String[][] entries = {{"产品动态", "GProductCenterActivity"}, {"销售排行", "GRankActivity"},
                {"供应商", "GSupplierListActivity"}, {"值得关注", "UFocusActivity"}, {"运营数据", "UDataListActivity"}};
        for (String[] entry : entries) {
            Screens.tap(menus, entry[0]);
            assertEquals(entry[1], Screens.opened(3000));
        }
        tab.findViewById(R.id.ll_top_search).performClick();
        assertEquals("GSearchActivity", Screens.opened(3000));
        tab.findViewById(R.id.ll_home_site).performClick();
        assertEquals("USubscribeSiteStoreActivity", Screens.opened(3000));
    }
}
