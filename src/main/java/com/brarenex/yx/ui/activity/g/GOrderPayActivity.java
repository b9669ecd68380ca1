/*
 * Shows an order's code, title, price, quantity and total for payment, lets the user pick a
 * payment method and toggle the agreement checkbox, and starts the payment. Pull-to-refresh loads
 * the order through presenter.getOrderDetails, which ends in setOrderDetails. The pay button calls
 * presenter.getOrderInfo. The view exposes the order id, the chosen method and the checkbox state
 * through getters, and receives a sign string in setPayZFB or setPayWX for the matching helper.
 * Only the AlipayHelper path registers a result callback here; on success it opens
 * WXPayEntryActivity and closes this screen a second later.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.pay.PayCallback;
import com.brarenex.yx.pay.alipay.AlipayHelper;
import com.brarenex.yx.pay.wechat.WxPayHelper;
import com.brarenex.yx.presenter.g.GOrderPayPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.g.IGOrderPayViewInfo;
import com.brarenex.yx.wxapi.WXPayEntryActivity;

/**
 * 订单支付页
 */

public class GOrderPayActivity extends MvpActivity<GOrderPayPresenter> implements IGOrderPayViewInfo {

    private LinearLayout contentLayout;
    private RefreshLayout refreshLayout;
    private TextView orderCodeView;
    private TextView titleView;
    private TextView priceView;
    private TextView numberView;
    private TextView totalView;
    private ImageView protocolImage;
    private ImageView wxPayImage;
    private ImageView zfbPayImage;

    /**
     * Defaults are the checked agreement and the "weixinPay" method, and the getters report these
     * until the user changes them.
     */
    private boolean protocolSelected = true;
    private String payType = "weixinPay";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_order_pay);
        ActivityManager.addActivity(this, "GOrderPayActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GOrderPayActivity");
    }

    @Override
    public GOrderPayPresenter newPresenter() {
        return new GOrderPayPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
        initRefreshLayout();

    }


    private void bindViews() {
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        // Hidden until hideLoading first runs.
        contentLayout.setVisibility(View.INVISIBLE);
        orderCodeView = (TextView) findView(R.id.tv_ordercode);
        titleView = (TextView) findView(R.id.tv_title);
        priceView = (TextView) findView(R.id.tv_order_price);
        numberView = (TextView) findView(R.id.tv_number);
        totalView = (TextView) findView(R.id.tv_total);
        protocolImage = (ImageView) findView(R.id.iv_protocol);
        wxPayImage = (ImageView) findView(R.id.iv_pay_wx);
        zfbPayImage = (ImageView) findView(R.id.iv_pay_zfb);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.G(false);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the order; finishRefresh also reaches this call through autoRefresh.
                presenter.getOrderDetails();

            }
        });
    }

    @Override
    protected void setListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackListener());
        protocolImage.setOnClickListener(new ProtocolToggleListener());
        findView(R.id.btn_paynow).setOnClickListener(new PayNowListener());
        findView(R.id.rl_pay_wx).setOnClickListener(new WxPaySelectListener());
        findView(R.id.rl_pay_zfb).setOnClickListener(new AlipaySelectListener());
        findView(R.id.tv_buy_agreement).setOnClickListener(new AgreementListener());
    }


    @Override
    protected void finishRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoading(String tip) {
        LoadDialog.show(getContext(), tip, false, false);
    }

    @Override
    public void hideLoading() {
        // The content becomes visible whenever loading ends, not in setOrderDetails.
        contentLayout.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(context);
    }

    @Override
    public String getOrderId() {
        // Expects the starting intent to carry extras that hold "orderId".
        return getIntent().getExtras().getString("orderId");
    }

    @Override
    public String getPayType() {
        return payType;
    }

    @Override
    public boolean getSelectProtocol() {
        return protocolSelected;
    }

    @Override
    public void setOrderDetails(Order data) {
        refreshLayout.F(false);
        orderCodeView.setText(data.getCode());
        titleView.setText(data.spName);
        priceView.setText(data.unitPrice);
        numberView.setText("x" + data.spNum);
        totalView.setText(data.totalMoney);
    }

    @Override
    public void setPayZFB(String sign) {
        // The sign string from the presenter goes straight to AlipayHelper, and the outcome is
        // reported through PayResultCallback.
        AlipayHelper alipay = new AlipayHelper(getContext());
        alipay.pay(sign);
        alipay.setPayCallback(new PayResultCallback());
    }

    @Override
    public void setPayWX(String sign) {
        // The sign goes to WxPayHelper; no callback is registered on this path in this class.
        WxPayHelper wxPayHelper = new WxPayHelper(getContext());
        wxPayHelper.pay(sign);

    }

    /**
     * 协议
     */
    public class AgreementListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "超旅通产品购买协议");
            // The agreement page address is built from ApiRequest.BASE_URL and opened in
            // GWebViewActivity with the given title.
            bundle.putString("url", ApiRequest.BASE_URL + "serverAgreement.html");
            openActivity(getContext(), GWebViewActivity.class, bundle);
        }
    }


    public class PayResultCallback implements PayCallback {
        @Override
        public void onSuccess() {
            //支付成功
            Bundle bundle = new Bundle();
            // WXPayEntryActivity serves as the result screen here, told that the path was "ZFB"
            // with result code 1.
            bundle.putString("PayType", "ZFB");
            bundle.putInt("PayResultCode", 1);
            openActivity(getContext(), WXPayEntryActivity.class, bundle);
            // Waits 1000 ms so the result screen opens first, then unregisters this screen and
            // finishes it; onDestroy also calls removeActivity with the same name.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ActivityManager.removeActivity("GOrderPayActivity");
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onFailure(String msg) {
            //支付失败
            showMessage(msg);
        }
    }


    /**
     * 立即支付
     */
    public class PayNowListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The order id, method and agreement state are available to the presenter through the
            // getters; the result arrives in setPayZFB or setPayWX.
            presenter.getOrderInfo();
        }
    }


    /**
     * 协议状态切换
     */
    public class ProtocolToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The image is set to the state after the toggle, and the flag flips afterwards, so
            // the picture always matches the new value.
            if (protocolSelected) {
                protocolImage.setImageResource(R.drawable.g_order_pay_protocol_normal);
            } else {
                protocolImage.setImageResource(R.drawable.g_order_pay_protocol_select);
            }
            protocolSelected = !protocolSelected;
        }
    }


    /**
     * 支付宝支付
     */
    public class AlipaySelectListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The two methods exclude each other: picking one clears the other's image and sets
            // payType, which getPayType returns.
            wxPayImage.setImageResource(R.drawable.g_order_pay_normal);
            zfbPayImage.setImageResource(R.drawable.g_order_pay_selected);
            payType = "alipay";
        }
    }


    /**
     * 微信支付
     */
    public class WxPaySelectListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Restores the default method value "weixinPay".
            wxPayImage.setImageResource(R.drawable.g_order_pay_selected);
            zfbPayImage.setImageResource(R.drawable.g_order_pay_normal);
            payType = "weixinPay";
        }
    }

    public class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }


    @Override
    public Context getContext() {
        return GOrderPayActivity.this;
    }

    private void showDialog(String msg) {
        new AlertDialog(getContext()).builder()
                .setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

}
