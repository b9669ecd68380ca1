package cn.bingoogolapple.baseadapter;

import android.view.ViewGroup;
import android.view.View;

/** Stand-in for the BGA base adapter's item-child long click listener (library not served). */
public interface BGAOnItemChildLongClickListener {
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
