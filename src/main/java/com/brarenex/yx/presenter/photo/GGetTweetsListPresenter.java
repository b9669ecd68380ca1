/*
 * Loads a paged list of tweets for either a business or the current account, chosen by the
 * resource type given at construction, and shows it through the view. Refresh and search empty
 * mTweetsList before requesting, while load-more keeps it, so each arriving page is appended to
 * what remains. getTweetsListAction builds the query from the view's paging and filter values plus
 * the selected account. getTweetsResult then updates the total, the last-page state, the list and
 * the empty view. onDestroy cancels the tagged requests and drops the view and the list.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGGetTweetsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      desc    : 获取推文列表
 * </pre>
 */

public class GGetTweetsListPresenter extends BasePresenter<IGGetTweetsViewInfo> {
    private List<Tweets> mTweetsList = new ArrayList<>();
    /**
     * Total reported with the latest page and shown as the title; onDestroy resets it to 0.
     */
    private int totalRow;
    /**
     * True after a search and false after a refresh; while true, an empty list does not show the
     * empty view.
     */
    private boolean isSearch = false;

    /**
     * Sent as accountId on every request; empty means the all-accounts choice, see
     * setSelectedTweetsAcount.
     */
    private String mSelectedAcountId = "";

    private String mRes = "";//tweetBusinessList：指定商家的推文列表  其他：个人推文

    /**
     * 当前视图控制器
     */
    private IGGetTweetsViewInfo mViewInfo = null;

    /**
     * Tweet last returned by getTweetsByPosition, kept for getSelectTweets.
     */
    private Tweets mSelectTweets = null;

    /**
     * Only the exact value "tweetBusinessList" selects the business endpoint and adds businessId;
     * any other non-empty value uses the account endpoint.
     */
    public GGetTweetsListPresenter(IGGetTweetsViewInfo mVi, String mRes) {
        this.mViewInfo = mVi;
        this.mRes = mRes;
    }

    /**
     * 下拉刷新
     */
    public void onRefreshAction() {
        isSearch = false;
        // The list is emptied before the request, so it stays empty if the refresh fails, and the
        // next page is appended to an empty list.
        if (mTweetsList != null) {
            mTweetsList.clear();
        }

        getTweetsListAction();
    }

    /**
     * 上拉加载
     */
    public void onLoadAction() {
        // The list is kept, so the page the view's getPageNumber points at is appended.
        getTweetsListAction();
    }

    /**
     * 执行搜索
     */
    public void onSearchAction() {

        if (mTweetsList != null) {
            mTweetsList.clear();
        }
        isSearch = true;
        getTweetsListAction();
    }


    /**
     * 获取推文列表
     */
    public void getTweetsListAction() {
        // After onDestroy the view is null and nothing is requested.
        if (this.mViewInfo == null) {
            return;
        }
        // An empty resource type is reported to the view instead of building a URL.
        if (mRes.isEmpty()) {
            mViewInfo.showErrorMsg("资源类型出错！");
            return;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", this.mViewInfo.getPageNumber());
        params.put("pageSize", this.mViewInfo.getPageSize());

        String reqUrl = "";
        if (mRes.equals("tweetBusinessList")) {
            params.put("businessId", this.mViewInfo.getBusinessId());
        }
        // moodDsc and accountId are always sent, even when empty, unlike the album list, which
        // leaves empty filters out.
        params.put("moodDsc", mViewInfo.getMoodDsc());
        params.put("accountId", mSelectedAcountId);

        if (mRes.equals("tweetBusinessList")) {
            reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.tweetBusinessListUrl, params);
        } else {
            reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.tweetAccountListUrl, params);
        }


        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + reqUrl);

        // Tagged with this presenter so that stopOkGoRequest cancels it together with any other
        // request it started.
        OkGo.<String>get(reqUrl).tag(this).execute(new StringCallback() {


            @Override
            public void onSuccess(Response<String> response) {
                getTweetsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.showErrorMsg("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mViewInfo.hideLoading();
            }
        });
    }

    private void getTweetsResult(String pData) {

        LogManager.w("TAG", mRes + ">>>>推文tweet>>>>>" + pData);
        BaseJson baseJson = new BaseJson(pData);
        baseJson.onCheckToken(mViewInfo.getContext());
        // State 0 counts as failure: the server message is shown and the list keeps whatever
        // refresh or search left in it.
        if (baseJson.getState() == 0) {
            mViewInfo.showErrorMsg(baseJson.getMsg());
            return;
        }

        // If lastPage or totalRow is missing, the exception is only printed and the rows are still
        // appended below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData()); //转化为json对象
            boolean lastPage = jsonObject.getBoolean("lastPage");
            totalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTitle("" + totalRow);
            mViewInfo.isLastPage(lastPage);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        TweetsList tweetsList = (TweetsList) JsonUitl.stringToObject(baseJson.getData(), TweetsList.class);
        // Appending works for both cases, because refresh and search already emptied the list
        // before requesting.
        mTweetsList.addAll(tweetsList.list);
        mViewInfo.setTweetsList(mTweetsList);
        // For example, a refresh with 0 rows shows the empty view, while a search with 0 rows
        // hides it.
        if (!isSearch && mTweetsList.size() == 0) {
            mViewInfo.showEmptyView(true);
        } else {
            mViewInfo.showEmptyView(false);
        }
    }


    public Tweets getTweetsByPosition(int postion) {
        // The position must lie inside the current list or List.get throws; the tweet is
        // remembered for getSelectTweets.
        this.mSelectTweets = mTweetsList.get(postion);
        return mSelectTweets;
    }


    public Tweets getSelectTweets() {
        return mSelectTweets;
    }

    /**
     * 返回数据总量
     */
    public int getTotalRow() {
        return totalRow;
    }


    /**
     * 是否展开查看详细介绍
     */
    public void isExpandDetails(Tweets pTweets) {
        // Flips the passed tweet's own flag and applies it to every entry with the same tweetId,
        // then refills the list with the same objects in the same order for updateTweetsList.
        List<Tweets> temps = new ArrayList<>();
        boolean expand = !pTweets.isExpandDetails;
        for (Tweets iter : mTweetsList) {
            if (iter.tweetId == pTweets.tweetId) {
                iter.setExpandDetails(expand);
            }
            temps.add(iter);
        }
        mTweetsList.clear();
        mTweetsList.addAll(temps);
        mViewInfo.updateTweetsList(mTweetsList);
    }

    /**
     * 设置选择的账户id  0：全部
     */
    public void setSelectedTweetsAcount(long pAcountId) {
        // For example, 7 becomes "7", while 0 (all) becomes empty; it only affects the next fetch.
        mSelectedAcountId = pAcountId + "";
        if (pAcountId == 0) {
            mSelectedAcountId = "";
        }
    }


    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁对象
     */
    public void onDestroy() {
        // Cancels tagged requests first, then releases the list and the view; mRes keeps its
        // value.
        stopOkGoRequest();
        if (mTweetsList != null) {
            mTweetsList.clear();
            mTweetsList = null;
        }

        mViewInfo = null;
        mSelectTweets = null;
        isSearch = false;
        totalRow = 0;
    }

    /**
     * 推文列表
     */
    class TweetsList {
        /**
         * Target of JsonUitl.stringToObject for the response data; holds the tweets of one page.
         */
        public List<Tweets> list;
    }
}
