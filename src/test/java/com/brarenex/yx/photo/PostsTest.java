package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.photo.GTweetsDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.u.UChaoLvQuanActivity;
import com.brarenex.yx.ui.activity.u.UTweetListActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void listsShowsReleasesAndCollects() throws Exception {
        AppRun.login();
        Activity list = Screens.open(UTweetListActivity.class);
        assertTrue(Screens.shows(list, "樱花季名额紧张，早订早安心"));
        Screens.tap(list, "樱花季名额紧张，早订早安心", R.id.cv_tweet);
        Activity details = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(Screens.shows(details, "樱花季名额紧张，早订早安心"));

        // UPhotoTabActivity's tweet release (type "2"): the cover is checked last
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sent = Screens.picture("yunnan.jpg");
        try {
            Activity release = Screens.open(GTweetsReleaseActivity.class, "releaseType", "2");
            ((EditText) release.findViewById(R.id.et_tweets_title)).setText("云南春季上新");
            ((EditText) release.findViewById(R.id.et_tweets_url)).setText("https://m.travelshop.example/t/9");
            Screens.click(release.findViewById(R.id.tv_release));
            assertEquals("请选择封面图片！", ShadowToast.getTextOfLatestToast());
            Screens.click(((RecyclerView) release.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0));
            Screens.pickFirst(release);
            Screens.click(release.findViewById(R.id.tv_release));
            assertTrue(AppRun.settle(release::isFinishing, 8000));
        } finally {
            Screens.clean(sent);
        }

        Activity ring = Screens.open(UChaoLvQuanActivity.class);
        assertTrue(Screens.shows(ring, "上野公园樱花盛开"));
        Screens.click(ring.findViewById(R.id.tv_collect));
        Activity collect = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(Screens.shows(collect, "三亚阳光沙滩，春季出发正当时"));
        assertFalse(AppRun.texts(collect).contains("上野公园樱花盛开"));
    }

    /** A tweet's description of more than six lines shows folded, with 全文 to unfold it. */
    @Test
    public void tweetDetailsFoldLongText() {
        AppRun.login();
        Activity details = Screens.open(GTweetsDetailsActivity.class, "tweetsId", "5101");
        View toggle = details.findViewById(R.id.tv_expandOrCollapse);
        assertTrue(AppRun.settle(() -> toggle.getVisibility() == View.VISIBLE, 8000));
        Screens.click(toggle);
        assertEquals("收起", ((TextView) toggle).getText().toString());
    }
}
