package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the haibin CalendarView (library not served): shows one month at a time with the
 * month view named by the layout attribute month_view (a class with a (Context) constructor),
 * selects a day on tap and moves between months by fling or scrollToPre/scrollToNext.
 */
public class CalendarView extends FrameLayout {
    private final CalendarState mState = new CalendarState();
    private final MonthGrid mMonthView;
    private final GestureDetector mGestureDetector;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthView = createMonthView(context, attrs);
        mMonthView.setState(mState);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mState.onChanged = new Runnable() {
            @Override
            public void run() {
                mMonthView.invalidate();
            }
        };
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                if (velocityX < 0)
                    scrollToNext(true);
                else
                    scrollToPre(true);
                return true;
            }
        });
    }

    /** 读取布局里 month_view 指定的月视图类 */
    private static MonthGrid createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        int attrId = context.getResources().getIdentifier("month_view", "attr", context.getPackageName());
        if (attrs != null && attrId != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attrId});
            className = array.getString(0);
            array.recycle();
        }
        if (className != null && !className.isEmpty()) {
            try {
                return (MonthGrid) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalStateException("month_view " + className, e);
            }
        }
        return new DefaultMonthView(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mState.selectListener = listener;
        if (listener != null && mState.selected != null && !mState.isIntercepted(mState.selected)
                && mState.isInRange(mState.selected))
            listener.onCalendarSelect(mState.copy(mState.selected.getYear(), mState.selected.getMonth(), mState.selected.getDay(), mMonthView.mMonth), false);
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mState.interceptListener = listener;
        mMonthView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    /** 选中颜色和标记颜色 */
    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        mState.selectedThemeColor = selectedThemeColor;
        mState.schemeColor = schemeColor;
        mMonthView.applyColors();
        mMonthView.invalidate();
    }

    /** 标记日期，key 为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mState.schemes = schemes != null ? schemes : new HashMap<String, Calendar>();
        mMonthView.setMonth(mMonthView.mYear, mMonthView.mMonth);
    }

    /** 可选范围 */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mState.minKey = minYear * 10000 + minMonth * 100 + minDay;
        mState.maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        int shown = mMonthView.mYear * 100 + mMonthView.mMonth;
        if (shown < minYear * 100 + minMonth)
            showMonth(minYear, minMonth);
        else if (shown > maxYear * 100 + maxMonth)
            showMonth(maxYear, maxMonth);
        else
            mMonthView.invalidate();
    }

    /** 下个月 */
    public void scrollToNext(boolean smoothScroll) {
        int year = mMonthView.mYear;
        int month = mMonthView.mMonth + 1;
        if (month > 12) {
            month = 1;
            year++;
        }
        if (year * 100 + month <= mState.maxKey / 100)
            showMonth(year, month);
    }

    /** 上个月 */
    public void scrollToPre(boolean smoothScroll) {
        int year = mMonthView.mYear;
        int month = mMonthView.mMonth - 1;
        if (month < 1) {
            month = 12;
            year--;
        }
        if (year * 100 + month >= mState.minKey / 100)
            showMonth(year, month);
    }

    private void showMonth(int year, int month) {
        int oldYear = mMonthView.mYear;
        mMonthView.setMonth(year, month);
        if (mMonthChangeListener != null)
            mMonthChangeListener.onMonthChange(year, month);
        if (oldYear != year && mYearChangeListener != null)
            mYearChangeListener.onYearChange(year);
    }

    public int getCurYear() {
        return mState.today.getYear();
    }

    public int getCurMonth() {
        return mState.today.getMonth();
    }

    public int getCurDay() {
        return mState.today.getDay();
    }

    /** 日期选择 */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** 日期拦截 */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    /** 月份切换 */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** 年份切换 */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
