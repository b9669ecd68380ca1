package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.photo.GPhotoReleaseActivity;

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

    /** UPhotoTabActivity's release (type "1"): a picture from the picker, a text, released. */
    @Test
    public void picksAPictureAndReleases() throws Exception {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sent = Screens.picture("lijiang.jpg");
        try {

            Activity release = Screens.open(GPhotoReleaseActivity.class, "releaseType", "1");
            Screens.click(((RecyclerView) release.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0));
            Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册中选择"));
            Screens.pickFirst(release);

            ((EditText) release.findViewById(R.id.et_msg)).setText("丽江古城夜色");
            Screens.click(release.findViewById(R.id.tv_release));
            assertTrue(AppRun.settle(release::isFinishing, 8000));
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        } finally {
            Screens.clean(sent);
        }
    }
}
