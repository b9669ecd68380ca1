/*
 * Loads paged share statistics, which can be narrowed to one child account, and the list of child
 * accounts to pick from. getShareStatisticsData sends paging, sort, date and childAccountId.
 * getResult merges the returned rows into mShareStatisticsList and reports the total either as the
 * list size or as a child-account count, depending on the view's user type. getChildAccountData
 * fetches the accounts, and getChildAccountResult rebuilds mShareChildList with a leading "all"
 * entry. mClearOnResult carries a fresh query's intent from request to reply and is reset in
 * onFinish.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGShareStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GShareStatisticsPresenter extends BasePresenter<IGShareStatisticsViewInfo> {

    /**
     * Rows gathered across loaded pages; the view gets this same list on each reply, and position
     * lookups read from it.
     */
    private List<ShareAnalysis> mShareStatisticsList = new ArrayList<>();
    private boolean mClearOnResult = false;
    /**
     * Rebuilt on each child-account reply. After a successful reply index 0 holds the synthetic
     * "all" entry; after a failed one the list stays empty, because it is cleared before the state
     * check.
     */
    private List<Account> mShareChildList = new ArrayList<>();

    /**
     * An empty defaultTime and startDate give an empty header, and an empty defaultTime alone
     * gives "start - end". Codes "1" to "4" give the preset period labels, and any other code
     * gives an empty header.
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

    public void getShareStatisticsData(boolean isLoadData) {
        if (mView == null) return;

        // True appends the next page. False drops earlier rows when the answer arrives.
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
        // Narrows the query to one child account; the synthetic "all" entry supplies an empty id.
        values.put("childAccountId", mView.getChildAccountId());

        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.statShareUrl, values))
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
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset after success or error, so a failed refresh cannot clear rows when
                        // a later load-more reply arrives.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String result) {
        LogManager.w("TAG", "分享统计>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs before the state check, so failed replies reach it as well.
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            //更新列表总条目数
            JSONObject obj = new JSONObject(baseJson.getData());
            boolean isLastPage = obj.getBoolean("lastPage");
            mView.isLastPage(isLastPage);
            String totalRow = obj.getString("totalRow");
            // For user type "2" the total is shown as the content list size; for any other type it
            // is shown as the number of child accounts matching the query.
            if ("2".equals(mView.getUserType())) {
                //设置列表总数
                mView.setContentListSize(totalRow);
            } else {
                //设置查询条件下子账号显示数量
                mView.setChildAccountCount(totalRow);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows are merged even if the paging fields failed to parse above.
        ShareAnalysisList chkResult = (ShareAnalysisList) JsonUitl.stringToObject(
                baseJson.getData(), ShareAnalysisList.class);
        // Clearing waits for the fresh query's rows, so the old rows stay on screen in the
        // meantime.
        if (mClearOnResult) {
            mShareStatisticsList.clear();
            mClearOnResult = false;
        }
        mShareStatisticsList.addAll(chkResult.list);
        mView.setListData(mShareStatisticsList);
    }

    /**
     * There is no range check: position must be below getShareStatisticsListSize() or List.get
     * throws IndexOutOfBoundsException.
     */
    public ShareAnalysis getShareStatisticsByPosition(int position) {
        return mShareStatisticsList.get(position);
    }

    public int getShareStatisticsListSize() {
        return mShareStatisticsList.size();
    }

    public void getChildAccountData() {
        if (mView == null) return;

        // Sent without query parameters and tagged with this presenter, so stopOkGoRequest cancels
        // it as well.
        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.statChildrenAccountUrl, (ContentValues) null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getChildAccountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }
                });
    }

    private void getChildAccountResult(String result) {
        LogManager.w("TAG", "分享统计子账号>>>>>>>>>>>>>>>" + result);
        // The list is cleared before the reply is checked, so a failed reply leaves it empty
        // rather than stale.
        if (mShareChildList.size() > 0) {
            mShareChildList.clear();
        }

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        ChildAccountList chkResult = (ChildAccountList) JsonUitl.stringToObject(
                baseJson.getData(), ChildAccountList.class);

        // The synthetic first entry has an empty id and the name "全部" (all). Its isOnline is "1"
        // while each server account is set to "0", so at first only this entry carries that flag.
        Account allChild = new Account();
        allChild.id = "";
        allChild.nickName = "全部";
        allChild.isOnline = "1";

        mShareChildList.add(allChild);

        for (Account child: chkResult.childrenAccount) {
            child.isOnline = "0";
            mShareChildList.add(child);
        }

        mView.setChildAccountList(mShareChildList);
    }

    /**
     * Returns the live list rather than a copy, so the caller and this presenter see the same
     * changes.
     */
    public List<Account> getChildList() {
        return mShareChildList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * JSON mapping target; only list is read from the reply's data object.
     */
    public class ShareAnalysisList {
        public List<ShareAnalysis> list;
    }

    /**
     * JSON mapping target for the child-account reply; only childrenAccount is read.
     */
    public class ChildAccountList {
        public List<Account> childrenAccount;
    }
}
