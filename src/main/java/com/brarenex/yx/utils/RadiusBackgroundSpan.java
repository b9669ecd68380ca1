package com.brarenex.yx.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.Log;

public class RadiusBackgroundSpan extends ReplacementSpan {

    private int mRadius; // 矩形的圆角半径
    private int mColor;
    private int mSize;
    private int mTextColor;

    public RadiusBackgroundSpan(int textColor, int color, int radius) {
        super();
        mColor = color;
        mRadius = radius;
        mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mSize = (int) (paint.measureText(text, start, end) + 2 * mRadius);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = mTextColor;
        paint.setColor(mColor);
        paint.setAntiAlias(true);   // 设置画笔的锯齿效果
        Log.i("pyt",y+"");

        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - 2, x + mSize, y + paint.descent() + 2), mRadius, mRadius, paint);
        paint.setColor(color);
        canvas.drawText(text, start, end, x + mRadius, y, paint);
    }

}
