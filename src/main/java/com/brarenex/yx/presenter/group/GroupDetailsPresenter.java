/*
 * Loads a group product's details and tasks, keeps a filtered task list for a date view, can add
 * tasks for a given month, and lets the user take a task. The product id comes from the view, and
 * the loaded details are kept in mProductDetails. findTaskByMonth takes its product id from those
 * details, so the details must load first. mGroupTaskList is rebuilt on every details load and
 * grown by month queries, and the same list instance goes to setTaskDateScheme. Requests are
 * tagged with the presenter so onDestroy can cancel them before clearing the state and mView.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.GroupProductDetails;
import com.brarenex.yx.bean.GroupTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsPresenter extends BasePresenter<GroupDetailsPresenter.IGroupDetailsCallbackDelegate> {

    private GroupProductDetails mProductDetails;
    //商品任务
    private List<GroupTask> mGroupTaskList = null;

    //刷新
    public void onRefreshData() {
        // Refresh and load-more both re-fetch the whole detail record for the same product; the
        // request has no page parameter.
        getProductDetailsAction();
    }

    //加载更多
    public void onLoadMoreData() {
        getProductDetailsAction();
    }

    //获取商品详情
    public void getProductDetailsAction() {
        if (mView == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("productId", mView.getPId());

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingProductDetailsUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getDetailResult(response.body());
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

    //商品详情接口返回值
    private void getDetailResult(String data) {
        LogManager.w("TAG", "trading>>productDetails>>>>>>>" + data);

        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Parses the full response body, not just its data part, into Details, whose data field
        // holds the product.
        Details details = (Details) JsonUitl.stringToObject(data, Details.class);
        mProductDetails = details.data;

        if (mGroupTaskList == null) {
            mGroupTaskList = new ArrayList<>();
        }
        // The list is emptied rather than replaced, so the instance handed to the view earlier
        // stays the same.
        if (mGroupTaskList.size() > 0) {
            mGroupTaskList.clear();
        }
        // Skips tasks with status 4 and tasks whose sendNum has reached teamNum. For example, a
        // task with teamNum 5 and sendNum 5 is dropped, while one with sendNum 3 and status 1 is
        // kept.
        for (GroupTask task : mProductDetails.taskList) {
            if (task.status == 4 || task.sendNum >= task.teamNum) {
                continue;
            }
            mGroupTaskList.add(task);
        }

        // The task list is passed to the view before the product details.
        mView.setTaskDateScheme(mGroupTaskList);
        mView.setProductDetails(mProductDetails);
    }

    //根据月份获取任务数据
    public void findTaskByMonth(String month) {
        if (mView == null) {
            return;
        }
        // Without loaded details there is no product id, so the call does nothing.
        if (mProductDetails == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("productId", mProductDetails.productId);
        // The month is sent under the key mothDay.
        params.put("mothDay", month);

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingFindTaskUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getTaskByMonthResult(response.body());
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

    private void getTaskByMonthResult(String data) {
        LogManager.w("TAG", "trading>>findTask>>>>>>>" + data);

        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Month results are appended without the status and count filter and without removing
        // tasks already in the list; the next details load clears the list again.
        TaskDate taskDate = (TaskDate) JsonUitl.stringToObject(data, TaskDate.class);
        if (mGroupTaskList == null) {
            mGroupTaskList = new ArrayList<>();
        }
        mGroupTaskList.addAll(taskDate.data);
        mView.setTaskDateScheme(mGroupTaskList);

    }

    //接收任务
    public void onReceiveTaskAction(long taskId) {
        if (mView == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("taskId", taskId);

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingReceiveTaskUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "trading>>receiveTask>>>>>>>" + response);
                        BaseJson baseJson = new BaseJson(response.body());
                        if (mView == null) return;
                        baseJson.onCheckToken(mView.getContext());

                        if (baseJson.getState() == 0) {
                            mView.loadError(baseJson.getMsg());
                            return;
                        }

                        // Success is reported through loadSuccess with the server message; no list
                        // or detail state changes.
                        mView.loadSuccess(baseJson.getMsg());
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
     * Both getters return the live references, which are null before the first details load and
     * after onDestroy.
     */
    public GroupProductDetails getProductDetails() {
        return mProductDetails;
    }

    public List<GroupTask> getGroupTaskList() {
        return mGroupTaskList;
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
        mProductDetails = null;
        if (mGroupTaskList != null) {
            mGroupTaskList.clear();
            mGroupTaskList = null;
        }
        mView = null;
    }

    /**
     * Details and TaskDate are targets for JsonUitl, and each reads the response's data field.
     */
    public class Details {
        public GroupProductDetails data;
    }

    class TaskDate {
        public List<GroupTask> data;
    }

    public interface IGroupDetailsCallbackDelegate extends LoadCallback {
        String getPId();

        void setProductDetails(GroupProductDetails details);

        void setTaskDateScheme(List<GroupTask> tasksDateScheme);
    }
}
