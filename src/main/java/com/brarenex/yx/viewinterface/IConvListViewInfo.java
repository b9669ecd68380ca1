/*
 * Page view that also receives a kick-out notice carrying a message.
 */
package com.brarenex.yx.viewinterface;

import com.brarenex.yx.base.PageView;

public interface IConvListViewInfo extends PageView
{

    void onKickOut(String msg);
}
