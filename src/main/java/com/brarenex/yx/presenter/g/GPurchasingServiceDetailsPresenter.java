/*
 * Loads one purchasable service with its included items, then places an order for it.
 * getDetailsAction fetches by the view's spId, and getServiceResult stores the service and
 * rebuilds mItemList with copies whose startTime is today's date. onConfirmOrderAction builds the
 * order from the same mItemList, so the details must have loaded first. Any start times changed in
 * that list before confirming are the ones sent. getConfirmResult passes the new order's id to the
 * view. Every request carries this presenter as its tag, so stopOkGoRequest cancels them together.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.bean.PurchasingServiceItem;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGPurchasingServiceDetailsViewInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GPurchasingServiceDetailsPresenter extends BasePresenter<IGPurchasingServiceDetailsViewInfo> {

    /**
     * Starts as an empty object so getBuyService returns something before the details arrive, and
     * is replaced by the parsed serverProduct.
     */
    private BuyService mBuyService = new BuyService();
    /**
     * Filled by getServiceResult and read by onConfirmOrderAction; setItemList and getItemList
     * hand out this same list object.
     */
    private List<PurchasingServiceItem> mItemList = new ArrayList<>();

    public void getDetailsAction() {
        if (mView == null)
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("spId", mView.getSPId());
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("server", "info", contentValues));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null)
                    return;
                getServiceResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null)
                    return;
                mView.showMessage("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (mView == null)
                    return;
                mView.hideLoading();
            }
        });
    }

    private void getServiceResult(String date) {
        LogManager.w("TAG", "服务详情>>>>>>>>>>>>>>>" + date);
        BaseJson json = new BaseJson(date);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        Detail detail = (Detail) JsonUitl.stringToObject(json.getData(), Detail.class);
        this.mBuyService = detail.serverProduct;
        mView.setDetails(mBuyService);
        // Emptied before refilling so that loading the details again does not duplicate the items.
        if (mItemList.size() > 0) {
            mItemList.clear();
        }
        for (PurchasingServiceItem item : detail.itemList) {
            // Each item is copied field by field into a new instance, and the copy's start time is
            // always today rather than anything the server sent.
            PurchasingServiceItem info = new PurchasingServiceItem();
            info.id = item.id;
            info.spId = item.spId;
            info.name = item.name;
            info.type = item.type;
            info.num = item.num;
            info.dateNum = item.dateNum;
            // getNowDate gives the local date as year-month-day joined by hyphens, with a
            // four-digit year.
            info.startTime = getNowDate();
            mItemList.add(info);
        }
        mView.setItemList(mItemList);
    }


    /**
     * 确认订单
     *
     * @param spNum
     */
    public void onConfirmOrderAction(String spNum) {
        if (mView == null)
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("spId", mView.getSPId());
        contentValues.put("spNum", spNum);
        // Builds repeated query keys. For two items with ids 3 and 7, itemId becomes
        // "itemId=3&itemId=7&" and beginDate gets one pair per item in the same order. With no
        // items both stay empty.
        String itemId = "";
        String beginDate = "";
        for (PurchasingServiceItem info : getItemList()) {
            itemId = itemId + "itemId=" + info.id + "&";
            beginDate = beginDate + "beginDate=" + info.startTime + "&";
        }
        // Everything travels in the URL query even though this is a POST. The extra "&" joins the
        // getUrl output to the repeated pairs, so the URL ends with a trailing "&".
        PostRequest<String> request = OkGo.<String>post(new ApiRequest().getUrl("server", "order/confirm", contentValues) + "&"
                + itemId + beginDate);
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.showLoading("加载中，请稍候...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null)
                    return;
                getConfirmResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null)
                    return;
                mView.showMessage("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (mView == null)
                    return;
                mView.hideLoading();
            }
        });
    }

    private void getConfirmResult(String date) {
        LogManager.w("TAG", "购买>>>>>>>>>>>>>>>" + date);
        BaseJson json = new BaseJson(date);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        OrderDetails orderDetails = (OrderDetails) JsonUitl.stringToObject(json.getData(), OrderDetails.class);
        // The view receives only the id of the order the server created.
        mView.confirmSuccess(orderDetails.order.id);
    }


    public BuyService getBuyService() {
        return mBuyService;
    }

    public List<PurchasingServiceItem> getItemList() {
        return mItemList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    private String getNowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Mirrors the details data object: the service itself plus the items it includes.
     */
    public class Detail {
        public BuyService serverProduct;
        public List<PurchasingServiceItem> itemList;
    }

    /**
     * Mirrors the confirm response's data object, which wraps the created order.
     */
    public class OrderDetails {
        public Order order;
    }

}
