package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.PhotoAlbum;

import java.util.List;

/**
 * Paged album list of a business, filtered by type and search word.
 */
public interface IGGetPhotoViewInfo extends LoadCallback {

    String getPage();

    String getPageSize();

    String getSearchWord();

    String getBusinessId();

    String getType();

    void updateTitle(String total);

    void isLastPage(boolean isLastPage);

    void setPhotoList(List<PhotoAlbum> list);

    void updatePhotoList(List<PhotoAlbum> list);

    void showEmptyView(boolean isShow);
}
