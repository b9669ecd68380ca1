/*
 * Loads a paged, filterable product list and keeps the accumulated products in mProductList, which
 * the view receives after each response. Paging and filter values are read from the delegate when
 * each request is built. The presenter itself owns two pieces of view state: the item-layout
 * cycle, and the sort-order cycle, which also triggers a refresh. A refresh flags the list to be
 * cleared when its response arrives, and onFinish drops the flag whether or not the request
 * succeeded. When a time view is given, a countdown thread is created after the first non-empty
 * result and given the whole list on every later one.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetProductAllPresenter {

    /**
     * Created in getChuJingProductResult only when mTimeView is set. Until then it is null, so
     * onStartThread and onStopThread do nothing.
     */
    private UWeiDanTimeThread   mThread         = null;
    private ITimeView           mTimeView;
    private List<BaseProduct>   mProductList;
    /**
     * Set by onRefreshData and read when results arrive. True means the old items are dropped
     * before the new page is appended.
     */
    private boolean             mClearOnResult = false;
    private IGGetProductAllDelegate mViewInfo;

    private int                 mItemType        = 1;// 1:瀑布流，2:单瀑布流 ，3:列表
    private String              mSortingType = "";// desc:降序, asc:升序

    public interface IGGetProductAllDelegate extends LoadCallback {
        String getPage();
        String getPageSize();
        String getType();
        String getSort();
        String getBrandId();

        // 设置商品列表
        void setProducts(List<BaseProduct> products);
        void isLastPage(boolean lastPage);
        void setItemStyle(int resId, int columnCount);

        // 榜单
        void setSortingTextColor(int color);
        void setSortingIcon(int resTd);

        void setListSize(String total);
    }


    public GGetProductAllPresenter(IGGetProductAllDelegate delegate) {
        this.mViewInfo     = delegate;
        this.mProductList   = new ArrayList<>();
    }

    public GGetProductAllPresenter(IGGetProductAllDelegate delegate, ITimeView view) {
        this.mViewInfo     = delegate;
        this.mProductList   = new ArrayList<>();
        this.mTimeView      = view;
    }

    // 检查商品项风格
    public void onCheckItemStyle() {
        // Flips between 1 and 3. From 1 it passes the list icon with 3 columns and the type
        // becomes 3; from 3 it passes the grid icon with 1 column and the type becomes 1. Any
        // other value, such as 2, passes the list icon with 2 columns and leaves the type
        // unchanged.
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

    // 停止商品倒计时
    public void onStopThread() {
        if(mThread != null) mThread.stopThread();

    }

    // 开始商品倒计时
    public void onStartThread() {
        if(mThread != null) mThread.startThread();
    }

    // 检测排行风格
    public void onCheckSortingStyle() {
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));

        int resId = -1;
        // Each tap moves the cycle one step. Empty becomes asc with the up icon, asc becomes desc
        // with the down icon, and anything else becomes empty with the normal icon. On that last
        // step the text color set above is replaced by the second color.
        if ("".equals(mSortingType)) {
            resId           = R.drawable.u_p_center_sorting_up;
            mSortingType = "asc";
        } else if ("asc".equals(mSortingType)) {
            resId           = R.drawable.u_p_center_sorting_down;
            mSortingType = "desc";
        } else {
            resId           = R.drawable.u_p_center_sorting_noamal;
            mSortingType = "";
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }

        mViewInfo.setSortingIcon(resId);
        onRefreshData();
    }

    // 刷新商品列表数据
    public void onRefreshData() {
        // Clears when the response arrives so it fills an empty list. The page number still
        // comes from getPage and is not reset here.
        if(mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductListAction();
    }

    // 加载更多列表数据
    public void onLoadMoreData() {
        getProductListAction();
    }

    /**
     * 商品列表接口请求工具
     */
    private void getProductListAction() {

        if(mViewInfo == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPage());
        values.put("pageSize", mViewInfo.getPageSize());

        String string = mViewInfo.getBrandId();
        // getBrandId, getType and getSort must not return null, because isEmpty is called on them.
        // Empty values are left out of the query, and order is sent only while a sort direction is
        // chosen.
        if(!string.isEmpty()) {
            values.put("boardParentId", string);
        }

        string = mViewInfo.getType();
        if(!string.isEmpty()) {
            values.put("type", string);
        }

        string = mViewInfo.getSort();
        if(!string.isEmpty()) {
            values.put("sort", string);
        }

        if(!mSortingType.isEmpty()) {
            values.put("order", mSortingType);
        }

        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productLoadAllListUrl, values));
        request.tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // 获取商品列表接口请求结果
                if(mViewInfo == null) return;
                getChuJingProductResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(mViewInfo == null) return;
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Cleared before the delegate check. OkGo calls onFinish after onSuccess or
                // onError, so a successful refresh has already used the flag, and a failed one
                // won't make the next load-more wipe the list.
                mClearOnResult = false;
                if(mViewInfo == null) return;
                mViewInfo.hideLoading();
            }
        });
    }

    // 获取商品列表接口请求结果
    private void getChuJingProductResult(String result) {
        LogManager.w2length("TAG", "product>>loadList>>>>>>>" + result);
        BaseJson    json = new BaseJson(result);

        // 判断Token是否过期
        json.onCheckToken(mViewInfo.getContext());

        if(json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        // lastPage and totalRow are read in their own try, so a missing key only skips those calls
        // and the list below is still parsed.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);

            String totalRow = jsonObject.getString("totalRow");
            mViewInfo.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData productData = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);

        // Null data or a null list ends here, before the clear, so such a refresh response keeps
        // the old items.
        List<BaseProduct> baseProductList = productData == null ? null : productData.list;
        if(baseProductList == null) return ;
        if(mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        // New items are appended to the list, and that same list object is what the view receives.
        setProductList(baseProductList);
        mViewInfo.setProducts(getProductList());

        if(getProductList().size() == 0) {
            return;
        }

        // The thread needs a time view, so it exists only with the two-argument constructor. It is
        // built once and reused for every later page.
        if(mTimeView != null && mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }

        if (mThread != null) mThread.setCountTime(getProductList());
    }

    private void setProductList(List<BaseProduct> list) {
        this.mProductList.addAll(list);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    public void stopThread() {
        if(mThread != null) {
            mThread.stopThread();
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels requests and stops the countdown, nulls the thread, time view, list and delegate,
     * and resets both cycles to their starting values.
     */
    public void onDestroy() {
        stopOkGoRequest();
        stopThread();
        mThread = null;

        mTimeView = null;

        mItemType   = 1;

        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }

        mSortingType = "";

        mViewInfo = null;
    }


    /**
     * Target type for JsonUitl.stringToObject on the data object; only list is read.
     */
    public class ProductData {
        public List<BaseProduct> list;
    }
}
