package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Search;

import java.util.List;

/**
 * Product search of the photo center: paged, sortable, selection limited by getMaxCount.
 */
public interface IGPhotoProductSearchViewInfo extends LoadCallback {

    String getSiteIds();

    String getPageSize();

    String getSort();

    void setSort(String sort);

    void showRangkingText(String text);

    String getSearchWord();

    String getPageNumber();

    int getMaxCount();

    void showNullLayout();

    void hideNullLayout();

    void setProducts(List<Search> list);

    void isLastPage(boolean isLastPage);

    void updateSelectedCount(int count);

    void notifySelectorType();
}
