/*
 * Fetches the businesses' replies to one consultation, filtered by a reply flag, and passes them
 * to the delegate in a single call without paging. getConsultBusinessListAction sends consultId
 * and isReply as query parameters in a GET tagged with this presenter. The callbacks pass the body
 * to getConsultBusinessListResult and errors to loadError, and finish with hideLoading while the
 * delegate still exists. onDestroy cancels the tagged requests and drops the delegate.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UConsultPriceBusiness;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

public class UConsultGetSupplierPresenter {

    private IConsultBusinessListDelegate delegate = null;

    public UConsultGetSupplierPresenter(IConsultBusinessListDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Returns without a request after onDestroy; otherwise both arguments are sent exactly as
     * given.
     */
    public void getConsultBusinessListAction(long consultId, int isReply){
        if(delegate==null){
            return;
        }

        ContentValues values = new ContentValues();
        values.put("consultId",consultId);
        values.put("isReply",isReply);

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.consultReplyListUrl,values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConsultBusinessListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(delegate!=null){
                            delegate.hideLoading();
                        }
                    }
                });
    }

    /**
     * A state of 0 reports the server's message and stops. Otherwise the full response, not
     * getData, is parsed, so the list comes from the top-level data key.
     */
    private void getConsultBusinessListResult(String json){
        LogManager.w("TAG","replyBussinessList>>>>>>>>>>>>>>>" + json);
        if(delegate==null){
            return;
        }

        BaseJson mBaseJson = new BaseJson(json);
        mBaseJson.onCheckToken(delegate.getContext());

        if(mBaseJson.getState()==0){
            delegate.loadError(mBaseJson.getMsg());
            return;
        }

        ConsultBusinessData data = (ConsultBusinessData) JsonUitl.stringToObject(json,ConsultBusinessData.class);
        delegate.setConsultBusinessList(data.data);
    }

    /**
     * The field is named data so that it maps the top-level data key of the whole response.
     */
    class ConsultBusinessData{
        public List<UConsultPriceBusiness> data;
    }

    public interface IConsultBusinessListDelegate extends LoadCallback {

        void setConsultBusinessList(List<UConsultPriceBusiness> data);
    }

    /**
     * 停止当前的okgo请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }
}
