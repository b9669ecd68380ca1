package com.brarenex.yx.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.brarenex.yx.AppRun;

import org.robolectric.RuntimeEnvironment;

/** Small steps shared by the album, post and consultation tests. */
final class Screens {

    private Screens() {
    }

    /** Opens a screen with the extras its caller puts. */
    static Activity open(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppRun.launch(intent);
    }

    /** Waits until the screen shows the text. */
    static boolean shows(Activity activity, String text) {
        return AppRun.settle(() -> AppRun.texts(activity).contains(text), 8000);
    }

    /** The shown text view with this text, or null. */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this id that holds the text (a list row's button). */
    static void tap(Activity activity, String text, int id) {
        View view = text(activity.getWindow().getDecorView(), text);
        while (view != null && view.getId() != id) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
    }
}
