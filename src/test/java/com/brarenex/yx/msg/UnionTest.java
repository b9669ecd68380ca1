package com.brarenex.yx.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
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
        audit(tab, "江南周边游联盟", R.id.tvAgree);
        audit(tab, "西湖精品游联盟", R.id.tvRefused);

        tab.findViewById(R.id.tvMine).performClick();
        assertTrue(Screens.shows(tab, "杭州门店联盟"));
        Screens.tap(tab, "杭州门店联盟", R.id.tvQuery);
        Activity stores = Screens.next();
        assertTrue(Screens.shows(stores, "湖畔旅游门店"));

        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        tab.findViewById(R.id.tvCreate).performClick();
        assertEquals(SubordinateStoreAddActivity.class.getName(),
                AppRun.nextStarted(3000).getComponent().getClassName());
        // 成为下属：待审核的申请可同意、可拒绝
        AppRun.tap(Screens.find(tab.getWindow().getDecorView(), "成为下属"));
        audit(tab, "门店地址：杭州市钱塘区学林街5号", R.id.tvAgree);
        audit(tab, "门店地址：杭州市西湖区文二西路8号", R.id.tvRefused);
    }

    /** Agrees or refuses a pending row (its buttons show for status 2 only); the row then leaves the list. */
    private static void audit(Activity tab, String row, int button) {
        assertTrue(Screens.shows(tab, row));
        assertTrue(Screens.row(tab, row).findViewById(button).isShown());
        Screens.tap(tab, row, button);
        assertTrue(AppRun.settle(() -> "审核完成".equals(ShadowToast.getTextOfLatestToast())
                && !AppRun.texts(tab).contains(row), 8000));
    }

    /** 门店详情 of a subordinate store opens that store (its salesroomId, not the record's id). */
    @Test
    public void subordinateStoreDetails() {
        Screens.signIn();
        Activity tab = Screens.open(ParameterTabActivity.class);
        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(Screens.shows(tab, "湖畔旅游门店"));
        Screens.tap(tab, "湖畔旅游门店", R.id.tvStore);
        Activity store = Screens.next();
        assertEquals(GStoreActivity.class, store.getClass());
        assertTrue(Screens.shows(store, "湖畔旅游门店"));
    }

    @Test
    public void parameterAnalysis() {
        Screens.signIn();
        Activity analysis = Screens.open(ParameterAnalysisActivity.class);
        assertTrue(Screens.shows(analysis, "52000.00"));
        assertTrue(Screens.shows(analysis, "湖畔旅游门店"));
    }
}
