/*
 * Loads a supplier's products page by page from the business/loadAllProductList endpoint, keeps
 * every page received, and hands the list to the view. Refresh, sort changes and load-more all go
 * through getProductList. A request that is not load-more raises mClearOnResult, so the next
 * successful answer replaces the rows instead of adding to them. Each non-empty answer also feeds
 * a countdown thread that reports to the ITimeView. The presenter also switches the list layout
 * and sends collect requests, which flip a product's collected flag in place. Every request is
 * tagged with the presenter, so stopOkGoRequest cancels all of them at once.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGSupplierProductViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * supplier product
 */

public class GSupplierProductPresenter extends BasePresenter<IGSupplierProductViewInfo> {

    /**
     * Holds every page fetched so far. It is cleared only when the answer to a request made with
     * isLoadMore false arrives, so load-more results are appended to it.
     */
    private List<UHomeProductWeiDan> mProductList = new ArrayList<>();
    /**
     * Set by a non-load-more request and consumed in getProductResult. onFinish lowers it after
     * success or error, so a failed refresh cannot make a later load-more wipe the list.
     */
    private boolean mClearOnResult = false;
    private ITimeView mTimeView; //秒杀商品的倒计时
    /**
     * Created on the first non-empty result and reused afterwards. Until then stopThread does
     * nothing.
     */
    private UWeiDanTimeThread mThread = null;

    /**
     * 1 is the two-column staggered grid and 3 is the linear list. onCheckItemStyle moves between
     * the two.
     */
    private int mItemType = 1; //item样式
    /**
     * Sent as the order parameter. The empty string means no order.
     */
    private String mSortingType = ""; //排序样式  ""|| desc|| asc
    /**
     * Set in the constructor and used throughout, instead of the base class view.
     */
    private IGSupplierProductViewInfo mViewInfo;


    public GSupplierProductPresenter(IGSupplierProductViewInfo viewInfo,ITimeView timeView){
        this.mTimeView = timeView;
        this.mViewInfo = viewInfo;
    }

