/*
 * Runs a paged product search whose query is built from the view's filter fields, adding each
 * filter only when its value is not empty. Results are gathered across pages in mProductList, and
 * the whole list is handed to the view after each page. A refresh marks the list to be cleared
 * when its page arrives, and onFinish resets that mark whatever the outcome. Requests are tagged
 * with the presenter, so onDestroy can cancel them before it drops the list and the view.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.GroupProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务Presenter
 */

public class GroupSearchPresenter extends BasePresenter<GroupSearchPresenter.ISearchGroupCallbackDelegate> {

    /**
     * Every getter returns a string and must not return null, since isEmpty is called on each; an
     * empty string means that filter is left out.
     */
    public interface ISearchGroupCallbackDelegate extends LoadCallback {

        String getPage();

        String getPageSize();

        String getBoardParentId();

        String getBoardId();

        String getDestinationIds();

        String getStartDate();

        String getEndDate();

        String getStartPrice();

        String getEndPrice();

        String getWord();

        String getSort();

        String getOrder();

        void isLastPage(boolean isLastPage);

        void setProducts(List<GroupProduct> products);
    }

    /**
     * Accumulates products from every page since the last refresh; nulled by onDestroy.
     */
    private List<GroupProduct> mProductList;
    /**
     * Set only by onRefreshData and consumed in getProductResult just before the new page is
     * added.
     */
    private boolean mClearOnResult = false;

    public GroupSearchPresenter() {
        mProductList = new ArrayList<GroupProduct>();
    }

    /**
     * Refresh drops accumulated products when its page arrives; load-more appends the next page to
     * them.
     */
    public void onRefreshData() {
        // The flag is set only when there is something to clear; an empty list needs no clearing.
        if (mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductList();
    }

    public void onLoadMoreData() {
        getProductList();
    }

    /**
     * 条件查询产品
     */
    public void getProductList() {
        if (mView == null) {
            return;
        }
        // Page number and size are always sent, even when empty; each filter after them is sent
        // only when not empty.
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());
        String boardParentId = mView.getBoardParentId();
        LogManager.w("TAG", "一级版块id>>>>>>>>>>>>>>>>" + boardParentId);
        if(!boardParentId.isEmpty()) {
            values.put("boardParentId", boardParentId);
        }
        String boardId = mView.getBoardId();
        LogManager.w("TAG", "二级版块id>>>>>>>>>>>>>>>>" + boardId);
        if(!boardId.isEmpty()) {
            values.put("boardId", boardId);
        }
        // The destination ids are sent under the key "destinations", not under the getter's name.
        String destinationIds = mView.getDestinationIds();
        LogManager.w("TAG", "目的地ids>>>>>>>>>>>>>>>>" + destinationIds);
        if(!destinationIds.isEmpty()) {
            values.put("destinations", destinationIds);
        }
        String startDate = mView.getStartDate();
        LogManager.w("TAG", "开始日期>>>>>>>>>>>>>>>>" + startDate);
        if(!startDate.isEmpty()) {
            values.put("startDate", startDate);
        }
        String endDate = mView.getEndDate();
        LogManager.w("TAG", "结束日期>>>>>>>>>>>>>>>>" + endDate);
        if(!endDate.isEmpty()) {
            values.put("endDate", endDate);
        }
        String startPrice = mView.getStartPrice();
        LogManager.w("TAG", "最低价格>>>>>>>>>>>>>>>>" + startPrice);
        if(!startPrice.isEmpty()) {
            values.put("startPrice", startPrice);
        }
        String endPrice = mView.getEndPrice();
        LogManager.w("TAG", "最高价格>>>>>>>>>>>>>>>>" + endPrice);
        if(!endPrice.isEmpty()) {
            values.put("endPrice", endPrice);
        }
        String word = mView.getWord();
        LogManager.w("TAG", "搜索内容>>>>>>>>>>>>>>>>" + word);
        if(!word.isEmpty()) {
            values.put("word", word);
        }
        String sort = mView.getSort();
        LogManager.w("TAG", "排序方式>>>>>>>>>>>>>>>>" + sort);
        if(!sort.isEmpty()){
            values.put("sort", sort);
        }
        String order = mView.getOrder();
        LogManager.w("TAG", "升降序>>>>>>>>>>>>>>>>" + order);
        if(!order.isEmpty()) {
            values.put("order", order);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.tradingProductListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset before the null check, so a failed refresh cannot leave a pending
                        // clear for the next load-more.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductResult(String response) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        // The token check runs before the state check, so it sees failed responses too.
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            // The paging flag is reported before totalRow is read, so a missing totalRow throws
            // but isLastPage still gets through; the exception is caught and the list below is
            // still processed.
            JSONObject json = new JSONObject(baseJson.getData());
            boolean lastPage = json.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            json.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductData data = (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        // Clearing waits until the refreshed page has arrived, so the old products stay on screen
        // during the request; load-more pages are appended in arrival order.
        if (mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        mProductList.addAll(data.list);
        ((ISearchGroupCallbackDelegate) mView).setProducts(mProductList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels before clearing, so no queued callback can use the list after it is dropped; nulling
     * the view then makes any later callback return early.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mView = null;
    }

    /**
     * Maps only the "list" key of the response data; paging is read by hand in getProductResult.
     */
    public class ProductData {
        public List<GroupProduct> list;
    }
}
