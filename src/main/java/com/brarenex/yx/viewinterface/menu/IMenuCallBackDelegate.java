package com.brarenex.yx.viewinterface.menu;

import android.os.Bundle;

/**
 * Receives a menu tap: the screen class to open, its extras and the menu link type.
 */
public interface IMenuCallBackDelegate {

    void setMenuCallBackDelegate(Class clz, Bundle bundle, int menuId);
}