    // 更改item显示列表样式
    public void onCheckItemStyle(RecyclerView recyclerView) {

        // Passes the view the new style code with the icon of the other layout. Example: from 1 it
        // switches to a linear list, sends style 3 with the grid icon, and stores 3.
        if(mItemType==1) {
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,3);
            recyclerView.setLayoutManager(new LinearLayoutManager(mViewInfo.getContext()));
            mItemType =3;
        }else if(mItemType==3){
            mViewInfo.setItemStyle(R.drawable.u_home_list_icon,1);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mItemType =1;
        }else{
            // Any other value gives a two-column regular grid and reports style 2, but mItemType
            // stays the same.
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,2);
            recyclerView.setLayoutManager(new GridLayoutManager(mViewInfo.getContext(), 2));
        }
    }

    // 排序状态
    public void onCheckSortingStyle(){
        // Blue is set first, and only the reset branch turns it back to grey.
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        int icon ;
        // Each tap moves one step through the cycle: "" to desc (down arrow), desc to asc (up
        // arrow), asc back to "" (neutral icon, grey text).
        if("".equals(mSortingType)) {
            mSortingType = "desc";
            icon = R.drawable.u_p_center_sorting_down;
        }else if("desc".equals(mSortingType)) {
            mSortingType = "asc";
            icon = R.drawable.u_p_center_sorting_up;
        }else {
            mSortingType = "";
            icon = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(icon);
        // Each sort change reloads as a refresh, so the rows are replaced in the new order.
        getProductList(false);
    }

    ///下拉刷新
    public void onRefreshData() {
        getProductList(false);
    }

    //上啦加载
    public void onLoadMoreData(){
        getProductList(true);
    }

    /**
     * With isLoadMore false the rows are replaced on success; with true they are appended. The
     * page number comes from the view, so the view must advance it before a load-more.
     */
    public void getProductList(final boolean isLoadMore){
        if(mViewInfo==null)
            return;

        // The list is emptied when the response arrives. If the request fails, it keeps its rows.
        if(!isLoadMore) {
            mClearOnResult = true;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", mViewInfo.getPage());
        params.put("businessId", mViewInfo.getBusinessId());
        params.put("pageSize", mViewInfo.getPageSize());
        params.put("sort", mViewInfo.getSort());
        params.put("order", mSortingType);

        String url = new ApiRequest().getUrl("business","loadAllProductList", params);

        // The tag ties the request to this presenter so stopOkGoRequest can cancel it.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Nothing else changes on error, so the rows already shown stay.
                        mViewInfo.showErrorMsg("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the clear flag never outlives the
                        // request that raised it.
                        mClearOnResult = false;
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * Order of steps: check the token, reject state 0, read the paging fields, map the rows, clear
     * if flagged, append, publish, then start the countdown.
     */
    private void getProductResult(String result){

        LogManager.w("TAG","supplier>>loadAllList>>>>>>>"+result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());

        if (baseJson.getState() == 0) { //失败
            mViewInfo.showErrorMsg(baseJson.getMsg());
            return;
        }

        // The paging fields are parsed apart from the rows. If lastPage is missing, the
        // JSONException is printed, the count update is skipped, and the rows are still parsed
        // below.
        try {
            JSONObject json = new JSONObject(baseJson.getData());
            boolean isLastPage = json.getBoolean("lastPage");
            mViewInfo.isLastPage(isLastPage);
            String totalRow = json.getString("totalRow");
            mViewInfo.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData data = (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);

        // Clearing only here, after a good answer, keeps the old rows visible when a refresh
        // fails.
        if(mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        // A null mapping or a null list adds nothing, but the view is still given the current
        // list.
        if (data != null && data.list != null)
            mProductList.addAll(data.list);
        mViewInfo.setProducts(mProductList);
        // With no rows, no countdown thread is created or updated.
        if(mProductList.size()==0)
            return;

        if (null == mThread)
            mThread = new UWeiDanTimeThread(mTimeView);
        // The whole accumulated list is passed each time, not just the new page.
        mThread.setCountTime(mProductList);
    }

    public int getListSize(){
        return mProductList.size();
    }

    public void stopThread(){
        if(mThread!=null)
            mThread.stopThread();
    }

    ////  product  focus /////
    public void onFocusAction(final UHomeProductWeiDan product){

        if(mViewInfo==null)
            return;

        // Only productId is sent. The new collected state is decided locally from
        // product.isCollect() once the request succeeds.
        ContentValues params = new ContentValues();
        params.put("productId", product.id);

        String url = new ApiRequest().getUrl("product","collect", params);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getFocusResult(response.body(),
                                product);
                    }
                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.showErrorMsg("网络错误，请稍后重试");
                    }
                });
    }

    private void getFocusResult(String result,final UHomeProductWeiDan product){

        LogManager.w("TAG","collect>>>>>>"+result);

        BaseJson baseJson = new BaseJson(result);

        if (baseJson.getState() == 0) { //失败
            mViewInfo.showErrorMsg(baseJson.getMsg());
            return;
        }

        // On success the message is shown first, then the flag of the matching rows is flipped.
        mViewInfo.showSuccessMsg(baseJson.getMsg());
        //直接更新集合
        List<UHomeProductWeiDan> products = new ArrayList<>();
        // Each row whose id matches gets the opposite of the clicked product's flag. Example: if
        // the product is collected, matching rows get isCollect 0. The list is then refilled with
        // the same objects in the same order.
        for(UHomeProductWeiDan item : mProductList){
            if(item.getId()==product.getId()){
                if(product.isCollect()){
                    item.isCollect = 0;
                }else{
                    item.isCollect = 1;
                }
            }
            products.add(item);
        }
        mProductList.clear();
        mProductList.addAll(products);
        mViewInfo.setProducts(mProductList);
    }


    /**
     * Cancels every pending request this presenter has tagged, both list loads and collects.
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }


    ////  inner  class ///////
    public class ProductData{
        public List<UHomeProductWeiDan> list;
    }

}
