package com.brarenex.yx.utils;

import java.util.regex.Pattern;

/**
 * 判断字符串是否为网址（http/https/ftp 开头，或 www. 开头）
 */
public class IsUrl {

    private static final Pattern URL = Pattern.compile(
            "^((https?|ftp)://|www\\.)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$");

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }
}
