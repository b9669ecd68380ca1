/*
 * Fetches the monthly points tasks and the month's progress from the server and hands both to a
 * view delegate. getMonthTaskListAction sends a GET request tagged with this presenter. On success
 * the body goes to getPointsTaskResult, which reports progress first and then the task list.
 * Errors and the end of the request go straight to the delegate. The delegate is shared state that
 * onDestroy sets to null after cancelling tagged requests, and every callback checks it first, so
 * responses that arrive after that are dropped.
 */
package com.brarenex.yx.presenter.integral;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.PointsTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分总任务
 */

public class MonthTaskPresenter {
    /**
     * Receives the loading, error, progress and list callbacks, and is null after onDestroy.
     */
    private IMonthTaskDelegate delegate;
    /**
     * The delegate is handed this same list instance, not a copy, so it holds whatever the
     * presenter later adds or clears.
     */
    private List<PointsTask> mMonthTaskList;

    public MonthTaskPresenter(IMonthTaskDelegate delegate) {
        this.delegate = delegate;
        mMonthTaskList = new ArrayList<>();
    }

    /**
     * Loads the monthly tasks. It does nothing once onDestroy has cleared the delegate. The cached
     * list is emptied when a list arrives, so it only ever holds the latest response.
     */
    public void getMonthTaskListAction() {
        if (delegate == null)
            return;
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsTypeByMonthUrl, null);
        // Tagging the request with this presenter lets stopOkGoRequest cancel it through
        // cancelTag.
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null)
                            return;
                        getPointsTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null)
                            return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null)
                            return;
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 in the response envelope counts as failure and stops before any data is read.
     * Progress and list are parsed separately from the same data string, so a missing
     * monthProgress object only prints the exception and the list is still read.
     */
    private void getPointsTaskResult(String response) {
        LogManager.w2length("TAG", "月度任务>>listPointsTypeByMonth>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject object = new JSONObject(json.getData());
            JSONObject progressObject = object.getJSONObject("monthProgress");
            int isEndPoints = progressObject.getInt("isEndPoints");
            int allPoints = progressObject.getInt("allPoints");
            // The total is passed first and the finished count second, matching the order of the
            // setProgress parameters.
            delegate.setProgress(allPoints,isEndPoints);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PointsTaskData data = (PointsTaskData) JsonUitl.stringToObject(json.getData(), PointsTaskData.class);
        // A body that cannot be mapped, or one without pointsTypeList, leaves the previous list
        // untouched and sends no list to the delegate.
        if (data == null)
            return;
        List<PointsTask> list = data.pointsTypeList;
        if (list == null)
            return;
        mMonthTaskList.clear();
        setPointsTaskList(list);
        delegate.setMonthTaskList(getPointsTaskList());
    }

    private void setPointsTaskList(List<PointsTask> list) {
        mMonthTaskList.addAll(list);
    }

    public List<PointsTask> getPointsTaskList() {
        return mMonthTaskList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null)
            delegate = null;
    }

    public interface IMonthTaskDelegate extends LoadCallback {
        void setMonthTaskList(List<PointsTask> list);

        void setProgress(int allPoints,int endPoints);
    }

    public class PointsTaskData {
        public List<PointsTask> pointsTypeList;
    }
}
