package net.robinx.lib.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import net.robinx.lib.blurview.a.h;

/**
 * Stand-in for BlurBehindView (library not served): a FrameLayout that draws a blurred, scaled-down
 * copy of the window content behind it under its children.
 * Update modes: 0 every frame, 1 on scroll, 2 once; useChildAlphaAsMask is taken but only the
 * unmasked drawing is done.
 */
public class BlurBehindView extends FrameLayout {
    private static final int UPDATE_CONTINOUSLY = 0;
    private static final int UPDATE_SCROLL_CHANGED = 1;
    private static final int UPDATE_NEVER = 2;

    private int mUpdateMode = UPDATE_CONTINOUSLY;
    private int mBlurRadius = 10;
    private float mSizeDivider = 10f;
    private h mProcessor = h.INSTANCE;
    private Bitmap mBlurred;
    private boolean mCapturing;
    private boolean mDirty = true;
    private final Rect mDst = new Rect();

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mUpdateMode == UPDATE_CONTINOUSLY || mDirty || mBlurred == null)
                capture();
            return true;
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mUpdateMode == UPDATE_SCROLL_CHANGED)
                mDirty = true;
        }
    };

    public BlurBehindView(Context context) {
        this(context, null);
    }

    public BlurBehindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBehindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurBehindView updateMode(int updateMode) {
        mUpdateMode = updateMode;
        mDirty = true;
        return this;
    }

    public BlurBehindView blurRadius(int blurRadius) {
        mBlurRadius = blurRadius;
        mDirty = true;
        return this;
    }

    public BlurBehindView sizeDivider(float sizeDivider) {
        mSizeDivider = Math.max(1f, sizeDivider);
        mDirty = true;
        return this;
    }

    public BlurBehindView useChildAlphaAsMask(boolean useChildAlphaAsMask) {
        return this;
    }

    public BlurBehindView processor(h processor) {
        mProcessor = processor;
        mDirty = true;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    /** 把自身后面的内容缩小画下来再模糊 */
    private void capture() {
        int w = (int) (getWidth() / mSizeDivider);
        int hgt = (int) (getHeight() / mSizeDivider);
        if (w <= 0 || hgt <= 0)
            return;
        View root = getRootView();
        int[] mine = new int[2];
        int[] rootLoc = new int[2];
        getLocationInWindow(mine);
        root.getLocationInWindow(rootLoc);
        Bitmap bitmap = Bitmap.createBitmap(w, hgt, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / mSizeDivider, 1f / mSizeDivider);
        canvas.translate(rootLoc[0] - mine[0], rootLoc[1] - mine[1]);
        mCapturing = true;
        try {
            root.draw(canvas);
        } finally {
            mCapturing = false;
        }
        mBlurred = mProcessor.blur(bitmap, mBlurRadius);
        mDirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // 截取背景时不画自己
        if (mCapturing)
            return;
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlurred != null) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBlurred, null, mDst, null);
        }
        super.onDraw(canvas);
    }
}
