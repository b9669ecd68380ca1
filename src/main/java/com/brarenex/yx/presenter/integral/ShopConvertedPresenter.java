/*
 * Loads the user's points exchange records page by page, 20 per page, and keeps them in one
 * growing list that is passed to a view delegate. onRefreshData and onLoadMoreData set the page
 * counter and share getConvertedListAction, whose success path runs through getConvertedResult.
 * The page counter and the clear flag are shared between these calls and the async callbacks. A
 * failed page is undone, and a refresh only empties the list once its first page has arrived.
 * onDestroy cancels requests and nulls the list and the delegate, after which no request is sent.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.PointsConvert;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换列表
 */

public class ShopConvertedPresenter {
    /**
     * Page number sent as pageNumber, starting at 1. The rollbacks only lower it while it is above
     * 1, so it stays at 1 or more.
     */
    private int page = 1;
    private IConvertedDelegate delegate;
    private List<PointsConvert> mConvertedList;
    /**
     * Set by a refresh of a non-empty list, used up by the next list that arrives, and reset when
     * a request ends.
     */
    private boolean mClearOnResult = false;

    public ShopConvertedPresenter(IConvertedDelegate delegate) {
        this.delegate = delegate;
        mConvertedList = new ArrayList<>();
    }

    /**
     * The list is cleared when page 1 arrives, so later pages append to an empty list.
     */
    public void onRefreshData() {
        // An empty list has nothing to clear, so the flag stays false.
        if (mConvertedList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getConvertedListAction();
    }

    public void onLoadMoreData() {
        // The counter is raised before the request and is restored if the request fails.
        page++;
        getConvertedListAction();
    }

    private void getConvertedListAction() {
        if (delegate == null)
            return;

        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        values.put("pageSize", "20");

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsOrderListMyUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null)
                            return;
                        getConvertedResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Example: a load more moves page from 2 to 3; if it fails, page returns
                        // to 2, so the next load more asks for page 3 again. Page 1 is never
                        // lowered.
                        if (page > 1) {
                            page--;
                        }
                        if (delegate == null)
                            return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Resetting here means a refresh that fails keeps the old rows, instead of
                        // wiping them when a later load more arrives.
                        mClearOnResult = false;
                        if (delegate == null)
                            return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getConvertedResult(String response) {
        LogManager.w("TAG", "我的兑换列表>>orderPoints>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            // A failure reported by the server rolls the page back in the same way as a network
            // error.
            if (page > 1) {
                page--;
            }
            delegate.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject object = new JSONObject(json.getData());
            // lastPage reaches the delegate before the list is parsed, even if the list later
            // turns out to be missing.
            boolean lastPage = object.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalRow = object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConvertedData data = (ConvertedData) JsonUitl.stringToObject(json.getData(), ConvertedData.class);
        if (data == null)
            return;

        List<PointsConvert> list = data.list;
        if (list == null)
            return;
        // Example: with 40 rows shown, a refresh whose first page holds 20 rows clears the old
        // rows before appending, so the delegate gets 20 rows rather than 60.
        if (mClearOnResult) {
            mConvertedList.clear();
            mClearOnResult = false;
        }
        setConvertedList(list);
        delegate.setConvertedList(getConvertedList());
    }

    private void setConvertedList(List<PointsConvert> list) {
        mConvertedList.addAll(list);
    }

    public List<PointsConvert> getConvertedList() {
        return mConvertedList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mConvertedList != null) {
            mConvertedList.clear();
            mConvertedList = null;
        }
        delegate = null;
    }

    public interface IConvertedDelegate extends LoadCallback {
        void setConvertedList(List<PointsConvert> list);

        void isLastPage(boolean lastPage);
    }

    public class ConvertedData {
        public List<PointsConvert> list;
    }
}
