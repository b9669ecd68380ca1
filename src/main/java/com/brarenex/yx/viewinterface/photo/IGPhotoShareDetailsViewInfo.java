package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.PhotoShare;

import java.util.List;

/**
 * Share records of an album or a tweet, paged.
 */
public interface IGPhotoShareDetailsViewInfo extends LoadCallback {

    boolean isTweetsDetails();

    String getPage();

    String getPageSize();

    String getAlbumId();

    String getAlbumType();

    String getTweetId();

    String getTweetType();

    void isLastPage(boolean isLastPage);

    void setPhotoShareList(List<PhotoShare> list);
}
