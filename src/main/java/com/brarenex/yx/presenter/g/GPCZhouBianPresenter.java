/*
 * Loads one board's products page by page, passes them to the view interface, and keeps a timer
 * thread updated with all products loaded so far. Refresh and the sort toggle clear the product
 * list and request it again, load-more appends the next page, and the layout toggle swaps the
 * RecyclerView's layout manager. Each request is tagged with this presenter so onDestroy can
 * cancel it before stopping the timer and releasing the view and list.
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
import com.brarenex.yx.viewinterface.g.IGPCZhouBianInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCZhouBianPresenter extends BasePresenter<IGPCZhouBianInterface> {

    private IGPCZhouBianInterface mViewInfo;
    private ITimeView mTimeView;// 定时器
    private UWeiDanTimeThread mThread = null;// 定时器


    /**
     * Sent as the "order" parameter. It cycles from "" (default) to "desc" to "asc" and back to
     * "".
     */
    private String mSortingType = "";
    /**
     * 1 is the two-column staggered grid and 3 is the single-column list. It starts at 1 and is
     * reset to 1 by onDestroy.
     */
    private int mItemType = 1; // 1:两列  3:列表
    /**
     * Set by setSelectProduct and used only by getCheckCollectStatus.
     */
    private UHomeProductWeiDan mSelectProduct = null;

    /**
     * Products gathered across pages, cleared by any request that is not a load-more.
     */
    private List<UHomeProductWeiDan> mProductList;

    public GPCZhouBianPresenter(IGPCZhouBianInterface viewInfo, ITimeView timeView) {
        mViewInfo = viewInfo;
        mProductList = new ArrayList<>();
        mTimeView = timeView;
    }


    /**
     * 切换列表的样式
     */
    public void onCheckItemStyle(RecyclerView recyclerView) {
        // The value alternates: 1 installs a LinearLayoutManager and stores 3, and 3 installs the
        // two-column staggered grid and stores 1. Any other value gets a two-column
        // GridLayoutManager without changing the field.
        if (mItemType == 1) { // 两列切换为列表
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon, 3);
            recyclerView.setLayoutManager(new LinearLayoutManager(mViewInfo.getContext()));
            mItemType = 3;
        } else if (mItemType == 3) { // 列表切换为两列
            mViewInfo.setItemStyle(R.drawable.u_home_list_icon, 1);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mItemType = 1;
        } else { // 切换为两列网格
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon, 2);
            recyclerView.setLayoutManager(new GridLayoutManager(mViewInfo.getContext(), 2));
        }
    }


    /**
     * 选择排序 默认排序
     */
    public void onCheckSortingStyle() {
        int iconId;
        // The blue highlight covers "desc" and "asc"; returning to default switches the text to
        // grey.
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        if ("".equals(mSortingType)) { // 切换为降序
            mSortingType = "desc";
            iconId = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) { // 升序
            mSortingType = "asc";
            iconId = R.drawable.u_p_center_sorting_up;
        } else { // 默认排序
            mSortingType = "";
            iconId = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(iconId);
        // Every sort change discards loaded pages and requests the list again with the new order.
        getProductList(false);
    }


    /**
     * 刷新数据
     */
    public void onRefreshData() {
        // Refresh here reloads only the product list.
        getProductList(false);
    }


    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        getProductList(true);
    }


    /**
     * 获取商品列表
     */
    public void getProductList(boolean isLoadMore) {
        if (mViewInfo == null) {
            return;
        }
        // Load-more appends to the current list, while any other call empties it before the
        // request is sent.
        if (!isLoadMore) {
            mProductList.clear();
        }
        ContentValues values = new ContentValues();
        // No page state is kept here. Page number and size, board, site ids and sort field are
        // read from the view on each call, and the order from mSortingType.
        values.put("pageNumber", mViewInfo.getPage());
        values.put("boardParentId", mViewInfo.getBrandId());
        values.put("siteId", mViewInfo.getSiteIds());
        values.put("pageSize", mViewInfo.getPageSize());
        values.put("sort", mViewInfo.getSort());
        values.put("order", mSortingType);
        OkGo.<String>get(new ApiRequest().getUrl("product", "loadAllList", values)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getZhouBianProductResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.showMessage("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the loading indicator is always hidden.
                mViewInfo.hideLoading();
            }
        });
    }


    private void getZhouBianProductResult(String result) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        // A zero state shows the server message and stops, leaving a list that was cleared by the
        // request unchanged.
        if (baseJson.getState() == 0) {
            mViewInfo.showMessage(baseJson.getMsg());
            return;
        }
        // Paging flags are read separately from the typed parse. A missing key only prints the
        // exception and skips the remaining flag, and the list is still appended below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(isLastPage);
            String toalRow = jsonObject.getString("totalRow");
            mViewInfo.setListSize(toalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductData productData = (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        // A null parse result or a null list appends nothing, yet the view still receives the
        // current list.
        if (productData != null && productData.list != null) {
            mProductList.addAll(productData.list);
        }
        mViewInfo.setProducts(mProductList);

        // No products means no timer work. Otherwise the thread is created once on first use and
        // each page hands it the whole accumulated list.
        if (mProductList.size() == 0) return;
        if (mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }

    public class ProductData {
        public List<UHomeProductWeiDan> list;
    }


    /**
     * 获取商品列表大小
     */
    public int getListSize() {
        // Count of products across all pages loaded since the last clear.
        return mProductList.size();
    }


    /**
     * 停止倒计时
     */
    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }


    /**
     * 选中的商品
     */
    public void setSelectProduct(UHomeProductWeiDan product) {
        mSelectProduct = product;
    }


    /**
     * 切换选中商品的收藏状态并返回商品列表
     */
    public List<UHomeProductWeiDan> getCheckCollectStatus() {
        // Returns null when nothing is selected.
        if (mSelectProduct == null) return null;
        List<UHomeProductWeiDan> list = new ArrayList<>();
        for (UHomeProductWeiDan product : mProductList) {
            // Every product whose id equals the selection's gets the opposite of the selection's
            // state: 0 when it is collected, 1 otherwise. The returned list is new, but its
            // entries are the same objects held in mProductList.
            if (product.getId() == mSelectProduct.getId()) {
                if (mSelectProduct.isCollect()) {
                    product.isCollect = 0;
                } else {
                    product.isCollect = 1;
                }
            }
            list.add(product);
        }
        return list;
    }


    /**
     * 停止本对象发起的请求
     */
    public void stopOkGoRequest() {
        // Cancels pending OkGo requests tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Requests are cancelled and the timer is stopped before the references are dropped.
     * Afterwards getProductList returns early because mViewInfo is null.
     */
    public void onDestroy() {
        stopOkGoRequest();

        // 停止倒计时
        stopThread();
        mThread = null;
        mTimeView = null;

        mItemType = 1; // 1:两列  3:列表
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";

        mViewInfo = null;
        mSelectProduct = null;
    }

}
