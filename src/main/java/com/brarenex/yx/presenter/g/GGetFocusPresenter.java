/*
 * Talks to the server about whether a product is in the user's favourites. One GET reads the
 * current state and another GET sends the follow request, each with the product id as the
 * productId query value. Both responses are parsed through BaseJson and become either a boolean
 * for showIsFocusResult or a message for loadError. Both requests are tagged with this presenter,
 * so stopOkGoRequest cancels either one. onDestroy cancels them and drops the delegate, after
 * which the public actions and every callback do nothing.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetFocusPresenter {

    /**
     * Set by the constructor and cleared by onDestroy. Every callback rechecks it because a
     * response can still arrive after it has been cleared.
     */
    private IsFocusDelegate delegate = null;

    //接口
    public interface IsFocusDelegate extends LoadCallback {
        //是否关注
        void showIsFocusResult(boolean isFocus);
    }

    public GGetFocusPresenter(IsFocusDelegate delegate){
        this.delegate  = delegate;
    }

    /**
     * 获取参数
     */
    private ContentValues getContentValues(String isProductId){
        ContentValues values = new ContentValues();
        values.put("productId", isProductId);
        return values;
    }

    /**
     * 暴露检查是否收藏Action
     */
    public void isCollectAction(String isProductId){
        if(delegate == null){
            return;
        }

        ContentValues contentValues = getContentValues(isProductId);
        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.productIsCollectUrl, contentValues));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate == null) return;
                getIsFocusResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                if(delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getIsFocusResult(String result){
        LogManager.w("TAG", "isCollect>>>>>>>>>>>>>>>" + result);
        BaseJson json    = new BaseJson(result);

        // 判断Token是否过期
        json.onCheckToken(delegate.getContext());

        // A state of 0 is the server's failure case: its message goes to loadError and the data is
        // not parsed.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // -1 means nothing was read. It stays -1 when the data string fails to parse, which lands
        // in the final else and reports a status error. Data without an isCollect entry returns
        // quietly with no delegate call.
        int collect = -1;
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            if (!jsonObject.has("isCollect")) {
                return;
            }
            collect = jsonObject.getInt("isCollect");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only 0 and 1 are accepted; for example, isCollect 2 gives the status-error message.
        if(collect == 0){//客商未收藏该商品
            delegate.showIsFocusResult(false);
        } else if(collect == 1){//客商已经收藏该商品
            delegate.showIsFocusResult(true);
        } else {
            delegate.loadError("关注状态错误");
        }

    }

    /**
     * 暴露关注Action
     */
    public void onFocusAction(String isProductId){
        if(delegate == null){
            return;
        }

        ContentValues contentValues = getContentValues(isProductId);
        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.productCollectUrl, contentValues));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate == null) return;
                getFocusResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getFocusResult(String result){
        LogManager.w("TAG", "collect>>>>>>" + result);
        BaseJson json    = new BaseJson(result);
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // The server message is shown first, then its prefix picks the state. A message beginning
        // with 关注成功 means followed, and any other message with a non-zero state means not
        // followed.
        delegate.loadSuccess(json.getMsg());

        if(json.getMsg().startsWith("关注成功")){
            delegate.showIsFocusResult(true);
        }else {
            delegate.showIsFocusResult(false);
        }

    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels the tagged requests before nulling the delegate, so callbacks that still fire hit
     * the null checks.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

}
