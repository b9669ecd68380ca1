package cn.bingoogolapple.baseadapter;

import android.view.ViewGroup;
import android.view.View;

/** Stand-in for the BGA base adapter's item-child click listener (library not served). */
public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
