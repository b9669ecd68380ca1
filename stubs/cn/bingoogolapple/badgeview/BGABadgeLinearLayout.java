package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Stand-in for the BGA badge LinearLayout (library not served): draws a red dot or a red text badge
 * at its top right corner; dragging the badge far enough away dismisses it and tells the delegate.
 */
public class BGABadgeLinearLayout extends LinearLayout implements BGABadgeable {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private final float mDensity;
    private boolean mShowBadge;
    private String mBadgeText;
    private BGADragDismissDelegate mDelegate;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragX;
    private float mDragY;

    public BGABadgeLinearLayout(Context context) {
        this(context, null);
    }

    public BGABadgeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABadgeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
    }

    @Override
    public void showCirclePointBadge() {
        showTextBadge(null);
    }

    @Override
    public void showTextBadge(String badgeText) {
        mShowBadge = true;
        mBadgeText = badgeText;
        invalidate();
    }

    @Override
    public void hiddenBadge() {
        mShowBadge = false;
        invalidate();
    }

    @Override
    public void setDragDismissDelegate(BGADragDismissDelegate delegate) {
        mDelegate = delegate;
    }

    private void measureBadge() {
        float height = (mBadgeText == null || mBadgeText.isEmpty() ? 8 : 16) * mDensity;
        float width = mBadgeText == null || mBadgeText.isEmpty() ? height
                : Math.max(height, mTextPaint.measureText(mBadgeText) + 8 * mDensity);
        float right = getWidth() - 2 * mDensity;
        float top = 2 * mDensity;
        mBadgeRect.set(right - width, top, right, top + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowBadge)
            return;
        measureBadge();
        mBadgeRect.offset(mDragX, mDragY);
        float radius = mBadgeRect.height() / 2;
        canvas.drawRoundRect(mBadgeRect, radius, radius, mBadgePaint);
        if (mBadgeText != null && !mBadgeText.isEmpty()) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = mBadgeRect.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mShowBadge && mDelegate != null) {
            measureBadge();
            RectF touchRect = new RectF(mBadgeRect);
            touchRect.inset(-8 * mDensity, -8 * mDensity);
            if (touchRect.contains(ev.getX(), ev.getY())) {
                mDragging = true;
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragX = event.getX() - mDownX;
                mDragY = event.getY() - mDownY;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拖出足够远才消失
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(mDragX, mDragY) > 40 * mDensity;
                mDragging = false;
                mDragX = 0;
                mDragY = 0;
                if (dismiss) {
                    hiddenBadge();
                    if (mDelegate != null)
                        mDelegate.onDismiss(this);
                } else {
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
