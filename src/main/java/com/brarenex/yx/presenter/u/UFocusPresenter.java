/*
 * Loads paged lists of collected products and collected suppliers and keeps them for the view.
 * Each constructor sets up one mode: products with a countdown view, or suppliers. The other
 * mode's list and view stay null, so its methods return early. Refresh and load-more share one
 * request path per mode, and a flag decides whether the arriving page replaces or extends the held
 * list. Products also feed a countdown thread, a share selection kept in the
 * ScreeningShareProductImgs singleton, and local removal of a selected item.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningShareProductImgs;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUFocusProductInterface;
import com.brarenex.yx.viewinterface.u.IUFocusSupplierInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UFocusPresenter extends BasePresenter<IUFocusProductInterface>
{
    /**
     * Created lazily on the first non-empty product page, then reused for later pages; stopped and
     * dropped in onDestroy.
     */
    private UWeiDanTimeThread mThread = null;
    private BaseProduct mSelectProduct = null;
    private Business mSelectBusiness = null;

    private IUFocusProductInterface mProductInfo = null;
    private IUFocusSupplierInterface mSupplierInfo = null;
    /**
     * 列表数据
     */
    private List<BaseProduct> mProductList = null;
    private List<Business> mSupplierList = null;
    /**
     * Set by a refresh request and cleared when its page is applied or the request finishes, so
     * only the page answering a refresh empties the list.
     */
    private boolean mClearProductsOnResult = false;
    private boolean mClearSuppliersOnResult = false;

    private ITimeView mTimeView = null;

    public UFocusPresenter(IUFocusProductInterface mProductInfo, ITimeView mTimeView)
    {
        this.mProductInfo = mProductInfo;
        this.mProductList = new ArrayList<>();
        this.mTimeView = mTimeView;
    }

    public UFocusPresenter(IUFocusSupplierInterface mSupplierInfo)
    {
        this.mSupplierInfo = mSupplierInfo;
        this.mSupplierList = new ArrayList<>();
    }

    /**
     * 刷新数据
     */
    public void onRefreshData(String type)
    {
        // Any type other than "product" or "supplier" is ignored.
        if ("product".equals(type))
        {
            getProductList(false);
        } else if ("supplier".equals(type))
        {
            getSupplierList(false);
        }
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData(String type)
    {
        if ("product".equals(type))
        {
            getProductList(true);
        } else if ("supplier".equals(type))
        {
            getSupplierList(true);
        }
    }

    /**
     * 获取收藏产品
     */
    public void getProductList(boolean isLoadMore)
    {
        if (mProductInfo == null)
            return;
        // A refresh empties the held list when its page arrives. Load-more appends the next page,
        // so the view's page number must match how many pages are already held.
        if (!isLoadMore)
        {
            mClearProductsOnResult = true;
        }
        ContentValues mValues = new ContentValues();
        // Page number and size come from the view, which owns the paging counters.
        mValues.put("pageNumber", mProductInfo.getPageNumber());
        mValues.put("pageSize", mProductInfo.getPageSize());
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.productMyCollectUrl, mValues))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mProductInfo == null)
                            return;
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mProductInfo == null)
                            return;
                        mProductInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Clearing here as well means a refresh that failed cannot make a later
                        // load-more page wipe the list.
                        mClearProductsOnResult = false;
                        if (mProductInfo == null)
                            return;
                        mProductInfo.hideLoading();
                    }
                });
    }

    private void getProductResult(String response)
    {
        LogManager.w("TAG", "product>>myCollect>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mProductInfo.getContext());
        if (json.getState() == 0)
        {
            mProductInfo.loadError(json.getMsg());
            return;
        }
        try
        {
            // lastPage is read separately with org.json. If the field is missing, the exception is
            // only printed, isLastPage is not called, and the list is still applied below.
            JSONObject mObject = new JSONObject(json.getData());
            boolean lastPage = mObject.getBoolean("lastPage");
            mProductInfo.isLastPage(lastPage);
            mObject.getString("totalRow");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ProductData productData = (ProductData) JsonUitl.stringToObject(json.getData(), ProductData.class);
        // For example, with 20 items held, a refresh page of 10 leaves 10, while a load-more page
        // of 10 gives 30.
        if (mClearProductsOnResult)
        {
            mProductList.clear();
            mClearProductsOnResult = false;
        }
        mProductList.addAll(productData.list);
        // The presenter's own list object is handed to the view on every page.
        mProductInfo.setProductList(mProductList);
        if (mProductList.size() == 0)
            return;
        // The thread gets the whole accumulated list, not just the new page.
        if (mThread == null){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }

    /**
     * 获取收藏供应商
     */
    public void getSupplierList(boolean isLoadMore)
    {
        if (mSupplierInfo == null)
            return;
        if (!isLoadMore)
        {
            mClearSuppliersOnResult = true;
        }
        ContentValues mValues = new ContentValues();
        mValues.put("pageNumber", mSupplierInfo.getPageNumber());
        mValues.put("pageSize", mSupplierInfo.getPageSize());
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessMyCollectUrl, mValues))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mSupplierInfo == null)
                            return;
                        getSupplierResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mSupplierInfo == null)
                            return;
                        mSupplierInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mClearSuppliersOnResult = false;
                        if (mSupplierInfo == null)
                            return;
                        mSupplierInfo.hideLoading();
                    }
                });
    }

    private void getSupplierResult(String response)
    {
        LogManager.w("TAG", "business>>myCollect>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // This mirrors the product result handling, without a countdown thread.
        json.onCheckToken(mSupplierInfo.getContext());
        if (json.getState() == 0)
        {
            mSupplierInfo.loadError(json.getMsg());
            return;
        }
        try
        {
            JSONObject mObject = new JSONObject(json.getData());
            boolean lastPage = mObject.getBoolean("lastPage");
            mSupplierInfo.isLastPage(lastPage);
            mObject.getString("totalRow");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        SupplierData productData = (SupplierData) JsonUitl.stringToObject(json.getData(), SupplierData.class);
        if (mClearSuppliersOnResult)
        {
            mSupplierList.clear();
            mClearSuppliersOnResult = false;
        }
        mSupplierList.addAll(productData.list);
        mSupplierInfo.setSupplierList(mSupplierList);
    }

    public BaseProduct getSelectoedProductByPosition(int position)
    {
        // The position must be inside the current list, which refreshes and removals can shrink.
        return mProductList.get(position);
    }

    public Business getSelectoedSupplierByPosition(int position)
    {
        return mSupplierList.get(position);
    }

    public void stopOkGoRequest()
    {
        OkGo.getInstance().cancelTag(this);
    }

    public void stopThread()
    {
        if (mThread != null)
            mThread.stopThread();
    }

    /**
     * 分享产品
     */
    public void onSelectedProductShare(int position)
    {
        BaseProduct product = getSelectoedProductByPosition(position);
        // Only products with status 1 can be shared. A selected product is deselected, and an
        // unselected one is added up to a cap of 9, with a message when the cap is hit. The count
        // and adapter are refreshed in every case except the status rejection.
        if (product.status != 1)
        {
            mProductInfo.loadError("产品已下架，不能分享！！！");
            return;
        }
        if (ScreeningShareProductImgs.getInstance().isSelected(product.id))
        {
            ScreeningShareProductImgs.getInstance().removeLableByPosition(position);
        } else
        {
            boolean blSuccess = ScreeningShareProductImgs.getInstance().addLableToMax(position, Integer.valueOf(product.id), 9);
            if (!blSuccess)
            {
                mProductInfo.loadError("最多支持分享9个产品图片！！！");
            }
        }
        mProductInfo.updateSelectedCount(ScreeningShareProductImgs.getInstance().getLableSize());
        mProductInfo.notifyAdapterData();
    }

    public void setSelectProduct(BaseProduct selectProduct)
    {
        mSelectProduct = selectProduct;
    }

    /**
     * 移除收藏产品
     */
    public void onRemoveCollectItem()
    {
        // Needs setSelectProduct first. The removal is local only: every product whose id equals
        // the selected one is dropped, and the list is refilled in place so the view keeps the
        // same list object.
        if (mSelectProduct == null)
            return;
        List<BaseProduct> list = new ArrayList<>();
        for (BaseProduct product : mProductList)
        {
            if (product.getId() == mSelectProduct.getId())
            {
                continue;
            }
            list.add(product);
        }
        mProductList.clear();
        mProductList.addAll(list);
        mProductInfo.setProductList(mProductList);
    }

    public void setSelectBusiness(Business mSelectBusiness)
    {
        this.mSelectBusiness = mSelectBusiness;
    }

    public Business getSelectBusiness()
    {
        return mSelectBusiness;
    }

    public void onDestroy()
    {
        // Requests are cancelled and the thread stopped before the views and lists are dropped, so
        // no callback or tick reaches a released view.
        stopOkGoRequest();
        stopThread();
        mThread = null;
        this.mTimeView = null;
        if (mProductList != null)
        {
            mProductList.clear();
            mProductList = null;
        }
        if (mSupplierList != null)
        {
            mSupplierList.clear();
            mSupplierList = null;
        }
        this.mProductInfo = null;
        this.mSupplierInfo = null;
        this.mSelectProduct = null;
        this.mSelectBusiness = null;
    }

    /**
     * These are the shapes JsonUitl maps the response data into; only the list field is read.
     */
    public class SupplierData
    {
        public List<Business> list;
    }

    public class ProductData
    {
        public List<BaseProduct> list;
    }

}
