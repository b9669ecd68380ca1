package com.brarenex.yx.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose current group row stays pinned at the top while its children scroll
 * under it. The adapter fills the pinned header through HeaderAdapter; a tap on the header
 * collapses that group.
 */
public class PinnedHeaderExpandableListViewNew extends ExpandableListView implements AbsListView.OnScrollListener {

    private View headerView;
    private boolean headerVisible = false;
    private int headerWidth;
    private int headerHeight;
    private int headerGroup = -1;
    private OnScrollListener outerScrollListener;
    private ExpandableListAdapter observedAdapter;
    private boolean observerRegistered = false;
    private final DataSetObserver headerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            headerGroup = -1;
        }
    };

    public PinnedHeaderExpandableListViewNew(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * 设置悬浮的组头, usually inflated from the group row layout.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * New data may put another group under the same position, so the header is filled again.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(headerObserver);
        }
        observerRegistered = false;
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(headerObserver);
            observerRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observedAdapter != null && !observerRegistered) {
            observedAdapter.registerDataSetObserver(headerObserver);
            observerRegistered = true;
            headerGroup = -1;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(headerObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.outerScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerVisible && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() <= headerHeight) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && ev.getY() <= headerHeight && headerGroup >= 0) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // 点击悬浮头: 收起该组并回到组的位置
                collapseGroup(headerGroup);
                setSelectedGroup(headerGroup);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the header for the group of the first visible row, pushed up by the next group row.
     */
    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (headerView == null || adapter == null || adapter.getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || !isGroupExpanded(group)) {
            headerVisible = false;
            return;
        }
        if (adapter instanceof HeaderAdapter && group != headerGroup) {
            ((HeaderAdapter) adapter).configureHeader(headerView, group);
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
        }
        headerGroup = group;
        int y = 0;
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupPosition - firstVisible);
        if (group + 1 < adapter.getGroupCount() && next != null && next.getTop() < headerHeight) {
            y = next.getTop() - headerHeight;
        }
        headerView.layout(0, y, getWidth(), y + headerHeight);
        headerVisible = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Implemented by the adapter to fill the pinned header with a group's data.
     */
    public interface HeaderAdapter {
        void configureHeader(View header, int groupPosition);
    }
}
