/*
 * Loads the paged visit list for one shared product and keeps the rows loaded so far.
 * setProductData stores the product and shows it. onRefreshData and onLoadMoreData set the page
 * counter and call getVisitListAction, which checks the product, adds the delegate's sort order
 * and requests the page. getVisitResult reports the last-page flag and appends rows to mVisitList,
 * clearing it first when a refresh asked for that. A failed request for a page after the first
 * steps the counter back, so the next load-more asks for the same page again.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.bean.ShareVisit;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享分析-访问量详情
 */

public class GShareVisitPresenter {

    /**
     * Supplies the sort order and receives the product details, the last-page flag and the merged
     * visit list.
     */
    public interface IShareVisitDelegate extends LoadCallback {
        //历史访问列表排序
        String getSortOrder();

        //分享量详情是否为最后一页
        void isLastPage(boolean lastPage);

        void setProductDetails(ShareAnalysis product);

        void setShareVisitList(List<ShareVisit> visitList);
    }

    private IShareVisitDelegate delegate;
    /**
     * One-based number of the page most recently requested; it is stepped back when a request
     * beyond the first page fails.
     */
    private int page = 1;
    private ShareAnalysis pData = null;
    private List<ShareVisit> mVisitList;
    /**
     * Set by a refresh when rows exist; consumed when new rows arrive, or reset in onFinish.
     */
    private boolean mClearOnResult = false;

    public GShareVisitPresenter(IShareVisitDelegate delegate) {
        this.delegate = delegate;
        this.mVisitList = new ArrayList<>();
    }

    /**
     * The delegate must still be set. Call this before refreshing, because getVisitListAction
     * refuses to run while the product is null.
     */
    public void setProductData(ShareAnalysis pData) {
        this.pData = pData;
        delegate.setProductDetails(this.pData);
    }

    /**
     * 刷新列表数据
     */
    public void onRefreshData() {
        // Refresh empties the list when its page arrives, so the new first page replaces the old
        // rows.
        if (mVisitList.size() > 0) {
            // An empty list has nothing to clear, so the flag is only set when rows exist.
            mClearOnResult = true;
        }
        page = 1;
        getVisitListAction();
    }

    /**
     * 加载更多数据
     */
    public void onLoadMoreData() {
        // Incremented before the request. If page 3 fails, the counter drops back to 2, so the
        // next load-more asks for page 3 again.
        page++;
        getVisitListAction();
    }

    /*
     * 访问分享列表
     */
    private void getVisitListAction() {
        if (delegate == null) return;

        if (pData == null) {
            delegate.loadError("产品信息获取失败！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // The page size is fixed at 20 here rather than chosen by the delegate.
        values.put("pageSize", "20");

        // getProductId must not return null. An empty id stops with an error before any request is
        // sent.
        String productId = pData.getProductId();
        if (productId.isEmpty()) {
            delegate.loadError("产品信息获取失败！");
            return;
        }

        values.put("productId", productId);

        // An empty order sends neither sort nor order; otherwise rows are sorted by readTime in
        // the given order. The delegate must not return null.
        String order = delegate.getSortOrder();
        if (!order.isEmpty()) {
            values.put("sort", "readTime");
            values.put("order", order);
        }

        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.analystVisitInfoUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getVisitResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The page is stepped back before the delegate check, so the counter stays
                        // consistent even after onDestroy.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset after success or error, so a refresh that fails does not clear
                        // rows when a later load-more reply arrives.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getVisitResult(String result) {
        LogManager.w2length("TAG", "访问量详情>>visitInfo>>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        // The token check runs on every reply, including failed ones.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            // A server-side failure steps the page back just as a network error does.
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
            return;
        }

        try {
            JSONObject obj = new JSONObject(baseJson.getData());
            boolean isLastPage = obj.getBoolean("lastPage");
            delegate.isLastPage(isLastPage);
            obj.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultData resultData = (ResultData) JsonUitl
                .stringToObject(baseJson.getData(), ResultData.class);

        // If the mapper cannot read the reply, an error is reported and the loaded list is left
        // untouched.
        if (resultData == null) {
            delegate.loadError("数据有误！");
            return;
        }

        List<ShareVisit> visitList = resultData.list;

        // A reply without a list ends here without touching the list or the delegate; onFinish
        // still resets the clear flag.
        if (visitList == null) return;

        if (mClearOnResult) {
            mVisitList.clear();
            mClearOnResult = false;
        }
        setVisitList(visitList);

        // Hands the delegate the live merged list, not a copy.
        delegate.setShareVisitList(getVisitList());
    }

    public class ResultData {
        public List<ShareVisit> list;
    }

    private void setVisitList(List<ShareVisit> visitList) {
        this.mVisitList.addAll(visitList);
    }

    public List<ShareVisit> getVisitList() {
        return this.mVisitList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests, then drops the list and the delegate. Callbacks check the delegate
     * before doing anything, so a late reply stops there.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mVisitList!= null) {
            mVisitList.clear();
            mVisitList = null;
        }
        delegate = null;
    }
}
