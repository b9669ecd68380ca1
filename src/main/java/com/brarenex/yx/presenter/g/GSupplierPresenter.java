/*
 * Loads the paged product list for one business, using a sort key from the view and an order that
 * cycles through desc, asc and none, and toggles the view's item layout style. Pages accumulate in
 * mProductList, and a refresh sets mClearOnResult so the next usable response replaces the list
 * instead of being appended. After each non-empty result, a single UWeiDanTimeThread, created on
 * first use with the ITimeView passed to the constructor, receives the full list. stopThread and
 * stopOkGoRequest stop that thread and cancel the tagged requests.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGSupplierInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GSupplierPresenter extends BasePresenter<IGSupplierInterface> {
    private List<BaseProduct> mProductList = new ArrayList<>();
    /**
     * Set by a refresh, consumed by the next response that carries a list, and reset in onFinish
     * so a refresh that fails cannot clear a later load-more page.
     */
    private boolean mClearOnResult = false;
    private ITimeView         mTimeView    = null;
    private UWeiDanTimeThread mThread      = null;

    /**
     * Layout code, which onCheckItemStyle toggles between 1 and 3.
     */
    private int mItemType = 1;
    private String mSortingType = "";

    public GSupplierPresenter(ITimeView mTimeView) {
        this.mTimeView = mTimeView;
    }

    /**
     * At 1 the view gets the list icon with style 3 and the field becomes 3; at 3 it gets the
     * staggered-grid icon with style 1. Any other value shows style 2 and leaves the field
     * unchanged.
     */
    public void onCheckItemStyle(RecyclerView recyclerView) {
        if (mItemType == 1) {
            mView.setItemStyle(R.drawable.check_style_list_icon,
                    3);
            mItemType = 3;
        } else if (mItemType == 3) {
            mView.setItemStyle(R.drawable.check_style_staggeredgrid_icon,
                    1);
            mItemType = 1;
        } else {
            mView.setItemStyle(R.drawable.check_style_list_icon,
                    2);
        }
    }

    public void onCheckSortingStyle() {
        int imageId;

        // The blue highlight is set first, and the branch that returns to no order overrides it
        // with gray.
        mView.setSortingTextColor(Color.parseColor("#0075FF"));

        // Each tap moves "" to desc, desc to asc and asc back to "", updates the icon, and then
        // refreshes the list.
        if ("".equals(mSortingType)) {
            mSortingType = "desc";
            imageId = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) {
            mSortingType = "asc";
            imageId = R.drawable.u_p_center_sorting_up;
        } else {
            mSortingType = "";
            imageId = R.drawable.u_p_center_sorting_noamal;
            mView.setSortingTextColor(Color.parseColor("#666666"));
        }
        mView.setSortingIcon(imageId);
        onRefreshData();
    }

    /**
     * Only a flag is set here, so the current items stay on screen until the replacement page
     * arrives.
     */
    public void onRefreshData() {
        if(mProductList != null) {
            mClearOnResult = true;
        }
        getProductListAction();
    }
    public void onLoadMoreData(){
        getProductListAction();
    }
    public void getProductListAction() {
        if (mView == null) return;
        ContentValues cValues = new ContentValues();
        cValues.put("pageNumber", mView.getPage());
        cValues.put("pageSize",  mView.getPageSize());

        String businessId = mView.getBusinessId();

        if(!businessId.isEmpty()) {
            cValues.put("businessId", businessId);
        }

        String sort = mView.getSort();
        if(!sort.isEmpty())
            cValues.put("sort",sort);

         // The order parameter is sent only while a direction is chosen.
         if(!mSortingType.isEmpty())
             cValues.put("order",mSortingType);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.productAllListUrl,cValues);
        OkGo.<String>get(url).tag(this)
        .execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                if(mView == null) return;
                loadProductList(response.body());
            }
            @Override
            public void onError(Response<String> response) {
                if(mView == null) return;
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the view check so the flag never outlives a finished request, even
                // after the view is gone.
                mClearOnResult = false;
                if(mView == null) return;
                mView.hideLoading();
            }
        });
    }

    /**
     * State 0 reports the message and stops; otherwise lastPage and totalRow go to the view and
     * the products are merged in.
     */
    private void loadProductList(String json) {
        LogManager.w2length("TAG",">>loadProductListByRecommend>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        // A missing lastPage or totalRow only prints the exception; the products are still mapped.
        try {
            JSONObject jsonObj = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObj.getBoolean("lastPage");

            mView.isLastPage(lastPage);

            String totalRow = jsonObj.getString("totalRow");
            mView.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductData productList  =  (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        List<BaseProduct> baseProductList = productList.list;
        // Returning before the clear means a refresh without a list keeps the old items, and
        // onFinish then drops the flag.
        if(baseProductList == null){
            return;
        }
        if(mClearOnResult){
            mProductList.clear();
            mClearOnResult = false;
        }
      setProductList(baseProductList);
       ((IGSupplierInterface)mView)
               .setProducts(getProductList());

        // The timer runs only when products exist; the one thread instance is reused and is re-fed
        // the whole accumulated list on every page.
        if(getProductList().size() == 0)return;
        // 启动定时
        if(mThread == null)
           mThread =  new UWeiDanTimeThread(mTimeView);
        mThread.setCountTime(getProductList());
    }

    public int getListSize() {
        return mProductList.size();
    }

    /**
     * Appends to the list instead of replacing it; loadProductList does any clearing before
     * calling this.
     */
    public void setProductList(List<BaseProduct> productList) {
        mProductList.addAll(productList);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    /**
     * 停止定时器线程
     */
    public void stopThread() {
        // mThread exists only after the first non-empty page.
        if(mThread != null)
           mThread.stopThread();
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public class ProductData{
        /**
         * Target for mapping the data payload; only its list key is read.
         */
        public List<BaseProduct> list;
    }
}
