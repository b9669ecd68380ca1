/*
 * Backs a board's product screen. It fetches up to 12 child categories and the board's products
 * page by page, passes both to the view interface, and keeps a timer thread updated with every
 * product loaded so far. The sort and layout toggles keep their state in fields: changing the sort
 * resends the product request with a cleared list, while the layout toggle only swaps the
 * RecyclerView's layout manager. Requests carry this presenter as their OkGo tag so onDestroy can
 * cancel them before it clears the state and drops the view.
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
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGPCGuoNeiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGuoNeiPresenter extends BasePresenter<IGPCGuoNeiInterface> {

    private IGPCGuoNeiInterface mViewInfo;
    private ITimeView mTimeView;// 定时器
    private UWeiDanTimeThread mThread = null;// 定时器


    /**
     * Current layout: 1 means a two-column staggered grid and 3 means a vertical list.
     * onCheckItemStyle toggles between the two.
     */
    private int mItemType = 1; // 1:两列  3:列表
    /**
     * Value of the "order" request parameter. An empty string means default ordering; the other
     * values are "desc" and "asc".
     */
    private String mSortingType = "";
    /**
     * The product chosen in the view, read only by getCheckCollectStatus.
     */
    private UHomeProductWeiDan mSelectProduct = null;

    /**
     * Holds at most 12 child categories from the latest child response.
     */
    private List<UChild> mChildList;
    /**
     * Grows by one page per successful product response and is cleared whenever a request is not a
     * load-more.
     */
    private List<UHomeProductWeiDan> mProductList;

    public GPCGuoNeiPresenter(IGPCGuoNeiInterface viewInfo, ITimeView timeView) {
        mViewInfo = viewInfo;
        mChildList = new ArrayList<>();
        mProductList = new ArrayList<>();
        mTimeView = timeView;
    }

    /**
     * 切换列表的样式
     */
    public void onCheckItemStyle(RecyclerView recyclerView) {
        // The two known values alternate: 1 switches to a linear list and stores 3, and 3 switches
        // back to the staggered grid and stores 1. The second setItemStyle argument is the style
        // being applied. Any other value gets a two-column GridLayoutManager and is not changed.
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
        // Blue is set up front and stays for "desc" and "asc". The default branch replaces it with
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
        // Sorting restarts the list: the product list is cleared and requested again with the new
        // order.
        getProductList(false);
    }


    /**
     * 刷新数据
     */
    public void onRefreshData() {
        // The child categories and the products are reloaded by separate requests that finish
        // independently.
        getChildList();
        getProductList(false);
    }


    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        getProductList(true);
    }


    /**
     * 获取所有子类
     */
    private void getChildList() {
        if (mViewInfo == null) {
            return;
        }
        // Clearing happens before sending, so the child list is empty while the request is in
        // flight.
        if (mChildList.size() > 0) {
            mChildList.clear();
        }
        ContentValues values = new ContentValues();
        values.put("boardParentId", mViewInfo.getBrandId());
        // Tagged for cancellation by stopOkGoRequest. There is no onFinish here, so the loading
        // indicator is left to the product request.
        OkGo.<String>get(new ApiRequest().getUrl("board", "loadChildList", values)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getChildResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.showMessage("网络错误，请稍后重试");
            }
        });
    }

    private void getChildResult(String result) {
        LogManager.w("TAG", "board>>loadChildList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        // A zero state shows the server's message and leaves the child list empty. onCheckToken
        // has already run by this point.
        if (baseJson.getState() == 0) {
            mViewInfo.showMessage(baseJson.getMsg());
            return;
        }
        ChildData childData = (ChildData) JsonUitl.stringToObject(baseJson.getData(), ChildData.class);
        // Keeps the first 12 entries and calls showMore only when more than 12 arrive. For
        // example, 20 boards leave 12 in the list and trigger showMore, while 8 boards are all
        // kept without it.
        if (childData.boardList.size() > 12) {
            for (int i = 0; i < 12; i++) {
                mChildList.add(childData.boardList.get(i));
            }
            mViewInfo.showMore();
        } else {
            mChildList.addAll(childData.boardList);
        }
        mViewInfo.setChilds(mChildList);
    }

    /**
     * Class passed to JsonUitl.stringToObject for the loadChildList data.
     */
    public class ChildData {
        public List<UChild> boardList;
    }

    /**
     * 获取商品列表
     */
    public void getProductList(boolean isLoadMore) {
        if (mViewInfo == null) {
            return;
        }
        // Load-more keeps existing products so the next page is appended; refresh and sort changes
        // start empty.
        if (!isLoadMore) {
            mProductList.clear();
        }
        ContentValues values = new ContentValues();
        // Paging, site and sort field come from the view on each call, and only the order is held
        // here.
        values.put("pageNumber", mViewInfo.getPage());
        values.put("boardParentId", mViewInfo.getBrandId());
        values.put("siteId", mViewInfo.getSiteIds());
        values.put("pageSize", mViewInfo.getPageSize());
        values.put("sort", mViewInfo.getSort());
        values.put("order", mSortingType);
        OkGo.<String>get(new ApiRequest().getUrl("product", "loadAllList", values)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getGuoNeiProductResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.showMessage("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Called after success or error, so hideLoading runs either way.
                mViewInfo.hideLoading();
            }
        });
    }


    private void getGuoNeiProductResult(String result) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            mViewInfo.showMessage(baseJson.getMsg());
            return;
        }
        // The paging flags come from a JSONObject built apart from the typed parse. A missing
        // lastPage or totalRow prints the exception and skips the remaining flags, but the list is
        // still parsed.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(isLastPage);
            String toalRow = jsonObject.getString("totalRow");
            mViewInfo.setListSize(toalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view gets setProducts even when nothing was appended, for example when the data has
        // no list.
        ProductData productData = (ProductData) JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        if (productData != null && productData.list != null) {
            mProductList.addAll(productData.list);
        }
        mViewInfo.setProducts(mProductList);

        // An empty result leaves the timer untouched. Otherwise the timer is built once and then
        // given the full accumulated list on every page.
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
     * 获取选中的产品分类
     */
    public UChild getSelectedChildByPosition(int position) {
        // Valid positions run from 0 to one less than the child list size, and that size never
        // exceeds 12.
        return mChildList.get(position);
    }


    /**
     * 获取商品列表大小
     */
    public int getListSize() {
        // Size of the accumulated product list, covering every page loaded since the last clear.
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
        // With no selection there is nothing to flip, and null is returned.
        if (mSelectProduct == null) return null;
        List<UHomeProductWeiDan> list = new ArrayList<>();
        for (UHomeProductWeiDan product : mProductList) {
            // Products are matched by id and take the opposite of mSelectProduct's collect state:
            // 0 if it is collected, otherwise 1. The result list shares its product objects with
            // mProductList.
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
        // Cancels all OkGo requests tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Cancelling the requests and stopping the timer come before the references are cleared. With
     * mViewInfo null, the request methods return without sending.
     */
    public void onDestroy() {
        stopOkGoRequest();

        // 停止倒计时
        stopThread();
        mThread = null;
        mTimeView = null;

        mItemType = 1; // 1:两列  3:列表
        if (mChildList != null) {
            mChildList.clear();
            mChildList = null;
        }
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";

        mViewInfo = null;
        mSelectProduct = null;
    }

}
