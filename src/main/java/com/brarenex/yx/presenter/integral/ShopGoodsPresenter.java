/*
 * Loads the points shop goods page by page, 10 per page, and gathers them into one list that is
 * passed to a view. onRefreshData resets to page 1 and onLoadMoreData moves to the next page. Both
 * go through getGoodsListAction, and its success path is getProductResult. The page counter and
 * the clear flag are shared by these calls and the request callbacks: failures step the page back,
 * and a refresh empties the list only when its first page arrives. onDestroy cancels tagged
 * requests and nulls the list and the view.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品列表
 */

public class ShopGoodsPresenter {
    /**
     * Page number sent as pageNumber. Rollbacks only happen above 1, so it never drops below 1.
     */
    private int page = 1;
    /**
     * View callbacks. After onDestroy this is null, and getGoodsListAction and every callback then
     * return early.
     */
    private IGoodsDelegate mViewInfo;
    private List<PointsGoods> mGoodsList;
    /**
     * Set by a refresh that finds rows already loaded, used up when the next list arrives, and
     * reset at the end of each request.
     */
    private boolean mClearOnResult = false;

    public ShopGoodsPresenter(IGoodsDelegate mViewInfo) {
        this.mViewInfo = mViewInfo;
        mGoodsList = new ArrayList<>();
    }

    /**
     * The list is cleared when page 1 arrives, so later pages append to an empty list.
     */
    public void onRefreshData() {
        // With no rows loaded the flag stays false, since appending to an empty list gives the
        // same result.
        if (mGoodsList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getGoodsListAction();
    }

    public void onLoadMoreData() {
        // The counter is raised before the request and is restored if the request fails.
        page++;
        getGoodsListAction();
    }

    private void getGoodsListAction() {
        if (mViewInfo == null)
            return;

        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        values.put("pageSize", "10");

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsGoodsListUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mViewInfo == null)
                            return;
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Undoes the step taken by onLoadMoreData. Example: a failed page 4 leaves
                        // page at 3, and the next load more asks for 4 again.
                        if (page > 1)
                            page--;
                        if (mViewInfo == null)
                            return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Resetting here keeps the shown rows when a refresh fails, so a later
                        // load more appends to them instead of replacing them.
                        mClearOnResult = false;
                        if (mViewInfo == null)
                            return;
                        mViewInfo.hideLoading();
                    }
                });
    }

    private void getProductResult(String response) {
        LogManager.w("TAG", "goods>>list>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mViewInfo.getContext());
        // A state of 0 means the server refused, and the page is rolled back the same way as on a
        // network error.
        if (json.getState() == 0) {
            if (page > 1)
                page--;
            mViewInfo.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // lastPage is reported even when the list below turns out to be missing, and before
            // the list callback when both are present.
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);
            String totalRow = jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GoodsData data = (GoodsData) JsonUitl.stringToObject(json.getData(), GoodsData.class);
        if (data == null)
            return;
        List<PointsGoods> list = data.list;
        if (list == null)
            return;
        // Example: 30 rows shown, then a refresh whose page 1 holds 10 rows; the old rows are
        // cleared first, so the view receives 10 rows, not 40.
        if (mClearOnResult) {
            mGoodsList.clear();
            mClearOnResult = false;
        }
        setGoodsList(list);
        mViewInfo.setGoodsList(getGoodsList());
    }

    private void setGoodsList(List<PointsGoods> list) {
        mGoodsList.addAll(list);
    }

    public List<PointsGoods> getGoodsList() {
        return mGoodsList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mGoodsList != null) {
            mGoodsList.clear();
            mGoodsList = null;
        }
        mViewInfo = null;
    }

    public interface IGoodsDelegate extends LoadCallback {
        void setGoodsList(List<PointsGoods> list);

        void isLastPage(boolean lastPager);
    }

    public class GoodsData {
        public List<PointsGoods> list;
    }
}
