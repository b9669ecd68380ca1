/*
 * Draws a month grid for picking single days. A selected or scheme day gets a filled disc, and a
 * day blocked by onCalendarIntercept gets grey text with a small label under it. The label chooses
 * between expired and fully booked by comparing the day with today, with both packed into yyyyMMdd
 * numbers by the same rule. onPreviewHook must run before drawing so that mRadius is sized to the
 * cell, and the constructor builds the grey paints that onDrawText uses.
 */
package com.brarenex.yx.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.Date;

public class SimpleMonthView extends MonthView {


    private Paint mDisablePaint = new Paint();
    /**
     * Label paint left at the default left alignment, so the x passed with the label is where the
     * label starts.
     */
    private Paint mDisableTextPaint = new Paint();
    /**
     * Centre-aligned grey paint for the number of a blocked day, whether or not it is today or in
     * the current month.
     */
    private Paint mDisableText = new Paint();
    private int mH = ScreenUtil.dip2px(18);
    /**
     * Disc radius, which stays zero until onPreviewHook computes it.
     */
    private int mRadius;

    public SimpleMonthView(Context context) {
        super(context);
        mDisablePaint.setColor(0xFF9F9F9F);
        mDisablePaint.setAntiAlias(true);
        mDisablePaint.setStrokeWidth(ScreenUtil.dip2px(2));
        mDisablePaint.setFakeBoldText(true);
        //设置禁用标签画笔
        mDisableTextPaint.setColor(Color.parseColor("#cccccc"));
        mDisableTextPaint.setTypeface(Typeface.DEFAULT);
        mDisableTextPaint.setAntiAlias(true);
        mDisableTextPaint.setTextSize(ScreenUtil.dip2px(11));
        //设置禁用日期名称画笔
        mDisableText.setAntiAlias(true);
        mDisableText.setTextAlign(Paint.Align.CENTER);
        mDisableText.setColor(Color.parseColor("#999999"));
        mDisableText.setFakeBoldText(true);
        mDisableText.setTextSize(ScreenUtil.dip2px(14));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws a filled disc centred in the cell with a radius of two fifths of the smaller side.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    /**
     * Uses mSelectedPaint rather than mSchemePaint, so a scheme day shows the same filled disc as
     * a selected day, and the stroke style set on mSchemePaint does not show here.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //绘制计划样式
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //整体月份样式
        float baselineY = mTextBaseLine + y;
        int cx = mItemWidth / 2 + x;
        // The number's paint is checked in this order: selected, then scheme, then blocked in
        // grey, then the normal paints. A selected or scheme day that is also blocked keeps its
        // own paint but still gets the label drawn below.
        if (isSelected) {
            //选中样式
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // A scheme day's number uses mSelectTextPaint to match the disc it sits on; only days
            // outside the current month fall back to mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mSelectTextPaint :
                            calendar.isCurrentMonth() ? mSelectTextPaint : mOtherMonthTextPaint);
        } else if (onCalendarIntercept(calendar)) {
            //禁用样式
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mDisableText :
                            calendar.isCurrentMonth() ? mDisableText : mDisableText);
        } else {
            //正常样式
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        //绘制禁用标签
        if (onCalendarIntercept(calendar)) {
            // Whole dates as yyyyMMdd: today and earlier are expired, later days fully booked.
            if (calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay() <= getNowDay()) {
                // Labels start 20 px past the cell's left edge and sit 40 px below the day
                // baseline. Packing year Y, month M and day D as Y * 10000 + M * 100 + D keeps
                // calendar order, because month and day stay below 100.
                canvas.drawText("已过期", x + 20, baselineY + 40, mDisableTextPaint);
            } else {
                canvas.drawText("已排满", x + 20, baselineY + 40, mDisableTextPaint);
            }
        }

    }


    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first: a 98 px side gives 19 * 2 = 38 rather than 39.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The eight-digit value fits easily in an int, so Integer.parseInt cannot overflow here.
     */
    private int getNowDay() {
        // Today as yyyyMMdd, for example 20250307.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date(System.currentTimeMillis())).toString());
    }
}
