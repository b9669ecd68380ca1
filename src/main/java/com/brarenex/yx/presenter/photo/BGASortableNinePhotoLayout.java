package com.brarenex.yx.presenter.photo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarenex.yx.bean.PhotoSelectProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可拖拽排序的九宫格图片选择控件: a grid of the chosen pictures (local photos and product
 * pictures), each with a delete mark while editable, and a plus cell at the end while there is
 * room. Taps and drags are reported to the Delegate; the host adds and removes the items.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {

    private final ArrayList<PhotoSelectProduct> data = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private final GridLayoutManager layoutManager;
    private Delegate delegate;
    private int maxItemCount = 9;
    private int itemSpanCount = 3;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean sortable = true;
    private int plusDrawableResId = 0;
    private int deleteDrawableResId = 0;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, itemSpanCount);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        adapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setItemSpanCount(int itemSpanCount) {
        this.itemSpanCount = itemSpanCount;
        layoutManager.setSpanCount(itemSpanCount);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        adapter.notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setPlusDrawableResId(int plusDrawableResId) {
        this.plusDrawableResId = plusDrawableResId;
        adapter.notifyDataSetChanged();
    }

    public void setDeleteDrawableResId(int deleteDrawableResId) {
        this.deleteDrawableResId = deleteDrawableResId;
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the pictures; null empties the grid.
     */
    public void setData(ArrayList<PhotoSelectProduct> photos) {
        data.clear();
        if (photos != null) {
            data.addAll(photos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends pictures, dropping those past the max count.
     */
    public void addMoreData(ArrayList<PhotoSelectProduct> photos) {
        if (photos == null) {
            return;
        }
        for (PhotoSelectProduct photo : photos) {
            if (data.size() >= maxItemCount) {
                break;
            }
            data.add(photo);
        }
        adapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The live list of chosen pictures in their shown order.
     */
    public ArrayList<PhotoSelectProduct> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    private boolean isPlusItem(int position) {
        return editable && plusEnable && data.size() < maxItemCount && position == data.size();
    }

    /**
     * Local photo paths become file URIs; product pictures are already URLs.
     */
    private void displayImage(ImageView imageView, String path) {
        if (path == null || path.isEmpty() || !ImageLoader.getInstance().isInited()) {
            imageView.setImageDrawable(null);
            return;
        }
        String uri = path.contains("://") ? path : "file://" + path;
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
            if (isPlusItem(position)) {
                holder.deleteView.setVisibility(View.GONE);
                if (plusDrawableResId != 0) {
                    holder.photoView.setImageResource(plusDrawableResId);
                } else {
                    holder.photoView.setImageDrawable(null);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, holder.getAdapterPosition(), data);
                        }
                    }
                });
                return;
            }
            PhotoSelectProduct photo = data.get(position);
            displayImage(holder.photoView, photo.getPath());
            if (editable) {
                holder.deleteView.setVisibility(View.VISIBLE);
                if (deleteDrawableResId != 0) {
                    holder.deleteView.setImageResource(deleteDrawableResId);
                }
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos >= 0 && pos < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), data);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos >= 0 && pos < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size() + (editable && plusEnable && data.size() < maxItemCount ? 1 : 0);
        }
    }

    /**
     * A square cell: the picture with the delete mark in its top right corner.
     */
    private class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final ImageView deleteView;

        PhotoHolder(Context context) {
            super(new SquareFrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            photoView = new ImageView(context);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundColor(Color.parseColor("#F3F3F7"));
            cell.addView(photoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            deleteView = new ImageView(context);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            cell.addView(deleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        }
    }

    private static class SquareFrameLayout extends FrameLayout {
        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * Long-press drag reorders the pictures; the plus cell neither moves nor takes a picture.
     */
    private class SortCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            return sortable && editable;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (isPlusItem(viewHolder.getAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
                return false;
            }
            data.add(to, data.remove(from));
            adapter.notifyItemMoved(from, to);
            if (delegate != null) {
                delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, data);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models);
    }
}
