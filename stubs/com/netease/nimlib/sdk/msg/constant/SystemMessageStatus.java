package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's system message status (IM service not rebuilt): init is
 * undecided, the others are the outcome of a request.
 */
public enum SystemMessageStatus {
    init,
    passed,
    declined,
    ignored,
    expired
}
