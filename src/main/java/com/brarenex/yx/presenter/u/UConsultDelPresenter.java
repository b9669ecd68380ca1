/*
 * Deletes one consultation by id through a GET request and reports the server's message, or a
 * default success text, to the delegate. onConsultDeleteAction puts consultId in the query and
 * sends a request tagged with this presenter. The callbacks pass the body to
 * getConsultDeleteResult and errors to loadError, and finish with hideLoading. onDestroy cancels
 * the tagged requests and drops the delegate.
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

public class UConsultDelPresenter {

    private IConsultDeleteDelegate delegate = null;

    public UConsultDelPresenter( IConsultDeleteDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * 删除咨询
     */
    public void onConsultDeleteAction(long consultId){
        // Does nothing once onDestroy has cleared the delegate.
        if(delegate==null){
            return;
        }

        ContentValues values = new ContentValues();
        values.put("consultId",consultId);

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.consultDeleteUrl,values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConsultDeleteResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Skips hideLoading when the delegate was cleared before the request
                        // finished.
                        if(delegate!=null){
                            delegate.hideLoading();
                        }
                    }
                });
    }

    /**
     * Returns early when the delegate is gone. A state of 0 reports the server's message and
     * stops, and otherwise the message goes to setConsultDeleteResult.
     */
    private void getConsultDeleteResult(String json){
        LogManager.w("TAG","delete>>>>>>>>>>>>>>>" + json);
        if(delegate==null){
            return;
        }

        BaseJson mBaseJson = new BaseJson(json);
        mBaseJson.onCheckToken(delegate.getContext());

        if(mBaseJson.getState()==0){
            delegate.loadError(mBaseJson.getMsg());
            return;
        }

        String msg = mBaseJson.getMsg();
        // A null or empty server message is replaced by a fixed success text, so the delegate
        // always receives a non-empty string.
        if(msg==null||msg.isEmpty()){
            msg = "删除成功！";
        }

        delegate.setConsultDeleteResult(msg);
    }

    public interface IConsultDeleteDelegate extends LoadCallback {
        void setConsultDeleteResult(String msg);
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
