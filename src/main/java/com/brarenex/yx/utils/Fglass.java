package com.brarenex.yx.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃：把 fromView 的画面缩小、模糊后设为 toView 的背景
 */
public class Fglass {

    /**
     * @param radius      模糊半径（缩小后的像素）
     * @param scaleFactor 缩小倍数，越大越快越模糊
     */
    public static void blur(View fromView, View toView, float radius, float scaleFactor) {
        int width = toView.getMeasuredWidth();
        int height = toView.getMeasuredHeight();
        if (width <= 0 || height <= 0 || fromView.getWidth() <= 0 || fromView.getHeight() <= 0) {
            return;
        }
        int w = Math.max(1, (int) (width / scaleFactor));
        int h = Math.max(1, (int) (height / scaleFactor));
        Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-toView.getLeft() / scaleFactor, -toView.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        fromView.draw(canvas);
        overlay = boxBlur(overlay, (int) radius);
        toView.setBackground(new BitmapDrawable(toView.getResources(), overlay));
    }

    /** 横竖两遍盒式模糊 */
    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24) & 0xFF;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
