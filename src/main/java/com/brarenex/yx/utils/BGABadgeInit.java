/*
 * Carries the BGABadge annotation, which lists eight view types from plain View to
 * FloatingActionButton for the badge library; the class itself declares no members.
 */
package com.brarenex.yx.utils;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.annotation.BGABadge;

@BGABadge({
        View.class,
        ImageView.class,
        TextView.class,
        RadioButton.class,
        LinearLayout.class,
        FrameLayout.class,
        RelativeLayout.class,
        FloatingActionButton.class
})
public class BGABadgeInit {
}
