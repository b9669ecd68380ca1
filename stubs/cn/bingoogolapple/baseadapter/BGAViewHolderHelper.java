package cn.bingoogolapple.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the BGA base adapter's view holder helper (library not served): caches the item's
 * child views by id and dispatches the child click listeners registered through the adapter.
 */
public class BGAViewHolderHelper implements View.OnClickListener, View.OnLongClickListener {
    private final SparseArray<View> views = new SparseArray<>();
    private final ViewGroup adapterView;
    private final View convertView;
    private RecyclerView.ViewHolder viewHolder;
    private BGARecyclerViewAdapter<?> adapter;

    public BGAViewHolderHelper(ViewGroup adapterView, View convertView) {
        this.adapterView = adapterView;
        this.convertView = convertView;
    }

    void bind(BGARecyclerViewAdapter<?> adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text == null ? "" : text);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int imageResId) {
        getImageView(viewId).setImageResource(imageResId);
        return this;
    }

    public void setItemChildClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null)
            view.setOnClickListener(this);
    }

    public void setItemChildLongClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null)
            view.setOnLongClickListener(this);
    }

    /** 数据中的位置（去掉header） */
    public int getPosition() {
        if (viewHolder == null)
            return RecyclerView.NO_POSITION;
        int position = viewHolder.getAdapterPosition();
        return adapter == null ? position : position - adapter.getHeadersCount();
    }

    @Override
    public void onClick(View v) {
        if (adapter != null && adapter.mOnItemChildClickListener != null)
            adapter.mOnItemChildClickListener.onItemChildClick(adapterView, v, getPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter != null && adapter.mOnItemChildLongClickListener != null)
            return adapter.mOnItemChildLongClickListener.onItemChildLongClick(adapterView, v, getPosition());
        return false;
    }
}
