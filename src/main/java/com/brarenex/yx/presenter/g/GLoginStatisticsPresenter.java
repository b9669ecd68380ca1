/*
 * Loads login statistics one page at a time and keeps every row received, so the list can grow
 * with each page or be rebuilt after a new filter. getLoginStatisticsData sends the view's paging,
 * sort and date filter as query parameters. getResult passes lastPage and totalRow to the view
 * before appending the page's rows. mClearOnResult links the two: a non-appending request sets it,
 * getResult consumes it and onFinish resets it. setScreeningResultHeader turns the same filter
 * fields into the header label.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.LoginStatistics;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGLoginStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录统计 业务逻辑
 */
public class GLoginStatisticsPresenter extends BasePresenter<IGLoginStatisticsViewInfo> {

    /**
     * Holds every page received so far; cleared only when the answer to a request made with
     * loaderFirst false arrives.
     */
    private List<LoginStatistics> mLoginStatisticsList = new ArrayList<>();
    /**
     * True from a request made with loaderFirst false until the end of its callbacks; getResult
     * clears the held rows once when it sees it.
     */
    private boolean mClearOnResult = false;

    /**
     * 筛选之后的结果
     */
    public void setScreeningResultHeader() {
        String dateText;
        // Both filters empty means no label. With no preset, the start and end dates are joined as
        // "start - end". A preset code from "1" to "4" maps to a fixed label, and any other code
        // gives an empty label. For example, defaultTime "2" yields 近一周 whatever the dates are.
        if ("".equals(mView.getDefaultTime()) && "".equals(mView.getStartDate())) {
            dateText = "";
        } else {
            if ("".equals(mView.getDefaultTime())) {
                dateText = mView.getStartDate() + " - " + mView.getEndDate();
            } else {
                if ("1".equals(mView.getDefaultTime())) {
                    dateText = "昨天";
                } else if ("2".equals(mView.getDefaultTime())) {
                    dateText = "近一周";
                } else if ("3".equals(mView.getDefaultTime())) {
                    dateText = "近一月";
                } else if ("4".equals(mView.getDefaultTime())) {
                    dateText = "近三月";
                } else {
                    dateText = "";
                }
            }
        }
        mView.setScreeningResultHeader(dateText);
    }

    /**
     * 请求数据
     */
    public void getLoginStatisticsData(final boolean loaderFirst) {
        if (mView == null) {
            return;
        }
        // With loaderFirst true the next page is appended to the held rows; false drops them when
        // the answer arrives.
        if (!loaderFirst) {
            mClearOnResult = true;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        values.put("sort", mView.getSort());
        values.put("order", mView.getOrder());
        values.put("defaultTime", mView.getDefaultTime());
        values.put("startDate", mView.getStartDate());
        values.put("endDate", mView.getEndDate());
        // buildUrlWithParams adds the values to the stats list URL, and the tag lets
        // stopOkGoRequest cancel this request.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.statLoginListUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset even when the view is gone, so a failed refresh does not clear
                        // rows on a later appending request.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String s) {
        LogManager.w("TAG", "登录统计>>>>>>>>>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(mView.getContext());
        // On state zero the rows are left untouched, and the flag stays set until onFinish resets
        // it.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        try {
            JSONObject json = new JSONObject(baseJson.getData());
            boolean lastPage = json.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            String totalRow = json.getString("totalRow");
            mView.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginStatisticsList loginStatisticsList = (LoginStatisticsList) JsonUitl.stringToObject(baseJson.getData(), LoginStatisticsList.class);
        // Rows are cleared only here, after a good response, so a refresh that fails leaves the
        // old rows on screen.
        if (mClearOnResult) {
            mLoginStatisticsList.clear();
            mClearOnResult = false;
        }
        mLoginStatisticsList.addAll(loginStatisticsList.list);
        // The view gets the same list object each time, now holding all appended pages.
        mView.setListData(mLoginStatisticsList);
    }

    /**
     * 返回listview  的大小
     */
    public int getListSize(){
        // Counts every row held across all appended pages, not the size of the latest page.
        return mLoginStatisticsList.size();
    }

    /**
     * 停止请求数据
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Json里面的数组
     */
    public class LoginStatisticsList {
        /**
         * Filled by JsonUitl.stringToObject from the data string; getResult appends these rows to
         * the held list.
         */
        public List<LoginStatistics> list;
    }
}
