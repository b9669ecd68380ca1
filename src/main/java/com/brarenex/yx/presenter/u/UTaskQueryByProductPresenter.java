/*
 * Pages through the tasks of one product for the view. Refresh and load-more both call
 * getTaskList, which reads the product id, page number and page size from the view, sends a GET
 * tagged with this presenter, and hands the body to getTaskResult. Results build up in mTaskList,
 * and the mClearOnResult flag decides whether earlier pages are dropped before the new page is
 * appended: only a refresh sets it, and the first parsed result clears it. isOpenPList toggles an
 * expansion flag locally and sends the list to the view again. onDestroy cancels requests by tag
 * and releases the list and the view, so nothing should call in after it.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.u.IUTaskQueryByProductInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UTaskQueryByProductPresenter extends BasePresenter<IUTaskQueryByProductInterface> {

    /**
     * One list holds every page and is handed to the view each time; it is changed in place, so
     * the view always gets the same instance.
     */
    private List<UTask> mTaskList = new ArrayList<>();
    private boolean mClearOnResult = false;

    public void onRefreshData() {
        getTaskList(false);
    }

    public void onLoadMoreData() {
        getTaskList(true);
    }

    /**
     * 根据产品ID获取任务列表
     *
     * @param isLoadMore 是否加载更多
     */
    public void getTaskList(boolean isLoadMore) {
        // Returns silently once onDestroy has set the view to null.
        if (null == mView) return;
        // Only a refresh drops earlier pages, when its page arrives. Load-more appends the next
        // page to the tasks already held.
        if (!isLoadMore) {
            mClearOnResult = true;
        }
        ContentValues values = new ContentValues();
        values.put("productId", mView.getProductId());
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        // Tagging the request with this presenter is what lets stopOkGoRequest cancel it.
        OkGo.<String>get(new ApiRequest().buildUrl("redpack/receiveType", "findTaskByProduct", values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset after every request, success or failure, so a failed refresh
                        // cannot make a later load-more clear the list.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getTaskResult(String json) {
        LogManager.w("TAG", "redpack>>findTaskByProduct>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        // State 0 means the server refused; the message goes to the view and the list stays as it
        // was.
        if (baseJson.getState() == 0) {
            mView.showError(baseJson.getMsg());
            return;
        }
        // A missing or malformed lastPage is only logged; parsing of the list still goes ahead
        // below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isLastPage);
            jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskData taskData = (TaskData) JsonUitl.stringToObject(baseJson.getData(), TaskData.class);
        if (mClearOnResult) {
            mTaskList.clear();
            mClearOnResult = false;
        }
        // For example, with 10 tasks held and 10 arriving, a refresh leaves 10 and a load-more
        // leaves 20.
        mTaskList.addAll(taskData.list);
        mView.setTaskList(mTaskList);
    }

    /**
     * 是否展开列表，本地控制
     *
     * @param position 当前项
     */
    public void isOpenPList(int position) {
        // Toggles by taskId rather than by index, so every entry with that id gets the opposite of
        // the clicked entry's old value; the list is rebuilt from the same objects in the same
        // order.
        UTask task = getSelectoedTaskByPosition(position);
        List<UTask> tempList = new ArrayList<>();
        boolean b = task.isShowPList;
        for (UTask mTask : mTaskList) {
            if (mTask.getTaskId().equals(task.getTaskId())) {
                mTask.setShowPList(!b);
            }
            tempList.add(mTask);
        }
        mTaskList.clear();
        mTaskList.addAll(tempList);
        mView.setTaskList(mTaskList);
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from List.get.
     */
    public UTask getSelectoedTaskByPosition(int position) {
        return mTaskList.get(position);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    public void onDestroy() {
        stopOkGoRequest();
        if (null != mTaskList) {
            mTaskList.clear();
            mTaskList = null;
        }
        mView = null;
    }

    public class TaskData {
        public List<UTask> list;
    }
}
