package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.PhotoCollect;

import java.util.List;

/**
 * Paged, searchable list of followed accounts with a sort key.
 */
public interface IUPhotoFocusViewInfo extends LoadCallback {

    String getPageNumber();

    String getPageSize();

    String getSort();

    String getSearchWord();

    void updateTotal(String total);

    void isLastPage(boolean isLastPage);

    void setCollectList(List<PhotoCollect> list);

    void showRangkingText(String text);
}
