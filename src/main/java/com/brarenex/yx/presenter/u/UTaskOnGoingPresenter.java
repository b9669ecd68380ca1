/*
 * Loads the user's in-progress tasks from redpack/receive with the myTaskList action and a fixed
 * recordStatus of 0, accumulates pages in one list, and decides what a tap on a row does.
 * getTaskList takes paging from the view and sends a successful body to getTaskResult, which
 * reports the last-page flag and pushes the whole list to the view. onItemClick either toggles a
 * row's expanded PList through isOpenPList or asks the view to show the delete option.
 * onOperationTask sends a caller-chosen action for a record id and reports success through
 * onOperationSuccess.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.u.IUTaskOnGoingInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务进行中
 */

public class UTaskOnGoingPresenter extends BasePresenter<IUTaskOnGoingInterface> {
    private IUTaskOnGoingInterface mTaskInfo;
    private List<UTask> mTaskList;


    public UTaskOnGoingPresenter(IUTaskOnGoingInterface taskInfo) {
        this.mTaskInfo = taskInfo;
        this.mTaskList = new ArrayList<>();
    }

    public void onRefreshData() {
        if (mTaskList.size() > 0) {
            mTaskList.clear();
        }
        // Passing false makes getTaskList clear again before requesting, so a refresh always
        // starts from an empty list.
        getTaskList(false);
    }

    public void onLoadMoreData() {
        getTaskList(true);
    }

    /**
     * 获取任务列表
     */
    public void getTaskList(boolean isMore) {
        if (mTaskInfo == null) {
            return;
        }
        // The clear happens before the request is sent, so while it is in flight, and after a
        // failure, the presenter holds no rows.
        if (!isMore) {
            mTaskList.clear();
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mTaskInfo.getPageNumber());
        values.put("pageSize", mTaskInfo.getPageSize());
        // Status is fixed to 0 as a string, unlike the other presenters here, which take it from
        // the view or leave it out.
        values.put("recordStatus", "0");
        OkGo.<String>get(new ApiRequest().request("redpack/receive", "myTaskList", values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        getTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mTaskInfo.showMessage("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mTaskInfo.hideLoading();
                    }
                });
    }

    /**
     * 任务数据
     */

    private void getTaskResult(String response) {
        LogManager.w("TAG", "redpack>>进行中>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mTaskInfo.getContext());
        // State 0 means failure: the message is shown and no rows are added.
        if (json.getState() == 0) {
            mTaskInfo.showMessage(json.getMsg());
            return;
        }
        try {
            JSONObject obj = new JSONObject(json.getData());
            // A JSONException here is only logged, so the rows below are still parsed and
            // appended.
            boolean lastPage = obj.getBoolean("lastPage");
            mTaskInfo.isLastPage(lastPage);
            obj.getString("totalRow");// 总行数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskData taData = (TaskData) JsonUitl.stringToObject(json.getData(), TaskData.class);
        mTaskList.addAll(taData.list);
        mTaskInfo.setTaskList(mTaskList);
    }

    public class TaskData {
        public List<UTask> list;
    }

    /**
     * 选中任务
     */
    public void onItemClick(int position) {
        UTask selectedTask = getSelectoedTaskByPosition(position);
        // With recordStatus 0: status 3 shows delete if isSendOver, else toggles the PList; status
        // 2 does nothing; any other status shows delete. recordStatus 1 does nothing, and any
        // other recordStatus shows delete. Example: recordStatus 0, status 3, not sent over
        // toggles the row.
        if (selectedTask.recordStatus == 0) {
            if (selectedTask.status == 3) {
                if (selectedTask.isSendOver()) {
                    mTaskInfo.showDelete(selectedTask);
                } else {
                    isOpenPList(selectedTask);
                }
            } else if (selectedTask.status == 2) {
                // status 为 2 时不做处理
            } else {
                mTaskInfo.showDelete(selectedTask);
            }
        } else if (selectedTask.recordStatus != 1) {
            mTaskInfo.showDelete(selectedTask);
        }
    }

    /**
     * 操作任务
     */

    public void onOperationTask(String operateSn, String action) {
        if (mTaskInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The id is sent as recordId, not as taskId the way the receive presenter sends it.
        values.put("recordId", operateSn);
        OkGo.<String>get(new ApiRequest().request("redpack/receive", action, values))
                .tag(this)
                .execute(new StringCallback() {

                    // No onStart or onFinish is overridden, so this call shows and hides no
                    // loading indicator.
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOperationTask(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mTaskInfo.showMessage("网络错误，请稍后重试");
                    }
                });
    }


    private void getOperationTask(String response) {
        LogManager.w("TAG", "redpack>>delReceiveTask>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mTaskInfo.getContext());
        if (json.getState() == 0) {
            mTaskInfo.showMessage(json.getMsg());
            return;
        }
        // Only the message is passed on; the list is not reloaded here.
        mTaskInfo.onOperationSuccess(json.getMsg());
    }


    /**
     * 切换任务的 PList 展开状态
     */

    public void isOpenPList(UTask task) {
        // Toggles from the given task's flag and applies the result to every entry sharing its
        // taskId, then hands the rebuilt list to the view.
        List<UTask> taskList = new ArrayList<>();
        boolean showPList = !task.isShowPList;
        for (UTask uTask : mTaskList) {
            if (uTask.getTaskId().equals(task.getTaskId())) {
                uTask.setShowPList(showPList);
            }
            taskList.add(uTask);
        }
        mTaskList.clear();
        mTaskList.addAll(taskList);
        mTaskInfo.setTaskList(mTaskList);
    }

    /**
     * 选中任务
     */

    public UTask getSelectoedTaskByPosition(int position) {
        // Records nothing; an out-of-range position throws from ArrayList.get.
        return mTaskList.get(position);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
