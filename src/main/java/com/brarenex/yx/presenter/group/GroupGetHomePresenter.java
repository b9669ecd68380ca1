/*
 * Loads a paged product list filtered by a board parent id and collects each page into one list
 * that is handed to the view. The view supplies the page number, size and id through
 * IGetGroupCallbackDelegate. Refresh and load-more use the same request, and mClearOnResult tells
 * the response handler whether to drop the collected products first. The request is tagged with
 * the presenter so onDestroy can cancel it before clearing the list and delegate.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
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

public class GroupGetHomePresenter {
    private IGetGroupCallbackDelegate delegate;

    private List<GroupProduct> mProductList;
    private boolean mClearOnResult = false;

    public GroupGetHomePresenter(IGetGroupCallbackDelegate delegate) {
        this.delegate = delegate;
        mProductList = new ArrayList<>();
    }

    /**
     * Refresh clears the collected products when its page arrives. getPage() must then return the
     * first page.
     */
    public void onRefreshData() {
        // An empty list has nothing to drop, so the flag is set only when products are already
        // held.
        if (mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductList();
    }

    public void onLoadMoreData()
    {
        // Requests whatever page the delegate reports, so the view advances it first.
        getProductList();
    }

    /**
     * 获取商品列表
     */
    public void getProductList() {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", delegate.getPage());
        params.put("pageSize", delegate.getPageSize());
        // The value from getBrandId is sent under boardParentId.
        params.put("boardParentId", delegate.getBrandId());

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingProductListUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getChuJingProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Cleared after success or error, so a failed refresh does not carry over
                        // to the next load-more.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getChuJingProductResult(String data) {
        LogManager.w("TAG", "trading>>productList>>>>>>>" + data);

        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // lastPage goes to the view first; a JSON error here is only printed, and the products are
        // still parsed.
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            boolean isLastPage = object.getBoolean("lastPage");
            delegate.isLastPage(isLastPage);

            object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData products = (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        // Products are replaced only once the new page is in hand, so a refresh that fails keeps
        // the old products in the list shown by the view.
        if (mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        mProductList.addAll(products.list);
        delegate.setProducts(mProductList);
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Stops requests before the delegate is cleared, because the callbacks read delegate.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        delegate = null;
    }

    /**
     * Target type for JsonUitl; only its list field is read from the response's data object.
     */
    public class ProductData {
        public List<GroupProduct> list;
    }

    public interface IGetGroupCallbackDelegate extends LoadCallback {
        void setProducts(List<GroupProduct> products);

        void isLastPage(boolean isLastPage);

        String getPage();

        String getPageSize();

        String getBrandId();

        String getSiteIds();
    }
}
