package com.brarenex.yx.msg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of this area. */
final class Screens {

    private Screens() {
    }

    /** Logs in without opening the tabs, for screens opened by their own intents. */
    static void signIn() {
        AppRun.server();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(AppRun.STORE_ACCOUNT);
        ((EditText) login.findViewById(R.id.et_userpwd)).setText(AppRun.PASSWORD);
        AppRun.tap(login.findViewById(R.id.btn_login));
        AppRun.nextStarted(10000);
    }

    static Activity open(Class<?> screen) {
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static Activity next() {
        return AppRun.launch(AppRun.nextStarted(3000));
    }

    static boolean shows(Activity a, String text) {
        return AppRun.settle(() -> AppRun.texts(a).contains(text), 8000);
    }

    /** The text of a view, or "" while it is hidden. */
    static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Clicks the view with the id in the list row that shows the text. */
    static void tap(Activity a, String text, int id) {
        AppRun.tap(row(a, text).findViewById(id));
    }

    /** The list row (a child of the RecyclerView) that shows the text. */
    static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
