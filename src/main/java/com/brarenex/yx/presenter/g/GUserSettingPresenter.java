/*
 * Backs a user settings screen: it relays photo capture and picture selection to the view and
 * sends three requests: notification preference, a nickname and avatar update posted as multipart,
 * and logout. Each request is tagged with the presenter for stopOkGoRequest. Callbacks other than
 * onStart ignore results once mView is null, and the handlers read the shared BaseJson envelope,
 * where state 0 means failure.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGUserSettingViewInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GUserSettingPresenter extends BasePresenter<IGUserSettingViewInfo> {
    /**
     * The view handles the picture itself, and onCompleteAction later reads the chosen path
     * through getAvatar.
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    /**
     * type is sent as the acceptNotify query value; onFinish hides the loading indicator after
     * success or error.
     */
    public void onCheckAcceptNotify(int type) {
        ContentValues cValues = new ContentValues();
        cValues.put("acceptNotify",type);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.acceptNotifyUrl,cValues);
        OkGo.<String>get(url).tag(this)
        .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String>
                                          response) {
                if(mView == null) return;
                getAcceptNotifyResult(response.body());
            }

            @Override
            public void onError(Response<String>
                                        response) {
               if(mView == null) return;
               mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
               if(mView == null) return;
               mView.hideLoading();
            }
        });

    }
    /**
     * The server message is shown whatever the outcome, and the success text follows only when
     * state is non-zero.
     */
    private void getAcceptNotifyResult(String json){
        LogManager.w("TAG","acceptNotify>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        mView.loadError(baseJson.getMsg());
        if( baseJson.getState() == 0)return;
        mView.acceptNotifyResult("修改成功");
    }
    public void onCompleteAction() {
        if(mView == null)return;
       // An empty nickname returns without a request or any message.
       if("".equals(mView.getNickName()))return;
        File file = null;
        if(!mView.getAvatar().isEmpty())
           file = new File(mView.getAvatar().substring(8, mView.getAvatar().length()));

            HttpParams httpParams = new HttpParams();
            httpParams.put("nickName", mView.getNickName());
            // The nickname is always sent, and the avatar part only when a picture was chosen.
            if(file != null)
                httpParams.put("avatar", file);

         // isMultipart forces multipart encoding even when no file is attached.
         OkGo.<String>post(new RestUrlBuilder()
                 .buildUrlWithParams(ApiUrls.updateInfoUrl, (ContentValues) null))
                .tag(this)
                .params(httpParams)
                 .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                      mView.loadSuccess("发送中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mView == null) return;
                        getUpdateInfoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mView == null) return;
                        mView.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(mView == null) return;
                        mView.hideLoading();
                    }
                });
    }
    /**
     * The message is shown first; on success, getString returns the nested account object as JSON
     * text, which is then mapped to a UserBean for the view.
     */
    private void getUpdateInfoResult(String json){
        LogManager.w("TAG","updateInfo>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        mView.loadError(baseJson.getMsg());
        if(baseJson.getState() == 0)return;

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
             String account = jsonObject.getString("account");
            UserBean userBean = (UserBean) JsonUitl.stringToObject(account,UserBean.class);
            mView.updateSuccess(userBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onLoginOutAction() {
        if(mView == null)return;
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.logoutUrl, (ContentValues) null);
        OkGo.<String>get(url).tag(this)
        .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
               if(mView == null) return;
               getLoginOutResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(mView == null) return;
                mView.loadError("网络异常，请稍后重试");
            }

            @Override
            public void onFinish() {
               if(mView == null) return;
               mView.hideLoading();
            }
        });
    }

    /**
     * Unlike the other handlers this skips onCheckToken, and the message is shown only on failure.
     */
    private void getLoginOutResult(String json) {
        BaseJson baseJson = new BaseJson(json);
        if(baseJson.getState() == 0) {
           mView.loadError(baseJson.getMsg());
           return;
        }
        mView.onLoginOutSuccess();
    }

    /**
     * Cancels any pending notification, update or logout request.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
