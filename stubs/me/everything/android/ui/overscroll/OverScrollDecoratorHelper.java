package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the over-scroll decorator helper OverScrollDecoratorHelper (library not served):
 * setUpOverScroll(RecyclerView, 0) lets the list follow the finger past its vertical ends
 * (1 = horizontal) and springs back on release.
 */
public class OverScrollDecoratorHelper {
    private static final float DRAG_RATIO = 0.4f;

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(final RecyclerView recyclerView, final int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float last = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean vertical = orientation == 0;
                float pos = vertical ? event.getRawY() : event.getRawX();
                float offset = vertical ? v.getTranslationY() : v.getTranslationX();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last = pos;
                        return false;
                    case MotionEvent.ACTION_MOVE: {
                        if (Float.isNaN(last)) {
                            last = pos;
                            return false;
                        }
                        float delta = pos - last;
                        last = pos;
                        boolean atStart = vertical ? !v.canScrollVertically(-1) : !v.canScrollHorizontally(-1);
                        boolean atEnd = vertical ? !v.canScrollVertically(1) : !v.canScrollHorizontally(1);
                        boolean over = offset != 0 || (delta > 0 && atStart) || (delta < 0 && atEnd);
                        if (!over)
                            return false;
                        float next = offset + delta * DRAG_RATIO;
                        // 回拖越过原点时停在原点
                        if (offset != 0 && Math.signum(next) != Math.signum(offset))
                            next = 0;
                        if (vertical)
                            v.setTranslationY(next);
                        else
                            v.setTranslationX(next);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        last = Float.NaN;
                        if (offset != 0) {
                            v.animate().translationX(0).translationY(0).setDuration(200).start();
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
