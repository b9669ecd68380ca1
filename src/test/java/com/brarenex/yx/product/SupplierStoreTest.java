package com.brarenex.yx.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierListActivity;
import com.brarenex.yx.ui.activity.u.USubscribeSiteStoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupplierStoreTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Job 5: the supplier list opens a supplier with its products, follow state and albums. */
    @Test
    public void supplierListSupplierAndAlbums() {
        AppRun.login();
        Activity list = AppRun.launch(Screens.to(GSupplierListActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(list).contains("供应商数量：2家"), 8000));
        RecyclerView rows = list.findViewById(R.id.rv_supplierlist);
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Activity supplier = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(AppRun.settle(() -> AppRun.texts(supplier).contains("目前产品数量：3条"), 8000));
        assertTrue(AppRun.texts(supplier).containsAll(java.util.Arrays.asList("山水假期", "0571-88000601", "千岛湖2日游")));
        // the price sort starts high to low: 千岛湖 (599) moves behind 云南 (2980)
        AppRun.tap(supplier.findViewById(R.id.ll_sorting));
        assertTrue(AppRun.settle(() -> AppRun.texts(supplier).indexOf("千岛湖2日游") > AppRun.texts(supplier).indexOf("尾单云南昆明大理丽江6日游"), 8000));
        assertTrue(AppRun.texts(supplier).contains("尾单云南昆明大理丽江6日游"));

        supplier.findViewById(R.id.tvCollect).performClick();
        assertTrue(AppRun.settle(() -> "+关注".equals(((android.widget.TextView) supplier.findViewById(R.id.tvCollect)).getText().toString()), 5000));

        supplier.findViewById(R.id.tvPhoto).performClick();
        Activity photos = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(AppRun.settle(() -> AppRun.texts(photos).contains("三亚阳光沙滩，春季出发正当时"), 8000));
    }

    /** Job 6: a store shows its albums and finds them by keyword; the site subscription lists the sites. */
    @Test
    public void storeAlbumsAndSites() {
        AppRun.login();
        Activity store = AppRun.launch(Screens.to(GStoreActivity.class).putExtra("businessId", "501"));
        assertTrue(AppRun.settle(() -> AppRun.texts(store).contains("相册数量：3个"), 8000));
        assertTrue(AppRun.texts(store).contains("海风旅行社"));
        ((android.widget.TextView) store.findViewById(R.id.et_search)).setText("丽江");
        AppRun.settle(null, 1100);
        store.findViewById(R.id.iv_search).performClick();
        assertTrue(AppRun.settle(() -> AppRun.texts(store).contains("相册数量：1个"), 8000));
        assertTrue(AppRun.texts(store).contains("门店丽江团顺利出发"));

        Activity sites = AppRun.launch(Screens.to(USubscribeSiteStoreActivity.class));
        assertTrue(AppRun.settle(() -> AppRun.texts(sites).contains("上海"), 8000));
        assertTrue(AppRun.texts(sites).contains("杭州"));

        // after subscribing to 上海, the screen opens with 上海 as the current site
        Screens.tap(sites.findViewById(R.id.rv_sitelist), "上海");
        AppRun.tap(sites.findViewById(R.id.tv_subscribe_confirm));
        assertTrue(AppRun.settle(sites::isFinishing, 8000));
        Activity again = AppRun.launch(Screens.to(USubscribeSiteStoreActivity.class));
        assertTrue(AppRun.settle(() -> Screens.find(again.findViewById(R.id.rv_sitelist), "杭州") != null, 8000));
        assertEquals("上海", ((android.widget.TextView) again.findViewById(R.id.tb_now_site)).getText().toString());
    }
}
