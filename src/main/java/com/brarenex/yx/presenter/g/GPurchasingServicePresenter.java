/*
 * Pages through the purchasable services and accumulates the results across pages in mServiceList.
 * getServiceData requests the page number and size the view reports. When showLoading is false it
 * sets mClearOnResult, so getServiceResult replaces the list instead of appending to it.
 * getServiceResult tells the view whether this was the last page and then passes it the whole
 * accumulated list. The flag is reset in onFinish, so it only affects the request that set it.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGPurchasingServiceViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPurchasingServicePresenter extends BasePresenter<IGPurchasingServiceViewInfo> {

    private List<BuyService> mServiceList = new ArrayList<>();
    /**
     * Set by a refresh request and consumed by its successful result. onFinish also resets it, so
     * a failed refresh cannot make a later page load wipe the list.
     */
    private boolean mClearOnResult = false;

    public BuyService getServiceId(int position) {
        // The position indexes the accumulated list across all loaded pages.
        return mServiceList.get(position);
    }

    /**
     * When showLoading is false, the accumulated list is cleared when the answer arrives. When it
     * is true, the list is kept so the next page is appended.
     */
    public void getServiceData(final boolean showLoading) {
        if (mView == null)
            return;
        if (!showLoading) {
            mClearOnResult = true;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("pageNumber", mView.getPageNumber());
        contentValues.put("pageSize", mView.getPageSize());
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("server", "list", contentValues));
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
                // Reset before the view check so it happens even after the view is gone.
                mClearOnResult = false;
                if (mView == null)
                    return;
                mView.hideLoading();
            }
        });
    }

    private void getServiceResult(String date) {
        LogManager.w("TAG", "购买服务>>>>>>>>>>>>>>>" + date);
        BaseJson json = new BaseJson(date);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // getBoolean throws JSONException when lastPage is missing or not a boolean. The
            // exception is only printed, so parsing goes on and the view is not told about the
            // last page.
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceList serviceList = (ServiceList) JsonUitl.stringToObject(json.getData(), ServiceList.class);
        // For example, a refresh returning 10 services clears the list and adds 10; a following
        // page load adds 10 more, giving 20.
        if (mClearOnResult) {
            mServiceList.clear();
            mClearOnResult = false;
        }
        mServiceList.addAll(serviceList.list);
        mView.setServiceList(mServiceList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public class ServiceList {
        public List<BuyService> list;
    }
}
