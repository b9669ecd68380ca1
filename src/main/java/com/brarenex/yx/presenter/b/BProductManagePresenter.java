/*
 * Loads the merchant's product management list and applies status operations to single products.
 * loadProductList fetches the whole list in one request and replaces mProductList. It then chains
 * a server-time request, whose result is stamped onto seckill products before the list is handed
 * to one lazily created UWeiDanTimeThread for countdowns. onOperationProduct posts an enable,
 * disable, delete or reorder action and reloads the list on success. Every request is tagged with
 * the presenter, so stopOkGoRequest cancels any pending one, and stopThread ends the countdown.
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
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBProductManageViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商家后台：产品管理
 */

public class BProductManagePresenter extends BasePresenter<IBProductManageViewInfo> {

    //时间接口
    private ITimeView mTimeView;
    //时间线程
    private UWeiDanTimeThread mThread = null;
    //商品列表
    private List<UHomeProductWeiDan> mProductList;

    public BProductManagePresenter(ITimeView timeview){
        this.mTimeView = timeview;
        mProductList = new ArrayList<>();
    }

    /**
     * 类型：获取商品列表
     */
    public void loadProductList(){
        // mView comes from BasePresenter. Each entry point and most callbacks check it before use.
        if (mView == null){
            return;
        }
        ContentValues params = new ContentValues();
        ApiRequest apiRequest = new ApiRequest();
        // No paging parameters are sent, so each load returns and replaces the full list.
        String url = apiRequest.buildUrl("my","product/manageList",params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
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
     * 类型：获取商品列表结果
     * 参数：result
     */
    private void getProductListResult(String result){
        // Also requires a context, because onCheckToken is given one.
        if (mView == null || mView.getContext() == null){
            return;
        }
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0){
            mView.showError(baseJson.getMsg());
            return;
        }
        ProductData productData = (ProductData) JsonUitl.stringToObject(baseJson.getData(),
                ProductData.class);
        // The list is emptied before the empty check. An empty response therefore leaves
        // mProductList empty, while the view keeps whatever setProducts last gave it and only the
        // empty layout is shown.
        mProductList.clear();
        mProductList.addAll(productData.productList);
        if (productData.productList.size() == 0){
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

    /**
     * 类型：获取当前秒杀时间
     */
    private void getCurrentTime(){
        if (mView == null){
            return;
        }
        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("currentTime","",null);
        // Only success is handled. A failed time request shows no error, does not hide loading and
        // starts no countdown.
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
        // Stays null if the data lacks a time field, in which case seckill products get a null
        // current time.
        String mDateStr = null;
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            mDateStr = object.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only seckill products receive the server time. The set call writes back the same object,
        // so the list's order and size are unchanged.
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

    /**
     * 类型：操作产品状态
     */
    public void onOperationProduct(int operation , String productId){
        if (mView == null){
            return;
        }
        String type = "";
        // Maps operation codes to endpoint suffixes: -1 to disable, 1 to enable, 0 to del and 2 to
        // refreshOrderBy. Any other code leaves type empty, so the post goes to product/ with no
        // action name.
        if (operation == -1){
            type = "disable";
        }else if (operation == 1){
            type = "enable";
        }else if (operation == 0){
            type = "del";
        }else if (operation == 2){
            type = "refreshOrderBy";
        }
        ContentValues params = new ContentValues();
        params.put("productId",productId);
        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("my","product/"+type,params);
        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        if (mView == null) return;
                        baseJson.onCheckToken(mView.getContext());
                        if (baseJson.getState() == 0){
                            mView.showError(baseJson.getMsg());
                            return;
                        }
                        mView.showToast("操作成功！");
                        // After any successful operation, the whole list is reloaded. The reload
                        // in turn refetches the server time and refreshes the countdown list.
                        loadProductList();
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showError("网络出错，请稍后重试");
                    }
                });
    }

    //结束网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    //停止线程
    public void stopThread(){
        if (null != mThread){
            mThread.stopThread();
        }
    }

    /**
     * Parsed from the data payload. productList is the only field read.
     */
    public class ProductData{
        public List<UHomeProductWeiDan> productList;
    }

}
