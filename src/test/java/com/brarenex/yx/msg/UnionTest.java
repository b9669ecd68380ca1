package com.brarenex.yx.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.parameter.ParameterAnalysisActivity;
import com.brarenex.yx.ui.activity.parameter.ParameterTabActivity;
import com.brarenex.yx.ui.activity.parameter.SubordinateStoreAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionTest {

    @Test
    public void auditJoinThenListUnionStores() {
        MsgTabTest.signIn();
        Activity tab = CardTest.open(ParameterTabActivity.class);
        assertTrue(CardTest.shows(tab, "江南周边游联盟"));
        CardTest.tap(tab, "江南周边游联盟", R.id.tvAgree);
        assertTrue(AppRun.settle(() -> "审核完成".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(AppRun.settle(() -> !AppRun.texts(tab).contains("江南周边游联盟"), 8000));

        tab.findViewById(R.id.tvMine).performClick();
        assertTrue(CardTest.shows(tab, "杭州门店联盟"));
        CardTest.tap(tab, "杭州门店联盟", R.id.tvQuery);
        Activity stores = CardTest.next();
        assertTrue(CardTest.shows(stores, "湖畔旅游门店"));

        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        tab.findViewById(R.id.tvCreate).performClick();
        assertEquals(SubordinateStoreAddActivity.class.getName(),
                AppRun.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void parameterAnalysis() {
        MsgTabTest.signIn();
        Activity analysis = CardTest.open(ParameterAnalysisActivity.class);
        assertTrue(CardTest.shows(analysis, "52000.00"));
        assertTrue(AppRun.texts(analysis).contains("湖畔旅游门店"));
    }
}
