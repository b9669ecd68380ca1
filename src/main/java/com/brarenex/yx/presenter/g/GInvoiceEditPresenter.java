/*
 * Drives the invoice request screen for one order. getInvoiceRecordAction loads any existing
 * invoice record for the view's order id and type and hands it to the view. onSaveInvoiceAction
 * checks the form fields one by one, then sends them all as parameters of a GET request. Both
 * requests are tagged with this presenter, so stopOkGoRequest can cancel them together. Every
 * callback here except the save's onStart checks mView before using it, because the view can be
 * detached while a request is in flight. Replies are wrapped in BaseJson, where state 0 means the
 * server refused the call and its message is shown as a toast.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.InvoiceRecord;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGInvoiceEditViewInfo;

public class GInvoiceEditPresenter extends BasePresenter<IGInvoiceEditViewInfo> {

    /**
     * 获取开票记录数据
     */
    public void getInvoiceRecordAction() {
        if (mView == null) {
            return;
        }
        // Both requests send the same orderId and type pair, so the record loaded here belongs to
        // the same order and type that a later save applies to.
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        values.put("type", mView.getType());

        OkGo.<String>get(new ApiRequest().getUrl("server", "order/applyInvoice", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getRecordResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        // This request has no onStart, so it only hides a loading indicator that
                        // the caller may have shown; onFinish runs after both onSuccess and
                        // onError, so the indicator is cleared either way.
                        mView.hideLoading();
                    }
                });
    }

    private void getRecordResult(String result) {
        LogManager.w("TAG", "开票记录>>>>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs before the state check, so a reply that carries a token problem is
        // passed to onCheckToken even when its state is 0.
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }
        // The data payload is mapped onto the inner Record type, and only its invoice field
        // reaches the view.
        Record record = (Record) JsonUitl.stringToObject(baseJson.getData(), Record.class);
        mView.setInvoiceRecord(record.invoice);
    }

    /**
     * 工单发票申请表单提交
     */
    public void onSaveInvoiceAction() {
        if (mView == null) {
            return;
        }
        // Checks stop at the first problem, so each attempt shows at most one toast, in this
        // order: title, tax number, name, phone, province, city, district, address.
        if (mView.getInvoiceTitle().isEmpty()) {
            mView.showToast("请填写发票抬头");
            return;
        }
        // The tax number is required only when the type is exactly "2"; for any other type it may
        // be empty and is still sent as taxNum.
        if ("2".equals(mView.getType())) {
            if (TextUtils.isEmpty(mView.getTaxNum())) {
                mView.showToast("请填写纳税人识别号");
                return;
            }
        }
        if (mView.getName().isEmpty()) {
            mView.showToast("请填写收件人姓名");
            return;
        }
        if (mView.getPhone().isEmpty()) {
            mView.showToast("请填写收件人手机号");
            return;
        }
        // The region pickers are tested for null rather than empty because their id and name are
        // read below; if one were null when the values are built, that read would throw a
        // NullPointerException.
        if (mView.getProvince() == null) {
            mView.showToast("请选择省");
            return;
        }
        if (mView.getCity() == null) {
            mView.showToast("请选择市");
            return;
        }
        if (mView.getZone() == null) {
            mView.showToast("请选择区");
            return;
        }
        if (mView.getAddress().isEmpty()) {
            mView.showToast("请填写详细地址");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        values.put("type", mView.getType());
        values.put("title", mView.getInvoiceTitle());
        values.put("taxNum", mView.getTaxNum());
        // otherContent and zip are always sent as empty strings, whatever the form holds.
        values.put("otherContent", "");
        values.put("name", mView.getName());
        values.put("phone", mView.getPhone());
        values.put("provinceId", mView.getProvince().id);
        values.put("province", mView.getProvince().name);
        values.put("cityId", mView.getCity().id);
        values.put("city", mView.getCity().name);
        values.put("districtId", mView.getZone().id);
        values.put("district", mView.getZone().name);
        values.put("address", mView.getAddress());
        values.put("zip", "");

        OkGo.<String>get(new ApiRequest().getUrl("server", "order/doApplyInvoice", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading text is shown when the request starts and is hidden in
                        // onFinish, after either success or error.
                        mView.showLoading("提交中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "索要发票>>>>>>>>>>>>>>>>>>" + response.body());
                        BaseJson baseJson = new BaseJson(response.body());
                        if (mView == null) return;
                        baseJson.onCheckToken(mView.getContext());
                        if (baseJson.getState() == 0) {
                            mView.showToast(baseJson.getMsg());
                            return;
                        }
                        // Only a reply whose state is not 0 reaches this call; what follows a
                        // successful save is left to the view.
                        mView.onNeedInvoiceSuccess();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    public class Record {
        public InvoiceRecord invoice;
    }

    /**
     * Cancels every request tagged with this presenter, both the record load and the save, so
     * their callbacks do not run after cancellation.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
