/*
 * Submits an application for a group task. The view supplies the task id, order code, amount and
 * an optional message through IGroupApplyCallbackDelegate, and the reply becomes either an error
 * or an onApplySuccess call. The view reference lives in BasePresenter as mView, and the request
 * is tagged with the presenter so onDestroy can cancel it before dropping mView.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

public class GroupApplyPresenter extends BasePresenter<GroupApplyPresenter.IGroupApplyCallbackDelegate> {

    public void setApplyAction() {
        if (mView == null) {
            return;
        }

        // An empty order code or amount ends the call with no message and no request.
        String orderCode = mView.getOrderCode();
        if (orderCode.isEmpty()) {
            return;
        }

        String amount = mView.getAmount();
        if (amount.isEmpty()) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("taskId", mView.getMyTaskId());
        params.put("orderCode", orderCode);
        // The amount string is sent under the orderNum key.
        params.put("orderNum", amount);

        //申请留言
        String msg = mView.getMsg();
        // applyMsg is left out of the request entirely when the message is empty.
        if (!msg.isEmpty()) {
            params.put("applyMsg", msg);
        }

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingApplyTaskUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Shows the loading indicator with a submitting message; onFinish hides it
                        // again after success or error.
                        mView.showLoading("提交中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getApplyResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * State 0 shows the server message; any other state passes the server message to
     * onApplySuccess.
     */
    private void getApplyResult(String data) {
        LogManager.w("TAG", "trading>>applyTask>>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());

        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        mView.onApplySuccess(baseJson.getMsg());

    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Stops requests before mView is cleared, because the callbacks read mView.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mView = null;
    }

    public interface IGroupApplyCallbackDelegate extends LoadCallback {
        void showLoading(String msg);

        String getOrderCode();

        String getAmount();

        String getMsg();

        String getMyTaskId();

        void onApplySuccess(String msg);
    }
}
