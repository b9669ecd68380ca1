package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's message attachment (IM service not rebuilt): a custom
 * message's body as JSON.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
