package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the haibin calendar's base day view (library not served): the paints and sizes its subclasses draw with. */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    CalendarState mState = new CalendarState();
    private float mDownX;
    private float mDownY;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        initText(mCurMonthTextPaint, 0xFF111111, density);
        initText(mOtherMonthTextPaint, 0xFFE1E1E1, density);
        initText(mCurDayTextPaint, Color.RED, density);
        initText(mSchemeTextPaint, Color.WHITE, density);
        initText(mSelectTextPaint, Color.WHITE, density);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        applyColors();
    }

    private static void initText(Paint paint, int color, float density) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(15 * density);
    }

    void setState(CalendarState state) {
        mState = state;
        applyColors();
        invalidate();
    }

    void applyColors() {
        mSelectedPaint.setColor(mState.selectedThemeColor);
        mSchemePaint.setColor(mState.schemeColor);
    }

    /** 尺寸确定后、绘制前调用 */
    protected void onPreviewHook() {
    }

    /** 是否被拦截（不可选） */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return mState.isIntercepted(calendar);
    }

    /** 是否在可选范围内 */
    protected boolean isInRange(Calendar calendar) {
        return mState.isInRange(calendar);
    }

    void measureItems(int width, int height, int rows) {
        mItemWidth = width / 7;
        mItemHeight = height / rows;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        onPreviewHook();
    }

    /** 点击了 (x, y) 处的日期 */
    abstract void onClickAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                    onClickAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
