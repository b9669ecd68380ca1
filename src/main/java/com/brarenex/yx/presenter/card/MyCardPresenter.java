/*
 * Loads the signed-in user's own card, caches it and passes it to a delegate. getMyCardAction
 * sends a tagged GET without query parameters. getMyCardResult maps the reply's data part onto
 * MyCardData through JsonUitl and takes its nameCard. onDestroy cancels the request and clears the
 * delegate, after which each callback returns early.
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
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

/**
 * 获取我的名片
 */

public class MyCardPresenter {
    /**
     * Cleared by onDestroy; each callback checks it before use.
     */
    private IGetMyCardDelegate delegate=null;
    /**
     * Last card received; null until the first successful reply, and null again if a reply has no
     * nameCard.
     */
    private BaseCard mCard=null;

    public MyCardPresenter(IGetMyCardDelegate callback){
        delegate=callback;
    }

    /****************获取我的名片信息****************/
    public void getMyCardAction(){
        // Without a delegate nobody can receive the card, so no request is made.
        if(delegate==null){
            return;
        }

        String url=new RestUrlBuilder().buildUrlWithParams(ApiUrls.myNameCardUrl,(ContentValues) null);

        GetRequest<String> request=OkGo.<String>get(url);
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate==null) return;
                getMyCardResult(response.body());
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

    private void getMyCardResult(String result){
        LogManager.w2length("TAG","我的名片信息>>>>>>>>>"+ result);
        BaseJson baseJson=new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 reports the server message and leaves mCard unchanged.
        if(baseJson.getState()==0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // The nameCard field of MyCardData must match the key in the reply data for the card to be
        // filled.
        MyCardData data=(MyCardData) JsonUitl.stringToObject(baseJson.getData(),MyCardData.class);
        BaseCard baseCard=data.nameCard;
        //初始化名片信息
        setCard(baseCard);
        // The delegate receives the same object that getCard returns.
        delegate.setCardData(baseCard);
    }


        /**保存自己的名片信息**/
    private void setCard(BaseCard card){
        mCard=card;
    }

    public BaseCard getCard(){
        return mCard;
    }

    /********************取消请求********************/
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /********************销毁********************/
    public void onDestroy(){
        // Cancels before dropping the delegate, so no callback outlives the screen.
        stopOkGoRequest();
        if(delegate!=null){
            delegate=null;
        }
    }


    /**
     * Mapping target for the reply data; its single field takes the nameCard object.
     */
    class MyCardData{
        public BaseCard nameCard;
    }

    /**
     * Screen contract: the LoadCallback calls plus receiving the loaded card.
     */
    public interface IGetMyCardDelegate extends LoadCallback {
        void setCardData(BaseCard card);
    }
}
