/*
 * Loads the details of either a points goods item or a raffle prize, then passes the result and
 * its picture list to a view delegate. The delegate supplies both the id and a load type.
 * getDetailsResult asks for the load type again to choose the wrapper that the data is parsed
 * into, so the type should stay the same while a request is in flight. The last details received
 * are cached for getGoodsDetails. onDestroy cancels the request and clears the delegate that the
 * callbacks check.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.bean.integral.GoodsDetails;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

/**
 * 商品详情
 */

public class ShopGoodsDetailsPresenter {
    private IGoodsDetailsDelegate delegate;
    /**
     * The last details that parsed successfully; null until the first one arrives.
     */
    private GoodsDetails mDetails;

    public ShopGoodsDetailsPresenter(IGoodsDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    public void getGoodsDetailsAction() {
        if (delegate == null)
            return;

        long goodsId = delegate.getGoodsId();
        // -1 marks a missing id; the error is reported and no request is sent.
        if (goodsId == -1) {
            delegate.loadError("产品id有误！");
            return;
        }
        String url = "";
        ContentValues values = new ContentValues();
        int loadType = delegate.getLoadType();

        // Type 1 sends the id as goodsId to the goods endpoint, and type 2 sends it as prizeId to
        // the prize endpoint.
        if (loadType == 1) {
            values.put("goodsId", goodsId);
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsGoodsViewUrl, values);
        } else if (loadType == 2) {
            values.put("prizeId", goodsId);
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.prizeViewUrl, values);
        }

        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null)
                            return;
                        getDetailsResult(response.body());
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

    private void getDetailsResult(String response) {
        LogManager.w("TAG", "商品详情>>view>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        GoodsDetails details = null;
        // Goods data sits under a goods key and prize data under a prize key, and both map to
        // GoodsDetails. Any load type other than 1 takes the prize branch here.
        if (delegate.getLoadType() == 1){
            GoodsDetailsData detailsData = (GoodsDetailsData) JsonUitl.stringToObject(json.getData(), GoodsDetailsData.class);
            details = detailsData.goods;
        }
        else{
            PrizeDetailsData prizeDetailsData = (PrizeDetailsData) JsonUitl.stringToObject(json.getData(), PrizeDetailsData.class);
            details = prizeDetailsData.prize;
        }
        // A missing goods or prize object is reported as an error and leaves the cached details
        // unchanged.
        if (details == null) {
            delegate.loadError("获取详情失败！");
            return;
        }
        mDetails = details;
        delegate.setGoodsDetails(mDetails);

        // The picture callback is made only when atlas is present, and it comes after
        // setGoodsDetails.
        List<ProductPic> picList = details.atlas;
        if (picList != null)
            delegate.setPicList(picList);
    }

    public GoodsDetails getGoodsDetails() {
        return mDetails;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null)
            delegate = null;
    }

    public interface IGoodsDetailsDelegate extends LoadCallback {
        long getGoodsId();
        int getLoadType();
        void setGoodsDetails(GoodsDetails details);

        void setPicList(List<ProductPic> picList);
    }

    /**
     * These wrappers give JsonUitl the shape of the data object for each of the two load types.
     */
    private class GoodsDetailsData{
        public GoodsDetails goods;
    }
    private class PrizeDetailsData{
        public GoodsDetails prize;
    }
}
