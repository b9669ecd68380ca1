/*
 * Looks up child views by id. hold caches each lookup in a SparseArray kept as the parent view's
 * tag, while find calls findViewById every time.
 */
package com.brarenex.yx.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * @功能：通过view找到其内部子控件，并把子控件以键对的形式存放在view的标签内：tag;
 * @备注：用对象类型缓存子view到一个数组中，第一次查找是必要操作，数据存入成功后，再次查找该view，直接获取出来；
 */
public class ViewFindUtils {

    public static <T extends View> T hold(View view, int id) {
        // The view's tag must be unset or already a SparseArray; any other tag object makes this
        // cast throw ClassCastException.
        SparseArray viewHolder = (SparseArray) view.getTag();
        if (null == viewHolder) {
            viewHolder = new SparseArray();
            view.setTag(viewHolder);
        }
        View childView = (View) viewHolder.get(id);
        // An id that is not found stores null, so a later call searches again rather than
        // returning a cached miss.
        if (null == childView) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
