/*
 * Loads and saves the account's three-line share setting and an auth-visit switch. The view acts
 * through IShareSettingDelegate as both the source of the entered lines and the target for
 * results, errors and the loading indicator. getShareSettingDefaultData fetches the stored values
 * and pushes each line and the switch into the view. doShareSettingAction reads the lines back,
 * checks them and sends them with the switch state. Requests are tagged with the presenter so
 * stopOkGoRequest can cancel them, and the result paths read delegate, so onDestroy clears it only
 * after cancelling.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSettingPresenter {

    /**
     * Set once in the constructor and cleared by onDestroy; the request callbacks check it for
     * null before touching the view.
     */
    private IShareSettingDelegate delegate;

    /**
     * Switch state kept as 1 or 0 so it can go straight into the save request; onCheckIsAuthVisit
     * updates it both from the view toggle and from the loaded defaults.
     */
    private int isAuthVisit = 0;

    public ShareSettingPresenter(IShareSettingDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Records the state and echoes it back to the view, so the same call serves a user tap and a
     * value from the server.
     */
    public void onCheckIsAuthVisit(boolean isChecked) {
        isAuthVisit = isChecked ? 1 : 0;
        delegate.setIsAuthVisit(isChecked);
    }

    public void getShareSettingDefaultData() {
        if (delegate == null) {
            return;
        }

        // Sends no query parameters; the response goes to getShareSettingDefaultResult, and
        // onFinish hides the loading indicator after success or error alike.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountShareSetUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getShareSettingDefaultResult(response.body());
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

    /**
     * A state of 0 counts as failure and shows the server message instead of filling the fields.
     */
    private void getShareSettingDefaultResult(String data) {
        LogManager.w("TAG", "分享设置默认值>>accountShareSet>>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Keys are read in order, and a missing or mistyped key throws JSONException, which is
        // only printed. Fields set before it stay filled, so a reply without "thirdRow" fills
        // lines one and two but leaves the switch unchanged.
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            String firstRow = object.getString("firstRow");
            delegate.setFirstLine(firstRow);

            String secondRow = object.getString("secondRow");
            delegate.setSecondLine(secondRow);

            String thirdRow = object.getString("thirdRow");
            delegate.setThirdLine(thirdRow);

            onCheckIsAuthVisit(object.getInt("isAuthVisit") == 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doShareSettingAction() {
        if (delegate == null) {
            return;
        }

        // Lines are checked in order, and the first empty one stops the save with its own message,
        // so no request goes out until all three have text.
        String firstRow = delegate.getFirstLine();
        if (firstRow.isEmpty()) {
            delegate.loadError("请输入第一行内容！");
            return;
        }

        String secondRow = delegate.getSecondLine();
        if (secondRow.isEmpty()) {
            delegate.loadError("请输入第二行内容！");
            return;
        }

        String thirdRow = delegate.getThirdLine();
        if (thirdRow.isEmpty()) {
            delegate.loadError("请输入第三行内容！");
            return;
        }

        ContentValues params = new ContentValues();
        params.put("firstRow", firstRow);
        params.put("secondRow", secondRow);
        params.put("thirdRow", thirdRow);
        // Sends the stored 1 or 0, which is whatever was last loaded or toggled, or 0 after
        // construction or onDestroy.
        params.put("isAuthVisit", isAuthVisit);

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.doAccountShareSetUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.showLoading("");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        doShareSettingResult(response.body());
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

    /**
     * Failure reports the server message and a false result; success reports only true, with no
     * message.
     */
    private void doShareSettingResult(String data) {
        LogManager.w("TAG", "分享设置结果>>doAccountShareSet>>>>>>>" + data);

        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            delegate.showSetResult(false);
            return;
        } else {
            delegate.showSetResult(true);
        }
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Calls stopOkGoRequest before clearing the delegate, because the request callbacks read
     * delegate.
     */
    public void onDestroy() {
        stopOkGoRequest();

        isAuthVisit = 0;
        delegate = null;
    }

    /**
     * The getters are read when saving and the setters are called when loading; showLoading takes
     * the text to display.
     */
    public interface IShareSettingDelegate extends LoadCallback {
        void setFirstLine(String content);

        void setSecondLine(String content);

        void setThirdLine(String content);

        String getFirstLine();

        String getSecondLine();

        String getThirdLine();

        void setIsAuthVisit(boolean isChecked);

        void showLoading(String msg);

        void showSetResult(boolean result);
    }
}
