/*
 * Backs the order details screen for one order. getOrderDetailsById loads the order and its line
 * items from order/view. onEditorItemDate posts a new start date for one line item, and
 * onDeleteOrderAction posts the deletion of the whole order. The line items are kept in
 * mDetailsItemList, which getDetailsItemList also returns. All requests are tagged with this
 * presenter so stopOkGoRequest cancels them together. Each reply goes through BaseJson, and state
 * 0 shows the server's message through showErrorToast.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.bean.OrderDetailsItem;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGOrderDetailsViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GOrderDetailsPresenter extends BasePresenter<IGOrderDetailsViewInfo> {

    /**
     * Holds the line items of the most recent load; each load replaces them rather than appending.
     */
    private List<OrderDetailsItem> mDetailsItemList;

    public GOrderDetailsPresenter() {
        mDetailsItemList = new ArrayList<>();
    }

    public void getOrderDetailsById() {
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
        // The order header is passed to the view before the item list.
        mView.setOrderDetails(details.order);

        // Clearing before adding keeps a reload from doubling the items, and reusing the same list
        // object keeps any reference obtained from getDetailsItemList current.
        if (mDetailsItemList.size() > 0) mDetailsItemList.clear();
        mDetailsItemList.addAll(details.orderItemList);
        mView.setOrderDetailsItemList(mDetailsItemList);
    }

    /**
     * 修改生效日期
     */
    public void onEditorItemDate(String orderItemId, String beginDate) {
        // Unlike the load, this method and onDeleteOrderAction read mView.getOrderId() without a
        // null check, so they must be called while a view is attached.
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        // The order id comes from the view, while the item id and date come from the caller, which
        // together select one line item of this order.
        values.put("orderItemId", orderItemId);
        values.put("beginDate", beginDate);
        // The parameters are passed to getUrl just as for the GET requests; no request body is
        // added here.
        OkGo.<String>post(new ApiRequest().getUrl("server", "order/modifyBeginDate", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "修改生效日期>>>>>>>>>>>>" + response.body());
                        BaseJson baseJson = new BaseJson(response.body());
                        if (mView == null) return;
                        baseJson.onCheckToken(mView.getContext());
                        if (baseJson.getState() == 0) {
                            mView.showErrorToast(baseJson.getMsg());
                            return;
                        }
                        // Success only shows a toast; the item list is not reloaded here, so the
                        // new date appears only if the view updates it or calls
                        // getOrderDetailsById again.
                        mView.showToast("修改成功。");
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

    /**
     * 删除工单
     */
    public void onDeleteOrderAction() {
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        OkGo.<String>post(new ApiRequest().getUrl("server", "order/del", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "删除工单>>>>>>>>>>>>" + response.body());
                        BaseJson baseJson = new BaseJson(response.body());
                        if (mView == null) return;
                        baseJson.onCheckToken(mView.getContext());
                        if (baseJson.getState() == 0) {
                            mView.showErrorToast(baseJson.getMsg());
                            return;
                        }
                        // The deletion is reported to the view only after the server's state is
                        // checked; a state of 0 shows the message instead.
                        mView.onDeleteOrderSuccess();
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

    /**
     * Returns the live list, so later loads change what the caller holds.
     */
    public List<OrderDetailsItem> getDetailsItemList() {
        return mDetailsItemList;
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
