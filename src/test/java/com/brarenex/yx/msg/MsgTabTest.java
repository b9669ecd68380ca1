package com.brarenex.yx.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.netease.nimlib.sdk.InProcessIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

    @Test
    public void sessions() {
        Activity tab = AppRun.login();
        InProcessIm.seedMessage("zhangss", "张山水", "三亚团还有位吗", null);
        InProcessIm.seedMessage("zhangss", "张山水", "在吗", null);
        InProcessIm.seedMessage("lisi", "李四海", "报价已发", null);
        tab.findViewById(R.id.ll_msg).performClick();
        AppRun.settle(null, 3000);
        System.out.println("TEXTS " + AppRun.texts(tab));
    }
}
