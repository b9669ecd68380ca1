package com.brarenex.yx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.utils.MSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSharedPreferencesTest {

    @Test
    public void storesSettingsAcrossInstances() {
        MSharedPreferences prefs = new MSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setNetWorkType(true);
        prefs.setRefreshTime("2026-12-17 10:00");
        MSharedPreferences again = new MSharedPreferences(YXApplication.getAppContext());
        assertTrue(again.getNetWorkType());
        assertEquals("2026-12-17 10:00", again.getRefreshTime());
    }
}
