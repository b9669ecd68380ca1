/*
 * Runs a paged product search by keyword and lets the user mark products for a photo post. Refresh
 * and load more both call onSearchAction, which sends a GET built from the view's page number,
 * size, word and sort. Each answer is appended to mProductList, or replaces it after a refresh
 * because of mClearOnResult. Selections live in the shared PhotoScreeningProduct instance and are
 * capped at the view's maximum count.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.viewinterface.photo.IGPhotoProductSearchViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPhotoProductSearchPresenter extends BasePresenter<IGPhotoProductSearchViewInfo> {

    /**
     * Holds the rows shown so far across pages; the view receives this same list object through
     * setProducts and getAllProduct.
     */
    private List<Search> mProductList = new ArrayList<Search>();
    /**
     * Set by refresh so the next page replaces the rows instead of being appended; onFinish clears
     * it after every request.
     */
    private boolean mClearOnResult = false;

    /**
     * Refresh drops the loaded rows when its page arrives, while load more appends to them. The
     * page number itself comes from the view.
     */
    public void onRefreshAction() {
        // An empty word sends no request, so no answer or onFinish would take the flag back.
        if (mProductList.size() > 0 && !mView.getSearchWord().isEmpty())
            mClearOnResult = true;
        onSearchAction();
    }

    /**
     * Also empties the shared selection in PhotoScreeningProduct, so the selected count restarts
     * at zero, and then hands the emptied list to the view.
     */
    public void clearList() {
        if (mProductList.size() > 0) {
            mProductList.clear();
        }
        PhotoScreeningProduct.getInstance().clearLables();
        mView.setProducts(mProductList);
    }

    public void onLoadMoreAction() {
        onSearchAction();
    }

    /**
     * 排序
     */
    public void checkRankingText(String title){
        // An empty title switches to price order and any other title to update-time order. The
        // list is then refreshed, so rows in the old order are dropped when the new page arrives.
        if(title.isEmpty()){
            mView.showRangkingText("价格排序");
            mView.setSort("productStartPrice");
        }else{
            mView.showRangkingText("时间排序");
            mView.setSort("productUpdateTime");
        }
        onRefreshAction();
    }

    public void onSearchAction() {
        // An empty word sends no request, so hideLoading is called here because no onFinish will
        // follow.
        if (mView.getSearchWord().isEmpty()) {
            mView.hideLoading();
            return;
        }
        if(mView==null)return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        values.put("word", mView.getSearchWord());
        // type is fixed to "1" and order is sent empty; the page fields come straight from the
        // view.
        values.put("type", "1");
        values.put("sort",mView.getSort());
        values.put("order", "");
        String requestUrl = new RestUrlBuilder().buildUrl(ApiUrls.productSearchUrl, values);
        GetRequest<String> request = OkGo.<String>get(requestUrl);
        request.tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(mView==null) return;
                getSearchResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(mView==null) return;
                mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                mClearOnResult = false;
                if(mView==null) return;
                mView.hideLoading();
            }
        });
    }


    private void getSearchResult(String result) {
        LogManager.w("TAG", "search>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
        } else {
            try {
                // A malformed data object only prints the exception; the code below still parses
                // the same data into ResultData.
                JSONObject jsonObject=new JSONObject(baseJson.getData());
                //判断是否是最后一页
                boolean isLast=jsonObject.getBoolean("lastPage");
                mView.isLastPage(isLast);

                //总条数
                String total=jsonObject.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ResultData data = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);

            // The rows are cleared here rather than in onRefreshAction, so old rows stay visible
            // until the new page arrives. For example, 20 loaded rows plus a refreshed page of 10
            // leave 10.
            if (mClearOnResult) {
                mProductList.clear();
                mClearOnResult = false;
            }
            mProductList.addAll(data.list);
            // An empty combined list shows the null layout and leaves the view's list untouched;
            // otherwise the rows and the current selection count are pushed to the view.
            if (mProductList.size() == 0) {
                mView.showNullLayout();
            } else {
                mView.hideNullLayout();
                mView.setProducts(mProductList);
                mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
            }

        }
    }

    //存放数据
    public class ResultData {
        /**
         * Filled by JsonUitl from the data field; only list is read.
         */
        public List<Search> list;
    }

    /**
     * 取消所有网络请求，避免产生资源浪费
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public Search getSelectoedProductByPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the loaded rows.
        return mProductList.get(position);
    }

    public List<Search> getAllProduct() {
        return mProductList;
    }

    /**
     * Toggles one row. Membership is checked by product id, but removing and adding are keyed by
     * row position. addLableToMax returns false once the view's maximum is reached, and the limit
     * is then shown. The count and row states are refreshed in both cases.
     */
    public void onSelectedProductShare(int position) {

        Search selectStore = getSelectoedProductByPosition(position);
        if (PhotoScreeningProduct.getInstance().isSelected(Integer.valueOf(selectStore.id))) {
            PhotoScreeningProduct.getInstance().removeLableByPosition(position);
        } else {
            PhotoSelectProduct product = new PhotoSelectProduct(Integer.valueOf(selectStore.id), selectStore.getProductThumbImgUrl());
            if (!PhotoScreeningProduct.getInstance().addLableToMax(position,product, mView.getMaxCount())) {
                mView.loadError("最多只能选择" + mView.getMaxCount() + "个产品图片！！！");
            }
        }
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        mView.notifySelectorType();
    }
}
