/*
 * Drives the saved-products list screen. It requests pages from "product/myCollect", merges each
 * page into one shared list, pushes that list to the view and hands it to a countdown thread.
 * Refresh, sort changes and load-more all go through getProductList. They differ only in whether
 * the list is emptied when the next response arrives. Unfollowing a product sends a second
 * request, and on success the matching rows are removed locally and the stored total drops by one.
 * onRemoveCollectItem does the same removal without a request, for the product given to
 * setSelectProduct. Every request is tagged with this presenter so it can be cancelled. After
 * onDestroy the view is null and the callbacks skip their view work.
 */
package com.brarenex.yx.presenter.u;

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
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUPCGuanZhuInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPCGuanZhuPresenter extends BasePresenter<IUPCGuanZhuInterface> {

    private IUPCGuanZhuInterface mViewInfo;//页面接口
    private List<UHomeProductWeiDan> mProductList;//产品列表
    /**
     * Set by a non-paged request and consumed by the first successful result, which clears the
     * list before appending. onFinish also resets it, so a failed refresh does not make a later
     * load-more clear the list.
     */
    private boolean mClearOnResult = false;
    private UWeiDanTimeThread mThread = null;//倒计时线程
    private String mSortingType = "";//排序类型
    /**
     * Cycles 1 -> 3 -> 1 through onCheckItemStyle. Any other value selects the small-image grid
     * and is left unchanged.
     */
    private int mItemType = 1;//布局类型
    private ITimeView mTimeView;
    /**
     * Total count from the server. It is decremented locally on each removal, so the shown count
     * follows without a refetch.
     */
    private int mTotalRow = 0;
    private UHomeProductWeiDan mSelectProduct = null;

    public UPCGuanZhuPresenter(IUPCGuanZhuInterface viewInfo,ITimeView timeView){
        this.mViewInfo = viewInfo;
        this.mTimeView = timeView;
        mProductList = new ArrayList<>();
    }

    /**
     * Switches the RecyclerView layout and advances mItemType. From 1 it moves to a single-column
     * list and stores 3. From 3 it returns to a two-column staggered grid and stores 1. The second
     * argument to setItemStyle is the new type, or 2 for the fallback grid.
     */
    public void onCheckItemStyle(RecyclerView recyclerView){
        if (mItemType == 1){//双列view_item大图
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,3);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mViewInfo.getContext());
            recyclerView.setLayoutManager(layoutManager);
            mItemType = 3;
        }else if (mItemType == 3){//列表view_item
            mViewInfo.setItemStyle(R.drawable.u_home_list_icon,1);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            mItemType = 1;
        }else {//双列view_item小图
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,2);
            GridLayoutManager layoutManager = new GridLayoutManager(mViewInfo.getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * 切换排序
     */
    public void onCheckSortingStyle(){
        // The highlight colour is set first and is overridden with grey only when the cycle
        // returns to the unsorted state.
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        int sortingImgId = R.drawable.u_p_center_sorting_noamal;
        // Cycles "" -> "desc" -> "asc" -> "", and each value is sent as the order parameter. An
        // unexpected value falls into the last branch and resets to "".
        if ("".equals(mSortingType)){//默认
            mSortingType = "desc";
            sortingImgId = R.drawable.u_p_center_sorting_down;
        }else if ("desc".equals(mSortingType)){//降序
            mSortingType = "asc";
            sortingImgId = R.drawable.u_p_center_sorting_up;
        }else {//升序
            mSortingType = "";
            sortingImgId = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(sortingImgId);
        // Every sort change reloads as a non-paged request, so the list is replaced rather than
        // appended. The page number still comes from the view.
        getProductList(false);
    }

    public void onRefreshData() {
        getProductList(false);
    }

    public void onLoadMoreData() {
        getProductList(true);
    }

    /**
     * 获取产品列表
     */
    public void getProductList(final boolean isLoadMore){
        // Returns silently after onDestroy, when the view reference has been cleared.
        if (mViewInfo == null){
            return;
        }
        // A non-paged load empties the list when the response arrives and appends to it, so the
        // list ends up holding only the new page.
        if (isLoadMore == false) {
            mClearOnResult = true;
        }

        // Page number, page size and sort field are read from the view. Only the order direction
        // is held here.
        ContentValues values = new ContentValues();
        values.put("pageNumber",mViewInfo.getPage());
        values.put("pageSize",mViewInfo.getPageSize());
        values.put("sort",mViewInfo.getSort());
        values.put("order",mSortingType);
        OkGo.<String>get(new ApiRequest().getUrl("product","myCollect",values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mViewInfo == null) return;
                getZhouBianProductResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mViewInfo == null) return;
                mViewInfo.showError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the null check so it is cleared even after onDestroy. A successful
                // result has already consumed it by this point.
                mClearOnResult = false;
                if (mViewInfo == null) return;
                mViewInfo.hideLoading();
            }
        });
    }
    /**
     * On state 0 only the server message is shown, and the list keeps its rows and is not pushed
     * to the view.
     */
    private void getZhouBianProductResult(String response) {
        LogManager.w("TAG","product>>myCollect>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0){
            mViewInfo.showError(json.getMsg());
        }else {
            try {
                // lastPage and totalRow are read from the raw data first. A missing key skips the
                // rest of this block but not the list parsing below it.
                JSONObject jsonObject = new JSONObject(json.getData());
                boolean lastPage = jsonObject.getBoolean("lastPage");
                mViewInfo.isLastPage(lastPage);

                String totalRow = jsonObject.getString("totalRow");
                mViewInfo.setListSize(totalRow);
                // Kept as an int so removals can decrement it. For example, totalRow "12" followed
                // by one unfollow shows "11".
                mTotalRow = Integer.valueOf(totalRow);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ProductData data = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);
            // Only the first successful response after a non-paged request clears the list.
            // Load-more responses append to the rows already held.
            if (mClearOnResult) {
                mProductList.clear();
                mClearOnResult = false;
            }
            mProductList.addAll(data.list);
            mViewInfo.setProducts(mProductList);

            // With no rows, the countdown thread is neither created nor updated.
            if (mProductList.size() == 0){
                return;
            }
            // The thread is created once and reused. Later pages only pass it the updated list.
            if (mThread == null) {
                mThread = new UWeiDanTimeThread(mTimeView);
            }
            mThread.setCountTime(mProductList);
        }
    }
    public int getListSize(){
        return mProductList.size();
    }

    public class ProductData{
        public List<UHomeProductWeiDan> list;
    }

    /**
     * Does nothing until a non-empty result has created the thread.
     */
    public void stopThread(){
        if (mThread != null){
            mThread.stopThread();
        }
    }

    /**
     * 关注/取消关注
     */
    public void onFocusAction(final UHomeProductWeiDan product){
        if (mViewInfo == null){
            return;
        }

        ContentValues values = new ContentValues();
        values.put("productId",product.id);
        // The product id is sent to "product/collect". The response state decides whether the row
        // is removed locally.
        OkGo.<String>get(new ApiRequest().getUrl("product","collect",values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mViewInfo == null) return;
                getFocusResult(response.body(),product);
            }

            @Override
            public void onError(Response<String> response) {
                if (mViewInfo == null) return;
                mViewInfo.showError("网络错误，请稍后重试");
            }
        });
    }
    /**
     * On success, rebuilds the list without any row whose id equals the product's and lowers the
     * total by one. For example, 5 rows with a total of 5 become 4 rows showing "4".
     */
    private void getFocusResult(String response,UHomeProductWeiDan product) {
        LogManager.w("TAG","collect>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        if (json.getState() == 0){
            mViewInfo.showError(json.getMsg());
        }else {
            mViewInfo.showMessage(json.getMsg());

            // Filters into a new list and copies back, so the instance already given to the view
            // stays the same.
            List<UHomeProductWeiDan> productList = new ArrayList<>();
            for (UHomeProductWeiDan productWeiDan : mProductList){
                if (productWeiDan.getId() == product.getId()){
                    continue;
                }
                productList.add(productWeiDan);
            }

            mProductList.clear();
            mProductList.addAll(productList);
            mViewInfo.setProducts(mProductList);
            mTotalRow = mTotalRow-1;
            mViewInfo.setListSize("" + mTotalRow);
        }
    }

    public void setSelectProduct(UHomeProductWeiDan product){
        this.mSelectProduct = product;
    }

    /**
     * Applies the same local removal as a successful unfollow, but without a request, for the
     * product set by setSelectProduct. Nothing happens if none was set. If one was set, the total
     * drops by one even when no row matched.
     */
    public void onRemoveCollectItem() {
        if (mSelectProduct == null){
            return;
        }
        List<UHomeProductWeiDan> productList = new ArrayList<>();
        for (UHomeProductWeiDan productWeiDan : mProductList){
            if (productWeiDan.getId() == mSelectProduct.getId()){
                continue;
            }
            productList.add(productWeiDan);
        }

        mProductList.clear();
        mProductList.addAll(productList);
        mViewInfo.setProducts(mProductList);
        mTotalRow = mTotalRow-1;
        mViewInfo.setListSize("" + mTotalRow);

    }

    /**
     * Cancels every pending request tagged with this presenter by the tag(this) call on each
     * request.
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels requests, stops the countdown and drops the view so pending callbacks stop at their
     * null checks. Sort and layout state return to their defaults.
     */
    public void onDestroy(){
        stopOkGoRequest();
        stopThread();
        mThread = null;
        mTimeView = null;
        mItemType = 1;
        if (mProductList != null){
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";
        mViewInfo = null;
    }
}
