package com.netease.nim.uikit.cache;

/**
 * Stand-in for the NetEase IM UI kit's user-card cache under its older package (UI kit not
 * served): the same cache as com.netease.nim.uikit.impl.cache.NimUserInfoCache.
 */
public class NimUserInfoCache extends com.netease.nim.uikit.impl.cache.NimUserInfoCache {
}
