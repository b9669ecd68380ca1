package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's session type (IM service not rebuilt).
 */
public enum SessionTypeEnum {
    None,
    P2P,
    Team
}
