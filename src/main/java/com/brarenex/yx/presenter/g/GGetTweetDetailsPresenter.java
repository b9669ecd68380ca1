/*
 * Fetches one tweet's details by id and passes the parsed result to the delegate in a fixed order:
 * the details object, its album, its tweet, then whether it has an associated product. The parsed
 * details are kept in mTweetDetails so later callers can read them through getTweetDetails. The
 * request is tagged with this presenter. onDestroy cancels it and clears both the delegate and the
 * cached details, after which the callbacks return early.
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
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.TweetDetails;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

public class GGetTweetDetailsPresenter {

    private IGetDetailsDelegate delegate = null;

    //接口
    public interface IGetDetailsDelegate extends LoadCallback {
        //显示特推详情
        void showTweetDetailsResult(TweetDetails tweetDetails);

        //显示相关相册
        void showAssociatedAlbum(PhotoAlbum photoAlbum);

        //显示相关特推
        void showAssociatedTweets(Tweets tweets);

        void showAssociatedProduct(boolean product);

    }

    /**
     * Holds the last parsed wordsProduct. It is replaced on each successful response and nulled by
     * onDestroy.
     */
    private TweetDetails mTweetDetails;

    public GGetTweetDetailsPresenter(IGetDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取特推照片详情 Action
     */
    public void getDetaislAction(String id) {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", id);

        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.wordsProductUrl, values));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getResult(String result) {
        LogManager.w("TAG", "getWordsProduct>>>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);

        // 判断Token是否过期
        json.onCheckToken(delegate.getContext());

        // State 0 is the failure case: its message goes to loadError and the data is not parsed.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // Maps the data field to TweetData and uses only its wordsProduct member. The lines below
        // read data and the details without null checks, so they assume a data object with a
        // wordsProduct entry.
        TweetData data = (TweetData) JsonUitl.stringToObject(json.getData(), TweetData.class);

        setTweetDetails(data.wordsProduct);

        delegate.showTweetDetailsResult(mTweetDetails);

        // The album and tweet are read from the stored details and passed on unchanged, null
        // included.
        PhotoAlbum album = getTweetDetails().album;
        delegate.showAssociatedAlbum(album);

        Tweets tweet = getTweetDetails().tweet;
        delegate.showAssociatedTweets(tweet);

        delegate.showAssociatedProduct(getTweetDetails().isAssociatedProduct());
    }

    /**
     * Mapping target for the response's data object.
     */
    private class TweetData{
        public TweetDetails wordsProduct;
    }

    private void setTweetDetails(TweetDetails data) {
        mTweetDetails = data;
    }

    public TweetDetails getTweetDetails() {
        return mTweetDetails;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate    = null;
        mTweetDetails = null;
    }

}
