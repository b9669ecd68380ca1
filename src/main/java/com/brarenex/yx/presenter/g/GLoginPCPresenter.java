/*
 * Handles a login request sent to a given URL on behalf of the desktop client. isLogin sends a
 * GET, shows a progress dialog while it runs and hands the body to getResult. The delegate is the
 * only shared state: callbacks check it for null, so after onDestroy cancels requests tagged with
 * this presenter and clears the delegate, late callbacks do no UI work. getResult treats a nonzero
 * state as success, while a zero state either opens a returned errorUrl in a VIEW intent or
 * reports the server message.
 */
package com.brarenex.yx.presenter.g;

import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电脑端登录Presenter
 */
public class GLoginPCPresenter {

    // Presenter是一个view和Model的一个桥梁。
    //一般情况下，Presenter得到了view对应一些事件响应之后，对Model进行操作
    private PCLoginDelegate delegate = null;

    public interface PCLoginDelegate extends LoadCallback {
        @Override
        void hideLoading();

        void showDialog(String msg);

        void showErrorDialog(String msg);

        void showLoginSuccess(String msg);
    }

    /**
     * The delegate supplies the Context used for the token check and for starting activities, so
     * it has to be set when a response arrives.
     */
    public GLoginPCPresenter(PCLoginDelegate delegate) {
        this.delegate = delegate;
    }

    public void isLogin(String url) {
        // Tagging with this presenter lets stopOkGoRequest, and so onDestroy, cancel the request
        // by tag.
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> req) {
                        // Runs before the request goes out and reads the delegate directly, so
                        // isLogin is expected to run while the delegate is still set.
                        delegate.showDialog("登录中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        // onFinish runs after either success or error, so the dialog is hidden
                        // whichever path was taken.
                        delegate.hideLoading();
                    }
                });
    }

    private void getResult(String s) {
        LogManager.w("TAG", "pcLogin>>>>>>>>>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            String dataStr = baseJson.getData();
            // An empty data string on a zero state goes straight to the server message, with no
            // JSON parsing.
            if (dataStr.isEmpty()) {
                delegate.loadError(baseJson.getMsg());
                return;
            }
            try {
                JSONObject json = new JSONObject(dataStr);
                // Only a data object carrying errorUrl leads to navigation, and that value is
                // handed to the system viewer as a parsed Uri. Any other object, or data that is
                // not valid JSON, reports baseJson's message instead.
                if (json.has("errorUrl")) {
                    String url = json.get("errorUrl").toString();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    delegate.getContext().startActivity(intent);
                }else {
                    delegate.loadError(baseJson.getMsg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.loadError(baseJson.getMsg());
            }

        } else {
            //登录成功
            delegate.showLoginSuccess("登录成功！");
        }
    }

    /**
     * 停止请求数据
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // The request is cancelled before the delegate is nulled, so any callback that still fires
        // finds a null delegate and returns early.
        stopOkGoRequest();
        delegate = null;
    }
}
