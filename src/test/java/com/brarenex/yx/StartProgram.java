package com.brarenex.yx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The start command (README): runs the launcher activity of the manifest under Robolectric with
 * the server stand-in, steps the main looper and prints each screen reached. It allows the
 * permissions a screen asks for, enters the guide on its last page, and on the log-in screen
 * signs in with -Dyx.account / -Dyx.password (default: the stand-in's store account).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        AppRun.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppRun.launch(launch);
        boolean loggedIn = false;
        for (int step = 0; step < 12 && screen != null; step++) {
            print(screen);
            Intent next = AppRun.nextStarted(8000);
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("    (allow " + String.join(", ", asked.requestedPermissions) + ")");
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                next = AppRun.nextStarted(8000);
            }
            if (next == null && screen.findViewById(R.id.vPager) != null && screen.findViewById(R.id.experience) != null) {
                ViewPager pages = screen.findViewById(R.id.vPager);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                screen.findViewById(R.id.experience).performClick();
                System.out.println("    (guide: enter)");
                next = AppRun.nextStarted(8000);
            }
            if (next == null && !loggedIn && screen.findViewById(R.id.et_username) != null) {
                loggedIn = true;
                ((EditText) screen.findViewById(R.id.et_username)).setText(System.getProperty("yx.account", "13800000001"));
                ((EditText) screen.findViewById(R.id.et_userpwd)).setText(System.getProperty("yx.password", "123456"));
                AppRun.tap(screen.findViewById(R.id.btn_login));
                System.out.println("    (log in)");
                next = AppRun.nextStarted(8000);
                if (next == null) {
                    System.out.println("    (refused: " + ShadowToast.getTextOfLatestToast() + ")");
                }
            }
            if (next == null) {
                break;
            }
            screen = AppRun.launch(next);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppRun.texts(screen)) {
            System.out.println("    " + text.replace('\n', ' '));
        }
    }
}
