package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Tweets;

/**
 * Releases or edits a tweet: title, link, image and text.
 */
public interface IGReleaseTweetsViewInfo extends LoadCallback {

    String getReleaseType();

    boolean isEditorTweets();

    boolean isSaveToMyTweets();

    Tweets getEditorTweets();

    String getTweetsTitle();

    String getUrl();

    String getImgPath();

    String getMsg();

    void showLoading(String msg);

    void showSelectImg();

    void upLoadSuccess(String msg);
}
