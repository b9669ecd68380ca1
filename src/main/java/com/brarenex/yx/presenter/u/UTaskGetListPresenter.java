/*
 * Loads a paged task list from the redpack/receiveType endpoint with a caller-chosen action, keeps
 * all loaded pages in one list and remembers the task the user selected. Refresh and load more
 * both go through getTaskListAction, which takes paging and an optional record status from the
 * delegate. A successful body goes to getTaskResult, which reports the last-page flag and hands
 * the accumulated list to the delegate. The mClearOnResult flag links onRefreshData, getTaskResult
 * and onFinish, so a refresh replaces rows only when its data arrives.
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
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户任务领取列表
 */
public class UTaskGetListPresenter {
    private GetTaskListDelegate delegate;
    /**
     * Holds every page loaded since the last refresh; the delegate receives this same instance on
     * each update.
     */
    private List<UTask> mTaskList;
    /**
     * Consumed by getTaskResult and reset in onFinish, which OkGo runs after onSuccess or onError,
     * so a failed refresh cannot make a later load more wipe the list.
     */
    private boolean mClearOnResult = false;
    private UTask mSelectedTask = null;
    private int mSelectedPosition = -1;

    public UTaskGetListPresenter(GetTaskListDelegate delegate) {
        this.delegate = delegate;
        this.mTaskList = new ArrayList<>();
    }

    /**
     * 刷新列表数据
     */

    public void onRefreshData(String action) {
        // Refresh empties the list when its page arrives, so that page replaces what was shown,
        // while load more leaves it and appends.
        if (mTaskList.size() > 0) {
            mClearOnResult = true;
        }
        getTaskListAction(action);
    }

    /**
     * 加载更多数据
     */

    public void onLoadMoreData(String action) {
        getTaskListAction(action);
    }

    /**
     * 获取任务列表
     * recordStatus 为 -1 时不传该参数
     */

    public void getTaskListAction(String action) {
        if (delegate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPageNumber());
        values.put("pageSize", delegate.getPageSize());
        // -1 means no filter: the key is left out and the query carries only pageNumber and
        // pageSize.
        if (delegate.getRecordStatus() != -1) {
            values.put("recordStatus", delegate.getRecordStatus());
        }
        // The tag lets stopOkGoRequest cancel every request this presenter started in one call.
        OkGo.<String>get(new ApiRequest().request("redpack/receiveType", action, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.showMessage("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * 任务数据
     */

    private void getTaskResult(String response) {
        LogManager.w("TAG", "redpack>>>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        // State 0 means failure: the message is shown and the list stays as it was.
        if (json.getState() == 0) {
            delegate.showMessage(json.getMsg());
            return;
        }
        try {
            JSONObject obj = new JSONObject(json.getData());
            // A JSONException here is only logged, so the rows below are still parsed and added.
            boolean lastPage = obj.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            obj.getString("totalRow");// 总行数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskData taData = (TaskData) JsonUitl.stringToObject(json.getData(), TaskData.class);
        // Example: with 20 rows shown, a refresh returning 10 rows leaves 10; a following load
        // more returning 10 appends them, giving 20.
        if (mClearOnResult) {
            mTaskList.clear();
            mClearOnResult = false;
        }
        mTaskList.addAll(taData.list);
        delegate.setTaskList(mTaskList);
    }

    /**
     * 选中任务
     */

    public UTask getSelectoedTaskByPosition(int position) {
        // Selection is recorded as a side effect; an out-of-range position throws from
        // ArrayList.get before either field changes.
        mSelectedTask = mTaskList.get(position);
        mSelectedPosition = position;
        return mSelectedTask;
    }

    /***
     * 获取选中的任务
     */
    public UTask getSelectedTask() {
        return mSelectedTask;
    }

    /***
     * 获取选中的任务Position
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }


    /**
     * 切换任务的失败展示状态
     */

    public void isShowFail(UTask task) {
        // The new value comes from the passed task's flag and is set on every entry with the same
        // taskId; the list is rebuilt from the same objects in the same order. Example:
        // task.isShowFail false turns every matching row to true.
        List<UTask> taskList = new ArrayList<>();
        boolean showFail = !task.isShowFail;
        for (UTask uTask : mTaskList) {
            if (uTask.getTaskId().equals(task.getTaskId())) {
                uTask.setShowFail(showFail);
            }
            taskList.add(uTask);
        }
        mTaskList.clear();
        mTaskList.addAll(taskList);
        delegate.setTaskList(mTaskList);
    }


    /**
     * 切换任务的 PList 展开状态
     */

    public void isOpenPList(int position) {
        UTask task = getSelectoedTaskByPosition(position);
        boolean showPList = !task.isShowPList;
        List<UTask> taskList = new ArrayList<>();
        for (UTask uTask : mTaskList) {
            if (uTask.getTaskId().equals(task.getTaskId())) {
                uTask.setShowPList(showPList);
            }
            taskList.add(uTask);
        }
        mTaskList.clear();
        mTaskList.addAll(taskList);
        delegate.setTaskList(mTaskList);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mTaskList != null) {
            mTaskList.clear();
            mTaskList = null;
        }
        // Requests are cancelled first; the callbacks' null checks drop any response that still
        // arrives.
        this.delegate = null;
        mSelectedTask = null;
        mSelectedPosition = -1;
    }

    /**
     * getRecordStatus returns -1 to leave the status out of the query.
     */
    public interface GetTaskListDelegate extends BaseView {
        int getRecordStatus();

        String getPageNumber();

        String getPageSize();

        void setTaskList(List<UTask> dataList);

        /**
         * 是否是最后一页
         */
        void isLastPage(boolean isLast);

    }

    public class TaskData {
        public List<UTask> list;

    }
}
