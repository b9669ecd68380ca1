/*
 * Loads one card for an account id and type supplied by a delegate, caches it and passes it back.
 * getCardInfoAction checks both inputs and sends a tagged GET. getCardInfoResult then maps the
 * reply's data part onto MyCardData through JsonUitl and takes its nameCard. onDestroy cancels the
 * request and clears the delegate, after which each callback returns early.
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
 * 获取名片信息
 */
public class CardInfoPresenter {

    /**
     * Last card received; null until the first successful reply, and null again if a reply has no
     * nameCard.
     */
    private BaseCard mCard=null;
    private IGetCardInfoDelegate delegate=null;

    public CardInfoPresenter(IGetCardInfoDelegate callback){
        delegate=callback;
    }

    /****************获取名片信息****************/
    public void getCardInfoAction(){
        // Without a delegate there is no id to send and nobody to report to.
        if(delegate==null){
            return;
        }

        String accountId=delegate.getAccountId();
        // An empty id stops before any request and reports an error; getAccountId must not return
        // null, since isEmpty is called on it.
        if(accountId.isEmpty()){
            delegate.loadError("用户id有误");
            return;
        }

        // The same check applies to the account type, which also must not be null.
        String accountType=delegate.getAccountType();
        if(accountType.isEmpty()){
            delegate.loadError("用户类型有误");
            return;
        }

        ContentValues values=new ContentValues();
        // Both values go into the query, for example accountId=12 and accountType=1.
        values.put("accountId",accountId);
        values.put("accountType",accountType);

        String url=new RestUrlBuilder().buildUrlWithParams(ApiUrls.nameCardInfoUrl,values);

        GetRequest<String> request=OkGo.<String>get(url);
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate==null) return;
                getCardInfoResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(delegate==null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                if(delegate==null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getCardInfoResult(String result){
        LogManager.w2length("TAG","名片信息>>>>>>>>>"+ result);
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


    /**保存名片信息**/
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
     * Screen contract: supplies account id and type and receives the loaded card.
     */
    public interface IGetCardInfoDelegate extends LoadCallback{
        String getAccountId();
        String getAccountType();
        void setCardData(BaseCard card);
    }

    /**
     * Mapping target for the reply data; its single field takes the nameCard object.
     */
    class MyCardData {
        public BaseCard nameCard;
    }
}
