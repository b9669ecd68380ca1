package com.brarenex.yx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.u.UReleaseConsultSuccessActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Third tab: the form refuses a missing board, then releases to a supplier; the list shows it first. */
    @Test
    public void releasesAConsultAndListsThem() {
        Activity tab = AppRun.login();
        Screens.click(tab.findViewById(R.id.ll_consult));
        AppRun.settle(null, 500);
        Screens.click(tab.findViewById(R.id.tv_release));
        assertEquals("请选择版块目的地！", ShadowToast.getTextOfLatestToast());

        // the board picker (GSelectPlateActivity) answers with these extras
        Screens.click(tab.findViewById(R.id.tv_plate));
        Intent plate = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(plate, Activity.RESULT_OK, new Intent().putExtra("boardParentId", "2")
                .putExtra("boardParentName", "国内游").putExtra("boardIds", "21").putExtra("boardNames", "海南")
                .putExtra("destinationIds", "101").putExtra("destinationNames", "三亚").putExtra("showResult", "国内游-三亚"));

        Screens.click(tab.findViewById(R.id.tv_supplier));
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        Screens.choose(tab, pick, AppRun.launch(pick), "山水假期", R.id.ll_item, R.id.tv_confirm);

        ((EditText) tab.findViewById(R.id.et_msg)).setText("五一三亚4晚，3大1小，求报价");
        Screens.click(tab.findViewById(R.id.tv_release));
        Intent success = AppRun.nextStarted(8000);
        assertEquals(UReleaseConsultSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("601", success.getStringExtra("businessId"));

        Screens.click(tab.findViewById(R.id.llConsultList));
        assertTrue(Screens.shows(tab, "五一三亚4晚，3大1小，求报价"));
    }
}
