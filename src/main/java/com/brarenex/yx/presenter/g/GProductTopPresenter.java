/*
 * Fetches a product ranking for the period, sort and site the view reports, and keeps the entries
 * so the view can look them up by position. getProductTopData builds the query from the view and
 * sends a GET tagged with this presenter. On success it hands the body to getResult, which parses
 * it, replaces mProductList and passes the list and its size to the view. The two setOnCheck
 * methods only turn type and sort codes into display labels. stopOkGoRequest cancels the pending
 * request through the shared tag.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ProductTop;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGProductTopViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GProductTopPresenter extends BasePresenter<IGProductTopViewInfo> {

    private List<ProductTop> mProductList = new ArrayList<>();

    /**
     * 设置榜单标题显示
     *
     * @param type
     */
    public void setOnCheckTopType(String type) {
        // Any type other than "day" or "week", null included, falls through to the monthly label.
        if ("day".equals(type)) {
            mView.setTopType("今天");
        } else if ("week".equals(type)) {
            mView.setTopType("周榜");
        } else {
            mView.setTopType("月榜");
        }
    }

    /**
     * 设置排行标题显示
     *
     * @param sort
     */
    public void setOnCheckTopSort(String sort) {
        // Any sort other than "read" or "collect", null included, gets the share-count label.
        if ("read".equals(sort)) {
            mView.onCheckTopSort("访问数");
        } else if ("collect".equals(sort)) {
            mView.onCheckTopSort("关注度");
        } else {
            mView.onCheckTopSort("分享数");
        }
    }

    public void getProductTopData() {
        if (mView == null)
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", mView.getTopType());
        contentValues.put("sort", mView.getTopSort());
        contentValues.put("siteId", mView.getSiteID());
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("product", "top", contentValues));
        // The tag is what lets stopOkGoRequest cancel this call with cancelTag(this).
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The view can be detached before the reply arrives, so the result is dropped
                // rather than sent to a null view.
                if (mView == null)
                    return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null)
                    return;
                mView.showMessage("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or error, so the loading indicator is hidden in both
                // cases.
                if (mView == null)
                    return;
                mView.hideLoading();
            }
        });

    }

    private void getResult(String date) {
        LogManager.w("TAG", "产品榜>>>>>>>>>>>>>>>" + date);
        BaseJson json = new BaseJson(date);
        json.onCheckToken(mView.getContext());
        // A state of 0 means the server refused the call. Its message is shown and the list keeps
        // its entries.
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        ResultData productTopData = (ResultData) JsonUitl.stringToObject(json.getData(), ResultData.class);
        // Emptied when the response arrives so it replaces the ranking instead of adding to it.
        mProductList.clear();
        mProductList.addAll(productTopData.topProduct);
        mView.setProductTopList(mProductList);
        // The count goes to the view as text; for example, 10 entries become "10".
        mView.setListSize(mProductList.size() + "");
    }

    public ProductTop getProductByPosition(int position) {
        // The position must index the list from the last successful load; one at or past its size
        // throws IndexOutOfBoundsException.
        return mProductList.get(position);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Mirrors the data object of the response, an object holding a topProduct array, so
     * JsonUitl.stringToObject can fill it.
     */
    public class ResultData {
        public List<ProductTop> topProduct;
    }

}
