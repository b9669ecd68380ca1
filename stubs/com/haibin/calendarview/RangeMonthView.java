package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Stand-in for the haibin calendar's range-select month view (library not served): the first tap starts a range, the second ends it. */
public abstract class RangeMonthView extends MonthGrid {

    public RangeMonthView(Context context) {
        super(context);
    }

    /** isSelectedPre/isSelectedNext：前一天/后一天也在选中范围内 */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawItem(Canvas canvas, Calendar calendar, int x, int y, int index) {
        boolean hasScheme = mState.hasScheme(calendar);
        boolean isSelected = mState.isInSelectedRange(calendar);
        boolean pre = index > 0 && mState.isInSelectedRange(mItems.get(index - 1));
        boolean next = index < mItems.size() - 1 && mState.isInSelectedRange(mItems.get(index + 1));
        if (hasScheme) {
            boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true, pre, next);
            if (drawScheme) {
                mSchemePaint.setColor(calendar.schemeColor() != 0 ? calendar.schemeColor() : mState.schemeColor);
                onDrawScheme(canvas, calendar, x, y, isSelected);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false, pre, next);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    @Override
    void onClickAt(float x, float y) {
        Calendar calendar = itemAt(x, y);
        if (calendar != null)
            mState.clickRange(calendar);
    }
}
