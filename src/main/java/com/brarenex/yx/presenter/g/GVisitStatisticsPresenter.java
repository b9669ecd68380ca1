/*
 * Fetches pages of visit statistics for a chosen unit (day, week or month) and accumulates them
 * for the view. setOnCheckVisitState sets the label and tells the view whether to use the day
 * adapter. Each request carries the unit, page number and page size taken from the view, and
 * calling with refresh=false sets mClearOnResult so the next result replaces the list, while
 * refresh=true appends to it. Requests are tagged so stopOkGoRequest can cancel them.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.VisitStatistics;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGVisitStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问统计
 **/

public class GVisitStatisticsPresenter extends BasePresenter<IGVisitStatisticsViewInfo> {
      private List<VisitStatistics> mVisitStatisticsList = new ArrayList<>();
      private boolean mClearOnResult = false;
    /**
     * "day" selects the day adapter (true), while week and any other value use false; anything
     * other than day or week is labeled as monthly.
     */
    public void setOnCheckVisitState(String unit) {
        if("day".equals(unit)){
           mView.setVisitState("按天");
            mView.onCheckAdapterType(true);
        }else if("week".equals(unit)){
            mView.setVisitState("按周");
            mView.onCheckAdapterType(false);
        }else {
            mView.onCheckAdapterType(false);
            mView.setVisitState("按月");
        }
    }

    public void getVisitStatisticsData(boolean refresh) {
        if(mView == null)return;
        // The flag is inverted: refresh=false is the call that clears, and refresh=true appends.
        if(!refresh) {
            mClearOnResult = true;
        }

        ContentValues cValues = new ContentValues();
        cValues.put("unit", mView.getUnit());
        cValues.put("pageNumber", mView.getPageNumber());
        cValues.put("pageSize",  mView.getPageSize());

        String url =  new RestUrlBuilder().buildUrlWithParams(ApiUrls.statVisitListUrl,cValues);
        OkGo.<String>get(url).tag(this)
        .execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                if(mView == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                  if(mView == null) return;
                  mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the view check so a failed request leaves no pending clear behind.
                mClearOnResult = false;
                if(mView == null) return;
                mView.hideLoading();
            }
        });
    }

    private void getResult(String json) {
        LogManager.w("TAG","访问统计>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        if(baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // A missing lastPage only prints the exception, and the rows are still mapped.
        try {
            JSONObject jsonObj = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObj.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultData infoData = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);
        // The clear happens only once a result has passed the state check, so old rows stay
        // visible until the replacement arrives.
        if(mClearOnResult) {
            mVisitStatisticsList.clear();
            mClearOnResult = false;
        }
        // The view receives the whole accumulated list every time.
        mVisitStatisticsList.addAll(infoData.list);
        ((IGVisitStatisticsViewInfo)mView).setVisitStatisticsList(mVisitStatisticsList);
    }

    public class ResultData {
        /**
         * Target for mapping the data payload; only its list key is read.
         */
        public List<VisitStatistics> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
