/*
 * Draws each day cell of a month grid for a date-range picker. A selected day becomes a disc, and
 * runs of consecutive selected days are joined by a band of the same height, so a range reads as
 * one capsule. onPreviewHook sets the shared mRadius from the cell size before drawing, and the
 * selection, scheme and text hooks all work around the cell centre. Text paint is chosen by
 * selection first, then scheme, then the plain case, and today's paint wins inside the last two.
 */
package com.brarenex.yx.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeMonthView;
import com.haibin.calendarview.Calendar;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Serves as both the disc radius and half the band height; it stays zero until onPreviewHook
     * runs.
     */
    private int mRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply. A 100 px side gives 100 / 5 * 2 = 40, and a
        // 98 px side gives 19 * 2 = 38. That is about two fifths of the smaller side, so the disc
        // fits inside the cell.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Stroke style makes onDrawScheme draw a ring instead of a filled disc.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean isPre, boolean isNext) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // isPre and isNext say whether the neighbouring days are also selected. Both set means a
        // middle day with a full-width band. Only isPre closes the range with a left half band
        // plus a disc. Only isNext opens it with a right half band plus a disc. Neither set leaves
        // a lone disc.
        if (isPre) {
            if (isNext) {
                //绘制选中范围
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {
            if (isNext) {
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }

        // Returning false tells the library not to go on to onDrawScheme for this selected day, so
        // no ring is drawn over the selection.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is measured from the cell top, so adding y moves it down to this cell's
        // row.
        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // onCalendarIntercept returns true for a blocked day, so isEnable is its negation.
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            //绘制选中状态
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // When the day is intercepted, the scheme paint is never used and only the
            // calendar.isCurrentDay() check still applies.
            if (isEnable) {
                // calendar.isCurrentDay() is checked first, so mCurDayTextPaint wins over the range and
                // scheme checks.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() && isInRange && isEnable ?
                                        mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint :
                                mOtherMonthTextPaint);
            }
        } else {
            //无计划，使用其它计划的画笔
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ?
                                    mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
