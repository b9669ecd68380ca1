/*
 * Loads the paged list of tasks for one product and keeps it in memory for the view. Refresh and
 * load-more both call getTaskList; the mClearOnResult flag decides whether the next reply replaces
 * the held list or is appended to it. The view supplies the product id and paging values, and it
 * receives the whole accumulated list after every change. Rows are selected by position in that
 * list, and isOpenPList toggles a task's expanded state.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.u.ITaskQueryByProductInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskQueryByProductPresenter extends BasePresenter<ITaskQueryByProductInterface> {

    /**
     * The task last looked up by position; it is set as a side effect of
     * getSelectoedTaskByPosition and isOpenPList.
     */
    private UTask mSelectedTask = null;
    private List<UTask> mTaskList = new ArrayList<>();
    /**
     * Set by a refresh so that the next successful reply clears the list before adding. Load-more
     * leaves it false, so its reply is appended.
     */
    private boolean mClearOnResult = false;

    public void onRefreshData() {
        getTaskList(false);
    }

    public void onLoadMoreData() {
        getTaskList(true);
    }

    public void getTaskList(final boolean isLoadMore) {
        if (mView == null) {
            return;
        }
        // A load-more call never sets the flag, but it does not clear one set by a refresh that is
        // still pending.
        if (!isLoadMore) {
            mClearOnResult = true;
        }
        // The view supplies the paging values on every call; this presenter does not advance
        // pageNumber itself. The type is always sent as "0".
        ContentValues cvalues = new ContentValues();
        cvalues.put("productId", mView.getProductId());
        cvalues.put("pageNumber", mView.getPageNumber());
        cvalues.put("pageSize", mView.getPageSize());
        cvalues.put("type", "0");
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackGetTaskUrl, cvalues);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null) return;
                getTaskResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null) return;
                mView.loadError("网络错误，请稍后重试");
            }

            // onFinish runs after success or error and resets the flag. Without this, a refresh
            // that failed would make the next load-more reply wipe the list.
            @Override
            public void onFinish() {
                mClearOnResult = false;
                if (mView == null) return;
                mView.hideLoading();
            }
        });
    }

    private void getTaskResult(String json) {
        LogManager.w("TAG", "redpack>>findTaskByProduct>>>>>>>" + json);
        BaseJson utils = new BaseJson(json);
        utils.onCheckToken(mView.getContext());
        if (utils.getState() == 0) {
            mView.loadError(utils.getMsg());
        } else {
            // The page data is parsed twice: once here for the lastPage flag, and again below into
            // TaskData for the rows. A JSONException here is only printed, and the rows are still
            // parsed.
            try {
                JSONObject object = new JSONObject(utils.getData());
                boolean isLastPage = object.getBoolean("lastPage");
                mView.isLastPage(isLastPage);

                String totalNum = object.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TaskData data = (TaskData) JsonUitl.stringToObject(utils.getData(), TaskData.class);
            // Clearing happens only after the reply has parsed, so a failed refresh keeps the rows
            // already shown.
            if (mClearOnResult) {
                mTaskList.clear();
                mClearOnResult = false;
            }
            mTaskList.addAll(data.list);
            // The view gets the same list instance each time, not a copy.
            mView.setTaskList(mTaskList);
        }
    }

    /**
     * Flips isShowPList on the task at the given position. Every task with the same id is set to
     * the same new value, so duplicate entries stay in step. The list is then rebuilt from the
     * same objects in the same order and pushed to the view.
     */
    public void isOpenPList(int position) {
        UTask task = getSelectoedTaskByPosition(position);
        boolean showPList = !task.isShowPList;
        List<UTask> list = new ArrayList<>();
        for (UTask mTask : mTaskList) {
            if (mTask.id == task.id) {
                mTask.setShowPList(showPList);
            }
            list.add(mTask);
        }
        mTaskList.clear();
        mTaskList.addAll(list);
        mView.setTaskList(mTaskList);
    }

    /**
     * Also records the task as the current selection; a position outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    public UTask getSelectoedTaskByPosition(int pos) {
        mSelectedTask = mTaskList.get(pos);
        return mSelectedTask;
    }

    public UTask getSelectedTask() {
        return mSelectedTask;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The requests are cancelled first; mTaskList is then set to null, so the list methods must
     * not be called after this.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mTaskList != null) {
            mTaskList.clear();
            mTaskList = null;
        }
        mView = null;

        mSelectedTask = null;
    }

    /**
     * Shape used by JsonUitl to map the "list" array of the reply's data object.
     */
    public class TaskData {
        public List<UTask> list;
    }
}
