/*
 * Toggles a product's favourite state through one server endpoint and tells a delegate whether the
 * product was added or removed. onCollectAction sends a GET request carrying the product id. Its
 * success callback passes the body to getCollectResult, which flips the product's local isCollect
 * flag and calls the matching delegate method. Each request is tagged with the presenter, so
 * stopOkGoRequest and onDestroy can cancel them. onDestroy also clears the delegate, so any
 * callback that still arrives returns early.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

public class GProductCollectPresenter {

    private CollectDelegate delegate;
    private BaseProduct mProduct;

    public interface CollectDelegate extends LoadCallback{
        void addCollectSuccess(String msg);
        void cancelCollectSuccess(String msg);
    }

    public GProductCollectPresenter(CollectDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Without a delegate nothing is sent, because no one would receive the outcome.
     */
    public void onCollectAction(BaseProduct product){
        if(delegate == null){
            return;
        }
        setProduct(product);
        ContentValues params = new ContentValues();
        params.put("productId", product.getId());
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productCollectUrl,params)).tag(this);
        request.execute(new StringCallback() {
            @Override public void onSuccess(Response<String> response) {
                // Sets mProduct back to the product this request was made for, because a later tap
                // may have replaced it before this response arrived.
                setProduct(product);
                if(delegate == null) return;
                getCollectResult(response.body());
            }

            @Override public void onError(Response<String> response) {
                if(delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getCollectResult(String result){
        LogManager.w("TAG","collect>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        // A state of 0 counts as failure: the server message goes to loadError and the local flag
        // is left unchanged.
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The response does not say which way the toggle went, so the local flag decides. A
        // product whose isCollect() is true gets the field set to 0 and is reported as cancelled;
        // any other product gets 1 and is reported as added.
        if(getSelectProduct().isCollect()){
            getSelectProduct().isCollect = 0;
            delegate.cancelCollectSuccess(baseJson.getMsg());
        }else {
            getSelectProduct().isCollect = 1;
            delegate.addCollectSuccess(baseJson.getMsg());
        }
    }

    private void setProduct(BaseProduct product){
        this.mProduct = product;
    }

    public BaseProduct getSelectProduct(){
        return mProduct;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null) delegate = null;
        mProduct = null;
    }
}
