package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.photo.UPhotoActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Leaving the album tabs right after turning to 关注 closes them quietly. */
    @Test
    public void leavesRightAfterTheFollowTab() {
        AppRun.login();
        ActivityController<UPhotoTabActivity> tabs = Robolectric.buildActivity(UPhotoTabActivity.class).setup();
        ((ViewPager) tabs.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        tabs.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Menu 1030 opens the store's albums; "U我相册" opens the own album tabs, where a fan is followed back. */
    @Test
    public void listsAlbumsAndFollowsAFan() {
        AppRun.login();
        Activity albums = Screens.open(UPhotoActivity.class);
        assertTrue(Screens.shows(albums, "感谢陈先生一家的信任"));
        assertFalse(AppRun.texts(albums).contains("三亚阳光沙滩，春季出发正当时"));
        // 类别筛选 → 推文 keeps the store's tweet alone
        Screens.click(albums.findViewById(R.id.ll_type));
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) Screens.find(types, "推文").getParent()).performClick();
        assertTrue(AppRun.settle(() -> AppRun.texts(albums).contains("千岛湖2日游立减100")
                && !AppRun.texts(albums).contains("感谢陈先生一家的信任"), 8000));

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

    /** An album's 分享量 opens its shares by day (GPhotoShareDetailsActivity). */
    @Test
    public void showsAnAlbumsSharesByDay() {
        AppRun.login();
        Activity albums = Screens.open(UPhotoActivity.class);
        assertTrue(Screens.shows(albums, "感谢陈先生一家的信任"));
        Screens.tap(albums, "感谢陈先生一家的信任", R.id.tv_share_total);
        Activity shares = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(Screens.shows(shares, "游客·陈先生"));
        assertTrue(AppRun.texts(shares).contains("游客·刘女士"));
        assertEquals(1, Collections.frequency(AppRun.texts(shares), "03月09日"));
    }

    /** 保存到我的相册 opens a store album in GPhotoSaveToMeActivity; 保存 puts it among the clerk's own albums. */
    @Test
    public void savesAnAlbumToOwnAlbums() {
        AppRun.login("13800000002", AppRun.PASSWORD);
        Activity albums = Screens.open(UPhotoActivity.class);
        assertTrue(Screens.shows(albums, "感谢陈先生一家的信任"));
        Screens.tap(albums, "感谢陈先生一家的信任", R.id.tv_save_right);
        Activity save = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(Screens.shows(save, "感谢陈先生一家的信任"));
        Screens.click(save.findViewById(R.id.tv_release));
        assertTrue(AppRun.settle(save::isFinishing, 8000));
        assertTrue(Screens.shows(Screens.open(UPhotoTabActivity.class), "感谢陈先生一家的信任"));
    }

    /** A followed account (关注) opens its home, UPhotoUserHomeActivity, with its albums alone. */
    @Test
    public void opensAFollowedAccountsAlbums() {
        AppRun.login();
        Activity tabs = Screens.open(UPhotoTabActivity.class);
        ((ViewPager) tabs.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(Screens.shows(tabs, "云端国旅"));
        Screens.tap(tabs, "云端国旅", R.id.ll_item);
        Activity home = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(Screens.shows(home, "上野公园樱花盛开"));
        assertFalse(AppRun.texts(home).contains("三亚阳光沙滩，春季出发正当时"));
    }

    /** 名片 on the album tabs shows the account's QR code (UPhotoCardActivity). */
    @Test
    public void showsTheAlbumCard() {
        AppRun.login();
        Screens.click(Screens.open(UPhotoTabActivity.class).findViewById(R.id.ll_card));
        ImageView code = AppRun.launch(AppRun.nextStarted(3000)).findViewById(R.id.iv_qrcode);
        // the code is the picture loaded from the gallery host
        assertTrue(AppRun.settle(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(k -> k.startsWith("http://api.gallery.example/upload/qrcode/1001.png")
                        && code.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) code.getDrawable()).getBitmap() == ImageLoader.getInstance().getMemoryCache().get(k)), 8000));
    }
}
