package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Stand-in for the haibin calendar's single-select month view (library not served): subclasses draw each day. */
public abstract class MonthView extends MonthGrid {

    public MonthView(Context context) {
        super(context);
    }

    /** 每个日期绘制前调用 */
    protected void onLoopStart(int x, int y) {
    }

    /** 绘制选中；返回 true 时有标记的日期再画标记 */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawItem(Canvas canvas, Calendar calendar, int x, int y, int index) {
        onLoopStart(x, y);
        boolean hasScheme = mState.hasScheme(calendar);
        boolean isSelected = calendar.equals(mState.selected);
        if (hasScheme) {
            boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
            if (drawScheme) {
                mSchemePaint.setColor(calendar.schemeColor() != 0 ? calendar.schemeColor() : mState.schemeColor);
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    @Override
    void onClickAt(float x, float y) {
        Calendar calendar = itemAt(x, y);
        if (calendar != null)
            mState.clickSingle(calendar);
    }
}
