package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.utils.RefreshMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: UTabActivity's five tabs, the message badge, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class TabTest {

    @Test
    public void tabsSwitchBadgeCountsAndBackTwiceLeaves() {
        Activity tabs = AppRun.login();
        ViewPager pages = tabs.findViewById(R.id.vp_content);
        int[] tabIds = {R.id.ll_task, R.id.ll_consult, R.id.ll_msg, R.id.ll_user, R.id.ll_home};
        int[] pageOf = {1, 2, 3, 4, 0};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            AppRun.settle(null, 300);
            assertEquals(pageOf[i], pages.getCurrentItem());
        }

        View badge = tabs.findViewById(R.id.ll_msg);
        RefreshMessageManager.getInstance().sendBroadCastRefreshMessageunReader(150);
        assertTrue(ReflectionHelpers.<Boolean>getField(badge, "mShowBadge"));
        assertEquals("99+", ReflectionHelpers.getField(badge, "mBadgeText"));
        RefreshMessageManager.getInstance().sendBroadCastRefreshMessageunReader(0);
        assertFalse(ReflectionHelpers.<Boolean>getField(badge, "mShowBadge"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(tabs.isFinishing());
        assertTrue(AppRun.nextStarted(1000).hasCategory(Intent.CATEGORY_HOME));
    }
}
