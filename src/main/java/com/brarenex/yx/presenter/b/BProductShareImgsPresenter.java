/*
 * Supplies the product list for picking products whose images will be shared, and tracks the
 * picks. It loads the same management list as the product-manage presenter, drops items with
 * status -1 and shows the rest. It then fetches the server time to start seckill countdowns on one
 * reused UWeiDanTimeThread. Selections are toggled by list position in the
 * ScreeningShareProductImgs singleton and capped at nine, after which the view is given the new
 * count and told to redraw.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.ScreeningShareProductImgs;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBProductShareImgsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商家后台：分享产品图片
 */

public class BProductShareImgsPresenter extends BasePresenter<IBProductShareImgsViewInfo> {

    //时间接口
    private ITimeView mTimeView;
    //时间线程
    private UWeiDanTimeThread mThread = null;
    //商品列表
    private List<UHomeProductWeiDan> mProductList;

    public BProductShareImgsPresenter(ITimeView timeview){
        this.mTimeView = timeview;
        mProductList = new ArrayList<>();
    }

    /**
     * 类型：获取商品列表
     */
    public void loadProductList(){
        if (mView == null){
            return;
        }
        ContentValues params = new ContentValues();
        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("my","product/manageList",params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 类型：返回结果
     * 参数：result
     */
    private void getProductListResult(String result){
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0){
            mView.showError(baseJson.getMsg());
            return;
        }
        ResultData productData = (ResultData) JsonUitl.stringToObject(baseJson.getData(),
                ResultData.class);
        // The list is rebuilt on every load. Positions used for selection therefore refer to this
        // filtered list, not to the server's list.
        if (mProductList.size() > 0){
            mProductList.clear();
        }
        for (int i = 0; i < productData.productList.size(); i++){
            UHomeProductWeiDan product = productData.productList.get(i);
            // Items with status -1 are left out. For example, statuses 1, -1 and 0 give a two-item
            // list at positions 0 and 1. The status-0 item at position 1 is shown but rejected by
            // onSelectedProductShare.
            if (product.status != -1){
                mProductList.add(product);
            }
        }
        // If nothing remains after filtering, the empty layout is shown and both setProducts and
        // the time request are skipped.
        if (mProductList.size() == 0){
            mView.showNullLayout();
            return;
        }
        mView.hideNullLayout();
        mView.setProducts(mProductList);
        if (mProductList.size() == 0){
            return;
        }
        //获取秒杀时间
        getCurrentTime();
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    //停止线程
    public void stopThread(){
        if (null != mThread){
            mThread.stopThread();
        }
    }

    public class ResultData{
        public List<UHomeProductWeiDan> productList;
    }

    /**
     * position must be within mProductList, because an out-of-range index makes List.get throw
     * IndexOutOfBoundsException.
     */
    public UHomeProductWeiDan getSelectoedProductByPosition(int position){
        return mProductList.get(position);
    }

    public void onSelectedProductShare(int position){
        UHomeProductWeiDan selectoedProductByPosition = getSelectoedProductByPosition(position);
        // Only status 1 can be shared. This check runs before the toggle, so a blocked product
        // never enters the selection.
        if (selectoedProductByPosition.status != 1){
            mView.showError("产品已下架，不能分享！！！");
            return;
        }
        // Selection is looked up by product id, but removal is by position and addition uses both
        // position and id. The singleton's entries must therefore stay in step with the current
        // list positions.
        if (ScreeningShareProductImgs.getInstance().isSelected(selectoedProductByPosition.id)) {
            ScreeningShareProductImgs.getInstance().removeLableByPosition(position);
        }else {
            // addLableToMax is given a limit of 9. When it returns false, nothing was added and
            // the limit message is shown.
            if (!ScreeningShareProductImgs.getInstance().addLableToMax(position,
                    Integer.valueOf(selectoedProductByPosition.id),9)){
                mView.showError("最多支持分享9个产品图片！！！");
            }
        }
        // The count update and redraw run on every tap that passes the status check, whether the
        // toggle added, removed or was refused.
        mView.updateSelectedCount(ScreeningShareProductImgs.getInstance().getLableSize());
        mView.notifySelectorType();
    }

    /**
     * 类型：获取当前秒杀时间
     */
    private void getCurrentTime(){
        if (mView == null){
            return;
        }
        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("currentTime","",null);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getCurrentTimeResult(response.body());
                    }
                });
    }

    /**
     * 类型：获取时间返回结果
     */
    private void getCurrentTimeResult(String result){
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0){
            mView.showError(baseJson.getMsg());
            return;
        }
        String mDateStr = null;
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            mDateStr = object.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stamps the server time on seckill products only. A failed parse leaves the value null.
        for (int i = 0; i < mProductList.size(); i++){
            UHomeProductWeiDan productInfo = mProductList.get(i);
            if (productInfo.getIsSeckill()){
                productInfo.setCurrentTime(mDateStr);
            }
            mProductList.set(i,productInfo);
        }
        //开始秒杀倒计时
        if (null == mThread){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }

}
