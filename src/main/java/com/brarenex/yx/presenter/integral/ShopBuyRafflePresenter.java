/*
 * Buys raffle tickets for a prize by sending the prize id and quantity in a GET request, then
 * reports the server's message to a view delegate. onBuyRaffleAction checks the inputs and starts
 * the request, and getRaffleBuyResult reads the reply. onDestroy cancels the request and clears
 * the delegate, which every callback checks before use.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

/**
 * 购买抽奖券
 */

public class ShopBuyRafflePresenter {
    private IRaffleBuyDelegate delegate;

    public ShopBuyRafflePresenter(IRaffleBuyDelegate delegate) {
        this.delegate = delegate;
    }

    public void onBuyRaffleAction(long prizeId, int num) {
        if (delegate == null)
            return;
        // Only -1 is rejected, as a marker for an unset id or quantity. Zero or other negative
        // values still reach the server.
        if (prizeId == -1) {
            delegate.loadError("奖品Id有误！");
            return;
        }
        if (num == -1) {
            delegate.loadError("购买数量有误！");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("prizeId", prizeId);
        values.put("num", num);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.prizeLotteryAddUrl, values);
        // The tag lets stopOkGoRequest cancel this purchase if the screen goes away.
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null)
                            return;
                        getRaffleBuyResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null)
                            return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null)
                            return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getRaffleBuyResult(String response) {
        LogManager.w("TAG", "购买奖券>>add>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // The token check runs before the state check, so failed responses pass through it too. On
        // success the delegate receives the server's message text, not the data field.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        delegate.setBuyRaffleResult(json.getMsg());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    public interface IRaffleBuyDelegate extends LoadCallback {
        void setBuyRaffleResult(String result);
    }

    public class ProductData{
        public List<BaseProduct> list;
    }
}
