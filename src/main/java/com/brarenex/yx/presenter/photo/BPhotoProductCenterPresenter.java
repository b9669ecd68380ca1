/*
 * Loads the user's managed products in one request, drops the rows with status -1, and shows
 * either the list or an empty layout. When rows remain, it then fetches the server time, stamps it
 * on the seckill rows, and starts the countdown thread that reports to the ITimeView. Product
 * selection goes through the PhotoScreeningProduct singleton, capped by the view's max count. The
 * selected count comes from that singleton, not from this presenter.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.photo.IBPhotoProductCenterViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择产品图片
 */

public class BPhotoProductCenterPresenter extends BasePresenter<IBPhotoProductCenterViewInfo> {

    private ITimeView mTimeView;
    private UWeiDanTimeThread mThread = null;

    /**
     * Holds only the rows whose status is not -1, so positions here match the filtered list the
     * view shows.
     */
    private List<UHomeProductWeiDan> mProductList = new ArrayList<>();

    public BPhotoProductCenterPresenter(ITimeView timeView){
        this.mTimeView = timeView;
    }

    //加载 数据
    public void loadProductList(){

        if(mView==null)
            return;

        // No parameters are sent, so there is no paging: the whole list arrives in one answer.
        ContentValues params = new ContentValues();

        String url = new ApiRequest().getUrl("my","product/manageList", params);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mView==null)
                            return;
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mView==null)
                            return;
                        mView.showErrorMsg("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(mView==null)
                            return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductListResult(String result){

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) { //失败
            mView.showErrorMsg(baseJson.getMsg());
            return;
        }

        ResultData data = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);

        //不显示 status 为 -1 的数据
        if(mProductList.size()>0)
            mProductList.clear();
        // Example: statuses 1, -1 and 0 leave two rows. If nothing remains, the empty layout is
        // shown and neither the time fetch nor the countdown starts.
        for(UHomeProductWeiDan product : data.productList){
            if(product.status != -1){
                mProductList.add(product);
            }
        }
        if(mProductList.size()==0){
            mView.showNullLayout();
            return;
        }

        mView.hideNullLayout();
        ((IBPhotoProductCenterViewInfo)mView).setProducts(mProductList);
        // The count is read from the singleton, so selections made earlier are counted too.
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        if(mProductList.size()==0)
            return;
        // The countdown starts only after the server time arrives, in getCurrentTimeResult.
        getCurrentTime();
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void stopThread(){
        if(mThread!=null)
            mThread.stopThread();
    }

    //通过位置 获取产品信息
    public UHomeProductWeiDan getSelectoedProductByPosition(int position){
        // position indexes the filtered list. An out-of-range value makes List.get throw.
        return mProductList.get(position);
    }

    public void onSelectedProduct(int position){

        UHomeProductWeiDan product = getSelectoedProductByPosition(position);

        // Only status 1 can be selected. Any other status shows the off-shelf message and changes
        // nothing.
        if(product.status!=1) {
            mView.showErrorMsg("产品已下架，不能选择！！！");
            return;
        }

        // Selection is checked by product id, but removal is by list position.
        if(PhotoScreeningProduct.getInstance().isSelected(product.id)){//已存在
            PhotoScreeningProduct.getInstance().removeLableByPosition(position);
        }else {//不存在
            PhotoSelectProduct selectProduct = new PhotoSelectProduct(product.id, product.getThumbImgUrl());
            // A false result is shown as the limit message, using the view's max count.
            boolean result = PhotoScreeningProduct.getInstance().addLableToMax(position, selectProduct,mView.getMaxCount());
            if (!result) {
                mView.showErrorMsg("最多只能选择" + mView.getMaxCount()+ "个产品图片！！！");
            }
        }
        // The count and the selector refresh run after every branch that gets here, including a
        // rejected add.
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        mView.notifySelectorType();
    }


    /**
     * 获取服务器当前时间
     */
    private void getCurrentTime() {

        if(mView==null)
            return;

        // Requests the currentTime resource with no action and no parameters.
        String url = new ApiRequest().getUrl("currentTime", "", null);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mView==null)
                            return;
                        getCurrentTimeResult(response.body());
                    }
                });
    }

    private void getCurrentTimeResult(String result){

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) { //失败
            mView.showErrorMsg(baseJson.getMsg());
            return;
        }

        // If the time field is missing, current stays null and the seckill rows are given null.
        String current=null;
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            current = object.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only seckill rows get the time. set(i, product) writes the same object back.
        for (int i=0;i<mProductList.size();i++) {
            UHomeProductWeiDan product = mProductList.get(i);
            if(product.getIsSeckill()){
                product.setCurrentTime(current);
            }
            mProductList.set(i,product);
        }

        // The thread is created once and reused. Each call hands it the whole list again.
        if(null == mThread)
            mThread = new UWeiDanTimeThread(mTimeView);
        mThread.setCountTime(mProductList);
    }

    /**
     * Target for the mapped data. Only productList is read.
     */
    public class ResultData {
        public List<UHomeProductWeiDan> productList;
    }
}
