/*
 * Drives a paged product list for the same-category screen. It builds a request from the view's
 * page, page size, site ids and sort field plus its own sort order, and fetches it with OkGo
 * tagged by this presenter. The parsed products are merged into mProductList, and the whole list
 * is handed back to the view. Refresh and sort changes replace the list on the next response while
 * load-more appends, coordinated through the mClearOnResult flag. Once products exist, a single
 * UWeiDanTimeThread is created and fed the list for countdowns. stopOkGoRequest and stopThread are
 * the only calls that cancel the tagged requests and stop that thread.
 */
package com.brarenex.yx.presenter.b;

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
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBPCTongLeiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPCTongLeiPresenter extends BasePresenter<IBPCTongLeiInterface> {

    private IBPCTongLeiInterface mViewInfo;
    //商品列表
    private List<UHomeProductWeiDan> mProductList;
    /**
     * Set to true when a non-load-more request starts and reset when its response is merged or the
     * request finishes. It tells getZhouBianProductResult to empty mProductList before appending.
     */
    private boolean mClearOnResult = false;
    private ITimeView mTimeView;
    private UWeiDanTimeThread mThread = null;
    //当前排序方式
    private String mSortingType = "";
    //判断当前列表样式
    private int mItemType = 1;

    public BPCTongLeiPresenter(IBPCTongLeiInterface view, ITimeView timeview){
        this.mViewInfo = view;
        this.mTimeView = timeview;
        mProductList = new ArrayList<>();
    }

    /**
     * 类型：展示类型设置
     * 参数：recyclerView
     */
    public void onCheckItemStyle(RecyclerView recyclerView){
        // Toggles between two layouts. Starting from 1, the first call switches to a single-column
        // LinearLayoutManager and stores 3. The next call switches to a two-column vertical
        // StaggeredGridLayoutManager and stores 1. The view is given the matching icon and style
        // number each time.
        if (mItemType == 1){
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,3);
            recyclerView.setLayoutManager(new LinearLayoutManager(mViewInfo.getContext()));
            mItemType = 3;
        }else if (mItemType == 3){
            mViewInfo.setItemStyle(R.drawable.u_home_list_icon,1);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
            mItemType = 1;
        }else{
            mViewInfo.setItemStyle(R.drawable.u_home_staggeredgrid_icon,2);
            recyclerView.setLayoutManager(new GridLayoutManager(mViewInfo.getContext(),2));
        }
    }

    /**
     * 类型：排序方式
     */
    public void onCheckSortingStyle(){
        // The highlight color is set first and overridden to grey only on the branch that returns
        // to unsorted.
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        int sortImg;
        // Each call advances the order one step: empty, then desc, then asc, then empty again, so
        // three taps return to the unsorted state. The new value is sent as the order parameter.
        if ("".equals(mSortingType)){
            sortImg = R.drawable.u_p_center_sorting_down;
            mSortingType = "desc";
        }else if ("desc".equals(mSortingType)){
            sortImg = R.drawable.u_p_center_sorting_up;
            mSortingType = "asc";
        }else{
            mSortingType = "";
            sortImg = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(sortImg);
        // A sort change reloads as a refresh, so the list is replaced rather than appended. The
        // page number still comes from the view's getPage.
        getProductList(false);
    }

    /**
     * 功能：刷新
     */
    public void onRefreshData(){
        getProductList(false);
    }

    /**
     * 功能：加载
     */
    public void onLoadMoreData(){
        getProductList(true);
    }

    /**
     * 类型：获取列表数据
     * 参数：isLoadMore
     */
    public void getProductList(final boolean isLoadMore){
        if (mViewInfo == null){
            return;
        }
        // Refresh and sort changes empty the list when the response arrives. Load-more keeps it
        // and appends.
        if (!isLoadMore){
            mClearOnResult = true;
        }
        ContentValues params = new ContentValues();
        // Paging is owned by the view because the presenter never changes the page number. The
        // view must advance the page before onLoadMoreData and reset it before a refresh.
        params.put("pageNumber",mViewInfo.getPage());
        params.put("pageSize",mViewInfo.getPageSize());
        params.put("siteId",mViewInfo.getSiteIds());
        params.put("sort",mViewInfo.getSort());
        params.put("order",mSortingType);
        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("product","same",params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getZhouBianProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.showError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after onSuccess or onError, so the flag is cleared
                        // even when the request fails. A later load-more will then append instead
                        // of replacing.
                        mClearOnResult = false;
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * 周边商品（商圈同类）
     */
    private void getZhouBianProductResult(String result){
        LogManager.w("TAG","product>>same>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0){
            mViewInfo.showError(baseJson.getMsg());
            return;
        }
        // lastPage is read before totalRow, so a missing lastPage skips both view updates. The
        // exception is only logged, and the product list below is still parsed.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);
            String totalRow = jsonObject.getString("totalRow");
            mViewInfo.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductData productData = (ProductData) JsonUitl.stringToObject(baseJson.getData(),
                ProductData.class);
        // Clearing waits until data has arrived, so the old items stay on screen while the refresh
        // is in flight.
        if (mClearOnResult){
            mProductList.clear();
            mClearOnResult = false;
        }
        mProductList.addAll(productData.list);
        mViewInfo.setProducts(mProductList);
        // An empty result still reaches setProducts so the view can show nothing, but no countdown
        // thread is started.
        if (mProductList.size() == 0){
            return;
        }
        //开始秒杀倒计时
        if (null == mThread){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }

    //返回集合大小
    public int getListSize(){
        return mProductList.size();
    }

    //停止线程
    public void stopThread(){
        if (null != mThread){
            mThread.stopThread();
        }
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Target type for JsonUitl.stringToObject on the data payload. Only its list field is read.
     */
    public class ProductData{
        public List<UHomeProductWeiDan> list;
    }

}
