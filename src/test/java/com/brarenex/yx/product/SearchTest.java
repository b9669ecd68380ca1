package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GSearchActivity;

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
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("三亚亚龙湾5日自由行"), 8000));

        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertEquals("搜索内容长度必须大于等于2", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("云端");
        AppRun.tap(search.findViewById(R.id.tvSearch));
        assertTrue(AppRun.settle(() -> AppRun.texts(search).contains("日本东京大阪樱花7日游"), 8000));


        AppRun.tap(search.findViewById(R.id.ll_moreHot));
        Activity hot = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(AppRun.settle(() -> AppRun.texts(hot).contains("日本东京大阪樱花7日游"), 8000));
    }
}
