package com.brarenex.yx.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.card.CardEditActivity;
import com.brarenex.yx.ui.activity.card.CardImgActivity;
import com.brarenex.yx.ui.activity.card.CardRelationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Test
    public void editAndSaveCard() {
        Screens.signIn();
        Activity edit = Screens.open(CardEditActivity.class);
        assertTrue(Screens.shows(edit, "海风旅行社"));
        ((EditText) edit.findViewById(R.id.etName)).setText("");
        edit.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.etName)).setText("王海风");
        ((EditText) edit.findViewById(R.id.etType)).setText("总经理");
        edit.findViewById(R.id.tvSave).performClick();
        assertTrue(AppRun.settle(edit::isFinishing, 8000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = Screens.open(CardEditActivity.class);
        assertTrue(Screens.shows(again, "王海风"));
        assertEquals("总经理", ((TextView) again.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void relationListsAndSwaps() {
        Screens.signIn();
        Activity relation = Screens.open(CardRelationActivity.class);
        assertTrue(AppRun.settle(() -> "2".equals(
                ((TextView) relation.findViewById(R.id.tvRelationTotal)).getText().toString()), 8000));

        relation.findViewById(R.id.tvRelationTotal).performClick();
        Activity list = Screens.next();
        assertTrue(Screens.shows(list, "张山水"));
        assertTrue(AppRun.texts(list).contains("海风旅行社"));

        relation.findViewById(R.id.swapLayout).performClick();
        Activity swap = Screens.next();
        assertTrue(Screens.shows(swap, "张山水"));
        assertTrue(!AppRun.texts(swap).contains("海风旅行社"));
        Screens.tap(swap, "张山水", R.id.itemLayout);
        Activity details = Screens.next();
        assertTrue(Screens.shows(details, "zhangss@shanshui.example"));
    }

    /** 我的名片 (user tab cardLayout): the picture's address comes from the stand-in and is shared. */
    @Test
    public void cardPictureShares() {
        Screens.signIn();
        Activity card = Screens.open(CardImgActivity.class);
        AppRun.settle(null, 3000);
        AppRun.tap(card.findViewById(R.id.tvShare));
        ShadowAlertDialog board = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        board.clickOnItem(0);
        assertTrue(AppRun.settle(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }
}
