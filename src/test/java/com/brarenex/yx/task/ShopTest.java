package com.brarenex.yx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.integral.ConvertActivity;
import com.brarenex.yx.ui.activity.integral.RaffleListActivity;
import com.brarenex.yx.ui.activity.integral.ShopTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ShopTest {

    private static Activity convert(Activity shop, String goods) {
        TaskTabTest.row(shop.getWindow().getDecorView(), goods).findViewById(R.id.itemLayout).performClick();
        Activity details = AppRun.launch(AppRun.nextStarted(3000));
        assertTrue(AppRun.settle(() -> AppRun.texts(details).contains(goods), 8000));
        details.findViewById(R.id.funBtn).performClick();
        Activity form = AppRun.launch(AppRun.nextStarted(3000));
        assertEquals(ConvertActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.etName)).setText("王小海");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.etAddress)).setText("杭州市西湖区文三路100号");
        form.findViewById(R.id.funBtn).performClick();
        return form;
    }

    @Test
    public void exchangeGoodsRefuseTooFewPointsAndShowRewards() {
        AppRun.login();
        Activity shop = Robolectric.buildActivity(ShopTabActivity.class).setup().get();
        assertTrue(AppRun.settle(() -> AppRun.texts(shop).contains("拉杆行李箱"), 8000));

        Activity ok = convert(shop, "旅行颈枕");
        assertTrue(AppRun.settle(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(AppRun.settle(ok::isFinishing, 3000));

        // 2000 积分的行李箱超过余额：服务器拒绝，页面留下并提示
        Activity refused = convert(shop, "拉杆行李箱");
        assertTrue(AppRun.settle(() -> "积分不足，兑换失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(refused.isFinishing());

        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(shop).contains("三亚双人游"), 8000));
        shop.findViewById(R.id.tvRaffle).performClick();
        assertTrue(AppRun.settle(() -> AppRun.texts(shop).contains("NO:100023"), 8000));
        // 点一张抽奖券：打开该奖品的抽奖券列表
        TaskTabTest.row(shop.getWindow().getDecorView(), "NO:100023").findViewById(R.id.itemLayout).performClick();
        Activity raffles = AppRun.launch(AppRun.nextStarted(3000));
        assertEquals(RaffleListActivity.class, raffles.getClass());
        assertTrue(AppRun.settle(() -> AppRun.texts(raffles).contains("NO:100023"), 8000));
    }
}
