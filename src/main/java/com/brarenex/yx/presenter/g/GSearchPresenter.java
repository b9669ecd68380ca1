/*
 * Runs a product search built from the view's current filters and returns the page of results, the
 * last-page flag and, for type 1, a supplier list to the view. onSearchAction reads each filter
 * from mView, adds it to the query only when it is non-empty, and issues a GET tagged with this
 * presenter. getSearchResult parses the reply only while the view is still attached. The view's
 * string getters must return non-null values, since each is tested with isEmpty.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningSearchProductPopup;
import com.brarenex.yx.viewinterface.g.IGSearchViewInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GSearchPresenter extends BasePresenter<IGSearchViewInfo> {

    public void onSearchAction() {
        if (mView == null) return;
        ContentValues values = new ContentValues();
        // Each query key follows the getter it is read from, for example siteId from getSiteIds
        // and businessId from getBusinessId, whatever the local variable is called.
        String rows = mView.getPageNumber();
        if (!rows.isEmpty()) {
            values.put("pageNumber", rows);
        }
        String pageNumber = mView.getPageSize();
        if (!pageNumber.isEmpty()) {
            values.put("pageSize", pageNumber);
        }
        String brandIds = mView.getSiteIds();
        if (!brandIds.isEmpty()) {
            values.put("siteId", brandIds);
        }
        String word = mView.getWord();
        if (!word.isEmpty()) {
            values.put("word", word);
        }
        // type is the one parameter always sent, whatever its value.
        values.put("type", mView.getType());

        String sort = mView.getSort();
        if (!sort.isEmpty()) {
            values.put("sort", sort);
        }

        String order = mView.getOrder();
        if (!order.isEmpty()) {
            values.put("order", order);
        }

        String board = mView.getBusinessId();
        if (!board.isEmpty()) {
            values.put("businessId", board);
        }

        String startPrice = mView.getStartPrice();
        if (!startPrice.isEmpty()) {
            values.put("startPrice", startPrice);
        }
        String endPrice = mView.getEndPrice();
        if (!endPrice.isEmpty()) {
            values.put("endPrice", endPrice);
        }
        String startDate = mView.getStartDate();
        if (!startDate.isEmpty()) {
            values.put("startDate", startDate);
        }

        String endDate = mView.getEndDate();
        if (!endDate.isEmpty()) {
            values.put("endDate", endDate);
        }

        String provinceId = mView.getProvinceId();
        if (!provinceId.isEmpty()) {
            values.put("provinceId", provinceId);
        }

        String cityId = mView.getCityIds();
        if (!cityId.isEmpty()) {
            // The key is the plural cityIds, matching getCityIds.
            values.put("cityIds", cityId);
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.productSearchUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSearchResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after success and error alike, so the refresh
                        // indicator stops either way.
                        if (mView == null) return;
                        mView.setFinishRefresh();
                    }
                });
    }

    private void getSearchResult(String json) {
        LogManager.w2length("TAG", "search>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        // State 0 shows the server message and skips all parsing, so the view keeps its current
        // results.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // A missing or malformed lastPage is caught here; the list below is still parsed, but
        // isLastPage is not called for this reply.
        try {
            JSONObject jsonObj = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObj.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            jsonObj.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result list is handed over first for every type.
        ResultData data = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);
        ((IGSearchViewInfo) mView).setSearchResult(data.list);
        // Type 1 also reads businessList, taken from the top level of the full reply body rather
        // than from the data field; when it is absent the view's supplier list is left unchanged.
        if (mView.getType() == 1) {
            ResultSupplierList data2 = (ResultSupplierList) JsonUitl.stringToObject(json, ResultSupplierList.class);
            if (data2.businessList == null) {
                return;
            }
            ((IGSearchViewInfo) mView).setProductSupplierList(data2.businessList);
        }
    }


    /*获取搜索结果内容*/
    public class ResultData {
        /**
         * Filled by JsonUitl from the list field of the reply's data object.
         */
        public List<Search> list;
    }

    /*获取搜索结果内容*/
    public class ResultSupplierList {
        /**
         * Filled from the top-level businessList of the whole search reply, used only when type is
         * 1.
         */
        public List<ScreeningSearchProductPopup.RightSupplier> businessList;
    }

}
