package com.brarenex.yx.utils;

import java.util.Collection;

/**
 * 滚轮控件工具
 */
public class WheelUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
