/*
 * Loads a product ranking and hands it to a view. getProductTopData sends the view's type, sort
 * and site id as query parameters. getResult checks the state, unpacks topProduct and replaces the
 * presenter's list, then gives the view the list and its size as text. The view is held in this
 * class's own mView field, set by the constructor. Requests are tagged with the presenter so
 * stopOkGoRequest can cancel them. setOnCheckTopSort only maps a sort key to the label the view
 * shows.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ProductTop;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGRankProductViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GRankProductPresenter extends BasePresenter<IGRankProductViewInfo> {

    private IGRankProductViewInfo mView;
    private List<ProductTop> mProductList = new ArrayList<>();

    public GRankProductPresenter(IGRankProductViewInfo view){
        this.mView = view;
    }

    public void setOnCheckTopSort(String TopSort){
        // "read" and "collect" have their own labels; any other key, null included, falls through
        // to the share-count label.
        if("read".equals(TopSort)){
            mView.onCheckTopSort("访问数");
        }else if("collect".equals(TopSort)){
            mView.onCheckTopSort("关注度");
        }else {
            mView.onCheckTopSort("分享数");
        }
    }

    public void getProductTopData(){
        if(mView == null) return;
        ContentValues params = new ContentValues();
        params.put("type", mView.getTopType());
        params.put("sort",mView.getTopSort());
        params.put("siteId", mView.getSiteID());
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productTopUrl,params)).tag( this );
        request.execute(new StringCallback() {
            @Override public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }

            // Runs after success or error, so the loading indicator is hidden either way.
            @Override public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    private void getResult(String result){
        LogManager.w("TAG","产品榜>>>>>>>>>>>>>>>"+ result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 counts as failure: the message is shown and the previously received list is
        // kept.
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        ResultData resultData = (ResultData) JsonUitl.stringToObject(baseJson.getData(),ResultData.class);
        // The list is emptied when the answer arrives so a reload replaces the old entries instead
        // of appending to them.
        mProductList.clear();
        mProductList.addAll(resultData.topProduct);
        mView.setProductTopList(mProductList);
        // The count is passed as text, so ten entries give "10".
        mView.setListSize("" +mProductList.size());
    }

    public ProductTop getProductByPosition(int position){
        // position must fall within the last received list, otherwise get throws
        // IndexOutOfBoundsException.
        return mProductList.get(position);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Data object of the ranking response; only topProduct is read.
     */
    public class ResultData {
        public List<ProductTop> topProduct;
    }
}
