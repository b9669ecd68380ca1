/*
 * Asks the server for a new token. On success it sets the token as OkGo's global Authorization
 * header, saves it with SPUtils, then tells the listener. A failed state, a missing "token" key,
 * data that is not a JSON object, or a failed request each end in onError. onDestroy cancels the
 * requests tagged with this object.
 */
package com.brarenex.yx.utils;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：刷新Token;
 */
public class UpdateTokenThread extends Thread {

    /**
     * 刷新Token
     */
    public void onRefreshToken(final IOnRefreshTokenListener listener) {
        // No query parameters are sent; the tag lets onDestroy cancel this request.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.refreshTokenUrl, (ContentValues) null)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.e("TAG", "刷新Token成功");
                        BaseJson bJson = new BaseJson(response.body());
                        try {
                            // This parse runs before the state check, so a failed reply whose data
                            // is not a JSON object goes to the catch block with a parse message
                            // instead of the server's message.
                            JSONObject jsonObject = new JSONObject(bJson.getData());
                            // A failed state or a missing "token" key keeps the header and the
                            // stored token and reports the error.
                            if (bJson.getState() == 0 || !jsonObject.has("token")) {
                                if (listener != null) listener.onError(bJson.getMsg());
                                return;
                            }
                            String token = jsonObject.get("token").toString();
                            // Applies to requests OkGo makes after this point.
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));// 全局请求头
                            SPUtils.put(Contact.TOKEN, token);
                            LogManager.e("TAG", "Token：******");
                            if (listener != null) listener.onSuccess();

                        } catch (JSONException e) {
                            LogManager.e("TAG", "刷新Token失败1：" + e.getMessage());
                            if (listener != null)
                                listener.onError("请求成功，解析失败：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogManager.e("TAG", "刷新Token，请求失败：" + response.body());
                        if (listener != null) listener.onError(response.body());
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after onSuccess or onError, so the listener hears
                        // its result first.
                        if (listener != null) listener.onFinish();
                    }
                });
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }


    public interface IOnRefreshTokenListener {
        void onSuccess();

        void onFinish();

        void onError(String error);

    }

}
