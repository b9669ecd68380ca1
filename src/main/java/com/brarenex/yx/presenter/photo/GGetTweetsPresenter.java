/*
 * Loads tweets page by page from the tweet endpoint named by mRes, with paging and mood fields
 * from the view and an optional account filter. Refresh and search mark the list to be replaced
 * when the next answer arrives, while load appends. Each good answer updates the title with
 * totalRow, the last-page flag, the list, and the empty view. The presenter also remembers the
 * tweet last fetched by position and toggles a tweet's expanded state in place. onDestroy cancels
 * requests and drops the view and list, after which every action returns early.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGGetTweetsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetTweetsPresenter extends BasePresenter<IGGetTweetsViewInfo> {

    /**
     * totalRow from the last answer that parsed. It is 0 before the first one and after onDestroy.
     */
    private int totalRow;
    private List<Tweets> mTweetsList = new ArrayList<>();
    private boolean mClearOnResult = false;
    /**
     * In search mode an empty result does not show the empty view.
     */
    private boolean isSearch = false;
    /**
     * The empty string means no account filter. setSelectedTweetsAcount sets it, and it applies
     * from the next request.
     */
    private String mSelectedAcountId = ""; //全部
    private String mRes = ""; //接口资源名，如 tweetBusinessList
    private IGGetTweetsViewInfo mViewInfo = null;

    /**
     * Set by getTweetsByPosition and returned by getSelectTweets.
     */
    private Tweets mSelectTweets = null;
    public GGetTweetsPresenter(IGGetTweetsViewInfo viewInfo,String res){
        mViewInfo = viewInfo;
        mRes  = res;
    }

    /**
     * A refresh leaves search mode and discards loaded tweets when its page arrives.
     */
    public void onRefreshAction(){
        isSearch = false;
        // mTweetsList is null only after onDestroy, and then the request returns early anyway
        // because mViewInfo is null.
        if(mTweetsList!=null)
            mClearOnResult = true;
        getTweetsListAction();
    }

    /**
     * Fetches with the view's current page number. The rows are appended unless a clear is still
     * pending.
     */
    public void onLoadAction(){
        getTweetsListAction();
    }

    /**
     * Sends the same parameters as a refresh. Only isSearch differs, and it affects just the empty
     * view.
     */
    public void onSearchAction(){
        if(mTweetsList!=null)
            mClearOnResult = true;
        isSearch = true;
        getTweetsListAction();
    }

    /**
     * 供应商推文接口 tweetBusinessList 增加 ：businessId
     */

    public void getTweetsListAction(){

        if(mViewInfo==null)
            return;

        // Without a resource name, an error is shown and no request is made.
        if(mRes.isEmpty()) {
            mViewInfo.showErrorMsg("资源类型出错！");
            return;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", mViewInfo.getPageNumber());
        params.put("pageSize", mViewInfo.getPageSize());
        // businessId is sent only for the tweetBusinessList resource.
        if(mRes.equals("tweetBusinessList"))
            params.put("businessId", mViewInfo.getBusinessId());
        params.put("moodDsc", mViewInfo.getMoodDsc());
        params.put("accountId", mSelectedAcountId);

        String url = new ApiRequest().getUrl("tweet", mRes, params);

        LogManager.w("TAG","url>>>>>>>>>>>>>>"+url);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(mViewInfo==null)
                            return;
                        getTweetsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mViewInfo==null)
                            return;
                        mViewInfo.showErrorMsg("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Lowered before the view check, so the flag is reset even when the view
                        // is gone.
                        mClearOnResult = false;
                        if(mViewInfo==null)
                            return;
                        mViewInfo.hideLoading();
                    }
                });

    }

    private void getTweetsResult(String result){

        LogManager.w("TAG",mRes+">>>>推文tweet>>>>>"+result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) { //失败
            mViewInfo.showErrorMsg(baseJson.getMsg());
            return;
        }

        // If lastPage or totalRow is missing, the title and last-page flag keep their old values,
        // but the rows are still added.
        try {
            JSONObject json = new JSONObject(baseJson.getData());
            boolean isLastPage = json.getBoolean("lastPage");
            totalRow = json.getInt("totalRow");
            mViewInfo.updateTitle(""+totalRow+"");
            mViewInfo.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TweetsList tweetsList = (TweetsList) JsonUitl.stringToObject(baseJson.getData(), TweetsList.class);
        // Replacement happens only after a good answer, so a failed refresh leaves the old tweets
        // shown.
        if (mClearOnResult) {
            mTweetsList.clear();
            mClearOnResult = false;
        }
        mTweetsList.addAll(tweetsList.list);
        mViewInfo.setTweetsList(mTweetsList);
        // Example: a search with zero results shows an empty list with the empty view hidden,
        // while a refresh with zero results shows the empty view.
        if(!isSearch && mTweetsList.size() == 0){
            mViewInfo.showEmptyView(true);
        }else{
            mViewInfo.showEmptyView(false);
        }

    }

    /**
     * Also records the tweet, so getSelectTweets can return it later.
     */
    public Tweets getTweetsByPosition(int position){
        mSelectTweets = mTweetsList.get(position);
        return mSelectTweets;
    }

    public Tweets getSelectTweets(){
        return mSelectTweets;
    }

    public int getTotalRow() {
        return totalRow;
    }

    /**
     * The new state is the opposite of item's flag, applied to every tweet with the same tweetId.
     * The list keeps the same objects in the same order.
     */
    public void isExpandDetails(Tweets item){
        List<Tweets> tweetses = new ArrayList<>();
        boolean expand = !item.isExpandDetails;
        for(Tweets tweets : mTweetsList){
            if(tweets.tweetId==item.tweetId ){
                tweets.setExpandDetails(expand);
            }
            tweetses.add(tweets);
        }
        mTweetsList.clear();
        mTweetsList.addAll(tweetses);

        // Uses updateTweetsList rather than setTweetsList.
        mViewInfo.updateTweetsList(mTweetsList);

    }

    /**
     * Example: 42 becomes "42", and 0 becomes "" for all accounts.
     */
    public void setSelectedTweetsAcount(long accountId){
        mSelectedAcountId = accountId+"";
        if(accountId==0L){
            mSelectedAcountId = "";
        }
    }

    public void stopOkGoRequest(){

        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels first, then nulls the list and view, so later calls hit the null checks.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if(mTweetsList!=null){
            mTweetsList.clear();
            mTweetsList = null;
        }
        mViewInfo = null;
        mSelectTweets = null;
        isSearch = false;
        totalRow = 0;
    }


    /**
     * Target for the mapped data. Only list is read; paging is read from the raw JSON.
     */
    class TweetsList{
        public List<Tweets> list;
    }

}
