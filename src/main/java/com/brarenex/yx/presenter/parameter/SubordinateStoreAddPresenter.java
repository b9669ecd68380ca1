/*
 * Lets the user search a paged store list, pick a single store and apply to become its
 * subordinate. The list pages fifteen rows at a time. Load-more advances the page and failures
 * roll it back. A refresh resets to page 1 and sets mClearOnResult so the first new page replaces
 * the rows already shown. checkSelectStatus marks exactly the tapped store as selected.
 * onApplyStoreAction sends a chosen id and passes the server's message to the delegate. Requests
 * carry this presenter as their tag so stopOkGoRequest and onDestroy can cancel them.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加下属门店-Presenter
 */
public class SubordinateStoreAddPresenter {
    private ISubordinateStoreDelegate delegate;
    /**
     * One-based page number for the next list request.
     */
    private int page = 1;
    private List<UnionStore> mSubordinateStoreList;
    /**
     * Set by a refresh when rows exist, so they are replaced only once the new first page has
     * arrived.
     */
    private boolean mClearOnResult = false;

    public SubordinateStoreAddPresenter(ISubordinateStoreDelegate delegate) {
        this.delegate = delegate;
        mSubordinateStoreList = new ArrayList<>();
    }

    public interface ISubordinateStoreDelegate extends LoadCallback {
        void setSubordibateStoreList(List<UnionStore> mList);
        String getKeyword();
        void setApplyResult(String result);
        void isLastPage(boolean lastPage);
    }

    public void onRefreshData() {
        if (mSubordinateStoreList.size() > 0) {
            mClearOnResult = true;
        }
        // Starts again from page 1; the accumulated list is emptied when it arrives.
        page = 1;
        getSubordinateStoreListAction();
    }

    public void onLoadMoreData() {
        page++;
        getSubordinateStoreListAction();
    }

    private void getSubordinateStoreListAction() {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // Rows are requested fifteen per page.
        values.put("pageSize", "15");
        String keyword = delegate.getKeyword();
        if (!keyword.isEmpty()) {
            values.put("keyword", keyword);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.affiliateSalesroomListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getSubordinateStoreResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Undoes the load-more increment so the failed page is asked for again
                        // next time. Page 1 is left as is.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both outcomes, so a failed refresh leaves the old rows and
                        // drops the pending clear.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSubordinateStoreResult(String s) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        // A state of 0 takes the failure path and rolls back the page.
        if (state == 0) {
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
        } else {
            String data = baseJson.getData();
            JSONObject auditList = null;
            try {
                JSONObject parent = new JSONObject(data);
                // A missing salesroomList leaves auditList null and the page is dropped. A missing
                // lastPage or totalRow only prints the exception.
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
            List<UnionStore> list = ((AuditData) JsonUitl.stringToObject(auditList.toString(), AuditData.class)).list;
            if (list == null) return;
            if (mClearOnResult) {
                mSubordinateStoreList.clear();
                mClearOnResult = false;
            }
            setSubordinateStoreList(list);
            delegate.setSubordibateStoreList(getSubordinateStoreList());
        }
    }

    public class AuditData {
        public List<UnionStore> list;

    }

    private void setSubordinateStoreList(List<UnionStore> list) {
        mSubordinateStoreList.addAll(list);
    }

    /**
     * Returns the live list that the delegate also holds, not a copy.
     */
    public List<UnionStore> getSubordinateStoreList() {
        return mSubordinateStoreList;
    }

    /**
     * Works like a radio group: every store is first deselected, then the one whose id matches is
     * selected. Tapping the already selected store keeps it selected. Example: ids 1, 2 and 3 with
     * 2 selected; tapping 3 leaves only 3 selected.
     */
    public void checkSelectStatus(List<UnionStore> mStoreList, UnionStore store) {
        List<UnionStore> mList = new ArrayList<>();
        for (UnionStore bean : mStoreList) {
            bean.setSelect(false);
            if (bean.getId() == store.getId()) {
                bean.setSelect(true);
            }
            mList.add(bean);
        }
        // mList was filled before this clear, so passing getSubordinateStoreList() itself does not
        // lose its rows.
        mSubordinateStoreList.clear();
        setSubordinateStoreList(mList);
        delegate.setSubordibateStoreList(getSubordinateStoreList());
    }

    /**
     * 申请成为门店下属
     */
    public void onApplyStoreAction(long mStoreId) {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        // Only the chosen store id is sent.
        values.put("id", mStoreId);
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.affiliateApplyUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "添加下属门店>>apply>>>>>>>" + response);
                        BaseJson baseJson = new BaseJson(response.body());
                        if (delegate == null) return;
                        baseJson.onCheckToken(delegate.getContext());
                        int state = baseJson.getState();
                        // A state of 0 shows the message as an error; any other state hands it to
                        // setApplyResult.
                        if (state == 0) {
                            delegate.loadError(baseJson.getMsg());
                        } else {
                            delegate.setApplyResult(baseJson.getMsg());
                        }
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
        // Pending requests are cancelled before the list is released and the delegate nulled; late
        // callbacks then return early.
        stopOkGoRequest();
        if (mSubordinateStoreList != null) {
            mSubordinateStoreList.clear();
            mSubordinateStoreList = null;
        }
        delegate = null;
    }
}
