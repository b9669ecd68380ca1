/*
 * Fetches the winners of a drawn prize by its id and hands the list to a view delegate.
 * getGoodsWinListAction checks the id and sends a tagged GET request. getGoodsWinResult reads the
 * result array from the data field. onDestroy cancels the request and clears the delegate.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

/**
 * 开奖结果>>中奖人列表
 */

public class ShopOpenRewardChildPresenter {
    private IGoodsWinDelegate delegate;

    public ShopOpenRewardChildPresenter(IGoodsWinDelegate delegate) {
        this.delegate = delegate;
    }

    public void getGoodsWinListAction(long id) {
        if (delegate == null)
            return;
        // -1 marks a missing prize id; the error is reported and nothing is sent.
        if (id == -1) {
            delegate.loadError("奖品信息有误！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("prizeId", id);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.prizeResultUrl, values);
        // Tagging with this presenter lets stopOkGoRequest cancel the request through cancelTag.
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getGoodsWinResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    private void getGoodsWinResult(String response) {
        LogManager.w("TAG", "中奖人>>prizeResult>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        // A state of 0 means the server refused, and its message is shown instead of a list.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        ProductData data = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);
        List<PointsGoods.GoodsWin> result = data.result;
        // A response without a result array produces no list callback.
        if (result == null)
            return;

        delegate.setGoodsWinList(result);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    public interface IGoodsWinDelegate extends LoadCallback {
        void setGoodsWinList(List<PointsGoods.GoodsWin> list);
    }

    /**
     * Matches the shape of the data object, where the winners sit in its result array.
     */
    public class ProductData {
        public List<PointsGoods.GoodsWin> result;

    }
}
