package uk.co.senab.photoview;

import android.view.View;

/** Stand-in for PhotoView's renamed attacher type `d` (library not served): holds its tap listener `g`. */
public class d {

    /** 单击图片的回调（renamed OnViewTapListener） */
    public interface g {
        void onViewTap(View view, float x, float y);
    }
}
