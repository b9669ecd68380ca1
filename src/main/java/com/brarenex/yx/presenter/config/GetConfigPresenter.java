/*
 * Requests configuration with fixed type and osType parameters and stores two of the returned
 * values, the share flow minimum and the help URL, through SPUtils under Contact keys. Only
 * success is handled: there is no error or finish callback, so a failed request leaves the stored
 * values as they were. The delegate is optional, because the no-argument constructor leaves it
 * null, and it is used only to report a reply whose state is 0.
 */
package com.brarenex.yx.presenter.config;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.SPUtils;

public class GetConfigPresenter {
    private GetConfigDelegate delegate;

    /**
     * With no delegate, configuration is fetched and stored without reporting anything to a view.
     */
    public GetConfigPresenter() {
    }

    public GetConfigPresenter(GetConfigDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取配置信息
     */
    public void getConfigAction() {
        ContentValues params = new ContentValues();
        params.put("type", "1");
        params.put("osType", "3");
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.configUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConfigResult(response.body());
                    }
                });
    }

    private void getConfigResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        if (baseJson.getState() == 0 && delegate != null) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Only the data field is parsed here; when the parse yields null, nothing is stored.
        HelpResult configResult = (HelpResult) JsonUitl.stringToObject(baseJson.getData(), HelpResult.class);
        if (configResult == null) {
            return;
        }
        // Both getters turn a missing value into an empty string, so the values stored here are
        // never null.
        SPUtils.put(Contact.SHARE_FLOW_MIN_NUM, configResult.getShareFlowMinNum());
        SPUtils.put(Contact.HELP_URL, configResult.getHelpUrl());
    }

    private class HelpResult {
        private String shareFlowMinNum;
        public String helpUrl;

        public String getHelpUrl() {
            if (helpUrl == null) {
                return "";
            }
            return helpUrl;
        }

        public String getShareFlowMinNum() {
            if (shareFlowMinNum == null) {
                return "";
            }
            return shareFlowMinNum;
        }
    }


    /**
     * okgo停止当前所有请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    public interface GetConfigDelegate extends LoadCallback {
        void showShareSuccess(Intent intent);

        void showShareFail(String msg);
    }
}
