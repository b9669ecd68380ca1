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
        Screens.signIn();
        Activity tab = Screens.open(ParameterTabActivity.class);
        assertTrue(Screens.shows(tab, "江南周边游联盟"));
        Screens.tap(tab, "江南周边游联盟", R.id.tvAgree);
        assertTrue(AppRun.settle(() -> "审核完成".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(AppRun.settle(() -> !AppRun.texts(tab).contains("江南周边游联盟"), 8000));

        tab.findViewById(R.id.tvMine).performClick();
        assertTrue(Screens.shows(tab, "杭州门店联盟"));
        Screens.tap(tab, "杭州门店联盟", R.id.tvQuery);
        Activity stores = Screens.next();
        assertTrue(Screens.shows(stores, "湖畔旅游门店"));

        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        tab.findViewById(R.id.tvCreate).performClick();
        assertEquals(SubordinateStoreAddActivity.class.getName(),
                AppRun.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void parameterAnalysis() {
        Screens.signIn();
        Activity analysis = Screens.open(ParameterAnalysisActivity.class);
        assertTrue(Screens.shows(analysis, "52000.00"));
        assertTrue(AppRun.texts(analysis).contains("湖畔旅游门店"));
    }
}
