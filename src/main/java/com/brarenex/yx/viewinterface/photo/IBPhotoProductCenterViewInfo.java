package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

/**
 * Product picker of the photo center: selection count limited by getMaxCount.
 */
public interface IBPhotoProductCenterViewInfo extends BaseView {

    void showErrorMsg(String msg);

    void showErrorMessage(String message);

    void showNullLayout();

    void hideNullLayout();

    void setProducts(List<UHomeProductWeiDan> products);

    void updateSelectedCount(int count);

    int getMaxCount();

    void notifySelectorType();
}
