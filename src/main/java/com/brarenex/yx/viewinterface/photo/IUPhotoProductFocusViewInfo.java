package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

/**
 * Followed products to pick for an album, selection limited by getMaxCount.
 */
public interface IUPhotoProductFocusViewInfo extends LoadCallback {

    String getPageNumber();

    String getPageSize();

    int getMaxCount();

    void showNullLayout();

    void hideNullLayout();

    void setProducts(List<BaseProduct> list);

    void isLastPage(boolean isLastPage);

    void updateSelectedCount(int count);

    void notifySelectorType();
}
