package net.robinx.lib.blurview.a;

import android.graphics.Bitmap;

/** Stand-in for BlurBehindView's renamed Java blur processor `h` (library not served): a three-pass box blur. */
public final class h {
    public static final h INSTANCE = new h();

    private h() {
    }

    /** 返回模糊后的新图片 */
    public Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int hgt = source.getHeight();
        int[] pixels = new int[w * hgt];
        source.getPixels(pixels, 0, w, 0, 0, w, hgt);
        int r = Math.max(1, radius);
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, hgt, r, true);
            boxBlur(tmp, pixels, w, hgt, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, hgt, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, hgt);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int hgt, int r, boolean horizontal) {
        int lines = horizontal ? hgt : w;
        int len = horizontal ? w : hgt;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
