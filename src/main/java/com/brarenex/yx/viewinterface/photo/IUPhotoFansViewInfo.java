package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.PhotoCollect;

import java.util.List;

/**
 * Paged, searchable fan list with a sort key.
 */
public interface IUPhotoFansViewInfo extends LoadCallback {

    String getPageNumber();

    String getPageSize();

    String getSort();

    String getSearchWord();

    void updateTotal(String total);

    void isLastPage(boolean isLastPage);

    void setFansList(List<PhotoCollect> list);

    void showRangkingText(String text);
}
