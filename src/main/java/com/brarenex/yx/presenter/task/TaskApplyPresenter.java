/*
 * Validates the fields of a task application gathered from the delegate and submits them as query
 * parameters of a GET request to the red-pack submit endpoint. Only an empty record id produces an
 * error message; any other missing field ends the call silently. The response's state decides
 * between loadError and onApplySuccess, both carrying the server message. onDestroy cancels the
 * request by tag and drops the delegate.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

/**
 * 任务申请页面
 */
public class TaskApplyPresenter {

    /**
     * Supplies the form values; a sale account id of -1 is treated as no account chosen.
     */
    public interface ITaskApplyCallbackDelegate extends LoadCallback {
        void showLoading(String msg);

        String getRecordId();//任务id
        String getAmount();//金额
        String getTradeType();//交易类型
        String getOrderCode();//订单号
        long getSaleAccountId();//销售人员id
        String getSaleAccountName();//销售人员姓名
        String getMsg();//申请留言信息

        void onApplySuccess(String msg);
    }

    private ITaskApplyCallbackDelegate delegate;

    public TaskApplyPresenter(ITaskApplyCallbackDelegate delegate) {
        this.delegate = delegate;
    }

    //申请操作
    public void setApplyAction() {
        if (delegate == null)
            return;
        String recordId = delegate.getRecordId();
        // The record id is the only check that tells the user what went wrong.
        if (recordId.isEmpty()) {
            delegate.loadError("任务记录id有误！");
            return;
        }
        String amount = delegate.getAmount();//金额
        // An empty amount, trade type, order code or account name, or an account id of -1, returns
        // without a message or a request.
        if (amount.isEmpty()) return;
        String tradeType = delegate.getTradeType();//交易类型
        if (tradeType.isEmpty()) return;
        String orderCode = delegate.getOrderCode();//合同号
        if (orderCode.isEmpty()) return;
        long saleAccountId = delegate.getSaleAccountId();//销售人员
        if (saleAccountId == -1) return;
        String saleAccountName = delegate.getSaleAccountName();//人员姓名
        if (saleAccountName.isEmpty()) return;

        ContentValues values = new ContentValues();
        values.put("recordId", recordId);
        values.put("saleAccountId", saleAccountId);
        values.put("saleAccountName", saleAccountName);
        // The order code is sent under the contractNo key and the amount under num.
        values.put("contractNo", orderCode);
        values.put("tradeType", tradeType);
        values.put("num", amount);

        String remark = delegate.getMsg();//留言
        // The remark is optional: an empty message leaves the parameter out of the request.
        if (!remark.isEmpty())
            values.put("remark", remark);

        // Tagged with this presenter so stopOkGoRequest can cancel it.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackSubmitCustomUrl, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.showLoading("提交中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null)
                            return;
                        getApplyResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null)
                            return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null)
                            return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getApplyResult(String result) {
        LogManager.w("TAG", "task>>apply>>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 means the server refused the application; any other state counts as success
        // and passes the server's message on.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        delegate.onApplySuccess(baseJson.getMsg());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//取消OkGo请求
    }

    public void onDestroy() {
        stopOkGoRequest();
        // Nulling the delegate makes later success, error and finish callbacks return early.
        delegate = null;
    }

}
