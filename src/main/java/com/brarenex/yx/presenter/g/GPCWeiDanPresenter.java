/*
 * Loads the seckill product list page by page, keeps the pages in mProductList and drives the
 * layout and sort toggles for the view held in mViewInfo. A refresh sets mClearOnResult, so the
 * next successful result replaces the list instead of adding to it, and onFinish drops the flag
 * after each request. After each non-empty result, the whole list goes to one lazily created
 * UWeiDanTimeThread for its countdowns. onDestroy cancels tagged requests, stops the thread and
 * sets the view and list to null.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;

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
import com.brarenex.yx.viewinterface.g.IGPCWeiDanInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCWeiDanPresenter extends BasePresenter<IGPCWeiDanInterface> {

    /**
     * Every view call in this class goes through this reference; onDestroy sets it to null and the
     * request callbacks check it.
     */
    private IGPCWeiDanInterface mViewInfo;
    private ITimeView mTimeView;

    private List<BaseProduct> mProductList;
    private boolean mClearOnResult = false;

    private String mSortingType = "";
    /**
     * Holds 1 or 3; each toggle passes the layout being switched to, with its icon, and then
     * stores it.
     */
    private int mItemType = 1;

    public GPCWeiDanPresenter(IGPCWeiDanInterface iGPCWeiDanInterface, ITimeView iTimeView) {
        this.mViewInfo = iGPCWeiDanInterface;
        this.mTimeView = iTimeView;
        this.mProductList = new ArrayList<>();
    }

    public void onCheckItemStyle() {
        //判断是哪种列表类型
        if (mItemType == 1) {
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 3);
            mItemType = 3;
        } else if (mItemType == 3) {
            mViewInfo.setItemStyle(R.drawable.check_style_staggeredgrid_icon, 1);
            mItemType = 1;
        } else {
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 2);
        }
    }

    public void onCheckSortingStyle() {
        int code;
        // The highlight color is set first and is replaced with grey only when the cycle returns
        // to unsorted.
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        // The cycle runs from empty to "asc" to "desc" and back to empty, and every step reloads
        // the list.
        if ("".equals(mSortingType)) {
            mSortingType = "asc";
            code = R.drawable.u_p_center_sorting_up;
        } else if ("asc".equals(mSortingType)) {
            mSortingType = "desc";
            code = R.drawable.u_p_center_sorting_down;
        } else {
            mSortingType = "";
            code = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(code);
        onRefreshData();
    }

    public void onRefreshData() {
        if (mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductListAction();
    }

    public void onLoadMoreData() {
        getProductListAction();
    }

    private void getProductListAction() {
        if (mViewInfo == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPage());
        values.put("pageSize", mViewInfo.getPageSize());

        String sort = mViewInfo.getSort();
        // sort is sent only when the view gives a non-empty value, while order is always sent,
        // even when empty.
        if (!sort.isEmpty()) {
            values.put("sort", sort);
        }
        values.put("order", mSortingType);

        String url = new RestUrlBuilder().buildUrl(ApiUrls.productSeckillListUrl, values);
        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mViewInfo == null) return;
                        getZhouBianProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mViewInfo == null) return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // The flag is reset before the view check, so a refresh that fails or is
                        // cancelled does not wipe the result of a later load-more.
                        mClearOnResult = false;
                        if (mViewInfo == null) return;
                        mViewInfo.hideLoading();
                    }
                });
    }

    public class ProductData {
        public List<BaseProduct> list;
    }

    /**
     * 商品列表
     **/
    private void getZhouBianProductResult(String response) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mViewInfo.getContext());
        // State 0 means the server refused: its message is shown and the list is left as it is.
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
        } else {
            // If lastPage is missing, the exception skips totalRow as well, but the list below is
            // still read.
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                boolean lastPage = jsonObject.getBoolean("lastPage");
                mViewInfo.isLastPage(lastPage);
                String listSize = jsonObject.getString("totalRow");
                mViewInfo.setListSize(listSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ProductData productData = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);
            List<BaseProduct> list = productData.list;
            // A missing list leaves the shown products untouched; onFinish still clears the
            // refresh flag.
            if (list == null) return;

            if (mClearOnResult) {
                mProductList.clear();
                mClearOnResult = false;
            }
            setProductList(list);
            mViewInfo.setProducts(getProductList());
            if (getProductList().size() == 0) return;

            // The thread is created once and reused; each later result only resets its countdown
            // list.
            if (mThread == null) {
                mThread = new UWeiDanTimeThread(mTimeView);
            }

            mThread.setCountTime(mProductList);
        }
    }

    private void setProductList(List<BaseProduct> productList) {
        mProductList.addAll(productList);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    public int getListSize() {
        return mProductList.size();
    }

    /**
     * Created on the first non-empty result and set to null by onDestroy.
     */
    private UWeiDanTimeThread mThread = null;

    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    /**
     * Also resets the layout and sort toggles to their starting values, so the next screen starts
     * unsorted in layout 1.
     */
    public void onDestroy() {
        stopOkGoRequest();
        stopThread();
        mThread = null;
        mTimeView = null;
        mItemType = 1;
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";
        mViewInfo = null;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
