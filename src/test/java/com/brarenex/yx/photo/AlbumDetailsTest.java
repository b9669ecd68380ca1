package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoScanQRCodeActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoScanQRCodeResultActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** A banner of link type 7 opens an album; sharing it asks for WeChat, which is not installed. */
    @Test
    public void showsAnAlbumAndSharesIt() {
        tapShareItem("朋友圈");
        assertEquals("您未安装微信，不能使用一键分享功能！！！！", ShadowToast.getTextOfLatestToast());
    }

    /** The share sheet's 保存到个人相册 opens the album in the editor (type 2), which saves a copy to the own albums. */
    @Test
    public void savesASharedAlbumToOwnAlbum() {
        tapShareItem("保存到个人相册");
        Intent next = AppRun.nextStarted(3000);
        assertEquals(GPhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("releaseType"));

        Activity editor = AppRun.launch(next);
        ((EditText) editor.findViewById(R.id.et_msg)).setText("三亚阳光沙滩，本店收藏");
        Screens.click(editor.findViewById(R.id.tv_release));
        assertTrue(AppRun.settle(editor::isFinishing, 8000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shows(Screens.open(UPhotoTabActivity.class), "三亚阳光沙滩，本店收藏"));
        assertTrue(Screens.shows(Screens.open(GPhotoDetailsActivity.class, "albumId", "4001"), "三亚阳光沙滩，春季出发正当时"));
    }

    /** A scanned link of the server opens the result screen; any other text is refused. */
    @Test
    public void scansACode() {
        AppRun.login();
        Activity scan = Screens.open(GPhotoScanQRCodeActivity.class);
        QRCodeView scanner = scan.findViewById(R.id.zbarview);
        scanner.handleResult("weixin://not-ours");
        assertTrue(AppRun.settle(() -> Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "weixin://not-ours") != null, 3000));
        scanner.startSpot();
        scanner.handleResult(ApiRequest.baseUrl + "salesroom/product/album/business/getAlbum?albumId=4002");
        Intent next = AppRun.nextStarted(8000);
        assertEquals(GPhotoScanQRCodeResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppRun.settle(scan::isFinishing, 3000));
    }

    /** Logs in, opens album 4001, taps 分享 and then the sheet's item. */
    private static void tapShareItem(String item) {
        AppRun.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity details = Screens.open(GPhotoDetailsActivity.class, "albumId", "4001");
        assertTrue(Screens.shows(details, "三亚阳光沙滩，春季出发正当时"));
        Screens.click(details.findViewById(R.id.tv_share));
        assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog() != null
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null, 8000));
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }
}
