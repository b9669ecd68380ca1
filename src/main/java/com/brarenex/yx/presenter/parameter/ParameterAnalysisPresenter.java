/*
 * Shows a paged, keyword-filtered store list next to an analysis result for a start and end date.
 * A refresh resets paging to page 1 and fires both requests, the analysis one with id -1;
 * load-more fetches only the next store page. Store pages build up in mStoreList, and the
 * mClearOnResult flag lets the first page after a refresh replace the old rows. Selecting a store
 * rewrites the list's selection flags and asks the delegate to reload the analysis. Each request
 * is tagged with this presenter so it can be cancelled, and each callback first checks that
 * onDestroy has not nulled the delegate.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.ParameterAnalysis;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数分析-Presenter
 */
public class ParameterAnalysisPresenter {
    /**
     * Nulled by onDestroy; every request method and callback returns early once it is null, so
     * late responses are dropped.
     */
    private IAnalysisDelegate delegate;
    /**
     * One-based number of the store page to request next. Load-more raises it before sending, and
     * a failed page lowers it again.
     */
    private int page = 1;
    private List<UnionStore> mStoreList;
    /**
     * Set by a refresh only when rows are already shown, so the old rows stay visible until the
     * new first page arrives instead of being cleared up front.
     */
    private boolean mClearOnResult = false;

    public ParameterAnalysisPresenter(IAnalysisDelegate delegate) {
        this.delegate = delegate;
        mStoreList = new ArrayList<>();
    }

    public interface IAnalysisDelegate extends LoadCallback {
        void setStoreList(List<UnionStore> mEmployeeList);
        String getKeyword();
        String getStartDate();
        String getEndDate();
        void setAnalysisResult(ParameterAnalysis parameterAnalysis);
        void onRefreshAnalysis();
        void isLastPage(boolean lastPage);
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData() {
        // With an empty list there is nothing to replace, so the flag stays false.
        if (mStoreList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getStoreListAction();
        // Passing -1 makes the analysis request leave out salesroomId.
        getAnalysisAction(-1);
    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData() {
        page = page + 1;
        getStoreListAction();
    }

    /**
     * 获取店铺参数分析
     */
    public void getAnalysisAction(long storeId) {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        // Any id other than -1 is sent as salesroomId; the refresh path passes -1.
        if (storeId != -1) {
            values.put("salesroomId", storeId);
        }
        String startDate = delegate.getStartDate();
        // The delegate must return non-null strings here; an empty date simply leaves that
        // parameter out of the query.
        if (!startDate.isEmpty()) {
            values.put("startDate", startDate);
        }
        String endDate = delegate.getEndDate();
        if (!endDate.isEmpty()) {
            values.put("endDate", endDate);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.financeOrderAnalyzeUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getAnalysisResult(response.body());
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

    private void getAnalysisResult(String s) {
        LogManager.w("TAG", "台账分析>>analyze>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        // A state of 0 is the failure branch and shows the server's message; any other state is
        // read as success.
        if (state == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            String data = baseJson.getData();
            // The data string is mapped to AnalysisData and its analyzeData field taken; if that
            // field is absent the result is null and the error branch below runs.
            ParameterAnalysis parameterAnalysis = ((AnalysisData) JsonUitl.stringToObject(data, AnalysisData.class)).analyzeData;
            if (parameterAnalysis == null) {
                delegate.loadError("台账信息有误！");
            } else {
                delegate.setAnalysisResult(parameterAnalysis);
            }
        }
    }

    /**
     * Holds the shape of the data payload so the JSON mapper can reach the nested analyzeData
     * object.
     */
    public class AnalysisData {
        public ParameterAnalysis analyzeData;
    }

    /**
     * 获取店铺列表
     */
    private void getStoreListAction() {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        // Store pages are requested ten rows at a time.
        values.put("pageNumber", page);
        values.put("pageSize", "10");
        String storeName = delegate.getKeyword();
        if (!storeName.isEmpty()) {
            values.put("keyword", storeName);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.financeOrderSalesroomListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getStoreResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Undoes the increment made by onLoadMoreData, so the next load-more asks
                        // for the same page again. Example: page 3 fails, page goes back to 2, and
                        // the retry requests 3. Page 1 is never lowered.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and error alike. If a refresh fails, the old rows
                        // stay and the flag is dropped, so a later load-more appends to them.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getStoreResult(String s) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            // A server-reported failure rolls back the page the same way a network error does.
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
        } else {
            String data = baseJson.getData();
            JSONObject storeList = null;
            try {
                JSONObject parent = new JSONObject(data);
                // If salesroomList is missing, storeList stays null and the page is dropped. If
                // only lastPage or totalRow is missing, the exception is printed and the list is
                // still mapped.
                storeList = parent.getJSONObject("salesroomList");
                final boolean lastPage = storeList.getBoolean("lastPage");
                delegate.isLastPage(lastPage);
                storeList.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (storeList == null) return;
            // The paging object is serialised again and mapped to StoreListData to read its list
            // array.
            List<UnionStore> list = ((StoreListData) JsonUitl.stringToObject(storeList.toString(), StoreListData.class)).list;
            // A page without a list array changes neither the shown rows nor the pending clear.
            if (list == null) return;
            if (mClearOnResult) {
                mStoreList.clear();
                mClearOnResult = false;
            }
            // Appends to the earlier pages; only a refresh result empties the list.
            setStoreList(list);
            delegate.setStoreList(getStoreList());
        }
    }

    public class StoreListData {
        public List<UnionStore> list;
    }

    private void setStoreList(List<UnionStore> list) {
        mStoreList.addAll(list);
    }

    /**
     * Returns the live list, not a copy, so the delegate holds the same instance that later pages
     * and selections change.
     */
    public List<UnionStore> getStoreList() {
        return mStoreList;
    }

    /**
     * Toggles the tapped store and clears the selection on every other store, matching by id, so
     * tapping the selected store again leaves none selected. Rows go into mList before
     * this.mStoreList is cleared, so passing getStoreList() itself keeps its rows.
     */
    public void checkSelectStatus(List<UnionStore> mStoreList, UnionStore store) {
        List<UnionStore> mList = new ArrayList<>();
        for (UnionStore bean : mStoreList) {
            if (bean.getId() == store.getId()) {
                bean.setSelect(!store.isSelect());
            } else {
                bean.setSelect(false);
            }
            mList.add(bean);
        }
        this.mStoreList.clear();
        setStoreList(mList);
        delegate.setStoreList(getStoreList());
        // The selection changed, so the delegate is asked to load the analysis again.
        delegate.onRefreshAnalysis();
    }

    /**
     * 停止OkGo请求
     */
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter, both the analysis and the
        // store-list requests.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Requests are cancelled before the list and delegate are released; callbacks that still
        // run find a null delegate and return.
        stopOkGoRequest();
        if (mStoreList != null){
            mStoreList.clear();
            mStoreList = null;
        }
        delegate = null;
    }
}
