/*
 * Draws a month grid in which each day may carry a short text, printed in small grey type under
 * the day number. The constructor builds three paints that set the look: dark for days with text,
 * light grey for the rest, and a smaller paint for the text itself. A selected day gets a
 * highlight band that reaches down over that text, and onDrawText keeps the number's paint
 * consistent with whether that band was drawn. onPreviewHook sizes mRadius from the cell before
 * any band is drawn.
 */
package com.brarenex.yx.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.Date;

/**
 * Month view that shows the text of calendar.getScheme() under each day number. A selected day is
 * highlighted only when that text is non-empty.
 */
public class GroupStageMonthView extends MonthView {


    /**
     * Light grey, bold, 14 dp. Used for every day that is not a scheme day and not a selected day
     * with text.
     */
    private Paint mDisableText = new Paint();

    /**
     * Dark, bold, 14 dp. Used for scheme days and for selected days that have scheme text.
     */
    private Paint mAbleText = new Paint();
    /**
     * Small 11 dp paint for the scheme text. It is centre aligned, so the x passed to drawText is
     * the centre of the text.
     */
    private Paint mAvailableText = new Paint();

    private int mH = ScreenUtil.dip2px(18);
    private int mRadius;

    public GroupStageMonthView(Context context) {
        super(context);//禁用日期名称画笔
        mDisableText.setAntiAlias(true);
        mDisableText.setTextAlign(Paint.Align.CENTER);
        mDisableText.setColor(Color.parseColor("#c8c8c8"));
        mDisableText.setFakeBoldText(true);
        mDisableText.setTextSize(ScreenUtil.dip2px(14));
        //设置日期名称画笔
        mAbleText.setAntiAlias(true);
        mAbleText.setTextAlign(Paint.Align.CENTER);
        mAbleText.setColor(Color.parseColor("#333333"));
        mAbleText.setFakeBoldText(true);
        mAbleText.setTextSize(ScreenUtil.dip2px(14));
        //设置可发班次画笔
        mAvailableText.setAntiAlias(true);
        mAvailableText.setTextAlign(Paint.Align.CENTER);
        mAvailableText.setColor(Color.parseColor("#666666"));
        mAvailableText.setFakeBoldText(false);
        mAvailableText.setTextSize(ScreenUtil.dip2px(11));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        if (calendar.getScheme() != null && !calendar.getScheme().isEmpty()) {
            // The band starts at the top of the disc area and runs 45 px past its bottom. This
            // lets it also cover the scheme text, which is drawn 40 px below the day baseline.
            canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius + 45, mSelectedPaint);
        }

        // false keeps the library from calling onDrawScheme for a selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //整体月份样式
        float baselineY = mTextBaseLine + y;
        // cx is the cell centre, which all three centre-aligned day paints need.
        int cx = mItemWidth / 2 + x;
        // A selected day whose calendar.getScheme() is null or empty is drawn in mDisableText, matching
        // the missing highlight.
        if (isSelected) {
            if (calendar.getScheme() != null && !calendar.getScheme().isEmpty()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        mAbleText);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        mDisableText);
            }
        } else if (hasScheme) {
            //计划面板样式
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mAbleText :
                            calendar.isCurrentMonth() ?  mAbleText : mOtherMonthTextPaint);
        } else if (onCalendarIntercept(calendar)) {
            //被拦截日期样式
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mDisableText :
                            calendar.isCurrentMonth() ? mDisableText : mDisableText);
        } else {
            //禁用
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mDisableText :
                            calendar.isCurrentMonth() ? mDisableText : mDisableText);
        }


        //绘制可发班次数
        if (hasScheme || isSelected) {
            if (calendar.getScheme() != null) {
                // The text is placed at a fixed 70 px from the cell's left edge, not at mItemWidth
                // / 2. An empty scheme string passes the null check but draws nothing visible.
                canvas.drawText(calendar.getScheme(), x + 70, baselineY + 40, mAvailableText);
            }
        }

    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onPreviewHook() {
        // Integer division comes first: a 100 px side gives 20 * 2 = 40, the half height of the
        // selection band.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    private long getNowDay() {
        // Formats the current time as yyyyMMdd and parses it, so numeric order matches calendar
        // order.
        return Long.parseLong(DateFormat.format("yyyyMMdd", new Date(System.currentTimeMillis())).toString());
    }
}
