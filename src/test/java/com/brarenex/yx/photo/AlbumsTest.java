package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.photo.UPhotoActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Menu 1030 opens the albums; "U我相册" opens the own album tabs, where a fan is followed back. */
    @Test
    public void listsAlbumsAndFollowsAFan() {
        AppRun.login();
        Activity albums = Screens.open(UPhotoActivity.class);
        assertTrue(Screens.shows(albums, "三亚阳光沙滩，春季出发正当时"));

        Screens.click(albums.findViewById(R.id.tv_u_photo));
        Activity tabs = AppRun.launch(AppRun.nextStarted(3000));
        assertEquals(UPhotoTabActivity.class, tabs.getClass());
        assertTrue(Screens.shows(tabs, "门店丽江团顺利出发"));

        ((ViewPager) tabs.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(Screens.shows(tabs, "海风门店·店员"));
        assertEquals(1, Collections.frequency(AppRun.texts(tabs), "互粉"));
        Screens.tap(tabs, "海风门店·店员", R.id.rl_add);
        assertTrue(AppRun.settle(() -> Collections.frequency(AppRun.texts(tabs), "互粉") == 2, 8000));
    }
}
