package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/** Stand-in part of the haibin calendar (library not served): six weeks of one month, starting on Sunday. */
abstract class MonthGrid extends BaseView {
    final List<Calendar> mItems = new ArrayList<>();
    int mYear;
    int mMonth;

    MonthGrid(Context context) {
        super(context);
        setMonth(mState.today.getYear(), mState.today.getMonth());
    }

    void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems.clear();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(java.util.Calendar.DAY_OF_MONTH, -(cal.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < 42; i++) {
            mItems.add(mState.copy(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH), month));
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    void setState(CalendarState state) {
        super.setState(state);
        setMonth(mYear, mMonth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 6 / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems(getWidth(), getHeight(), 6);
        for (int i = 0; i < mItems.size(); i++)
            drawItem(canvas, mItems.get(i), (i % 7) * mItemWidth, (i / 7) * mItemHeight, i);
    }

    abstract void drawItem(Canvas canvas, Calendar calendar, int x, int y, int index);

    Calendar itemAt(float x, float y) {
        if (mItemWidth == 0 || mItemHeight == 0)
            measureItems(getWidth(), getHeight(), 6);
        if (mItemWidth == 0 || mItemHeight == 0)
            return null;
        int col = Math.min(6, (int) (x / mItemWidth));
        int row = Math.min(5, (int) (y / mItemHeight));
        return mItems.get(row * 7 + col);
    }
}
