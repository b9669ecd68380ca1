/*
 * Loads the paged call statistics for the business side and feeds them to the view. It also
 * switches the view between day, week and month display. getVisitStatisticsData sends a GET built
 * from the view's unit, page number and page size. getResult parses the answer and either appends
 * the page to mCallStatisticsList or replaces its contents. The mClearOnResult flag carries the
 * fresh-or-more choice from the request to the moment its answer arrives. Every request is tagged
 * with the presenter, so stopOkGoRequest cancels any that are still pending.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.CallStatistics;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBCallStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B端拨打统计
 */

public class BCallStatisticsPresenter extends BasePresenter<IBCallStatisticsViewInfo> {

    /**
     * Holds every page received so far; the view is always given this same list instance rather
     * than a copy.
     */
    private List<CallStatistics> mCallStatisticsList = new ArrayList<>();
    /**
     * Set by a fresh load and consumed by the first successful answer; onFinish also resets it
     * after success or error.
     */
    private boolean mClearOnResult = false;

    /**
     * Only "day" selects the day adapter (true); "week" and any other value, including null,
     * select false, and any value other than "day" or "week" is labelled as monthly.
     */
    public void setOnCheckVisitState(String state) {
        if ("day".equals(state)) {
            mView.setVisitState("按天");
            mView.onCheckAdapterType(true);
        } else if ("week".equals(state)) {
            mView.setVisitState("按周");
            mView.onCheckAdapterType(false);
        } else {
            mView.onCheckAdapterType(false);
            mView.setVisitState("按月");
        }
    }

    public void getVisitStatisticsData(boolean isOnLoadMore) {
        if (mView == null) {
            return;
        }
        // A fresh load clears the list when its answer arrives, so the view's page number must be
        // reset before the request. Load-more keeps the list and appends the next page.
        if (!isOnLoadMore) {
            mClearOnResult = true;
        }
        ApiRequest request = new ApiRequest();
        ContentValues values = new ContentValues();
        values.put("unit", mView.getUnit());
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        // The tag lets stopOkGoRequest cancel this call by presenter instance.
        OkGo.<String>get(request.buildUrl("dataAnalyst", "stat/phoneCall", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showMessage("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset even after an error, so a failed fresh load does not clear the
                        // list on a later load-more.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String jsonData) {
        LogManager.w("TAG", "呼叫统计>>>>>>>>>>>>>>>" + jsonData);
        BaseJson json = new BaseJson(jsonData);
        json.onCheckToken(mView.getContext());
        // A state of 0 shows the server message and leaves both the list and the last-page flag
        // untouched.
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // A missing or malformed lastPage is only logged; the list is still parsed and shown
            // below.
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultData data = (ResultData) JsonUitl.stringToObject(json.getData(), ResultData.class);
        // Clearing happens here instead of at request time, so the old rows stay visible until the
        // new first page arrives.
        if (mClearOnResult) {
            mCallStatisticsList.clear();
            mClearOnResult = false;
        }
        mCallStatisticsList.addAll(data.list);
        mView.setCallStatisticsList(mCallStatisticsList);
    }

    /**
     * Mirrors the data object of the answer; only its list field is read.
     */
    public class ResultData {
        public List<CallStatistics> list;
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
