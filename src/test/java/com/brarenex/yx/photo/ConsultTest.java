package com.brarenex.yx.photo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void probe() {
        Activity tab = AppRun.login();
        tab.findViewById(R.id.ll_consult).performClick();
        AppRun.settle(null, 2000);
        System.out.println("TEXTS " + AppRun.texts(tab));
    }
}
