package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GGuideActivity;
import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.ui.activity.g.GWelcomeActivity;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the welcome screen's way on: guide on a first launch, log-in when logged out, tabs for a store account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstLaunchShowsGuideThenLogIn() {
        Robolectric.buildActivity(GWelcomeActivity.class).setup();
        Activity guide = AppRun.launch(AppRun.nextStarted(8000));
        assertEquals(GGuideActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(R.id.vPager);
        View enter = guide.findViewById(R.id.experience);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pages.setCurrentItem(3);
        assertTrue(AppRun.settle(() -> enter.getVisibility() == View.VISIBLE, 3000));
        enter.performClick();
        assertEquals(GLoginActivity.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());

        // the guide is shown once: logged out, the next launch goes straight to log-in
        Robolectric.buildActivity(GWelcomeActivity.class).setup();
        assertEquals(GLoginActivity.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
    }

    @Test
    public void loggedInCountsDownToTabsOrSendsSupplierAway() {
        notFirstLaunch();
        SPUtils.put(Contact.ISLOGIN, true);
        SPUtils.put(Contact.TYPE, "3");
        Activity welcome = Robolectric.buildActivity(GWelcomeActivity.class).setup().get();
        View countdown = welcome.findViewById(R.id.ll_countdown);
        assertTrue(AppRun.settle(() -> countdown.getVisibility() == View.VISIBLE, 8000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(UTabActivity.class.getName(), AppRun.nextStarted(10000).getComponent().getClassName());

        SPUtils.put(Contact.TYPE, "2");
        View supplierCountdown = Robolectric.buildActivity(GWelcomeActivity.class).setup().get().findViewById(R.id.ll_countdown);
        assertTrue(AppRun.settle(() -> supplierCountdown.getVisibility() == View.VISIBLE, 8000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppRun.settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您是供应商账号"), 10000));
        assertEquals(false, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals("", SPUtils.get(Contact.TYPE, ""));
    }

    private static void notFirstLaunch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST", false).commit();
    }
}
