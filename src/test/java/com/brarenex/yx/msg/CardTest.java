package com.brarenex.yx.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.card.CardEditActivity;
import com.brarenex.yx.ui.activity.card.CardRelationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    static Activity open(Class<?> screen) {
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static Activity next() {
        return AppRun.launch(AppRun.nextStarted(3000));
    }

    /** Clicks the view with the id in the list row that shows the text. */
    static void tap(Activity a, String text, int id) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return AppRun.settle(() -> AppRun.texts(a).contains(text), 8000);
    }

    @Test
    public void editAndSaveCard() {
        MsgTabTest.signIn();
        Activity edit = open(CardEditActivity.class);
        assertTrue(shows(edit, "海风旅行社"));
        ((EditText) edit.findViewById(R.id.etName)).setText("");
        edit.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.etName)).setText("王海风");
        ((EditText) edit.findViewById(R.id.etType)).setText("总经理");
        edit.findViewById(R.id.tvSave).performClick();
        assertTrue(AppRun.settle(edit::isFinishing, 8000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = open(CardEditActivity.class);
        assertTrue(shows(again, "王海风"));
        assertEquals("总经理", ((TextView) again.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void relationListsAndSwaps() {
        MsgTabTest.signIn();
        Activity relation = open(CardRelationActivity.class);
        assertTrue(AppRun.settle(() -> "2".equals(
                ((TextView) relation.findViewById(R.id.tvRelationTotal)).getText().toString()), 8000));

        relation.findViewById(R.id.tvRelationTotal).performClick();
        Activity list = next();
        assertTrue(shows(list, "张山水"));
        assertTrue(AppRun.texts(list).contains("海风旅行社"));

        relation.findViewById(R.id.swapLayout).performClick();
        Activity swap = next();
        assertTrue(shows(swap, "张山水"));
        assertTrue(!AppRun.texts(swap).contains("海风旅行社"));
        tap(swap, "张山水", R.id.itemLayout);
        Activity details = next();
        assertTrue(shows(details, "zhangss@shanshui.example"));
    }
}
