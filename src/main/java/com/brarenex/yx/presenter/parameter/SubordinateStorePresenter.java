/*
 * Loads a paged, keyword-filtered, read-only list of stores, fifteen per page. Load-more advances
 * the page, and a network or server failure rolls it back. A refresh resets to page 1 and sets
 * mClearOnResult when rows exist, so the first new page replaces the rows already shown. Each
 * successful page is appended to mSubordinateStoreList, and the whole list goes to the delegate.
 * Requests are tagged with this presenter, and onDestroy cancels them and nulls the delegate that
 * every callback checks.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.SubordinateStore;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的下属
 */
public class SubordinateStorePresenter {
    private ISubordinateStoreDelegate delegate;
    /**
     * One-based page number for the next request; it is lowered again when a load-more page fails.
     */
    private int page = 1;
    private List<SubordinateStore> mSubordinateStoreList;
    /**
     * Tells the next usable page to replace the accumulated rows rather than append to them.
     */
    private boolean mClearOnResult = false;

    public SubordinateStorePresenter(ISubordinateStoreDelegate delegate) {
        this.delegate = delegate;
        mSubordinateStoreList = new ArrayList<>();
    }

    public interface ISubordinateStoreDelegate extends LoadCallback {
        void setSubordibateStoreList(List<SubordinateStore> mList);
        String getKeyword();
        void isLastPage(boolean lastPage);
    }

    public void onRefreshData() {
        if (mSubordinateStoreList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getSubordinateStoreListAction();
    }

    public void onLoadMoreData() {
        // Raised before sending, so a failure must lower it again to keep the next load-more on
        // the same page.
        page++;
        getSubordinateStoreListAction();
    }

    private void getSubordinateStoreListAction() {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        values.put("pageSize", "15");
        String keyword = delegate.getKeyword();
        if (!keyword.isEmpty()) {
            values.put("keyword", keyword);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.affiliateListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getSubordinateStoreResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Example: page 2 fails, page returns to 1, and the next load-more asks
                        // for 2 again. Page 1 is never lowered.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Cleared after success or failure, so a failed refresh keeps the old
                        // rows.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSubordinateStoreResult(String s) {
        LogManager.w("TAG", "下属门店列表>>loadList>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        // A state of 0 is the failure branch: the page is rolled back and the server's message
        // shown.
        if (state == 0) {
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
        } else {
            String data = baseJson.getData();
            JSONObject auditList = null;
            try {
                JSONObject parent = new JSONObject(data);
                // If salesroomList is missing, auditList stays null and the page is dropped. A
                // missing lastPage or totalRow only prints the exception.
                auditList = parent.getJSONObject("salesroomList");
                final boolean lastPage = auditList.getBoolean("lastPage");
                delegate.isLastPage(lastPage);
                auditList.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (auditList == null) return;
            // The paging object is serialised again and mapped to AuditData to read its list
            // array.
            List<SubordinateStore> list = ((AuditData) JsonUitl.stringToObject(auditList.toString(), AuditData.class)).list;
            if (list == null) return;
            // The clear happens only once a non-null list is in hand.
            if (mClearOnResult) {
                mSubordinateStoreList.clear();
                mClearOnResult = false;
            }
            setSubordinateStoreList(list);
            delegate.setSubordibateStoreList(getSubordinateStoreList());
        }
    }

    public class AuditData {
        public List<SubordinateStore> list;
    }

    private void setSubordinateStoreList(List<SubordinateStore> list) {
        mSubordinateStoreList.addAll(list);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SubordinateStore> getSubordinateStoreList() {
        return mSubordinateStoreList;
    }

    /**
     * 停止OkGo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Cancelling comes first; callbacks that still run find the null delegate and return.
        stopOkGoRequest();
        if (mSubordinateStoreList != null) {
            mSubordinateStoreList.clear();
            mSubordinateStoreList = null;
        }
        delegate = null;
    }
}
