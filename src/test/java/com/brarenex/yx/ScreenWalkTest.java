package com.brarenex.yx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The walk from the start on a phone of 360 x 740 dp: the log-in screen, each tab, and what each
 * control shown on a tab opens (a screen, dialog or pop-up). Every control shown there has a size,
 * lies on the screen (or in a list or scroll view that brings it there) and takes a touch at its
 * centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    private final List<String> faults = new ArrayList<>();

    @Test
    public void controlsWithinThreeTouchesShowOnScreenAndTakeTouches() {
        AppRun.server();
        Activity login = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.brarenex.yx.ui.activity.g.GLoginActivity.class));
        check("log-in", login.getWindow().getDecorView());
        Activity tabs = AppRun.login();
        int[] tabIds = {R.id.ll_home, R.id.ll_task, R.id.ll_consult, R.id.ll_msg, R.id.ll_user};
        for (int tabId : tabIds) {
            AppRun.tap(tabs.findViewById(tabId));
            View root = tabs.getWindow().getDecorView();
            show(root);
            String tab = label(tabs.findViewById(tabId));
            check(tab, root);
            for (View control : controls(root, new ArrayList<>())) {
                if (isTab(control, tabIds) || !control.isShown() || label(control).matches(".*(退出|注销|删除).*")) {
                    continue;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                AppRun.tap(control);
                AppRun.settle(null, 200);
                String from = tab + " > " + label(control);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Activity screen = AppRun.launch(next);
                    AppRun.settle(null, 800);
                    check(from, screen.getWindow().getDecorView());
                    screen.finish();
                }
                if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                    check(from + " (dialog)", ShadowDialog.getLatestDialog().getWindow().getDecorView());
                    ShadowDialog.getLatestDialog().dismiss();
                }
                PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (shown != popup && shown.isShowing()) {
                    check(from + " (pop-up)", shown.getContentView().getRootView());
                    shown.dismiss();
                }
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Lets the screen draw its frames for a second: a pager turns its page only as it draws, and
     * Robolectric draws no frames of its own.
     */
    private static void show(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            AppRun.settle(null, 100);
            root.draw(canvas);
        }
    }

    private static boolean isTab(View view, int[] tabIds) {
        for (int id : tabIds) {
            if (view.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The controls that show under root: views that take taps, and fields to type in, but not
     * those on another page of a ViewPager, which shows them when it turns to that page.
     */
    private static List<View> controls(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE || offPage(view)) {
            return out;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void check(String screen, View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        for (View control : controls(root, new ArrayList<>())) {
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            Rect shown = new Rect();
            String fault = null;
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                fault = "0 px";
            } else if (at[0] + control.getWidth() > width + 1 && !scrollsSideways(control)) {
                fault = "off the screen's side";
            } else if ((at[1] < 0 || at[1] >= height) && !scrolls(control)) {
                fault = "off the screen";
            } else if (control.getGlobalVisibleRect(shown) && shown.contains(shown.centerX(), shown.centerY())) {
                View touched = touched(root, shown.centerX(), shown.centerY());
                if (touched != null && touched != control && !inside(touched, control)) {
                    fault = "covered by " + label(touched);
                }
            }
            if (fault != null) {
                faults.add(screen + ": " + label(control) + " at " + at[0] + "," + at[1] + " size "
                        + control.getWidth() + "x" + control.getHeight() + ": " + fault);
            }
        }
    }

    private static boolean offPage(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return (at[0] >= view.getResources().getDisplayMetrics().widthPixels || at[0] + view.getWidth() <= 0)
                && within(view, ViewPager.class);
    }

    private static boolean scrolls(View view) {
        return within(view, ScrollView.class) || within(view, AbsListView.class) || within(view, RecyclerView.class)
                || within(view, android.support.v4.widget.NestedScrollView.class);
    }

    private static boolean scrollsSideways(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof HorizontalScrollView || parent instanceof ViewPager
                    || parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View view, Class<?> type) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (type.isInstance(parent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(View view, View group) {
        for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at x, y reaches: the topmost one there that takes touches. */
    private static View touched(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) view).getChildAt(i);
                Rect shown = new Rect();
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(shown) && shown.contains(x, y)) {
                    View touched = touched(child, x, y);
                    if (touched != null) {
                        return touched;
                    }
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String label(View view) {
        String name = view.getClass().getSimpleName();
        try {
            name = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // a view with no id of its own goes by its class
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }
}
