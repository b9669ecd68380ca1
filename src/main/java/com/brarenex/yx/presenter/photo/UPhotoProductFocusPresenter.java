/*
 * Loads the user's collected products page by page from the my-collect endpoint, merges each page
 * into one list, and lets the user pick products for a photo share through the shared
 * PhotoScreeningProduct selection. A refresh sets mClearOnResult so the arriving page replaces the
 * list, while a load-more appends; onFinish resets the flag after each request. After a non-empty
 * page the view gets the whole list and the selected count, and one lazily created
 * UWeiDanTimeThread receives the list for its countdowns. stopOkGoRequest and stopThread end the
 * pending request and the countdown.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.photo.IUPhotoProductFocusViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏产品列表处理类
 */
public class UPhotoProductFocusPresenter extends BasePresenter<IUPhotoProductFocusViewInfo> {

    /**
     * Passed to UWeiDanTimeThread when that thread is first created; it is kept apart from the
     * presenter's main view.
     */
    private ITimeView mTimeView;
    private UWeiDanTimeThread mThread = null;
    private List<BaseProduct> mProductList;
    /**
     * True only between a refresh of a non-empty list and the handling of its response; it makes
     * getProductListResult clear the list before adding the new page.
     */
    private boolean mClearOnResult = false;

    public UPhotoProductFocusPresenter(ITimeView mTimeView) {
        this.mProductList = new ArrayList<>();
        this.mTimeView = mTimeView;
    }

    /**
     * Refresh empties the list when its page arrives so that page replaces what was shown;
     * load-more keeps it so pages accumulate.
     */
    public void onRefreshData() {
        if (mProductList.size() > 0) {
            mClearOnResult = true;
        }
        getProductList();
    }

    public void onLoadMoreData() {
        getProductList();
    }

    public void getProductList() {
        // Without an attached view there is nowhere to read the paging values from, so no request
        // is made.
        if (mView == null)
            return;

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());

        // The request is tagged with this presenter so stopOkGoRequest can cancel it by tag.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productMyCollectUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null)
                            return;
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null)
                            return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset here as well as after clearing, so a failed refresh does not leave
                        // the flag set and make a later load-more wipe the list.
                        mClearOnResult = false;
                        if (mView == null)
                            return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductListResult(String result) {
        LogManager.w("TAG", "product>>myCollect>>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 is the server's failure case; its message goes to the view and the list is
        // left as it was.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());

            // If lastPage is missing, the JSONException is only printed and the page's products
            // are still merged below.
            boolean isLast = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isLast);
            String totalRow = jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is parsed again into ResultData, whose list field carries the
        // page's products.
        ResultData resultData = (ResultData) JsonUitl.stringToObject(baseJson.getData(), ResultData.class);

        if (mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        if (resultData != null && resultData.list != null)
            mProductList.addAll(resultData.list);

        // An empty merged list shows the empty layout and returns early, so the view's product
        // list and the countdown thread are not updated.
        if (mProductList.size() == 0) {
            mView.showNullLayout();
            return;
        } else {
            mView.hideNullLayout();
        }

        mView.setProducts(mProductList);

        //更新已选的产品
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());

        // Created once and reused; each later page calls setCountTime with the whole merged list,
        // not just the new page.
        if (null == mThread)
            mThread = new UWeiDanTimeThread(mTimeView);

        mThread.setCountTime(mProductList);
    }

    //取消OkGo请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//取消OkGo请求
    }

    //关闭倒计时线程
    public void stopThread(){
        if (null != mThread) {
            mThread.stopThread();
        }
    }

    //通过选中的位置得到对象
    public BaseProduct getSelectoedProductByPosition(int position) {
        // position indexes the merged list, so it must lie between 0 and size minus 1;
        // ArrayList.get throws outside that range.
        return mProductList.get(position);
    }

    //刷新选中产品
    public void onSelectedProductShare(int position) {
        //根据选中的位置，得到产品对象
        BaseProduct product = getSelectoedProductByPosition(position);

        // Only products with status 1 can be selected; any other status shows an error and changes
        // nothing.
        if (product.status != 1) {
            mView.loadError("产品已下架，不能选择！！！");
            return;
        }

        // Selection is a toggle: an already selected product id is removed, keyed by its list
        // position.
        if (PhotoScreeningProduct.getInstance().isSelected(product.id)) {
            PhotoScreeningProduct.getInstance().removeLableByPosition(position);
        } else {
            //添加选中
            PhotoSelectProduct photoSelectProduct = new PhotoSelectProduct(product.id, product.getThumbImgUrl());
            // A false return from addLableToMax is reported as the limit being reached, with the
            // view's getMaxCount() value in the message.
            if (!PhotoScreeningProduct.getInstance().addLableToMax(position, photoSelectProduct, mView.getMaxCount())) {
                mView.loadError("最多只能选择" + mView.getMaxCount() + "个产品图片！！！");
            }
        }

        // The count and the selector state are refreshed after every tap that passes the status
        // check, including when the add was refused.
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());

        mView.notifySelectorType();//更新
    }


    /**
     * 获取我收藏的产品
     */
    public class ResultData {
        public List<BaseProduct> list;
    }


}
