package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the haibin calendar's range-select week row (library not served): the week of today, Sunday first. */
public abstract class RangeWeekView extends BaseView {
    private final List<Calendar> mItems = new ArrayList<>();

    public RangeWeekView(Context context) {
        super(context);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DAY_OF_MONTH, -(cal.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < 7; i++) {
            mItems.add(mState.copy(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH), mState.today.getMonth()));
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems(getWidth(), getHeight(), 1);
        for (int i = 0; i < 7; i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth;
            boolean hasScheme = mState.hasScheme(calendar);
            boolean isSelected = mState.isInSelectedRange(calendar);
            boolean pre = i > 0 && mState.isInSelectedRange(mItems.get(i - 1));
            boolean next = i < 6 && mState.isInSelectedRange(mItems.get(i + 1));
            if (hasScheme) {
                if (!isSelected || onDrawSelected(canvas, calendar, x, true, pre, next))
                    onDrawScheme(canvas, calendar, x, isSelected);
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false, pre, next);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    void onClickAt(float x, float y) {
        if (mItemWidth == 0)
            measureItems(getWidth(), getHeight(), 1);
        if (mItemWidth == 0)
            return;
        mState.clickRange(mItems.get(Math.min(6, (int) (x / mItemWidth))));
        invalidate();
    }
}
