package com.brarenex.yx.product;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenex.yx.AppRun;

import org.robolectric.RuntimeEnvironment;

/** Finds a shown text under a view and taps it as a person would; names the screen it opens. */
final class Screens {

    private Screens() {
    }

    /** An intent for the screen, as the app's own code builds it. */
    static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The first visible TextView under root whose text is text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (or the nearest view around it that takes taps). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppRun.tap(v);
    }

    /** The simple class name of the next screen started, or null. */
    static String opened(long millis) {
        Intent next = AppRun.nextStarted(millis);
        return next == null || next.getComponent() == null ? null
                : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
