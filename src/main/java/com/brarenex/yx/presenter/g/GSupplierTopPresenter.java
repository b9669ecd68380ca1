/*
 * Fetches the supplier ranking from business/top, using the type, sort and siteId that the view
 * supplies. A successful answer replaces the held list and passes it to the view with its row
 * count. Two setters turn the type and sort codes into the labels the view shows. Row lookup by
 * position reads from the last list received.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.SupplierTop;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGSupplierTopViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商排行
 */

public class GSupplierTopPresenter extends BasePresenter<IGSupplierTopViewInfo> {

    /**
     * Cleared when the answer of a fetch arrives, so it holds only the latest ranking; a failed
     * fetch keeps the one shown.
     */
    private List<SupplierTop> mSupplierList = new ArrayList<>();

    //类型  day | week | month
    public void setOnCheckTopType(String type){
        // Maps "day" and "week" to their labels. Every other value, null included, gets the month
        // label.
        if("day".equals(type)){
            mView.setTopType("今天");
        }else if("week".equals(type)){
            mView.setTopType("周榜");
        }else{
            mView.setTopType("月榜");
        }
    }

    //标准   访问数 ｜ 关注 度
    public void setOnCheckTopSort(String sort){
        // Only "visit" and "collect" are mapped. Any other value leaves the label as it is.
        if("visit".equals(sort)){
            mView.onCheckTopSort("访问数");
        }else  if("collect".equals(sort)){
            mView.onCheckTopSort("关注度");
        }
    }

    /**
     * Each callback checks mView again before touching it, and hideLoading runs after success and
     * error alike.
     */
    public void getProductTopData(){

        if(mView==null)
            return;

        ContentValues params = new ContentValues();
        params.put("type", mView.getTopType());
        params.put("sort",mView.getTopSort());
        params.put("siteId", mView.getSiteID());

        String url = new ApiRequest().getUrl("business","top", params);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mView==null)
                            return;
                        getResult(response.body());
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

    ////对返回数据的处理
    private void getResult(String result){

        LogManager.w("TAG","供应商榜>>>>>>>>>>>>>>>"+result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) { //失败
            mView.showErrorMsg(baseJson.getMsg());
            return;
        }

        ResultData data = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);
        // Clearing just before the add means the list holds only the latest ranking.
        mSupplierList.clear();
        mSupplierList.addAll(data.topBusiness);
        ((IGSupplierTopViewInfo)mView).setSupplierTopList(mSupplierList);
        // The count is the number of rows received, sent as text.
        mView.setListSize(""+ mSupplierList.size());
    }

    /**
     * position must be within the last list received, or List.get throws
     * IndexOutOfBoundsException.
     */
    public SupplierTop getProductByPosition(int position){
        SupplierTop top = mSupplierList.get(position);

        return top;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Target for the mapped data. Only topBusiness is read.
     */
    public class ResultData{
        public List<SupplierTop> topBusiness;
    }

}
