package cn.bingoogolapple.baseadapter;

import android.view.ViewGroup;
import android.view.View;

/** Stand-in for the BGA base adapter's RecyclerView item click listener (library not served). */
public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
