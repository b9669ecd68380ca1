/*
 * Loads the invoice list page by page for the view and keeps the pages received so far in
 * mInvoiceList. getInvoiceListData builds the page request from the view's page number and size.
 * getInvoiceResult reports whether the last page was reached, then appends the page's items. The
 * same list object is handed to the view on every result, and getListSize reports how many
 * invoices are held.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Invoice;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGInvoiceViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GInvoicePresenter extends BasePresenter<IGInvoiceViewInfo> {
    /**
     * Holds the invoices from every page received; it is emptied only by
     * getInvoiceListData(false).
     */
    private List<Invoice> mInvoiceList;

    public GInvoicePresenter() {
        mInvoiceList = new ArrayList<>();
    }

    /**
     * 开票列表
     */
    public void getInvoiceListData(boolean isRefresh) {
        if (mView == null) {
            return;
        }
        // Passing false empties the list before the request goes out, while true keeps it so the
        // page is appended: with 10 held and a page of 10 returned, true gives 20 and false gives
        // 10. With false, the list stays empty if the request fails.
        if (!isRefresh) mInvoiceList.clear();

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());

        OkGo.<String>get(new ApiRequest().getUrl("server", "order/invoiceList", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getInvoiceResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getInvoiceResult(String result) {
        LogManager.w("TAG", "发票了列表>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }
        // 下一页判断
        try {
            // lastPage is read separately from the item mapping; if it is missing or not a
            // boolean, the JSONException is caught, isLastPage is not called, and the items are
            // still appended.
            JSONObject json = new JSONObject(baseJson.getData());
            boolean lastPage = json.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvoiceList invoiceList = (InvoiceList) JsonUitl.stringToObject(baseJson.getData(), InvoiceList.class);
        mInvoiceList.addAll(invoiceList.list);
        // The same list instance is passed each time, so the view receives the running total, not
        // just the new page.
        mView.setListData(mInvoiceList);
    }

    public int getListSize() {
        return mInvoiceList.size();
    }

    public class InvoiceList {
        public List<Invoice> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
