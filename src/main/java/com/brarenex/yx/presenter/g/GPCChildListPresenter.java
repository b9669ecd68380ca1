/*
 * Loads a board's products page by page from the product list API over OkGo, keeps the pages in
 * mProductList and drives the view's layout and sort toggles. A refresh sets mClearOnResult, so
 * the next successful result replaces the list instead of adding to it, and onFinish drops the
 * flag after every request. After each non-empty result, the whole list goes to one lazily created
 * UWeiDanTimeThread for its countdowns. onDestroy cancels the requests tagged with this presenter,
 * stops the thread and clears the view, list and toggles.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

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
import com.brarenex.yx.viewinterface.g.IGPCChildListInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCChildListPresenter extends BasePresenter<IGPCChildListInterface> {

    private ITimeView mTimeView;

    /**
     * Value sent as order; each sort toggle cycles it through empty, "desc" and "asc".
     */
    private String mSortingType = "";
    /**
     * Holds 1 or 3; each toggle passes the layout being switched to, with its icon, and then
     * stores it.
     */
    private int mItemType = 1;

    private UWeiDanTimeThread mThread = null;
    /**
     * When non-empty, it is sent as destinations in place of boardId.
     */
    private String ids = "";

    private List<BaseProduct> mProductList = new ArrayList<>();
    private boolean mClearOnResult = false;

    public GPCChildListPresenter(ITimeView mTimeView) {
        this.mTimeView = mTimeView;
    }

    public void onCheckItemStyle(){
        //判断是哪种列表类型
        if (mItemType == 1) {
            mView.setItemStyle(R.drawable.check_style_list_icon, 3);
            mItemType = 3;
        } else if (mItemType == 3) {
            mView.setItemStyle(R.drawable.check_style_staggeredgrid_icon, 1);
            mItemType = 1;
        } else {
            mView.setItemStyle(R.drawable.check_style_list_icon, 2);
        }
    }

    /**
     * The sort cycles from empty to "desc" to "asc" and back to empty, and every step reloads the
     * list with the new order.
     */
    public void onCheckSortingStyle(){
        int iconCode;
        if ("".equals(mSortingType)) {
            mSortingType = "desc";
            iconCode = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) {
            mSortingType = "asc";
            iconCode = R.drawable.u_p_center_sorting_up;
        } else {
            mSortingType = "";
            iconCode = R.drawable.u_p_center_sorting_noamal;
        }
        mView.setSortingIcon(iconCode);
        onRefreshData();
    }

    public void onRefreshData() {
        // Cleared when the reload arrives so that it replaces the list instead of appending to it.
        if (mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductListAction();
    }

    public void onLoadMoreData() {
        getProductListAction();
    }

    public void setSelectedIds(String ids){
        this.ids = ids;
    }

    /**
     * Paging, site and sort values are read from the view on every request, so the view must hold
     * the page it wants before the call.
     */
    private ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        if (ids.isEmpty()) {
            values.put("boardId", mView.getChildId());
        } else {
            values.put("destinations", ids);
        }
        values.put("siteId", mView.getSiteIds());
        values.put("pageSize", mView.getPageSize());
        values.put("sort", mView.getSort());
        values.put("order", mSortingType);
        return values;
    }

    /**
     * Requests are tagged with this presenter so stopOkGoRequest can cancel them; each callback
     * checks mView because onDestroy sets it to null.
     */
    public void getProductListAction(){
        if (mView == null) return;
        String url = new RestUrlBuilder().buildUrl(ApiUrls.productLoadAllListUrl, getContentValues());
        OkGo.<String>post(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // The flag is reset before the view check, so a refresh that fails or is
                        // cancelled does not wipe the result of a later load-more.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /** 获取商品列表 **/
    private void getProductResult(String response) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        // State 0 means the server refused: its message is shown and the list is left as it is.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
        } else {
            // If lastPage is missing, the exception skips totalRow as well, but the list below is
            // still read.
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                boolean lastPage = jsonObject.getBoolean("lastPage");
                mView.isLastPage(lastPage);
                String listSize = jsonObject.getString("totalRow");
                mView.setListSize(listSize);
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
            mView.setProducts(getProductList());
            if (getProductList().size() == 0) return;

            // The thread is created once and reused; every later result only resets its countdown
            // list.
            if (mThread == null) {
                mThread = new UWeiDanTimeThread(mTimeView);
            }

            mThread.setCountTime(getProductList());
        }
    }

    /**
     * Shape of the response data; only its list field is read.
     */
    public class ProductData{
        public List<BaseProduct> list;
    }

    public int getListSize(){
        return mProductList.size();
    }

    public void stopThread(){
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    private void setProductList(List<BaseProduct> productList){
        mProductList.addAll(productList);
    }
    public List<BaseProduct> getProductList(){
        return mProductList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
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
        mView = null;
    }
}
