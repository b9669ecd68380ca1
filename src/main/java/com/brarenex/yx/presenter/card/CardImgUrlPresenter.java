/*
 * Fetches the signed-in user's card image path, turns it into a full URL, hands that URL to a
 * delegate and can save the image to storage. getCardUrlAction sends a tagged GET without query
 * parameters, and every callback returns early once onDestroy has cleared the delegate, so late
 * replies do nothing. The URL is kept in mCardImgUrl, which onSaveImgToSDCard reads, so saving
 * before a successful fetch passes an empty string.
 */
package com.brarenex.yx.presenter.card;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.BaseSaveImgUtil;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取名片图片url及保存图片
 */

public class CardImgUrlPresenter {
    /**
     * Set to null by onDestroy; every callback checks it before use.
     */
    private IGetCardImgUrlDelegate delegate=null;
    private BaseSaveImgUtil saveImgUtil=null;
    /**
     * Starts empty and keeps its last value when a later reply cannot be parsed.
     */
    private String mCardImgUrl="";

    public CardImgUrlPresenter(IGetCardImgUrlDelegate callback){
        delegate=callback;
    }

    /****************获取我的名片图片url****************/
    public void getCardUrlAction(){
        // Without a delegate there is nobody to report to, so no request is made.
        if(delegate==null){
            return;
        }

        String url=new RestUrlBuilder().buildUrlWithParams(ApiUrls.nameCardImageUrl,(ContentValues) null);

        GetRequest<String> request=OkGo.<String>get(url);
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate==null) return;
                getCardImgUrlResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(delegate==null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            // onFinish follows both success and error, so the loading indicator is hidden either
            // way.
            @Override
            public void onFinish() {
                if(delegate==null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getCardImgUrlResult(String result){
        LogManager.w2length("TAG","我的名片信息>>>>>>>>>"+ result);
        BaseJson baseJson=new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 reports the server message and leaves the stored URL and the delegate's URL
        // unchanged.
        if(baseJson.getState()==0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            String url = jsonObject.getString("url");
            mCardImgUrl="http://api.example/" + url;
        } catch (JSONException e) {
            // On a parse failure the previous URL stays in mCardImgUrl and is still passed to the
            // delegate below.
            e.printStackTrace();
        }

        // setCardImgUrl writes the field with its own value, so the delegate receives whatever
        // mCardImgUrl holds now.
        setCardImgUrl(mCardImgUrl);
        delegate.setCardImgUrl(getCardImgUrl());
    }

    /****************保存url****************/
    private void setCardImgUrl(String url){
        mCardImgUrl=url;
    }

    public String getCardImgUrl(){
        return mCardImgUrl;
    }

    /**
     * The save helper is built once on first use and then reused; it reads the delegate's context,
     * so this must run before onDestroy.
     */
    public void onSaveImgToSDCard() {
        if(saveImgUtil == null) {
            saveImgUtil = new BaseSaveImgUtil(delegate.getContext());
        }

        saveImgUtil.onSaveAction(getCardImgUrl());
    }

    /********************取消请求********************/
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /********************销毁********************/
    public void onDestroy(){
        // Cancelling first stops pending replies; the delegate is cleared afterwards, so the null
        // checks catch anything already queued.
        stopOkGoRequest();
        if(delegate!=null){
            delegate=null;
        }
    }

    /**
     * Screen contract: the LoadCallback calls plus receiving the finished image URL.
     */
    public interface IGetCardImgUrlDelegate extends LoadCallback{
        void setCardImgUrl(String url);
    }

    class MyCardData {
        public BaseCard nameCard;
    }
}
