package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

/**
 * Home tab: paged tail-order products of the current site.
 */
public interface IUHomeInterface extends LoadCallback {

    String getPage();

    String getSiteId();

    String getPageSize();

    void isLastPage(boolean isLastPage);

    void setWeiDanProducts(List<BaseProduct> list);

    void setItemStyle(int iconId, int type);

    void showFocusToast(String message);
}
