/*
 * Loads a supplier ranking and hands it to a view. getSupplierTopData sends the view's type, sort
 * and site id as query parameters to the business ranking endpoint. getResult checks the state,
 * unpacks topBusiness into the presenter's list and gives the view both the list and its size as
 * text. The view is kept in this class's own mView field, set by the constructor. Requests are
 * tagged with the presenter so stopOkGoRequest can cancel them. setOnCheckTopSort only maps a sort
 * key to the label shown by the view.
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
import com.brarenex.yx.bean.SupplierTop;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGRankSupplierViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GRankSupplierPresenter extends BasePresenter<IGRankSupplierViewInfo> {

    private IGRankSupplierViewInfo mView = null;
    private List<SupplierTop> mSupplierList = new ArrayList<>();

    public GRankSupplierPresenter(IGRankSupplierViewInfo view){
        this.mView = view;
    }

    public void setOnCheckTopSort(String TopSort){
        // Only "visit" and "collect" set a label. For any other key no call is made, so the view
        // keeps its current label. The product ranking uses "read" where this class uses "visit".
        if("visit".equals(TopSort)){
            mView.onCheckTopSort("访问数");
        }else if("collect".equals(TopSort)){
            mView.onCheckTopSort("关注度");
        }
    }

    public void getSupplierTopData(){

        if(mView == null) return;
        ContentValues params = new ContentValues();
        params.put("type", mView.getTopType());
        params.put("sort",mView.getTopSort());
        params.put("siteId",mView.getSiteID());
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessTopUrl, params)).tag( this );
        request.execute(new StringCallback() {
            @Override public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }

            // Runs after success or error, so the loading indicator is hidden in both cases.
            @Override public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    /**
     * Returns a supplier entry. position must be within the current list, which is empty until the
     * first response arrives and then holds the last ranking received.
     */
    public SupplierTop getProductByPosition(int position){
        return mSupplierList.get(position);
    }

    private void getResult(String result){
        LogManager.w("TAG","供应商榜>>>>>>>>>>>>>>>"+ result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 counts as failure: its message is shown and the previously received list is
        // left as it was.
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        ResultData resultData = (ResultData) JsonUitl.stringToObject(baseJson.getData(),ResultData.class);
        // Emptied when the answer arrives so a reload replaces the list rather than appending.
        mSupplierList.clear();
        mSupplierList.addAll(resultData.topBusiness);
        mView.setSupplierTopList(mSupplierList);
       // The size is passed as text, so three suppliers give "3".
       mView.setListSize(""+mSupplierList.size());
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Data object of the supplier ranking response; only topBusiness is read, and it replaces the
     * whole list.
     */
    public class ResultData{
        public List<SupplierTop> topBusiness;
    }
}
