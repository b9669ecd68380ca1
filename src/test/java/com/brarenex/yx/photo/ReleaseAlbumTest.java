package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.yx.ui.activity.photo.GPhotoReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReleaseAlbumTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** UPhotoTabActivity's release (type "1"): two pictures from the picker, a text, released; the album shows both. */
    @Test
    public void picksPicturesAndReleases() throws Exception {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sent = Screens.picture("lijiang.jpg");
        try {

            Activity release = Screens.open(GPhotoReleaseActivity.class, "releaseType", "1");
            for (int i = 0; i < 2; i++) {
                AppRun.settle(null, 300);
                Screens.click(((RecyclerView) release.findViewById(R.id.snpl_moment_add_photos)).getChildAt(i));
                Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册中选择"));
                Screens.pickFirst(release);
            }

            ((EditText) release.findViewById(R.id.et_msg)).setText("丽江古城夜色");
            Screens.click(release.findViewById(R.id.tv_release));
            assertTrue(AppRun.settle(release::isFinishing, 8000));
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

            Activity albums = Screens.open(UPhotoTabActivity.class);
            assertTrue(Screens.shows(albums, "丽江古城夜色"));
            View row = Screens.find(albums.getWindow().getDecorView(), "丽江古城夜色");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertEquals(2, ((BGANinePhotoLayout) row.findViewById(R.id.npl_item_moment_photos)).getItemCount());
        } finally {
            Screens.clean(sent);
        }
    }

    /** A picture unticked in the release's preview leaves the release. */
    @Test
    public void previewUntickRemovesThePicture() throws Exception {
        Activity release = releaseWithSheet();
        File sent = Screens.picture("lijiang.jpg");
        try {
            Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册中选择"));
            Screens.pickFirst(release);
            BGASortableNinePhotoLayout grid = release.findViewById(R.id.snpl_moment_add_photos);
            assertEquals(1, grid.getData().size());
            AppRun.settle(null, 300);
            Screens.click(grid.getChildAt(0));
            Intent open = shadowOf(release).getNextStartedActivityForResult().intent;
            Activity preview = AppRun.launch(open);
            Screens.click(Screens.find(preview.getWindow().getDecorView(), "☑ 选择"));
            Screens.click(Screens.find(preview.getWindow().getDecorView(), "完成(0/9)"));
            shadowOf(release).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertEquals(0, grid.getData().size());
        } finally {
            Screens.clean(sent);
        }
    }

    /** The release's 搜索产品 (GPhotoProductSearchActivity): a found product, picked, comes back. */
    @Test
    public void picksASearchedProduct() {
        Activity release = releaseWithSheet();
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜索产品"));
        Intent open = shadowOf(release).getNextStartedActivityForResult().intent;
        Activity search = AppRun.launch(open);
        ((TextView) search.findViewById(R.id.et_search)).setText("泰国");
        Screens.click(search.findViewById(R.id.iv_search));
        Screens.choose(release, open, search, "泰国普吉岛6日游", R.id.rl_parent, R.id.tv_go_share);
        assertEquals(3004, ((BGASortableNinePhotoLayout) release.findViewById(R.id.snpl_moment_add_photos))
                .getData().get(0).getId());
    }

    /** The release's 从关注的产品中选择 (UPhotoProductFocusActivity): a followed product, picked, comes back. */
    @Test
    public void picksAFollowedProduct() {
        Activity release = releaseWithSheet();
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从关注的产品中选择"));
        Intent open = shadowOf(release).getNextStartedActivityForResult().intent;
        Activity focus = AppRun.launch(open);
        Screens.choose(release, open, focus, "乌镇西塘古镇2日游", R.id.rl_parent, R.id.tv_go_share);
        assertEquals(3006, ((BGASortableNinePhotoLayout) release.findViewById(R.id.snpl_moment_add_photos))
                .getData().get(0).getId());
    }

    private static Activity releaseWithSheet() {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity release = Screens.open(GPhotoReleaseActivity.class, "releaseType", "1");
        Screens.click(((RecyclerView) release.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0));
        return release;
    }
}
