package com.brarenex.yx.utils;

import java.util.regex.Pattern;

/**
 * 手机号、电话号码格式校验
 */
public class RegexUtils {

    /** 手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：可带 3-4 位区号（可有 -），7-8 位号码，可带 1-4 位分机号 */
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,4})?$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 手机号或固定电话 */
    public static boolean isTelValid(String tel) {
        return tel != null && (MOBILE.matcher(tel).matches() || TEL.matcher(tel).matches());
    }
}
