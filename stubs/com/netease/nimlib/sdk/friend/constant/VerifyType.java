package com.netease.nimlib.sdk.friend.constant;

/**
 * Stand-in for the NetEase IM SDK's add-friend mode (IM service not rebuilt).
 */
public enum VerifyType {
    DIRECT_ADD,
    VERIFY_REQUEST
}
