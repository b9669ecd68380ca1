/*
 * Toggles a business's collected state on the server and tells the delegate which way it went.
 * onCollectAction stores the business and sends its id to the same URL in both directions.
 * getCollectResult then reads the stored business's isCollect flag to choose between the cancel
 * and the add callback.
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
import com.brarenex.yx.utils.LogManager;

public class GSupplierCollectPresenter {

    public interface CollectDelegate extends LoadCallback {
        void addCollectBusinessSuccess(String msg);
        void cancelCollectBusinessSuccess(String msg);
    }

    private CollectDelegate delegate;
    /**
     * The last business passed to onCollectAction, read again when the reply arrives. A second
     * call made before the first reply changes which flag that reply reads.
     */
    private Business mBusiness;

    public GSupplierCollectPresenter(CollectDelegate delegate) {
        this.delegate = delegate;
    }

    public void onCollectAction(Business business) {
        if (delegate == null) return;

        setBusiness(business);

        ContentValues values = new ContentValues();
        values.put("businessId", getBusiness().id);

        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.businessCollectUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getCollectResult(response.body());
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

    private void getCollectResult(String result) {
        LogManager.w("TAG", "collect>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs before the state check, so it sees failed replies too.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        String msg = baseJson.getMsg();

        // The flag is read when the reply arrives: true reports a cancel and false reports an add.
        // This presenter never changes the flag itself.
        if (getBusiness().getIsCollect()) {
            delegate.cancelCollectBusinessSuccess(msg);
        } else {
            delegate.addCollectBusinessSuccess(msg);
        }
    }

    private void setBusiness(Business business) {
        this.mBusiness = business;
    }

    public Business getBusiness() {
        return this.mBusiness;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests, then drops the delegate and business; callbacks that still arrive
     * find the delegate null and stop.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
        mBusiness = null;
    }
}
