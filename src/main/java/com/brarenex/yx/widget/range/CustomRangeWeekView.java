/*
 * Week-row counterpart of the range month view. It draws the same disc-and-band range shapes and
 * picks day-number paints in the same order, but for a single row of cells, so nothing is offset
 * by a row position.
 */
package com.brarenex.yx.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;
import com.haibin.calendarview.Calendar;

public class CustomRangeWeekView extends RangeWeekView {
    /**
     * Set by onPreviewHook from the cell size and used as both the disc radius and half the band
     * height.
     */
    private int mRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Uses the same two-fifths radius as the month view, with integer division first: a 90 px
        // side gives 18 * 2 = 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected, boolean isselectedPre, boolean isSelectedNext) {
        int cx = x + mItemWidth / 2;
        // The week row has no y parameter, so the vertical centre is half the cell height on its
        // own.
        int cy = mItemHeight / 2;
        // The neighbour flags pick the shape. Both set gives a full band, only the previous gives
        // a left half band plus a disc, only the next gives a right half band plus a disc, and
        // neither gives a lone disc.
        if (isselectedPre) {
            if (isSelectedNext) {
                //绘制选中范围
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {
            if (isSelectedNext) {
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }

        // false stops the library from drawing the scheme ring over a selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline is used as is, with no row offset, because the view is a single row.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // Unlike the month view, this branch does not split on isEnable, but the result is the
            // same: a blocked scheme day still falls to mOtherMonthTextPaint unless it is today.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ?
                                    mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ?
                                    mCurMonthTextPaint : mOtherMonthTextPaint);

        }

    }
}
