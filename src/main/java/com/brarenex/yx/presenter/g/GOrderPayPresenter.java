/*
 * Drives the payment screen for one order. getOrderDetails loads the order summary from
 * order/view. getOrderInfo, once the user has accepted the purchase agreement, requests payment
 * data from an endpoint named by the view's pay type. On a reply whose state is not 0, the order
 * id is saved in preferences and the data goes to setPayZFB when the pay type is "alipay", and to
 * setPayWX otherwise. All requests are tagged with this presenter for stopOkGoRequest.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.bean.OrderDetailsItem;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGOrderPayViewInfo;

import java.util.List;

public class GOrderPayPresenter extends BasePresenter<IGOrderPayViewInfo> {

    public void getOrderDetails() {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());

        OkGo.<String>get(new ApiRequest().getUrl("server", "order/view", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getOrderDetailsByIdResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getOrderDetailsByIdResult(String result) {
        LogManager.w("TAG", "工单详情>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showErrorToast(baseJson.getMsg());
            return;
        }

        OrderDetails details = (OrderDetails) JsonUitl.stringToObject(baseJson.getData(), OrderDetails.class);
        // Only the order header is passed on; orderItemList is parsed but not used here.
        mView.setOrderDetails(details.order);
    }

    public void getOrderInfo() {
        if (mView == null) return;

        // The agreement check comes before any request, so nothing is sent until it is accepted;
        // otherwise only a toast is shown.
        if (!mView.getSelectProtocol()) {
            mView.showErrorToast("请阅读并同意《超旅通产品购买协议》");
            return;
        }

        ContentValues values = new ContentValues();
        // This endpoint takes the order id under svrOrderId, not orderId as order/view does.
        values.put("svrOrderId", mView.getOrderId());

        // The pay type becomes the path under server/order, so each value of getPayType selects a
        // different endpoint, and the same value later decides which view method receives the
        // reply.
        OkGo.<String>get(new ApiRequest().getUrl("server/order", mView.getPayType(), values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("支付中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getOrderInfoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请重新登录");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getOrderInfoResult(String result) {
        LogManager.w("TAG", "getOrderInfo>>>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showErrorToast(baseJson.getMsg());
            return;
        }
        // The order id is stored under Contact.SELECTED_ORDER_ID only after the state check, so it
        // is written only when the server returned payment data.
        SPUtils.put(Contact.SELECTED_ORDER_ID, mView.getOrderId());
        // Any pay type other than exactly "alipay" is routed to setPayWX.
        if ("alipay".equals(mView.getPayType())) {
            mView.setPayZFB(baseJson.getData());
        } else {
            mView.setPayWX(baseJson.getData());
        }

    }

    public void setOnPaySuccess() {

    }

    /**
     * Parse target for order/view, pairing the order header with its line items.
     */
    public class OrderDetails {
        public Order order;
        public List<OrderDetailsItem> orderItemList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
