/*
 * Fetches one supplier's details by id, stores the result and shows it through the delegate.
 * getBusinessDetailsAction sends a tagged GET whose reply goes to getSupplierDetailsResult. A
 * state of 0 shows the server message. Otherwise the handler parses the business object, caches it
 * with setBusiness and passes it to showBusinessDetails.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

/**
 * @Description: 获取供应商信息Presenter
 */
public class GGetBusinessPresenter {

    /**
     * The last business shown; null until a successful reply arrives and again after onDestroy.
     */
    private Business mBusiness;
    private GetBusinessDelegate delegate;

    public GGetBusinessPresenter(GetBusinessDelegate objetct){
        this.delegate = objetct;
    }

    // 获取供应商详情
    public void getBusinessDetailsAction(String businessId) {

        // After onDestroy the delegate is null, so no request is sent.
        if (delegate == null){
            return;
        }

        ContentValues mValues = new ContentValues();
        mValues.put("businessId", businessId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessInfoUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        // Replies that arrive once the presenter is destroyed are dropped.
                        if (delegate == null) return;
                        getSupplierDetailsResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }
                });
    }
    private void getSupplierDetailsResult(String response){
        LogManager.w("TAG","business>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        // A state of 0 means failure and its message is shown; any other state is read as a data
        // object holding a business field.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            BusinessData businessData = (BusinessData) JsonUitl.stringToObject(baseJson.getData(), BusinessData.class);
            setBusiness(businessData.business);
            delegate.showBusinessDetails(getBusiness());
        }
    }

    /**
     * Also lets callers replace the cached business without a request.
     */
    public void setBusiness(Business business){
        this.mBusiness = business;
    }

    public Business getBusiness(){
        return this.mBusiness;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
        if(mBusiness != null){
            mBusiness = null;
        }
    }

    public interface GetBusinessDelegate extends LoadCallback {
        void showBusinessDetails(Business data);
    }
    /**
     * Shape of the reply's data object, with the supplier under the business key.
     */
    public class BusinessData{
        public Business business;
    }

}
