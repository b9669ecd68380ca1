/*
 * Lets a presenter select a tab by index and get the tab image and text views.
 */
package com.brarenex.yx.viewinterface.b;

import android.view.View;

import com.brarenex.yx.base.BaseView;

import java.util.List;

public interface IBTabInterface extends BaseView {

    void setCurrentItem(int index);

    List<View> getTabImgList();

    List<View> getTabTextList();
}
