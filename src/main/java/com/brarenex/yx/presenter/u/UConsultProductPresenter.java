/*
 * Loads pages of products filtered by board parent, destinations, business, sort and order, all
 * read from the delegate when each request is built. It accumulates them in mProductList, which is
 * passed to the delegate after each page. Refresh clears the list before the request is sent, and
 * load-more or a direct getProductListAction call appends. The delegate also learns from lastPage
 * whether more pages remain. onDestroy cancels tagged requests, drops the delegate, and empties
 * and nulls the list.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UConsultProductPresenter {

    private List<BaseProduct> mProductList;
    private IConsultProductListDelegate delegate = null;

    public UConsultProductPresenter(IConsultProductListDelegate delegate){
        this.delegate = delegate;
        mProductList = new ArrayList<>();
    }

    public void onRefreshAction(){
        // Clearing happens at once rather than when the result arrives, so the next page received
        // becomes the first entries of the list.
        if(mProductList!=null){
            mProductList.clear();
        }

        getProductListAction();
    }

    public void onLoadAction(){
        getProductListAction();
    }


    /**
     * A direct call appends to the stored products exactly as onLoadAction does.
     */
    public void getProductListAction(){
        if(delegate==null){
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber",delegate.getPage());
        values.put("pageSize",delegate.getPageSize());
        String mBoardParentId = delegate.getBoardParentId();
        // Optional filters are added only when non-empty, so each of these getters must return a
        // non-null string.
        if(!mBoardParentId.isEmpty()){
            values.put("boardParentId",mBoardParentId);
        }
        String destinations = delegate.getDestinations();
        if(!destinations.isEmpty()){
            values.put("destinations",destinations);
        }
        // businessId is always sent, even when empty, unlike the optional filters around it.
        values.put("businessId",delegate.getBusinessId());

        String sort = delegate.getSort();
        if(!sort.isEmpty()){
            values.put("sort",sort);
        }

        String order = delegate.getOrder();
        if(!order.isEmpty()){
            values.put("order",order);
        }

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.productLoadAllListUrl,values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(delegate!=null){
                            delegate.hideLoading();
                        }
                    }
                });
    }

    /**
     * A state of 0 reports the server's message and stops. A missing or malformed lastPage only
     * prints a stack trace, and the page is still appended.
     */
    private void getProductResult(String json){
        LogManager.w("TAG","product>>loadList>>>>>>>" + json);
        if(delegate==null){
            return;
        }
        BaseJson mBaseJson = new BaseJson(json);
        // A result delivered after onDestroy cleared the delegate is ignored above.
        mBaseJson.onCheckToken(delegate.getContext());

        if(mBaseJson.getState()==0){
            delegate.loadError(mBaseJson.getMsg());
            return;
        }

        try {
            JSONObject object = new JSONObject(mBaseJson.getData());
            boolean lastPage = object.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalRow = object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData mData = (ProductData) JsonUitl.stringToObject(mBaseJson.getData(),ProductData.class);
        // Appends to what is stored. For example, 10 stored products plus a page of 10 passes 20
        // to setProductList.
        mProductList.addAll(mData.list);

        delegate.setProductList(mProductList);
    }

    /**
     * Parse target whose list field maps the list key inside the page data.
     */
    public class ProductData{
        public List<BaseProduct> list;
    }

    /**
     * 停止当前的okgo请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;

        if(mProductList!=null){
            mProductList.clear();
            mProductList = null;
        }
    }


    /**
     * Every filter value is a string, and an empty value leaves that parameter out of the query,
     * except businessId, which is always sent.
     */
    public interface IConsultProductListDelegate extends LoadCallback{

        void setProductList(List<BaseProduct> list);

        String getPage();

        String getPageSize();

        void isLastPage(boolean lastPage);

        String getBoardParentId();

        String getDestinations();

        String getBusinessId();

        String getSort();

        String getOrder();
    }
}
