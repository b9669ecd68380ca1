package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GRankActivity;
import com.brarenex.yx.ui.activity.u.UDataListActivity;
import com.brarenex.yx.ui.activity.u.UFocusActivity;
import com.brarenex.yx.ui.activity.u.UKnowImageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class RankFocusDataTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 7: the product ranking by visits, then the supplier ranking. */
    @Test
    public void rankings() {
        AppRun.login();
        Activity rank = AppRun.launch(Screens.to(GRankActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(rank).contains("日本东京大阪樱花7日游"), 8000));
        assertTrue(AppRun.texts(rank).contains("共6条数据"));
        ((TabLayout) rank.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(rank).contains("山水假期"), 8000));
    }

    /** Job 8: followed products; unfollowing one (confirmed) takes it off the list. */
    @Test
    public void unfollowProduct() {
        AppRun.login();
        FragmentActivity focus = (FragmentActivity) AppRun.launch(Screens.to(UFocusActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(focus).contains("尾单三亚亚龙湾5日自由行"), 8000));
        View products = focus.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = products.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), "尾单三亚亚龙湾5日自由行") != null) {
                list.getChildAt(i).findViewById(R.id.iv_focus_cancel).performClick();
            }
        }
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(AppRun.settle(() -> !AppRun.texts(focus).contains("尾单三亚亚龙湾5日自由行"), 8000));
    }

    /** Job 9: the operating data entries open their screens; a photo finds products by image. */
    @Test
    public void dataEntriesAndImageSearch() throws Exception {
        AppRun.login();
        Activity data = AppRun.launch(Screens.to(UDataListActivity.class));
        assertTrue(AppRun.texts(data).contains("分享分析"));
        ((RecyclerView) data.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.rl_item).performClick();
        assertEquals("GShareAnalysisActivity", Screens.opened(3000));

        // the screen drops the 8 letters of "file:///" and reads the rest from the working folder
        File photo = new File("target/know-photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Activity know = AppRun.launch(Screens.to(UKnowImageActivity.class).putExtra("path", "file:///" + photo.getPath()));
        assertTrue(AppRun.settle(() -> AppRun.texts(know).contains("尾单云南昆明大理丽江6日游"), 8000));
        assertTrue(AppRun.texts(know).contains("千岛湖2日游"));
    }
}
