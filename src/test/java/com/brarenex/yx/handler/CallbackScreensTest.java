package com.brarenex.yx.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.pay.PayListener;
import com.brarenex.yx.pay.alipay.AlipayHelper;
import com.brarenex.yx.pay.wechat.WxPayHelper;
import com.brarenex.yx.ui.activity.WBShareActivity;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.wxapi.WXEntryActivity;
import com.brarenex.yx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallbackScreensTest {

    @Test
    public void shareCallbacksCloseWithNothingToHandOn() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void payAnswersUnpaid() {
        AppRun.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        AlipayHelper alipay = new AlipayHelper(host);
        alipay.setPayListener(new PayListener() {
            @Override
            public void onSuccess() {
                result[0] = "paid";
            }

            @Override
            public void onError(String errorMsg) {
                result[0] = errorMsg;
            }
        });
        alipay.pay("orderInfo");
        AppRun.settle(() -> result[0] != null, 5000);
        assertEquals("支付失败！", result[0]);

        new WxPayHelper(host).pay("sign");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the pay-result screen as the order screen opens it: the stand-in's order is unpaid
        SPUtils.put(Contact.SELECTED_ORDER_ID, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("PayType", "ZFB").putExtra("PayResultCode", 1);
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // the stand-in answers unpaid: the screen keeps waiting instead of showing 支付成功
        AppRun.settle(null, 1000);
        assertFalse(pay.isFinishing());
        assertEquals("支付中...", ((TextView) pay.findViewById(R.id.tv_content_title)).getText().toString());

        // WeChat's paid answer after the order-pay screen is gone: the screen still asks the stand-in
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("PayType", "WX")).setup().get();
        ((WXPayEntryActivity) wx).onResp(new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        });
        AppRun.settle(null, 1000);
        assertFalse(wx.isFinishing());
    }
}
