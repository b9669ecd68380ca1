/*
 * Contract for a paged list of IM SDK SystemMessage entries: the view receives the list and the
 * last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brarenex.yx.base.LoadCallback;

import java.util.List;

public interface IGMsgValidationInterface extends LoadCallback {
    public void setMessageList(List<SystemMessage> list);

    public void isLastPage(boolean isLastPage);
}
