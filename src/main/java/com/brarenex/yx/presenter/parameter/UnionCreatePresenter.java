/*
 * Checks the union form supplied by the delegate and posts it as a multipart request that creates
 * a union, passing the server's message back. A name and a logo path are required. If either is
 * empty, the call ends with hideLoading and loadError and sends no request. Otherwise the
 * callbacks report errors or the result and hide loading in onFinish.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import java.io.File;

/**
 * 创建联盟
 */

public class UnionCreatePresenter {

    public interface IUnionCreateDelegate extends LoadCallback {
        String getUnionnName();

        String getUnionDetails();

        String getLogoPath();

        void setCreateResult(String msg);

    }

    private IUnionCreateDelegate delegate;

    public UnionCreatePresenter(IUnionCreateDelegate delegate) {
        this.delegate = delegate;
    }

    // 执行创建
    public void onCreateAction() {
        // Each delegate getter must return non-null, because isEmpty is called on its result.
        if (delegate == null)
            return;
        String name = delegate.getUnionnName();
        if (name.isEmpty()) {
            delegate.hideLoading();
            delegate.loadError("请输入联盟名称！");
            return;
        }
        String detail = delegate.getUnionDetails();
        String logo = delegate.getLogoPath();
        if (logo.isEmpty()) {
            delegate.hideLoading();
            delegate.loadError("请选择联盟Logo！");
            return;
        }
        HttpParams params = new HttpParams();
        // The form keys are union.name, union.detail and picFile. The detail is left out when it
        // is empty.
        params.put("union.name", name);
        if (!detail.isEmpty())
            params.put("union.detail", detail);
        // The path is wrapped as given; whether the file exists is not checked here.
        File file = new File(logo);
        if (file == null) {
            delegate.hideLoading();
            delegate.loadError("请选择联盟Logo！");
            return;
        }
        params.put("picFile", file);
        RestUrlBuilder builder = new RestUrlBuilder();
        // No query parameters are added. The cast picks the overload that takes ContentValues.
        String url = builder.buildUrlWithParams(ApiUrls.unionDoAddUrl, (ContentValues) null);
        // isMultipart(true) sends the form as multipart so the logo file travels as a part, and
        // tagging lets stopOkGoRequest cancel it.
        OkGo.<String>post(url).tag(this).params(params).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getCreateResult(response.body());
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

    //获取创建结果
    private void getCreateResult(String result) {
        LogManager.w("TAG", "创建联盟>>createUnion>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token is checked before state decides between the error message and the success
        // message.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            delegate.setCreateResult(baseJson.getMsg());//创建成功
        }
    }

    //关闭请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /** 销毁 */
    public void onDestroy() {
        // The pending create is cancelled, then the delegate is dropped, so a late callback
        // returns early.
        stopOkGoRequest();
        delegate = null;
    }
}
