/*
 * Contract for a paged list of IM SDK IMMessage entries: the view receives the list, a new-message
 * signal and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.yx.base.LoadCallback;

import java.util.List;

public interface IGMsgSystemInterface extends LoadCallback {
    public void setMessageList(List<IMMessage> list);

    public void setNewMessage();

    public void isLastPage(boolean isLastPage);
}
