package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for the NetEase IM SDK's read receipt (IM service not rebuilt): the in-process IM has
 * no other side that reads, so none is ever sent.
 */
public class MessageReceipt {
}
