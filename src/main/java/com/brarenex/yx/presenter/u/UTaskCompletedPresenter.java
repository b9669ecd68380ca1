/*
 * Loads the completed-task list page by page from "redpack/receive/myTaskList" with recordStatus
 * "1". Each page is appended to a shared list that is pushed to the view. The same list backs item
 * lookup by position and the toggle that expands a task's sub-list. onOperationTask sends a record
 * id to a named operation on the same resource, and an item click uses it with "againSend". All
 * requests are tagged with the presenter so stopOkGoRequest can cancel them.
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
import com.brarenex.yx.viewinterface.u.IUTaskCompletedInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：任务中心->已完成
 */
public class UTaskCompletedPresenter extends BasePresenter<IUTaskCompletedInterface> {

    private IUTaskCompletedInterface mTaskInfo;
    private List<UTask> mTaskList;

    public UTaskCompletedPresenter(IUTaskCompletedInterface taskInfo){
        this.mTaskInfo = taskInfo;
        mTaskList = new ArrayList<>();
    }

    public void onRefreshData() {
        // Clears before the request, so the rows are gone from the held list until the response
        // arrives.
        if (mTaskList.size() > 0){
            mTaskList.clear();
        }
        getTaskList(false);
    }

    public void onLoadMoreData() {
        getTaskList(true);
    }

    /**
     * 获取列表
     */
    public void getTaskList(final boolean isLoadMore){
        if (mTaskInfo == null){
            return;
        }
        // A non-paged load empties the list before the request is sent. If the request fails, the
        // list stays empty until the next load.
        if (isLoadMore == false){
            mTaskList.clear();
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber",mTaskInfo.getPageNumber());
        values.put("pageSize",mTaskInfo.getPageSize());
        values.put("recordStatus","1");
        OkGo.<String>get(new ApiRequest().getUrl("redpack/receive", "myTaskList", values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTaskResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mTaskInfo.showError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mTaskInfo.hideLoading();
            }
        });
    }
    private void getTaskResult(String response) {
        LogManager.w("TAG","redpack>>已完成>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mTaskInfo.getContext());
        if (json.getState() == 0){
            mTaskInfo.showError(json.getMsg());
        }else {
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                boolean lastPage = jsonObject.getBoolean("lastPage");
                mTaskInfo.isLastPage(lastPage);

                jsonObject.getString("totalRow");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Parsed separately from the JSONObject above, so a missing lastPage key does not stop
            // the rows from being appended.
            TaskData data = (TaskData) JsonUitl.stringToObject(json.getData(), TaskData.class);
            mTaskList.addAll(data.list);
            mTaskInfo.setTaskList(mTaskList);

        }
    }
    public class TaskData{
        public List<UTask> list;
    }

    /**
     * 点击item
     * @param task
     */
    public void onItemClick(UTask task) {
        // Tapping an item always runs the "againSend" operation for its record.
        onOperationTask(task.getRecordId(),"againSend");
    }
    /**
     * 操作
     * @param recordId
     * @param operationType
     */
    public void onOperationTask(String recordId,String operationType) {
        if (mTaskInfo == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("recordId",recordId);
        OkGo.<String>get(new ApiRequest().getUrl("redpack/receive",operationType,values)).tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Shown when the request starts, before any response arrives.
                mTaskInfo.showMessage("操作中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                getOperationTask(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mTaskInfo.showError("网络错误，请稍后重试");
            }
        });
    }
    private void getOperationTask(String response) {
        LogManager.w("TAG","redpack>>再次发放红包>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mTaskInfo.getContext());
        if (json.getState() == 0){
            mTaskInfo.showError(json.getMsg());
        }else {
            // Success passes the server message to onOperationSuccess. The list itself is not
            // changed here.
            mTaskInfo.onOperationSuccess(json.getMsg());
        }
    }

    /**
     * drawable点击展开
     * @param task
     */
    public void isOpenPList(UTask task) {
        List<UTask> taskList = new ArrayList<>();
        boolean showPList = !task.isShowPList;
        for (UTask gTask : mTaskList){
            if (gTask.getTaskId().equals(task.getTaskId())){
                gTask.setShowPList(showPList);
            }
            taskList.add(gTask);
        }
        mTaskList.clear();
        mTaskList.addAll(taskList);
        mTaskInfo.setTaskList(mTaskList);
    }

    /**
     * 根据位置获取item data
     * @param pos
     * @return
     */
    public UTask getSelectoedTaskByPosition(int pos){
        // No bounds check is made, so pos must lie within the current list.
        return mTaskList.get(pos);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

}
