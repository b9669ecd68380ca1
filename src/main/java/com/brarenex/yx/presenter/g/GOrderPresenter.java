/*
 * Loads the order list page by page, filtered by the view's status, sort field and sort order, and
 * keeps the pages received in mOrderList. getOrderByStatusData sends the request and, for a fresh
 * load, sets mClearOnResult. getOrderByStatusResult reads lastPage, clears the list only if that
 * flag is set, then appends the new page. getOrderId and getOrder read by position from the same
 * list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGOrderViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GOrderPresenter extends BasePresenter<IGOrderViewInfo> {
    /**
     * The view passed to the constructor is stored in this class's own field, and that field is
     * the one every method here reads.
     */
    private IGOrderViewInfo mView;
    private List<Order> mOrderList;
    /**
     * Set when a fresh load is requested; it tells the next result to replace the held orders
     * instead of appending to them.
     */
    private boolean mClearOnResult = false;

    public GOrderPresenter(IGOrderViewInfo iGOrderViewInfo) {
        mView = iGOrderViewInfo;
        mOrderList = new ArrayList<>();
    }

    /**
     * The position must be within the list, or get throws IndexOutOfBoundsException.
     */
    public String getOrderId(int position) {
        return mOrderList.get(position).id;
    }

    public Order getOrder(int position) {
        return mOrderList.get(position);
    }

    public void getOrderByStatusData(boolean isRefresh) {
        if (mView == null) {
            return;
        }
        // With false, the clearing is deferred to the result, so the old orders stay in place
        // until new ones arrive: with 20 held and a reply of 10, false leaves 10 and true leaves
        // 30.
        if (!isRefresh) mClearOnResult = true;

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        values.put("sort", mView.getSort());
        values.put("order", mView.getOrder());
        values.put("status", mView.getStatus());
        OkGo.<String>get(new ApiRequest().getUrl("server", "order/manage", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOrderByStatusResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.showErrorToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Resetting the flag here means a failed fresh load does not wipe the list
                        // on a later append; on success the result handler has already cleared and
                        // reset it.
                        mClearOnResult = false;
                        mView.hideLoading();
                    }
                });
    }

    private void getOrderByStatusResult(String result) {
        LogManager.w("TAG", "全部工单>>>>>>>>>>>>" + result);
        // The result is dropped when the view has no context, before any parsing.
        if (mView.getContext() == null) {
            return;
        }
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showErrorToast(baseJson.getMsg());
            return;
        }
        // 下一页判断
        try {
            // If lastPage is missing or not a boolean, the JSONException is caught and isLastPage
            // is skipped, but the orders are still added.
            JSONObject json = new JSONObject(baseJson.getData());
            boolean lastPage = json.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OrderList orderList = (OrderList) JsonUitl.stringToObject(baseJson.getData(), OrderList.class);
        // The clear happens after parsing, just before the new page is added, so the held orders
        // are replaced only when a reply passes the state check.
        if (mClearOnResult) {
            mOrderList.clear();
            mClearOnResult = false;
        }
        mOrderList.addAll(orderList.list);
        mView.setOrderList(mOrderList);
    }

    public class OrderList {
        public List<Order> list;
    }

    /**
     * Cancels all requests tagged with this presenter, so their callbacks do not run afterwards.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
