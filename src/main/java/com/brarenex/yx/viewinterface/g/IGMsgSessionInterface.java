/*
 * Session view contract; onKickOut passes the view a string when a kick-out happens.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;

public interface IGMsgSessionInterface extends LoadCallback {
    public void onKickOut(String string);
}
