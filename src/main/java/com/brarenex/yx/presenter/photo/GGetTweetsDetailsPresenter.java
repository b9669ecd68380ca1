/*
 * Fetches one tweet by type and id, passes it to the delegate and keeps it for getSelectedTweets.
 * The request is tagged with this presenter so that stopOkGoRequest and onDestroy can cancel it.
 * Each callback checks the delegate first, because onDestroy sets it to null.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

/**
 * <pre>
 *      desc    : 获取推文详情
 * </pre>
 */

public class GGetTweetsDetailsPresenter {

    private ITweetsDetailsDelegate mTweetsDelegate = null;
    private Tweets mSelectedTweets = null;

    public GGetTweetsDetailsPresenter(ITweetsDetailsDelegate mTweetsDelegate) {
        this.mTweetsDelegate = mTweetsDelegate;
    }


    /**
     * 初始化数据
     */
    public void getTweetsDetailsAction(String pTweetType, String pTweetId) {
        // Without a delegate there is nowhere to deliver the result, so no request is sent.
        if (mTweetsDelegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("tweetType", pTweetType);
        params.put("tweetId", pTweetId);

        // Both values go into the query string of the tweet lookup endpoint.
        String reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.tweetGetUrl, params);
        OkGo.<String>get(reqUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mTweetsDelegate == null) return;
                getTweetsDetailsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mTweetsDelegate == null) return;
                mTweetsDelegate.loadError("网络错误，请稍后重试");
            }


            @Override
            public void onFinish() {
                if (mTweetsDelegate == null) return;
                mTweetsDelegate.hideLoading();
            }
        });

    }

    private void getTweetsDetailsResult(String pData) {
        LogManager.w("TAG", "tweet>>getTweet>>>>>>>" + pData);
        BaseJson baseJson = new BaseJson(pData);
        // The token is checked before the state so that even a failed response passes through
        // onCheckToken.
        baseJson.onCheckToken(mTweetsDelegate.getContext());
        if (baseJson.getState() == 0) {
            mTweetsDelegate.loadError(baseJson.getMsg());
            return;
        }
        // This parses the whole response rather than baseJson.getData() as the list presenters do,
        // so TweetsData maps the top-level data field.
        TweetsData tweetsData = (TweetsData) JsonUitl.stringToObject(pData, TweetsData.class);
        // Stored before the delegate is called, so getSelectedTweets already returns the new tweet
        // inside setTweetsDetails.
        this.mSelectedTweets = tweetsData.data;
        mTweetsDelegate.setTweetsDetails(mSelectedTweets);
    }

    public Tweets getSelectedTweets() {
        return mSelectedTweets;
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
        // Cancel first: the callbacks use mTweetsDelegate.
        stopOkGoRequest();
        mTweetsDelegate = null;
        if(mSelectedTweets!= null){
            mSelectedTweets = null;
        }
    }

/**
 * Implemented by the caller: setTweetsDetails receives the parsed tweet, and LoadCallback supplies
 * the error, loading and context methods used above.
 */
public interface ITweetsDetailsDelegate extends LoadCallback {
    void setTweetsDetails(Tweets tweets);
}

    /**
     * Parse target whose data field holds the single tweet.
     */
    class TweetsData{
        public Tweets data;
    }

}
