/*
 * Pages through the card exchange list, optionally filtered by an exchange type, and keeps the
 * accumulated cards for a delegate. Both onRefreshAction and onLoadAction send a tagged GET with
 * page, limit and, when given, swapType. Each successful reply appends its cards to mCardSwapList,
 * passes the lastPage flag on, and hands the whole list to the delegate. A refresh only raises
 * mClearOnResult, and onFinish lowers it after every request, so a refresh that fails does not
 * clear the list on the next load.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片交换情况
 */

public class CardSwapPresenter{
    /**
     * Cleared by onDestroy; each callback checks it before use.
     */
    private ICardSwapDelegate delegate=null;
    /**
     * One list for the presenter's lifetime; the delegate receives this same object after each
     * reply until onDestroy clears it.
     */
    private List<BaseCard> mCardSwapList=null;
    /**
     * Raised by onRefreshAction and lowered once the reply is applied or the request ends.
     */
    private boolean mClearOnResult=false;

    public CardSwapPresenter(ICardSwapDelegate callback){
        delegate=callback;
        mCardSwapList=new ArrayList<>();
    }

    /**
     * Clears when the response arrives so it fills an empty list; the page number still comes
     * from the delegate and is not reset here.
     */
    public void onRefreshAction(){
        // After onDestroy the list is null, so the flag is not raised, and the request stops at
        // the delegate check.
        if(mCardSwapList!=null){
            mClearOnResult=true;
        }
        getCardSwapAction();
    }

    public void onLoadAction(){
        getCardSwapAction();
    }

    private void getCardSwapAction(){
        if(delegate==null){
            return;
        }

        ContentValues values=new ContentValues();
        // Page and limit come from the delegate as strings, for example page 1 with limit 20.
        values.put("page",delegate.getPage());
        values.put("limit",delegate.getPageSize());
        String swapType=delegate.getSwapType();
        // An empty type leaves the filter out of the query; getSwapType must not return null,
        // since isEmpty is called on it.
        if(!swapType.isEmpty()) {
            values.put("swapType", swapType);
        }

        String url=new RestUrlBuilder().buildUrlWithParams(ApiUrls.nameCardSwapListUrl,values);

        GetRequest<String> request=OkGo.<String>get(url);
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate==null) return;
                getCardSwapResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(delegate==null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Lowered before the delegate check, so after a failed refresh a later load
                // appends instead of clearing.
                mClearOnResult=false;
                if(delegate==null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getCardSwapResult(String result){
        LogManager.w("TAG","名片交换情况列表>>>>>>>>>"+ result);
        BaseJson baseJson=new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState()==0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            // If lastPage is missing, the JSONException skips the isLastPage call, but the list
            // below is still processed.
            boolean isLastPage=jsonObject.getBoolean("lastPage");
            String totalRow=jsonObject.getString("totalRow");
            delegate.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is parsed a second time, now onto CardSwapResultData for its list
        // key.
        CardSwapResultData data=(CardSwapResultData) JsonUitl.stringToObject(baseJson.getData(),CardSwapResultData.class);
        List<BaseCard> cardList=data.list;
        // Example: with 20 cards held, a refresh reply of 8 leaves 8 cards, while a load reply of
        // 8 leaves 28.
        if(mClearOnResult){
            mCardSwapList.clear();
            mClearOnResult=false;
        }
        // A reply without a list key adds nothing and keeps the cards already held.
        if(cardList!=null){
            mCardSwapList.addAll(cardList);
        }

        delegate.setSwapList(mCardSwapList);
    }

    /********************取消请求********************/
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /********************销毁********************/
    public void onDestroy(){
        // The request is cancelled before the list is cleared and set to null, so no reply is
        // applied to a null list.
        stopOkGoRequest();
        if(delegate!=null){
            delegate=null;
        }

        if(mCardSwapList!=null) {
            mCardSwapList.clear();
            mCardSwapList=null;
        }
    }

    /**
     * Screen contract: supplies the exchange type and paging values as strings and receives the
     * last-page flag and the accumulated list.
     */
    public interface ICardSwapDelegate extends LoadCallback {
        String getSwapType();
        String getPage();
        String getPageSize();
        void isLastPage(boolean isLast);
        void setSwapList(List<BaseCard> list);
    }

    /**
     * Mapping target for the reply data; its list field takes the page's cards.
     */
    class CardSwapResultData{
        public List<BaseCard> list;
    }
}
