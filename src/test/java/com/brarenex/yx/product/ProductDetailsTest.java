package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 3: a product's details and departure dates, focus, picture preview and an attachment downloaded and opened. */
    @Test
    public void detailsFocusPreviewAndAttachment() {
        Activity details = openProduct3001();
        assertTrue(AppRun.settle(() -> AppRun.texts(details).contains("云南6日游报名须知.doc"), 8000));
        assertTrue(AppRun.texts(details).containsAll(java.util.Arrays.asList(
                "云南昆明大理丽江6日游", "昆明-大理-丽江，双飞6日，含古城住宿", "云南", "杭州", "2031-04-01")));

        details.findViewById(R.id.ll_focus).performClick();
        assertTrue(AppRun.settle(() -> AppRun.texts(details).contains("已关注"), 5000));

        details.findViewById(R.id.iv_p_image).performClick();
        assertEquals("GPreviewImageSaveActivity", Screens.opened(3000));

        RecyclerView files = details.findViewById(R.id.rvOtherFile);
        files.getChildAt(0).findViewById(R.id.ll_attachment_layout).performClick();
        AppRun.settle(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent open = AppRun.nextStarted(8000);
        assertEquals("com.brarenex.yx.ui.activity.g.GOpenAttachmentActivity", open.getComponent().getClassName());
        File file = new File(open.getStringExtra("filePath"));
        assertEquals("云南6日游行程单.pdf", file.getName());
        assertTrue(file.length() > 0);
        AppRun.launch(open);
    }

    /** The picture shares compose the product's picture from the picture host and hand it to the share app (not installed). */
    @Test
    public void sharesThePictureOfAProduct() {
        Activity details = openProduct3001();
        assertTrue(AppRun.settle(() -> AppRun.texts(details).contains("云南昆明大理丽江6日游"), 8000));
        for (String item : new String[] {"微信好友(图片)", "朋友圈(图片)"}) {
            ShadowToast.reset();
            details.findViewById(R.id.shareLayout).performClick();
            AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
            Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
            assertTrue(item, AppRun.settle(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
    }

    /** Logs in, allows storage and opens product 3001's details. */
    private static Activity openProduct3001() {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                GProductDetailsActivity.class).putExtra("pId", "3001"));
    }
}
