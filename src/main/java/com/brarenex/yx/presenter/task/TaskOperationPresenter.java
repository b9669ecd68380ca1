/*
 * Presenter for actions on a single task: resending, deleting a record, accepting a task and
 * sending it to a customer again. It also routes a tapped in-progress task to one of three UI
 * actions. Each network action builds a GET URL from a ContentValues map through RestUrlBuilder
 * and sends it through OkGo tagged with this presenter. The JSON reply goes to a shared handler
 * that reports either an error or a result to the TaskOperationDelegate. onDestroy cancels the
 * tagged requests and drops both delegates, so callbacks that arrive afterwards are ignored.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

/**
 * 任务进行中操作
 */
public class TaskOperationPresenter {

    /**
     * Optional second delegate that receives item-click routing; until setOnGoingTaskDelegate is
     * called, onGoingItemClick does nothing.
     */
    private OnGoingTaskDelegate mGoingTaskDelegate = null;
    private TaskOperationDelegate delegate;

    public TaskOperationPresenter(TaskOperationDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnGoingTaskDelegate(OnGoingTaskDelegate delegate) {
        this.mGoingTaskDelegate = delegate;
    }

    /**
     * Routes a tapped task by status, then by sent-over state, then by type. Status 5 shows
     * delete, status 1 is ignored, and a sent-over task also shows delete. Type 2 opens the apply
     * screen and every other task goes to onGoingAction. For example, status 3 and type 2 with
     * isSendOver() false gives onApplyAction.
     */
    public void onGoingItemClick(UTask task) {
        if (mGoingTaskDelegate == null) {
            return;
        }
        // Status is checked before isSendOver(), so a status-5 task shows delete whatever its
        // sent-over state is.
        if (task.status == 5) {
            mGoingTaskDelegate.showDelete(task);
        } else if (task.status == 1) {
            // 不做处理
        } else {
            // 任务已派送完毕
            if (task.isSendOver()) {
                mGoingTaskDelegate.showDelete(task);
                // 调到客户申请页面
            } else if (task.type == 2) {
                mGoingTaskDelegate.onApplyAction(task);
            } else {
                mGoingTaskDelegate.onGoingAction(task);
            }
        }
    }

    /**
     * 任务操作
     */
    public void onOperationTask(String orderId, String recordId, final String inteface) {
        // Without a delegate there is nowhere to report the result, so no request is sent.
        if (delegate == null) {
            return;
        }
        // Empty ids are left out of the query instead of being sent as empty values; orderId goes
        // to the server under the key taskId.
        ContentValues cvalues = new ContentValues();
        if (!orderId.isEmpty()) {
            cvalues.put("taskId", orderId);
        }
        if (!recordId.isEmpty()) {
            cvalues.put("recordId", recordId);
        }
        // The inteface string picks the endpoint; the same id parameters are used for all three
        // endpoints.
        String url = "";
        // 重新派发的任务
        if (inteface.equals("againSend")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackResendUrl, cvalues);
            // 删除派发的任务
        } else if (inteface.equals("deleteRecord")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackDeleteRecordUrl, cvalues);
            // 领取任务
        } else if (inteface.equals("receiveTask")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackAcceptTaskUrl, cvalues);
        }
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The delegate is checked again in each callback because onDestroy may have
                // cleared it while the request was in flight.
                if (delegate == null) return;
                getOperationTask(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    /**
     * 给客户再发一次的操作
     */
    public void onGuestSendAgainAction(String orderId, String guestId) {
        if (delegate == null) {
            return;
        }
        // Uses the same resend endpoint as the againSend case, but orderId is sent here as
        // recordId and the customer id as customId.
        ContentValues cvalues = new ContentValues();
        if (!orderId.isEmpty()) {
            cvalues.put("recordId", orderId);
        }
        if (!guestId.isEmpty()) {
            cvalues.put("customId", guestId);
        }
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackResendUrl, cvalues);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getOperationTask(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    /**
     * Shared reply handler for the operation calls. onCheckToken runs before the state check, and
     * then state 0 is reported as an error with the server message. Any other state passes the
     * server message to showOperationResult.
     */
    private void getOperationTask(String result) {
        LogManager.w("TAG", "redpack>>操作>>>>>>>" + result);
        BaseJson utils = new BaseJson(result);
        // Callers have already checked that delegate is non-null, so delegate.getContext() is
        // reached only with a live delegate.
        utils.onCheckToken(delegate.getContext());
        if (utils.getState() == 0) {
            delegate.loadError(utils.getMsg());
        } else {
            delegate.showOperationResult(utils.getMsg());
        }
    }


    /**
     * 领取任务
     */
    public void getTaskToMe(String taskId) {
        if (delegate == null) {
            return;
        }
        ContentValues cvalues = new ContentValues();
        // A null or empty task id is reported as a failure at once and no request is made.
        if (taskId != null && !taskId.isEmpty()) {
            cvalues.put("taskId", taskId);
        } else {
            delegate.loadError("任务领取失败！");
            return;
        }
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackAcceptTaskUrl, cvalues);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getTaskToMeResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    /**
     * Same checks as getOperationTask, except that on success the whole JSON string is passed on
     * instead of only the message.
     */
    private void getTaskToMeResult(String json) {
        LogManager.w("TAG", "redpack>>领取任务>>>>>>>" + json);
        BaseJson utils = new BaseJson(json);
        utils.onCheckToken(delegate.getContext());
        if (utils.getState() == 0) {
            delegate.loadError(utils.getMsg());
        } else {
            // The delegate receives the raw reply here, so it must parse it itself; in
            // getOperationTask it receives just the message text.
            delegate.showOperationResult(json);
        }
    }

    /**
     * Cancels every OkGo request tagged with this presenter; each request in this class uses that
     * tag.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled before the delegates are cleared, and the callbacks' null checks
     * cover any reply already being delivered.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        mGoingTaskDelegate = null;
    }

    /**
     * Receives the outcome of the network operations; error reporting comes from LoadCallback.
     */
    public interface TaskOperationDelegate extends LoadCallback {

        void showOperationResult(String result);
    }

    /**
     * Receives the routing decisions made by onGoingItemClick.
     */
    public interface OnGoingTaskDelegate extends LoadCallback {

        /**
         * 显示删除
         */
        void showDelete(UTask task);

        /**
         * 进行中任务操作
         */
        void onGoingAction(UTask task);

        /**
         * 申请界面操作
         */
        void onApplyAction(UTask task);
    }
}
