package com.brarenex.yx.viewinterface.u;

import android.view.View;

import com.brarenex.yx.base.LoadCallback;

import java.util.List;

/**
 * Main tab screen: tab icons and texts, the current tab, the task dialog and the guide.
 */
public interface IUTabInterface extends LoadCallback {

    void setCurrentItem(int position);

    List<View> getTabImgList();

    List<View> getTabTextList();

    void showTaskDialog(String tabIndex);

    void showGuide();
}
