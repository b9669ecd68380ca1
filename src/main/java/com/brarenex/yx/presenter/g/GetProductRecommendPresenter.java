/*
 * Loads the recommended products for a business and hands the list to the delegate.
 * getRecommendProductAction checks the business id and requests the recommendation endpoint.
 * getRecommendProductResult parses the "list" field into mRecommendProductList and passes that
 * same list object to the delegate. onDestroy cancels the tagged requests, nulls the delegate and
 * empties the list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GetProductRecommendPresenter {
    private List<BaseProduct> mRecommendProductList;
    private IGetProductRecommendDelegate delegate;

    public GetProductRecommendPresenter(IGetProductRecommendDelegate delegate) {
        this.delegate = delegate;
        // The list is created once and refilled in place on each response, so the delegate keeps
        // holding the same object.
        mRecommendProductList = new ArrayList<>();
    }

    public void getRecommendProductAction() {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        String businessId = delegate.getBusinessId();
        // An empty id is reported as an error and no request is sent. The onFinish callback
        // therefore never runs and hideLoading is not called on this path.
        if(businessId.isEmpty()){
            delegate.loadError("供应商有误！");
            return;
        }
        params.put("businessId",businessId);
        // Tagged with this presenter so stopOkGoRequest can cancel it; onFinish hides loading
        // after both success and error.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productRecommendListUrl,params))
                .tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getRecommendProductResult(response.body());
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

    private void getRecommendProductResult(String s) {
        LogManager.w("TAG", "business>>>>>>" + s);
        BaseJson json = new BaseJson(s);
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {
            ProductData data = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);
            List<BaseProduct> list = data.list;
            // A null list leaves the previous contents in place, and the delegate still receives
            // them.
            setRecommendProductList(list);
            // The delegate receives the presenter's own list, so a later refill or onDestroy's
            // clear changes what the delegate holds.
            delegate.setRecommendProductList(getRecommendProductList());
        }
    }

    /**
     * 推荐榜
     */
    private void setRecommendProductList(List<BaseProduct> list) {
        if (list == null) return;
        if (mRecommendProductList.size() > 0) {
            mRecommendProductList.clear();
        }
        mRecommendProductList.addAll(list);
    }

    public List<BaseProduct> getRecommendProductList() {
        return mRecommendProductList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        // The list is cleared in place before the field is nulled, which also empties the list
        // previously handed to the delegate.
        if (mRecommendProductList != null) {
            mRecommendProductList.clear();
            mRecommendProductList = null;
        }
    }

    public interface IGetProductRecommendDelegate extends LoadCallback {

        String getBusinessId();

        void setRecommendProductList(List<BaseProduct> list);
    }

    /**
     * Target type for the data payload; only its list field is read.
     */
    public class ProductData {

        public List<BaseProduct> list;
    }
}
