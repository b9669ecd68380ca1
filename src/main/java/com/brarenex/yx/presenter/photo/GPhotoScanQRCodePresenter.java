/*
 * Handles the text of a scanned QR code. A code containing pcLogin goes straight to the view. A
 * code that does not start with the API base URL is shown as an error. Any other code is requested
 * as a URL, and the server's message is shown as success or failure. onDestroy cancels the tagged
 * requests and drops the view.
 */
package com.brarenex.yx.presenter.photo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGPhotoScanQRCodeViewInfo;

/**
 * 扫描二维码
 */

public class GPhotoScanQRCodePresenter extends BasePresenter<IGPhotoScanQRCodeViewInfo> {

    /************************
     * 扫码   START
     * ***********************************/

    //url 验证
    public boolean isVerifyUrl(String code){

        // A case-sensitive prefix match against ApiRequest.baseUrl.
        return code.startsWith(ApiRequest.baseUrl);
    }

    public boolean isPCLoginUrl(String code){

        // Matches pcLogin anywhere in the text.
        return code.contains("pcLogin");
    }


    public void getScanQrcodeResultAction(final String code){

        LogManager.w("TAG","onScanQRCodeSuccess>>>>>>>>>>>>>"+code);

        if(mView==null)
            return;

        // pcLogin is checked first, so such a code reaches showPCLogin even when it does not start
        // with the base URL.
        if(isPCLoginUrl(code)){
            mView.showPCLogin(code);
            return;
        }

        if(!isVerifyUrl(code)){
            mView.showErrorDialog(code);
            return;
        }

        // The scanned text itself is the request URL, unchanged.
        String url =  code ;

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Shows the processing dialog as soon as the request starts.
                        mView.showDialog("已扫描，正在处理...");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mView==null)
                            return;
                        mView.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(mView==null)
                            return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mView==null)
                            return;
                        getResult(response.body());
                    }
                });
    }

    private void getResult(String result){

        LogManager.w("TAG",">>scanResult>>>>>>>"+result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());

        // State 0 shows the server message in the error dialog; any other state shows it as
        // success.
        if (baseJson.getState() == 0) { //失败
            mView.showErrorDialog(baseJson.getMsg());
            return;
        }

        mView.showScanQrcodeSuccess(baseJson.getMsg());
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        // Cancels pending requests before dropping the view, and every callback except onStart
        // returns early once mView is null.
        stopOkGoRequest();
        if(mView!=null)
            mView = null;
    }
}
