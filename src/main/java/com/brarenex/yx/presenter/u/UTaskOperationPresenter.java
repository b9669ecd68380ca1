/*
 * Sends task operations and claims to redpack/receiveType and routes taps on in-progress tasks.
 * onOperationTask and getTaskToMe each send one request and report through the
 * TaskOperationDelegate. onGoingItemClick needs a second, optional OnGoingTaskDelegate given
 * through setOnGoingTaskDelegate and does nothing until it is set. onDestroy cancels tagged
 * requests and drops both delegates, and every callback checks the main delegate before touching
 * it.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.utils.LogManager;

/**
 * 任务操作
 */
public class UTaskOperationPresenter {
    private TaskOperationDelegate delegate;
    private OnGoingTaskDelegate mGoingTaskDelegate = null;

    public UTaskOperationPresenter(TaskOperationDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnGoingTaskDelegate(OnGoingTaskDelegate goingTaskDelegate) {
        mGoingTaskDelegate = goingTaskDelegate;
    }

    /**
     * 我的任务点击事件
     */

    public void onGoingItemClick(UTask uTask) {
        if (mGoingTaskDelegate == null) {
            return;
        }
        // Same table as the in-progress list, with onGoing in place of the PList toggle:
        // recordStatus 0 with status 3 shows delete if isSendOver, otherwise calls onGoing; status
        // 2 does nothing; other statuses show delete. recordStatus 1 does nothing, and any other
        // value shows delete.
        if (uTask.recordStatus == 0) {
            if (uTask.status == 3) {
                if (uTask.isSendOver()) {
                    mGoingTaskDelegate.showDelete(uTask);
                } else {
                    mGoingTaskDelegate.onGoing(uTask);
                }
            } else if (uTask.status == 2) {
                // status 为 2 时不做处理
            } else {
                mGoingTaskDelegate.showDelete(uTask);
            }
        } else if (uTask.recordStatus != 1) {
            mGoingTaskDelegate.showDelete(uTask);
        }
    }

    /**
     * 操作任务，recordId 为空时按 taskId 操作
     */

    public void onOperationTask(String mOperateSn, String recordId, String action) {
        if (delegate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Exactly one id is sent: taskId when recordId is empty, otherwise recordId alone, and
        // mOperateSn is then not sent.
        if (recordId.isEmpty()) {
            values.put("taskId", mOperateSn);
        } else {
            values.put("recordId", recordId);
        }
        OkGo.<String>get(new ApiRequest().request("redpack/receiveType", action, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getOperationTask(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.showMessage("网络错误，请稍后重试");
                    }
                });
    }

    private void getOperationTask(String response) {
        LogManager.w("TAG", "redpack>>操作>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // State 0 is a failure and only its message reaches the view; otherwise
        // showOperationResult gets the message.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.showMessage(json.getMsg());
            return;
        }
        delegate.showOperationResult(json.getMsg());
    }

    /**
     * 领取任务
     */

    public void getTaskToMe(String taskId, String action) {
        if (delegate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId", taskId);
        // No onStart or onFinish is overridden, so this method shows and hides no loading
        // indicator.
        OkGo.<String>get(new ApiRequest().request("redpack/receiveType", action, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getTaskToMeResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.showMessage("网络错误，请稍后重试");
                    }
                });
    }


    private void getTaskToMeResult(String response) {
        LogManager.w("TAG", "redpack>>领取任务>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.showMessage(json.getMsg());
            return;
        }
        // Unlike getOperationTask, the whole raw response string, not just its message, goes to
        // showOperationResult.
        delegate.showOperationResult(response);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled before the delegates are dropped; the callbacks' null checks drop
        // any response that still arrives.
        stopOkGoRequest();
        this.delegate = null;
        this.mGoingTaskDelegate = null;
    }

    /**
     * Both results, from onOperationTask and getTaskToMe, arrive through showOperationResult.
     */
    public interface TaskOperationDelegate extends BaseView {
        void showOperationResult(String result);

    }

    public interface OnGoingTaskDelegate extends BaseView {
        void onGoing(UTask task);

        void showDelete(UTask task);

    }
}
