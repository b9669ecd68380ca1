package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's UMImage under its renamed name (SDK not served); stands on
 * {@link UMImage}.
 */
public class i extends UMImage {

    public i(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
