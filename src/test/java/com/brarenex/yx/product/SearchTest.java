package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.fragment.g.GSearchAllFragment;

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
        AppRun.tap(search.findViewById(R.id.ll_screening));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(() -> Screens.find(popup, "价格区间") != null, 3000);
        Screens.tap(popup, "价格区间");
        AppRun.settle(() -> Screens.find(popup, "500~2000") != null, 3000);
        Screens.tap(popup, "500~2000");
        AppRun.tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.settle(() -> !AppRun.texts(search).contains("云南昆明大理丽江6日游"), 8000));
        assertTrue(AppRun.texts(search).contains("千岛湖2日游"));
    }
}
