/*
 * Fetches today's points tasks with a parameterless GET and passes two things to the delegate: the
 * day's progress and the task list. The response data is read twice, once as raw JSON for
 * dayProgress and once mapped onto PointsTaskData for pointsTypeList. Each successful load
 * replaces the held list rather than appending to it, and the delegate gets the presenter's own
 * list object.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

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

public class DailyTaskPresenter {

    private IDailyTaskDelegate delegate;

    /**
     * Holds only the tasks from the latest successful load; getPointsTaskList returns this live
     * list.
     */
    private List<PointsTask> mDailyTaskList;

    public DailyTaskPresenter(IDailyTaskDelegate delegate){
        this.delegate = delegate;
        mDailyTaskList = new ArrayList<>();
    }

    public void getDailyTaskListAction(){

        if (delegate == null){
            return;
        }

        // Null values means no query parameters are added to the URL.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsTypeByDayUrl, (ContentValues) null);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getPointsTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getPointsTaskResult(String body){
        LogManager.w("TAG", "日常任务>>listPointsTypeByDay>>>>"+body);
        BaseJson baseJson = new BaseJson(body);
        // The token check runs before the state is read.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // A missing or malformed dayProgress is only logged; the progress is then not updated and
        // the task list is still read.
        try {
            JSONObject dayProgressObj = new JSONObject(baseJson.getData()).getJSONObject("dayProgress");
            int isEndPoints = dayProgressObj.getInt("isEndPoints");
            int allPoints = dayProgressObj.getInt("allPoints");
            // allPoints becomes the maximum and isEndPoints the current value; example: allPoints
            // 50 and isEndPoints 20 give setProgress(50, 20).
            delegate.setProgress(allPoints, isEndPoints);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PointsTaskData pointsTaskData = (PointsTaskData) JsonUitl.stringToObject(baseJson.getData(), PointsTaskData.class);
        // Data that cannot be mapped at all is reported with the network error text.
        if (pointsTaskData == null){
            delegate.loadError("网络错误，请稍后重试");
            return;
        }

        List<PointsTask> list = pointsTaskData.pointsTypeList;

        // Without pointsTypeList the list keeps its earlier tasks and the delegate is not told.
        if (list == null){
            return;
        }

        // Clearing before adding makes each load replace the old tasks; example: 6 held and 5
        // received leaves 5.
        mDailyTaskList.clear();
        setPointsTaskList(list);

        delegate.setDailyTaskList(getPointsTaskList());
    }

    /**
     * Target the data object is mapped onto; only pointsTypeList is read.
     */
    public class PointsTaskData{
        public List<PointsTask> pointsTypeList;
    }

    private void setPointsTaskList(List<PointsTask> pointsTaskList){
        mDailyTaskList.addAll(pointsTaskList);
    }

    public List<PointsTask> getPointsTaskList(){
        return mDailyTaskList;
    }


    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }

    public interface IDailyTaskDelegate extends LoadCallback{
        void setDailyTaskList(List<PointsTask> dailyTaskList);
        void setProgress(int max, int progress);
    }
}
