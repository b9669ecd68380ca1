/*
 * Sends a chosen image to a product search endpoint and shows the matching products.
 * getProductList empties the list and uploads the file as the multipart field "image". getResult
 * then fills the list and passes it to the view and to a reused UWeiDanTimeThread. The view is the
 * inherited mView, and every callback returns early if it is null.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUKnowImageInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UKnowImagePresenter extends BasePresenter<IUKnowImageInterface>{

    /**
     * Given to the UWeiDanTimeThread when it is first created.
     */
    private ITimeView mTimeView;
    private UWeiDanTimeThread mThread = null;

    private List<com.brarenex.yx.bean.BaseProduct> mProductList;

    public UKnowImagePresenter(ITimeView view){
        this.mTimeView = view;
        mProductList = new ArrayList<>();
    }

    public void onRefreshData(){
        getProductList();
    }

    public void getProductList(){
        if (mView == null){
            return;
        }
        // The list is cleared when the request is made, so getListSize reports 0 until the answer
        // arrives, and each search replaces the previous results instead of appending.
        mProductList.clear();
        String filePath = ((IUKnowImageInterface)mView).getSelectImagePath();
        // An empty path returns after the clear and sends nothing, so no callback runs and
        // hideLoading is never called.
        if ("".equals(filePath)) {
            return;
        }
        // skip the 8-character prefix in front of the file path
        File file = new File(filePath.substring(8,filePath.length()));
        HttpParams params = new HttpParams();
        params.put("image",file);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.productSearchImageUrl,(ContentValues) null);
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so loading is hidden either
                        // way.
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }
    private void getResult(String json){
        LogManager.w("TAG","识图>>>>>>>>>" + json);
        BaseJson call = new BaseJson(json);
        call.onCheckToken(mView.getContext());
        if (call.getState() == 0){
            mView.loadError(call.getMsg());
            return;
        }
        ProductData obj = (ProductData)JsonUitl.stringToObject(call.getData(),ProductData.class);
        // With no list in the data, the list stays empty and the view is not updated.
        if (null == obj.list){
            return;
        }
        mProductList.addAll(obj.list);
        ((IUKnowImageInterface)mView).setProducts(mProductList);
        // An empty result is still passed to the view, but no thread is started for it.
        if (mProductList.size() == 0){
            return;
        }
        if (mThread == null){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }
    public class ProductData{
        public List<com.brarenex.yx.bean.BaseProduct> list;
    }

    public int getListSize(){
        return mProductList.size();
    }
    /**
     * This presenter has no onDestroy, so stopping the thread and cancelling requests are separate
     * calls.
     */
    public void stopThread(){
        if (mThread!=null){
            mThread.stopThread();
        }
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
}
