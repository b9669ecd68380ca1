package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the othershe CalendarView (library not served): a month grid drawn on the platform.
 * Dates are "yyyy.M.d" strings. setStartEndDate the months that can be shown, setInitDate("yyyy.M")
 * the first month, setMultiDate turns on multi choose, setDisableStartEndDate the selectable days,
 * init() applies the settings. Fling or lastMonth()/nextMonth() change the month.
 */
public class CalendarView extends View {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private int mStartKey = 19000101;
    private int mEndKey = 20991231;
    private int mEnableStartKey = 0;
    private int mEnableEndKey = Integer.MAX_VALUE;
    private int mYear;
    private int mMonth;
    private int[] mSingleDate;
    private boolean mMultiMode;
    private final Set<Integer> mMultiKeys = new HashSet<>();
    private OnPagerChangeListener mPagerChangeListener;
    private OnSingleChooseListener mSingleChooseListener;
    private OnMultiChooseListener mMultiChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(15 * density);
        mSelectedPaint.setColor(Color.parseColor("#4D88FF"));
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                if (velocityX < 0)
                    nextMonth();
                else
                    lastMonth();
                return true;
            }
        });
    }

    private static int[] parse(String date) {
        String[] parts = date.trim().split("[.\\-]");
        int[] result = new int[]{0, 1, 1};
        for (int i = 0; i < parts.length && i < 3; i++)
            result[i] = Integer.parseInt(parts[i].trim());
        return result;
    }

    private static int key(int[] date) {
        return date[0] * 10000 + date[1] * 100 + date[2];
    }

    /** 可显示的起止日期 */
    public void setStartEndDate(String startDate, String endDate) {
        mStartKey = key(parse(startDate));
        mEndKey = key(parse(endDate));
    }

    /** 初始显示的年月 "yyyy.M" */
    public void setInitDate(String initDate) {
        int[] date = parse(initDate);
        mYear = date[0];
        mMonth = date[1];
    }

    /** 单选选中的日期 */
    public void setSingleDate(String singleDate) {
        mSingleDate = parse(singleDate);
    }

    /** 多选已选中的日期 */
    public void setMultiDate(List<String> multiDates) {
        mMultiMode = true;
        mMultiKeys.clear();
        if (multiDates != null) {
            for (String date : multiDates)
                mMultiKeys.add(key(parse(date)));
        }
    }

    /** 可选择的起止日期 */
    public void setDisableStartEndDate(String startDate, String endDate) {
        mEnableStartKey = key(parse(startDate));
        mEnableEndKey = key(parse(endDate));
    }

    /** 应用设置 */
    public void init() {
        int shown = mYear * 100 + mMonth;
        if (shown < mStartKey / 100) {
            mYear = mStartKey / 10000;
            mMonth = mStartKey / 100 % 100;
        } else if (shown > mEndKey / 100) {
            mYear = mEndKey / 10000;
            mMonth = mEndKey / 100 % 100;
        }
        invalidate();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        mSingleChooseListener = listener;
    }

    public void setOnMultiChooseListener(OnMultiChooseListener listener) {
        mMultiMode = true;
        mMultiChooseListener = listener;
    }

    /** 单选的日期，没有时为今天 */
    public DateBean getSingleDate() {
        if (mSingleDate != null)
            return new DateBean(mSingleDate[0], mSingleDate[1], mSingleDate[2]);
        Calendar now = Calendar.getInstance();
        return new DateBean(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void lastMonth() {
        int year = mMonth == 1 ? mYear - 1 : mYear;
        int month = mMonth == 1 ? 12 : mMonth - 1;
        showMonth(year, month);
    }

    public void nextMonth() {
        int year = mMonth == 12 ? mYear + 1 : mYear;
        int month = mMonth == 12 ? 1 : mMonth + 1;
        showMonth(year, month);
    }

    private void showMonth(int year, int month) {
        int shown = year * 100 + month;
        if (shown < mStartKey / 100 || shown > mEndKey / 100)
            return;
        mYear = year;
        mMonth = month;
        invalidate();
        if (mPagerChangeListener != null) {
            int day = mSingleDate != null && mSingleDate[0] == year && mSingleDate[1] == month ? mSingleDate[2] : 1;
            mPagerChangeListener.onPagerChanged(new int[]{year, month, day});
        }
    }

    /** 当月的日期，前面补上周日开始的空位 */
    private List<int[]> days() {
        List<int[]> days = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(mYear, mMonth - 1, 1);
        int blanks = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++)
            days.add(null);
        int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++)
            days.add(new int[]{mYear, mMonth, day});
        return days;
    }

    private boolean isEnabled(int[] date) {
        int k = key(date);
        return k >= mEnableStartKey && k <= mEnableEndKey;
    }

    private boolean isSelected(int[] date) {
        if (mMultiMode)
            return mMultiKeys.contains(key(date));
        return mSingleDate != null && key(mSingleDate) == key(date);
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
        float itemWidth = getWidth() / 7f;
        float itemHeight = getHeight() / 6f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        List<int[]> days = days();
        for (int i = 0; i < days.size(); i++) {
            int[] date = days.get(i);
            if (date == null)
                continue;
            float cx = (i % 7) * itemWidth + itemWidth / 2;
            float cy = (i / 7) * itemHeight + itemHeight / 2;
            boolean selected = isSelected(date);
            if (selected)
                canvas.drawCircle(cx, cy, Math.min(itemWidth, itemHeight) * 0.4f, mSelectedPaint);
            mTextPaint.setColor(selected ? Color.WHITE : isEnabled(date) ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
            canvas.drawText(String.valueOf(date[2]), cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void clickAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0)
            return;
        int index = (int) (y / (getHeight() / 6f)) * 7 + Math.min(6, (int) (x / (getWidth() / 7f)));
        List<int[]> days = days();
        if (index < 0 || index >= days.size() || days.get(index) == null || !isEnabled(days.get(index)))
            return;
        int[] date = days.get(index);
        DateBean bean = new DateBean(date[0], date[1], date[2]);
        if (mMultiMode) {
            boolean selected = !mMultiKeys.remove(key(date));
            if (selected)
                mMultiKeys.add(key(date));
            invalidate();
            if (mMultiChooseListener != null)
                mMultiChooseListener.onMultiChoose(this, bean, selected);
        } else {
            mSingleDate = date;
            invalidate();
            if (mSingleChooseListener != null)
                mSingleChooseListener.onSingleChoose(this, bean);
        }
    }
}
