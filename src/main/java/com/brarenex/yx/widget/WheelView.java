package com.brarenex.yx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarenex.yx.adapter.WheelAdapter;
import com.brarenex.yx.utils.WheelViewException;
import com.brarenex.yx.viewinterface.IWheelView;

import java.util.HashMap;
import java.util.List;

/**
 * 滚轮选择控件: a ListView of WheelAdapter rows that always settles with one row in the middle.
 * The middle row is the selection; every change of it is reported to the selected listener, and
 * a joined wheel gets the list stored under the selected item's text.
 */
public class WheelView<T> extends ListView implements IWheelView<T> {

    private int wheelSize = WHEEL_SIZE;
    private boolean loop = LOOP;
    private boolean clickable = CLICKABLE;
    private int itemHeight;
    private int selection = 0;
    private List<T> dataList = null;
    private WheelAdapter<T> wheelAdapter;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> selectedListener;
    private WheelView joinWheelView;
    private HashMap<String, List<T>> joinMap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WheelItem.ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshItemStyles();
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击某一行时滚到该行
                if (clickable && wheelAdapter != null && dataList != null && !dataList.isEmpty()) {
                    int first = position - wheelSize / 2;
                    smoothScrollToPositionFromTop(first, 0, 200);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 wheelSize 行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    public void setWheelAdapter(WheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        adapter.setVisibleItems(wheelSize).setCyclic(loop).setSelectable(clickable);
        if (dataList != null) {
            adapter.setItems(dataList);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setWheelData(List<T> list) {
        if (wheelAdapter == null) {
            throw new WheelViewException("wheel adapter is null");
        }
        this.dataList = list;
        wheelAdapter.setItems(list);
        setSelection(0);
    }

    @Override
    public void joinDatas(HashMap<String, List<T>> map) {
        this.joinMap = map;
    }

    @Override
    public void setLoop(boolean isLoop) {
        if (isLoop != loop) {
            this.loop = isLoop;
            if (wheelAdapter != null) {
                wheelAdapter.setCyclic(isLoop);
                setSelection(selection);
            }
        }
    }

    @Override
    public void setWheelSize(int size) {
        // 只接受奇数, 以便有居中的一行
        if (size < 1 || size % 2 == 0) {
            throw new WheelViewException("wheel size must be an odd number");
        }
        this.wheelSize = size;
        if (wheelAdapter != null) {
            wheelAdapter.setVisibleItems(size);
        }
        requestLayout();
    }

    @Override
    public void setWheelClickable(boolean isClickable) {
        this.clickable = isClickable;
        if (wheelAdapter != null) {
            wheelAdapter.setSelectable(isClickable);
        }
    }

    @Override
    public void join(WheelView v) {
        this.joinWheelView = v;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refreshItemStyles();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    /**
     * Moves the given data index to the middle row.
     */
    @Override
    public void setSelection(int index) {
        this.selection = index;
        if (dataList == null || dataList.isEmpty()) {
            super.setSelection(0);
            return;
        }
        int position = loop ? (Integer.MAX_VALUE / 2 / dataList.size()) * dataList.size() + index : index;
        super.setSelection(position);
        onSelectionChanged(index, true);
    }

    public int getCurrentPosition() {
        return selection;
    }

    /**
     * The item in the middle row, or null while the wheel holds no data.
     */
    public T getSelectionItem() {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        return dataList.get(Math.max(0, Math.min(selection, dataList.size() - 1)));
    }

    /**
     * Snaps the nearest row to the middle, then reports it.
     */
    private void settle() {
        View first = getChildAt(0);
        if (first == null || dataList == null || dataList.isEmpty()) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        if (Math.abs(first.getTop()) > itemHeight / 2) {
            firstPosition += 1;
            smoothScrollBy(first.getBottom(), 100);
        } else if (first.getTop() != 0) {
            smoothScrollBy(first.getTop(), 100);
        }
        // 非循环时第一行是空白占位, 所以首个可见行即为选中下标
        int index = firstPosition % dataList.size();
        if (!loop) {
            index = Math.min(firstPosition, dataList.size() - 1);
        }
        onSelectionChanged(index, false);
    }

    /**
     * force reports even an unchanged index, as after new data.
     */
    @SuppressWarnings("unchecked")
    private void onSelectionChanged(int index, boolean force) {
        boolean changed = index != selection;
        selection = index;
        if (wheelAdapter != null) {
            wheelAdapter.setSelectedIndex(index);
        }
        refreshItemStyles();
        T item = getSelectionItem();
        if (item == null) {
            return;
        }
        if (joinWheelView != null && joinMap != null && (changed || force)) {
            List<T> joined = joinMap.get(item.toString());
            if (joined != null) {
                joinWheelView.setWheelData(joined);
            }
        }
        if (selectedListener != null && (changed || force)) {
            selectedListener.onItemSelected(index, item);
        }
    }

    /**
     * Middle row drawn in the selected size and colour, the others faded by textAlpha.
     */
    private void refreshItemStyles() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) child;
            boolean selected = child.getTop() <= middle && child.getBottom() > middle;
            int color = style.textColor != -1 ? style.textColor : Color.parseColor("#999999");
            int selectedColor = style.selectedTextColor != -1 ? style.selectedTextColor : color;
            if (selected) {
                textView.setTextColor(selectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        (style.selectedTextSize != -1 ? style.selectedTextSize : 16) + Math.max(0, style.selectedTextZoom - 1));
                textView.setAlpha(1f);
            } else {
                textView.setTextColor(color);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize != -1 ? style.textSize : 14);
                textView.setAlpha(style.textAlpha != -1 ? style.textAlpha : 0.7f);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 选中行上下的分隔线; Skin.None 不画
        if (skin != Skin.None) {
            linePaint.setColor(style.holoBorderColor != -1 ? style.holoBorderColor : Color.parseColor("#DDDDDD"));
            linePaint.setStrokeWidth(2);
            float top = itemHeight * (wheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    public enum Skin {
        Common, Holo, None
    }

    /**
     * 样式, -1 means the wheel's default.
     */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
        public float textAlpha = -1;
        public float selectedTextZoom = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }
}
