/*
 * Fetches the user's QR code path from the server, turns it into a full image URL for the view,
 * then lets the view save that image. getMyQrcodeAction issues the GET. getResult checks the token
 * and state and stores the URL in mQrcodeUrl. downLoadQrcodeImg reads that field, so it works only
 * after a successful fetch. onDestroy cancels tagged requests and resets all three fields.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.BaseSaveImgUtil;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IUPhotoCardViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoCardPresenter  extends BasePresenter<IUPhotoCardViewInfo> {


    /**
     * Stays empty until a fetch succeeds; downLoadQrcodeImg reports a load failure while it is
     * empty.
     */
    private String mQrcodeUrl = "";
    /**
     * Created lazily on the first download and reused for later downloads.
     */
    private BaseSaveImgUtil mSaveImgUtil = null;
    public void getMyQrcodeAction() {

        if (mView == null) {
            return;
        }

        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.myQrcodeUrl, (ContentValues) null)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null) return;
                mView.loadError("网络错误，请稍后重试");
            }

        });
    }

    private void getResult(String json) {
        LogManager.w("TAG", "my>>myQrcode>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // If the data lacks a qrcode field, the exception is only printed and imgChild stays
        // empty, so the URL becomes the bare server prefix.
        String imgChild = "";
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            imgChild = object.getString("qrcode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The relative path is appended to the fixed server prefix; for example qrcode "a/b.png"
        // gives the prefix followed by "a/b.png".
        mQrcodeUrl = "http://api.gallery.example/" + imgChild;
        mView.setUserQrcode(mQrcodeUrl);
    }


    public void downLoadQrcodeImg(){

        if(mQrcodeUrl.isEmpty()){
            mView.loadError("名片加载失败，请退出重新加载！");
            return;
        }

        if(mSaveImgUtil==null){
            mSaveImgUtil = new BaseSaveImgUtil(mView.getContext());
        }

        mSaveImgUtil.onSaveAction(mQrcodeUrl);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Clears the stored URL and the saver, so the next fetch and download start from nothing.
     */
    public void onDestroy() {

        stopOkGoRequest();

        if (mView != null) {
            mView = null;
        }
        mQrcodeUrl = "";
        mSaveImgUtil = null;
    }

}
