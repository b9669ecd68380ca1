/*
 * Loads the tasks available to receive from redpack/receive with the receiveTaskList action, pages
 * them into one in-memory list, and lets the user claim a task. getTaskList builds the paging
 * query from the view and passes a successful body to getTaskResult, which reports the last-page
 * flag and pushes the accumulated list to the view. onItemClick checks a row's status and, when it
 * qualifies, sends the receiveTask action through onOperationTask. The result of that action
 * reaches the view through onOperationSuccess.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.u.IUTaskGetInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务接收
 */
public class UTaskGetPresenter extends BasePresenter<IUTaskGetInterface> {
    private IUTaskGetInterface mTaskInfo;
    /**
     * Grows by one page per successful load; only onRefreshData empties it.
     */
    private List<UTask> mTaskList;


    public UTaskGetPresenter(IUTaskGetInterface taskInfo) {
        this.mTaskInfo = taskInfo;
        this.mTaskList = new ArrayList<>();
    }

    public void onRefreshData() {
        // The list is emptied before the request and setTaskList is not called until a page
        // arrives, so a failed refresh leaves the presenter with no rows.
        if (mTaskList.size() > 0) {
            mTaskList.clear();
        }
        getTaskList();
    }

    public void onLoadMoreData() {
        getTaskList();
    }

    /**
     * 获取任务列表
     */
    public void getTaskList() {
        if (mTaskInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mTaskInfo.getPageNumber());
        values.put("pageSize", mTaskInfo.getPageSize());
        // The path redpack/receive is shared with onOperationTask; only the action and query keys
        // differ.
        OkGo.<String>get(new ApiRequest().request("redpack/receive", "receiveTaskList", values))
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
        LogManager.w("TAG", "redpack>>receiveTaskList>>>>>>>" + response);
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
        // Pages are always appended; replacing happens only through the clear in onRefreshData.
        mTaskList.addAll(taData.list);
        mTaskInfo.setTaskList(mTaskList);
    }

    public class TaskData {
        public List<UTask> list;
    }

    /**
     * 点击任务，status 为 2 或 3 且 isSendOver 为 0 时领取任务
     */
    public void onItemClick(int position) {
        UTask selectedTask = getSelectoedTaskByPosition(position);
        // Example: status 3 with isSendOver false sends receiveTask; status 3 with isSendOver
        // true, or status 1, does nothing.
        if ((selectedTask.status == 2 || selectedTask.status == 3) && !selectedTask.isSendOver()) {
            onOperationTask(selectedTask.getTaskId(), "receiveTask");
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
        // The id passed as operateSn is sent as taskId; onItemClick passes the row's task id.
        values.put("taskId", operateSn);
        OkGo.<String>get(new ApiRequest().request("redpack/receive", action, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading shown here is hidden in onFinish, which OkGo runs after
                        // success or error.
                        mTaskInfo.showLoading("任务领取中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getOperationTask(response.body());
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


    private void getOperationTask(String response) {
        LogManager.w("TAG", "redpack>>操作>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mTaskInfo.getContext());
        if (json.getState() == 0) {
            mTaskInfo.showMessage(json.getMsg());
            return;
        }
        // Only the message is passed on; the list is not reloaded here after a claim.
        mTaskInfo.onOperationSuccess(json.getMsg());
    }


    /**
     * 切换任务的 PList 展开状态
     */

    public void isOpenPList(int position) {
        UTask task = getSelectoedTaskByPosition(position);
        List<UTask> taskList = new ArrayList<>();
        // Toggles from the tapped row's flag and applies the result to every entry with the same
        // taskId before handing the rebuilt list to the view.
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
        // Unlike the list presenter, nothing is recorded here; an out-of-range position throws
        // from ArrayList.get.
        return mTaskList.get(position);
    }


    public void stopOkGoRequest() {
        // Cancels every request tagged with this presenter, both list loads and claims.
        OkGo.getInstance().cancelTag(this);
    }

}
