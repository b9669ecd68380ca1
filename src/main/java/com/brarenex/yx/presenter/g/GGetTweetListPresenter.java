/*
 * Loads a paged, filterable tweet list and accumulates it in mTweetList, which the delegate
 * receives whole after each response. The same response also fills a supplier list for the
 * screening popup, read from the top-level businessList field instead of from data. Paging and
 * filter values are read from the delegate when the request is built. A refresh sets
 * mClearOnResult so both lists are emptied just before new data is added, and onFinish resets the
 * flag either way. onDestroy cancels the tagged request, drops the delegate, and empties and nulls
 * the tweet list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Tweet;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningTweetPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetTweetListPresenter {

    private List<Tweet> mTweetList = null;
    /**
     * Appended to on every successful response and emptied only by a refresh. getSupplierList
     * returns this same list object.
     */
    private List<ScreeningTweetPopup.RightSupplier> mSupplierList;
    private boolean mClearOnResult = false;

    private IGetTweetListDelegate delegate = null;

    //接口
    public interface IGetTweetListDelegate extends LoadCallback {

        //特推列表
        void setTweetList(List<Tweet> list);

        //是否是最后一个页面
        void isLastPage(boolean lastPage);

        String getPage();
        String getPageSize();
        String getBusinessIds();
        String getStartPrice();
        String getEndPrice();

    }

    public GGetTweetListPresenter(IGetTweetListDelegate delegate) {
        this.delegate = delegate;
        mTweetList = new ArrayList<>();
        mSupplierList = new ArrayList<>();
    }

    /**
     * 暴露刷新特推列表Action
     */
    public void onRefreshTweetListAction() {
        // Both lists are cleared when the response arrives so it fills them from empty. The
        // page number still comes from getPage.
        mClearOnResult = true;
        getTweetListAction();
    }

    /**
     * 暴露加载更多特推列表Action
     */
    public void onLoadMoreTweetListAction() {
        getTweetListAction();
    }

    //图文列表接口请求工具
    private void getTweetListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPage());
        values.put("pageSize", delegate.getPageSize());

        // The three filter getters must not return null. Empty strings are left out of the query;
        // for example, setting only a start price sends pageNumber, pageSize and startPrice.
        String string = delegate.getBusinessIds();
        if (!string.isEmpty()) {
            values.put("businessId", string);
        }

        string = delegate.getStartPrice();
        if (!string.isEmpty()){
            values.put("startPrice", string);
        }

        string = delegate.getEndPrice();
        if (!string.isEmpty()){
            values.put("endPrice", string);
        }

        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.wordsListUrl, values));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getTweetListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the delegate check, after onSuccess has already used it, so a
                // failed refresh does not clear the lists on the next load-more.
                mClearOnResult = false;
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getTweetListResult(String result) {
        LogManager.w("TAG", "今日特推列表>>>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);

        // 判断Token是否过期
        json.onCheckToken(delegate.getContext());

        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        
        // A missing lastPage only skips the isLastPage call; the lists below are still updated.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clearing happens only once a response with a non-zero state is in hand, so a refresh
        // that fails keeps the old items.
        if (mClearOnResult) {
            mClearOnResult = false;
            mTweetList.clear();
            mSupplierList.clear();
        }
        // businessList is read from the whole response, not from data. A response without it adds
        // no suppliers.
        ResultSupplierList resultSupplierList = (ResultSupplierList) JsonUitl.stringToObject(result, ResultSupplierList.class);
        if (resultSupplierList.businessList != null) {
            mSupplierList.addAll(resultSupplierList.businessList);
        }

        TweetData data = (TweetData) JsonUitl.stringToObject(json.getData(), TweetData.class);
        // data and its list are used without null checks, so each successful response is expected
        // to carry a list. The page is appended, then the whole accumulated list is passed on.
        mTweetList.addAll(data.list);
        delegate.setTweetList(mTweetList);
    }

    public Tweet getTweetByPosition(int position){

        // Returns null while the list is empty or after onDestroy; otherwise position must be a
        // valid index.
        if (mTweetList == null || mTweetList.size() == 0){
            return null;
        }
        return mTweetList.get(position);
    }

    public List<ScreeningTweetPopup.RightSupplier> getSupplierList() {
        return mSupplierList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mTweetList != null) {
            mTweetList.clear();
            mTweetList = null;
        }
    }

    /**
     * Mapping target for the whole response; only businessList is read.
     */
    public class ResultSupplierList {
        public List<ScreeningTweetPopup.RightSupplier> businessList;
    }

    class TweetData {
        public List<Tweet> list;
    }


}
