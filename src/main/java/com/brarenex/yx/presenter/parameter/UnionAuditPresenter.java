/*
 * Loads a paged list of union join requests and sends approve or reject decisions, passing results
 * to a view delegate. Refresh and load-more each set the page counter, then send one OkGo GET
 * tagged with this presenter. The success callback parses the reply through BaseJson, reads the
 * confirmList object and appends its rows to one growing list, which is handed back whole to the
 * delegate. A refresh generation counter and a clear-on-result flag are shared between the request
 * code and the callbacks. These drop successful replies sent before the latest refresh and let
 * page 1 replace the old rows. onDestroy cancels tagged requests and drops the delegate, after
 * which callbacks return early.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.Union;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加盟审核列表
 */

public class UnionAuditPresenter {

    /**
     * JsonUitl maps the confirmList object onto this shape; only its list field is read.
     */
    public class AuditData {
        public List<Union> list;
    }

    /**
     * getKeyword is read on every list request, and isLastPage is called before the rows of the
     * same reply are delivered.
     */
    public interface IUnionAuditDelegate extends LoadCallback {
        String getKeyword();

        void isLastPage(boolean isLast);

        void setUnionAuditList(List<Union> list);

        void setAuditResult(String msg);

    }

    /**
     * The 1-based page sent as pageNumber. It is advanced before a load-more request and stepped
     * back when that request fails, so it tracks the last page asked for.
     */
    private int page = 1;
    /**
     * Bumped on every refresh; responses from requests sent before it are dropped.
     */
    private int refreshGeneration;
    /**
     * Holds the rows of every page loaded so far. The same instance goes to the delegate each
     * time, and it becomes null after onDestroy.
     */
    private List<Union> mAuditList;
    /**
     * Set by a refresh and consumed by the next reply that carries rows. onFinish resets it for
     * the current generation, so it never outlives that request.
     */
    private boolean mClearOnResult = false;
    private IUnionAuditDelegate delegate;

    public UnionAuditPresenter(IUnionAuditDelegate delegate) {
        this.delegate = delegate;
        mAuditList = new ArrayList<>();
    }

    //刷新执行
    public void onRefreshData() {
        // The list is cleared when page 1 arrives and page reset now, so page 1 never lands after
        // old rows.
        if (mAuditList.size() > 0) {
            // The flag is raised only when rows exist, because an empty list needs no clearing.
            mClearOnResult = true;
        }
        page = 1;
        // Each request captures the generation it was sent under. For example, a refresh made
        // while page 3 is loading moves the generation from 0 to 1, so page 3's success (captured
        // 0) is ignored.
        ++refreshGeneration;
        getAuditListAction();
    }

    //加载更多执行
    public void onLoadMoreData() {
        // The page is incremented before sending, so from page 2 the request asks for pageNumber
        // 3.
        ++page;
        getAuditListAction();
    }

    //调取加盟审核列表
    private void getAuditListAction() {
        if (delegate == null)
            return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // The generation and page are captured now because the callbacks run later, after a
        // refresh or load-more may have changed the fields.
        final int generation = refreshGeneration;
        final int requestPage = page;
        values.put("pageSize", "15");
        String key = delegate.getKeyword();
        // getKeyword must not return null, since isEmpty is called on it. An empty keyword is left
        // out of the query.
        if (!key.isEmpty())
            values.put("keyword", key);
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.unionJoinConfirmListUrl, values);
        // Tagging with this presenter lets stopOkGoRequest cancel the request.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only success is gated by generation, so rows from an older request can never be
                // appended after a refresh.
                if (generation != refreshGeneration)
                    return;
                if (delegate == null)
                    return;
                getAuditResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The page is stepped back only if the failed request is the latest one and the
                // page is still the one it asked for. For example, if page 3 fails while page is
                // 3, page becomes 2 and the next load-more retries 3. A failed page 1 is left as
                // is.
                if (generation == refreshGeneration && requestPage == page && page > 1)
                    --page;
                if (delegate == null)
                    return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // A finish from an older generation must not clear a flag raised by a newer
                // refresh.
                if (generation == refreshGeneration)
                    mClearOnResult = false;
                if (delegate == null)
                    return;
                delegate.hideLoading();
            }
        });
    }

    //获取列表内容
    private void getAuditResult(String result) {
        LogManager.w("TAG", "加盟审核列表>>loadJoinConfirmList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs before the state is read.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            // The server reported failure, so the load-more increment is undone, just as it is for
            // a network error.
            if (page > 1)
                --page;
            delegate.loadError(baseJson.getMsg());
        } else {
            JSONObject object = null;
            try {
                // If confirmList is missing, object stays null and the error branch below runs. If
                // only lastPage is missing, object is already set and rows are still delivered,
                // but isLastPage is not called.
                object = new JSONObject(baseJson.getData()).getJSONObject("confirmList");
                boolean isLast = object.getBoolean("lastPage");
                delegate.isLastPage(isLast);
                object.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object == null) {
                delegate.loadError("数据有误！");
                return;
            }
            // The confirmList text is parsed a second time, here into AuditData.
            AuditData data = (AuditData) JsonUitl.stringToObject(object.toString(), AuditData.class);
            List<Union> list = data.list;
            // A null list leaves both the accumulated rows and the clear flag untouched.
            if (list == null)
                return;
            // The list is cleared only now that replacement rows are in hand, so old rows survive
            // a refresh that fails.
            if (mClearOnResult) {
                mAuditList.clear();
                mClearOnResult = false;
            }
            setAuditList(list);
            // The whole accumulated list is passed, not just this page.
            delegate.setUnionAuditList(getAuditList());
        }
    }

    //赋值列表
    private void setAuditList(List<Union> list) {
        mAuditList.addAll(list);
    }

    //获取加盟审核列表
    public List<Union> getAuditList() {
        return mAuditList;
    }

    /**
     * 执行审核
     */
    public void onAuditAction(long id, int status, String reason) {
        // reason must not be null; an empty reason is not sent. id and status go into the query
        // unchanged.
        if (delegate == null)
            return;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        if (!reason.isEmpty())
            values.put("reason", reason);
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.unionDoConfirmUrl, values);
        // This request shares the presenter's tag, so stopOkGoRequest cancels it along with list
        // requests. It has no generation check.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogManager.w("TAG", "加盟审核>>doConfirm>>>>>>>" + response);
                BaseJson baseJson = new BaseJson(response.body());
                if (delegate == null)
                    return;
                baseJson.onCheckToken(delegate.getContext());
                if (baseJson.getState() == 0) {
                    delegate.loadError(baseJson.getMsg());
                } else {
                    delegate.setAuditResult(baseJson.getMsg());//审核成功
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null)
                    return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (delegate == null)
                    return;
                delegate.hideLoading();
            }
        });
    }

    //关闭请求
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter, both list loads and audit
        // actions.
        OkGo.getInstance().cancelTag(this);
    }

    /** 销毁 */
    public void onDestroy() {
        // Requests are cancelled first, and then the list and delegate are released. Any callback
        // that still runs sees a null delegate and returns.
        stopOkGoRequest();
        if (mAuditList != null) {
            mAuditList.clear();
            mAuditList = null;
        }
        delegate = null;
    }
}
