/*
 * Routes the text of a scanned QR code to one of three actions by matching path fragments in the
 * URL, or shows the raw text in an error dialog when none match. Collection codes and name-card
 * codes each trigger a GET tagged with this presenter. Each response goes through BaseJson, which
 * also checks the token: a state of 0 shows the server message as an error, and any other state
 * reports success to the view. onDestroy cancels the tagged requests and clears mView, which the
 * success, error and finish callbacks test before use.
 */
package com.brarenex.yx.presenter.g;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGScanQRCodeViewInfo;

public class GScanQRCodePresenter extends BasePresenter<IGScanQRCodeViewInfo> {

    /**
     * 认证
     */
    public boolean isVerifyUrl(String url) {
        return url.contains("/qrcode/collect-");
    }

    /**
     * APP登录电脑端
     */
    public boolean isPCLoginUrl(String url) {
        return url.contains("/qrcode/pcLogin-");
    }

    /**
     * 名片交换
     */
    public boolean isSwapCardUrl(String url) {
        return url.contains("/qrcode/nameCard-");
    }

    /**
     * 获取扫二维码内容
     */
    public void getScanQrcodeResultAction(String url) {
        // url must be non-null, since each isXxxUrl check calls String.contains on it.
        LogManager.w("TAG", "onScanQRCodeSuccess>>>>>>>>>>>>>" + url);
        if (mView == null) return;
        // Order decides URLs that contain more than one fragment: the PC-login check wins, then
        // collection, then name-card.
        if (isPCLoginUrl(url)) {
            mView.showPCLogin(url);
        } else if (isVerifyUrl(url)) {
            // Keeps the last path segment with its leading slash and rebuilds the URL on
            // SALESROOM_URL, so a scanned ".../qrcode/collect-42" becomes SALESROOM_URL +
            // "/qrcode/collect-42" whatever host it was scanned with.
            String str = url.substring(url.lastIndexOf("/"));
            String originUrl = RestUrlBuilder.SALESROOM_URL + "/qrcode" + str;
            onCollect(originUrl);
        } else if (isSwapCardUrl(url)) {
            // Unlike collection codes, name-card URLs are requested exactly as scanned.
            onSwapCardAction(url);
        } else {
            // Unrecognized codes reach the user unchanged through the error dialog.
            mView.showErrorDialog(url);

        }
    }

    private void onCollect(String url) {
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Opens a progress dialog before the request; hideLoading in onFinish
                        // closes it after success or error.
                        mView.showDialog("已扫描，正在处理...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String scanResult) {
        LogManager.w("TAG", ">>scanResult>>>>>>>" + scanResult);
        BaseJson bean = new BaseJson(scanResult);
        // onCheckToken runs before the state check, so token handling happens for failed and
        // successful replies alike.
        bean.onCheckToken(mView.getContext());
        if (bean.getState() == 0) {
            mView.showErrorDialog(bean.getMsg());
        } else {
            mView.showScanQrcodeSuccess(bean.getMsg());
        }
    }

    /**********************名片交换**********************/

    private void onSwapCardAction(String url) {
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showDialog("已扫描，正在处理...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSwapCardResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getSwapCardResult(String scanResult) {
        LogManager.w("TAG", ">>SwapCard>>>>>>>" + scanResult);
        BaseJson bean = new BaseJson(scanResult);
        bean.onCheckToken(mView.getContext());
        if (bean.getState() == 0) {
            mView.showErrorDialog(bean.getMsg());
        } else {
            // The success text is fixed here, whereas the collection path shows the server message
            // on success.
            mView.showSwapCardSuccess("交换完成");
        }
    }

    /**********************名片交换  end**********************/

    public void stopOkGoRequest() {
        // Cancels both collection and name-card requests, since both are tagged with this
        // presenter.
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mView != null) {
            mView = null;
        }
    }
}
