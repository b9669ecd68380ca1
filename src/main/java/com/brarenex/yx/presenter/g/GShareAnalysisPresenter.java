/*
 * Loads the paged share-analysis list for the view and builds the text shown above the filtered
 * results. getShareAnalysisData reads paging, sort and date filters from the view and sends them
 * as query parameters. The reply goes to getShareAnalysisResult, which reports the last-page flag
 * and total row count, then merges rows into mShareAnalysisList and hands the whole list back to
 * the view. mClearOnResult links a request to its reply: it is set for a fresh query, consumed
 * when rows arrive, and reset in onFinish. Every request is tagged with this presenter so that
 * stopOkGoRequest can cancel it.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGShareAnalysisViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GShareAnalysisPresenter extends BasePresenter<IGShareAnalysisViewInfo> {

    /**
     * Rows gathered across loaded pages; the view gets this same list object on every reply, so
     * appends and clears happen in place.
     */
    private List<ShareAnalysis> mShareAnalysisList = new ArrayList<>();
    private boolean mClearOnResult = false;

    /**
     * Maps the view's time filter to a header label. When defaultTime and startDate are both empty
     * the header is empty. When only defaultTime is empty the header is "start - end". Codes "1"
     * to "4" give the preset labels for yesterday, the past week, the past month and the past
     * three months, and any other code leaves the header empty.
     */
    public void setScreeningResultHeader() {
        String timeStr = "";

        if ("".equals(mView.getDefaultTime()) && "".equals(mView.getStartDate())) {
            mView.setScreeningResultHeader(timeStr);
            return;
        } else {
            if ("".equals(mView.getDefaultTime())) {
                timeStr = mView.getStartDate()
                        + " - "
                        + mView.getEndDate();
            } else if ("1".equals(mView.getDefaultTime())) {
                timeStr = "昨天";
            } else if ("2".equals(mView.getDefaultTime())) {
                timeStr = "近一周";
            } else if ("3".equals(mView.getDefaultTime())) {
                timeStr = "近一月";
            } else if ("4".equals(mView.getDefaultTime())) {
                timeStr = "近三月";
            }
        }

        mView.setScreeningResultHeader(timeStr);
    }


    public void getShareAnalysisData(boolean isLoadData) {
        if (mView == null) return;

        // True means the next page is appended. False starts a fresh query, so earlier rows are
        // dropped when its answer arrives.
        if (!isLoadData) {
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

        // Every filter travels as a query parameter built from the ContentValues, and the tag lets
        // stopOkGoRequest cancel this call.
        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.analystShareUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getShareAnalysisResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset after success or error, so a failed fresh query cannot leave a
                        // pending clear that would wipe rows when a later load-more reply arrives.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getShareAnalysisResult(String result) {
        LogManager.w("TAG", "分享分析>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs before the state check, so it sees failed replies too.
        baseJson.onCheckToken(mView.getContext());
        // State 0 counts as a server-side failure: its message goes to the view and the list is
        // left as it was.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // The paging fields are parsed separately, so if lastPage or totalRow is missing the
        // exception is only printed and the rows below are still merged.
        try {
            //更新列表总条目数
            JSONObject obj = new JSONObject(baseJson.getData());
            boolean isLastPage = obj.getBoolean("lastPage");
            mView.isLastPage(isLastPage);
            String totalRow = obj.getString("totalRow");
            mView.setListSize(totalRow);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ShareAnalysisList chkResult = (ShareAnalysisList) JsonUitl.stringToObject(
                baseJson.getData(), ShareAnalysisList.class);
        // A fresh query empties the list only once its own rows have arrived, so the old rows stay
        // visible while the request is in flight.
        if (mClearOnResult) {
            mShareAnalysisList.clear();
            mClearOnResult = false;
        }
        mShareAnalysisList.addAll(chkResult.list);
        mView.setListData(mShareAnalysisList);
    }

    /**
     * Counts the rows loaded so far, not the server's totalRow.
     */
    public int getListSize() {
        return mShareAnalysisList.size();
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Target type for the JSON mapper; only the list field of the reply's data object is read into
     * it.
     */
    public class ShareAnalysisList {
        public List<ShareAnalysis> list;
    }
}
