/*
 * Looks up the brand tied to an inviter's mobile number during registration. onQueryBusinessAction
 * checks the number's format locally and sends it as refereePhone. getQueryResult reports the
 * brand through QueryBusinessDelegate. onDestroy cancels the request and nulls the delegate, so
 * late callbacks return without touching it.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class URegisterQueryBusinessPresenter {
    private QueryBusinessDelegate delegate = null;
    public URegisterQueryBusinessPresenter(QueryBusinessDelegate delegate){
        this.delegate = delegate;
    }

    public void onQueryBusinessAction(String phone){
        if (delegate == null){
            return;
        }
        // A badly formatted number reports an error without making a request, so hideLoading is
        // not called on this path.
        if (!RegexUtils.isMobile(phone)){
            delegate.loadError("邀请人手机号格式不正确");
            return;
        }
        ContentValues params = new ContentValues();
        params.put("refereePhone",phone);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.registQueryBusinessUrl,params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getQueryResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getQueryResult(String json){
        LogManager.w("TAG","queryBusiness>>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0){
            // The shown result is blanked before the error, so an earlier brand does not stay on
            // screen.
            delegate.showBusinessResult("");
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // This stays empty when the data isn't JSON or has no brand field, and the empty string is
        // still shown.
        String business = "";
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            business = object.getString("brand");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        delegate.showBusinessResult(business);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    /**
     * The view side: the LoadCallback methods plus the brand display.
     */
    public interface QueryBusinessDelegate extends LoadCallback{
        void showBusinessResult(String business);
    }
}
