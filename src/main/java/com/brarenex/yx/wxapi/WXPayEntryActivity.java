/*
 * Shows the order payment result after a WeChat or ZFB payment, and polls the server until the
 * payment is confirmed or the user gives up. WeChat results arrive through handleIntent into
 * onResp; ZFB results arrive as intent extras and are read in initData. Both paths show a loading
 * dialog and call queryPayStatus on the PayPresenter, which reports back through onPaySuccess or
 * onPayFailed. onPayFailed retries on a timer and counts the attempts in pollCount. Other screens
 * are found and closed through ActivityManager string keys.
 */
package com.brarenex.yx.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.pay.PayPresenter;
import com.brarenex.yx.pay.PayView;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;

public class WXPayEntryActivity extends MvpActivity implements IWXAPIEventHandler, PayView {

    private IWXAPI api;
    private TextView titleView;
    private LinearLayout nullLayout;
    /**
     * Starts at 2, and onPaySuccess sets it to 2 again.
     */
    private int payState = 2;
    /**
     * Counts delayed status retries since the last reset; onPayFailed compares it against 5.
     */
    private int pollCount = 0;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Supplies a new PayPresenter; every cast of presenter to PayPresenter in this class
        // depends on it being that type.
        return buildPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        // Registered under this key so the entry can be removed again in onDestroy.
        ActivityManager.addActivity(this, "WXPayEntryActivity");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Dispatches the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getPayType and getPayResultCode read the new extras,
        // not the ones from the first launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's pending requests are cancelled so no status result comes back to a
        // destroyed screen.
        ActivityManager.removeActivity("WXPayEntryActivity");
        ((PayPresenter) presenter).cancelRequest();
    }

    public PayPresenter buildPresenter() {
        return new PayPresenter();
    }

    @Override
    protected void initView() {
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) getView(R.id.tv_content_title);
        // The screen starts in the in-progress state, and the placeholder layout stays visible
        // until onPaySuccess hides it.
        titleView.setText("支付中...");
        nullLayout = (LinearLayout) getView(R.id.ll_null_layout);
        nullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new WXPayEntryActivity.BackClickListener());
        getView(R.id.ll_query_order).setOnClickListener(new WXPayEntryActivity.QueryOrderClickListener());
    }

    @Override
    public void setOrderId(String message) {
        // Shows a loading dialog with the given message, using the two false flags, rather than
        // storing any order id.
        LoadDialog.show(getContext(), message, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        hideLoading();
        showToast2(message);
    }

    @Override
    protected void initData() {
        // Only the ZFB type is handled here; a result code of 1 starts status polling, and any
        // other code, including the default 0 when the extra is missing, closes the screen. Other
        // pay types wait for onResp.
        if ("ZFB".equals(getPayType())) {
            if (getPayResultCode() == 1) {
                setOrderId("支付中...");
                ((PayPresenter) presenter).queryPayStatus();
            } else
                finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 5 are handled; any other type is ignored.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                setOrderId("支付中...");
                ((PayPresenter) presenter).queryPayStatus();
                // The order-pay screen is closed if it is still registered in ActivityManager.
                if (ActivityManager.getActivity("BOrderPayActivity") != null) {
                    ActivityManager.getActivity("BOrderPayActivity").finish();
                }
                // Runs even when no screen was registered under the key, so no stale entry is left
                // behind.
                ActivityManager.removeActivity("BOrderPayActivity");
            } else {
                loadError("支付失败！");
                finish();
            }
        }
    }

    private String getPayType() {
        // Needs the intent to carry extras, because getExtras() returns null otherwise and this
        // call would throw.
        return getIntent().getExtras().getString("PayType", "");
    }

    private int getPayResultCode() {
        return getIntent().getExtras().getInt("PayResultCode");
    }

    private int getPayState() {
        return payState;
    }

    @Override
    public String getOrderId() {
        return (String) SPUtils.get(Contact.SELECTED_ORDER_ID, "");
    }

    @Override
    public void onPayFailed() {
        // While pollCount is 0 through 5, each failure schedules another query; the call that
        // finds it above 5 shows the dialog instead. From the first failure that is six delayed
        // retries, two seconds apart.
        if (pollCount > 5) {
            hideLoading();
            new AlertDialogNew(getContext()).builder()
                    .setTitle("提示")
                    .setMsg("支付异常，请联系平台客服处理！！！")
                    .setPositiveButton("停止等待", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityManager.getActivity("BOrderTabActivity") != null) {
                                ActivityManager.getActivity("BOrderTabActivity").finish();
                                ActivityManager.removeActivity("BOrderTabActivity");
                            }
                            finishDelayed();
                        }
                    }).setNegativeButton("继续等待", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting the counter gives the user another full round of retries after the
                    // query issued here.
                    pollCount = 0;
                    setOrderId("支付中...");
                    ((PayPresenter) presenter).queryPayStatus();
                }
            }).show(false, false);
        } else {
            // poll the payment status again after a short delay
            Handler dummyHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((PayPresenter) presenter).queryPayStatus();
                    // The counter is raised only after the retry is sent, so onPayFailed sees the
                    // number of retries already made.
                    pollCount++;
                }
            };
            dummyHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onPaySuccess() {
        hideLoading();
        payState = 2;
        titleView.setText("支付成功");
        // Hiding the placeholder layout reveals the success content under the new title.
        nullLayout.setVisibility(View.GONE);
    }

    private void finishDelayed() {
        Handler dummyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        // The one-second delay lets the order-tab screen finish before this one closes.
        dummyHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class QueryOrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes and unregisters the order-tab screen if one is registered, then closes this
            // screen after a delay.
            if (ActivityManager.getActivity("BOrderTabActivity") != null) {
                ActivityManager.getActivity("BOrderTabActivity").finish();
                ActivityManager.removeActivity("BOrderTabActivity");
            }
            finishDelayed();
        }
    }

}
