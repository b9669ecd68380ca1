/*
 * Loads a paged, keyword-filtered list of requests to become a subordinate, fifteen rows per page,
 * and sends a review decision for one of them. Load-more advances the page, and a failed page
 * rolls it back. A refresh resets to page 1 and sets mClearOnResult when rows exist, so the first
 * new page replaces the old ones. onConfirmAction sends an id and status and hands the server's
 * message to the delegate without touching the list. All requests are tagged with this presenter,
 * and onDestroy cancels them and nulls the delegate, which every callback checks.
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
 * 我的下属--成为下属
 */
public class SubordinateBecomePresenter {
    private ISubordinateBecomeDelegate delegate;
    /**
     * One-based page number for the next list request; it is lowered again when a load-more page
     * fails.
     */
    private int page = 1;
    private List<SubordinateStore> mSubordinateBecomeList;
    /**
     * Marks that the next successful page must replace the accumulated rows instead of being
     * appended.
     */
    private boolean mClearOnResult = false;

    public SubordinateBecomePresenter(ISubordinateBecomeDelegate delegate) {
        this.delegate = delegate;
        mSubordinateBecomeList = new ArrayList<>();
    }

    public interface ISubordinateBecomeDelegate extends LoadCallback {
        String getKeyword();
        void setSubordibateBecomeList(List<SubordinateStore> mList);
        void setConfirmResult(String result);
        void isLastPage(boolean lastPage);
    }

    public void onRefreshData() {
        if (mSubordinateBecomeList.size() > 0) {
            mClearOnResult = true;
        }
        // Starts again from page 1; the accumulated list is emptied when it arrives.
        page = 1;
        getSubordinateBecomeListAction();
    }

    public void onLoadMoreData() {
        // Raised before sending; onError or a state of 0 lowers it again, so a retry asks for the
        // same page.
        page++;
        getSubordinateBecomeListAction();
    }

    private void getSubordinateBecomeListAction() {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // Rows are requested fifteen per page.
        values.put("pageSize", "15");
        String keyword = delegate.getKeyword();
        if (!keyword.isEmpty()) {
            values.put("keyword", keyword);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.affiliateConfirmListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getSubordinateBecomeResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Example: page 4 fails, page drops back to 3, and the next load-more
                        // requests 4 again. Page 1 is never lowered.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Cleared after success and failure alike, so a failed refresh keeps the
                        // old rows and a later page appends to them.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSubordinateBecomeResult(String s) {
        LogManager.w("TAG", "成为下属审核列表>>loadConfirmList>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        // A state of 0 is treated as failure: the page is rolled back and the server's message
        // shown.
        if (state == 0) {
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
        } else {
            String data = baseJson.getData();
            JSONObject auditList = null;
            try {
                JSONObject parent = new JSONObject(data);
                // If confirmList is missing, auditList stays null and the page is dropped. A
                // missing lastPage or totalRow only prints the exception.
                auditList = parent.getJSONObject("confirmList");
                final boolean lastPage = auditList.getBoolean("lastPage");
                delegate.isLastPage(lastPage);
                auditList.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (auditList == null) return;
            // The paging object is serialised again and mapped to BecomeData to read its list
            // array.
            List<SubordinateStore> list = ((BecomeData) JsonUitl.stringToObject(auditList.toString(), BecomeData.class)).list;
            if (list == null) return;
            // The old rows are removed only once a usable page is in hand, just before the new
            // rows are appended.
            if (mClearOnResult) {
                mSubordinateBecomeList.clear();
                mClearOnResult = false;
            }
            setSubordinateBecomeList(list);
            delegate.setSubordibateBecomeList(getSubordinateBecomeList());
        }
    }

    public class BecomeData {
        public List<SubordinateStore> list;
    }

    private void setSubordinateBecomeList(List<SubordinateStore> list) {
        mSubordinateBecomeList.addAll(list);
    }

    /**
     * Returns the live list that the delegate also receives, not a copy.
     */
    public List<SubordinateStore> getSubordinateBecomeList() {
        return mSubordinateBecomeList;
    }

    /**
     * 成为下属--审核：通过/拒绝/忽略
     * id	申请商家记录id
     * status	审核状态
     */
    public void onConfirmAction(long id, int status) {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        // The record id and status are sent as given; the valid status values are set by the
        // server.
        values.put("id", id);
        values.put("status", status);
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.affiliateDoConfirmUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "成为下属门店>>doConfirm>>>>>>>" + response);
                        BaseJson baseJson = new BaseJson(response.body());
                        if (delegate == null) return;
                        baseJson.onCheckToken(delegate.getContext());
                        int state = baseJson.getState();
                        // A state of 0 shows the message as an error. Any other state passes the
                        // message to setConfirmResult, and the caller decides whether to refresh.
                        if (state == 0) {
                            delegate.loadError(baseJson.getMsg());
                        } else {
                            delegate.setConfirmResult(baseJson.getMsg());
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
        // Cancelling first means no callback can still reach the list; any that run see the null
        // delegate and return.
        stopOkGoRequest();
        if (mSubordinateBecomeList != null) {
            mSubordinateBecomeList.clear();
            mSubordinateBecomeList = null;
        }
        delegate = null;
    }
}
