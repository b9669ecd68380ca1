package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's private-server address set (IM service not rebuilt): the
 * in-process IM has no server, so it holds nothing.
 */
public class ServerAddresses {
}
