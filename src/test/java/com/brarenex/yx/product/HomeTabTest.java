package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void probe() {
        Activity tab = AppRun.login();
        AppRun.settle(() -> AppRun.texts(tab).contains("产品动态"), 8000);
        System.out.println("TEXTS " + AppRun.texts(tab));
    }
}
