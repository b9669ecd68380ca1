/*
 * Shows a four-page swipeable introduction with a row of dots and a highlight that follows the
 * swipe. onCreate makes the status bar translucent and sets the layout. setupPager then binds
 * views, inflates the pages, attaches the adapter, builds the dots and wires the listeners in that
 * order, because each later step reads fields set by an earlier one. The highlight's position
 * comes from dotOffset, which is measured once after the first layout. The enter button appears
 * only on the last page; tapping it records in shared preferences that the guide has been seen,
 * opens the login screen and finishes this activity after a delay.
 */
package com.brarenex.yx.ui.activity.g;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.stx.xhb.xbanner.transformers.DepthPageTransformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.ViewPagerAdapter;
import com.brarenex.yx.utils.Intents;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：引导页面
 */
public class GGuideActivity extends Activity {

    private ViewPager       pager;
    private LinearLayout    dotsContainer;
    private List<View>      pageViews;

    // 导航页指示点
    private ImageView indicator;
    /**
     * Pixel distance between the left edges of adjacent dots. It stays 0 until the first layout
     * pass measures it, so before that the highlight sits at margin 0.
     */
    private int       dotOffset;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView fourthDot;
    /**
     * Visible only while the pager is on index 3, the fourth and last page.
     */
    private ImageView enterButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();

        setContentView(R.layout.activity_g_guide);
        setupPager();
        initPageViews();
    }

    /** 版本兼容 */
    private void applyStatusBarStyle() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat) on, so older devices skip the
        // call.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT){
            setStatusBarTranslucent(true);
        }
    }

    /**
     * 设置状态栏透明
     * @param on true-打开；false-关闭
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on){

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; other window flags keep their
            // values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited attributes are written back so the window applies the new flag.
        window.setAttributes(winParams);
    }

    /**
     * 初始化引导页
     */
    private void setupPager() {
        // Must run first: setupIndicator and setupPageListener use dotsContainer, indicator and
        // enterButton, which are null until bound here.
        bindViews();
        initPageViews();
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        pager.setAdapter(adapter);
        // The dots are added before the listeners are wired, because the layout callback in
        // setupPageListener reads the container's first two children.
        setupIndicator();
        setupPageListener();

        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * 监听页面滚动
     */
    private void setupPageListener() {
        // The offset can only be read after layout, when the dots have real positions; before that
        // getLeft returns 0 for both.
        indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Example: if the first dot's left edge is at 0 and the second's is at 44,
                // dotOffset is 44 px, which is one dot width plus its 20 px right margin.
                dotOffset = dotsContainer.getChildAt(1).getLeft() - dotsContainer.getChildAt(0).getLeft();
                // Removed after the first call so that later layouts do not measure again; the
                // deprecated method name is used, hence the suppressed warning.
                indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight moves continuously with the finger. With dotOffset 44, position 1
                // and positionOffset 0.5, the left margin is 44 × 1.5 = 66 px, halfway between the
                // second and third dots.
                float leftMargin = dotOffset * (position + positionOffset);
                // The cast requires the highlight's parent to be a RelativeLayout; with any other
                // parent type it throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                indicator.setLayoutParams(params);

                // position is the leftmost visible page, so dragging back from the last page drops
                // it to 2 and hides the button at once.
                if (position == 3) {
                    enterButton.setVisibility(View.VISIBLE);
                }
                // Hides only when the button is currently visible, so most scroll frames make no
                // setVisibility call.
                if (position != 3 && enterButton.getVisibility() == View.VISIBLE) {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Places the highlight on the dot for the selected page; for example, page 2 with
                // dotOffset 44 gives 88 px.
                float leftMargin = dotOffset * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                indicator.setLayoutParams(params);

                if (position == 3) {
                    enterButton.setVisibility(View.VISIBLE);
                }
                if (position != 3 && enterButton.getVisibility() == View.VISIBLE) {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 添加页面指示点
     */
    private void setupIndicator() {
        firstDot = new ImageView(this);
        firstDot.setImageResource(R.drawable.g_guide_normal);
        // One LayoutParams object with a 20 px right margin is shared by all four dots, which
        // spaces them evenly. These margins are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 20, 0);
        dotsContainer.addView(firstDot, layoutParams);

        secondDot = new ImageView(this);
        secondDot.setImageResource(R.drawable.g_guide_normal);
        dotsContainer.addView(secondDot, layoutParams);

        thirdDot = new ImageView(this);
        thirdDot.setImageResource(R.drawable.g_guide_normal);
        dotsContainer.addView(thirdDot, layoutParams);

        fourthDot = new ImageView(this);
        fourthDot.setImageResource(R.drawable.g_guide_normal);
        dotsContainer.addView(fourthDot, layoutParams);

        // The click listeners need all four dot fields, so they are attached only after every dot
        // exists.
        setupDotClicks();
    }

    /**
     * 点击切换页面（会触发有页面滚动的变化，从而动画到指定点
     */
    private void setupDotClicks() {
        firstDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        secondDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        thirdDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        fourthDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });
    }

    /**
     * 获取控件
     */
    private void bindViews() {
        pager = (ViewPager) findViewById(R.id.vPager);
        dotsContainer = (LinearLayout) findViewById(R.id.in_ll);
        indicator = (ImageView) findViewById(R.id.iv_light_dots);
        enterButton = (ImageView) findViewById(R.id.experience);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is Context.MODE_PRIVATE. Storing FIRST as false marks the guide as
                // already seen.
                SharedPreferences preferences = getSharedPreferences("FIRST_FLAG", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("FIRST", false);
                // commit writes synchronously, so the flag is saved before the next screen starts.
                editor.commit();
                Intents.getIntents().Intent(GGuideActivity.this, GLoginActivity.class, null);
                // Must follow the start call so that it overrides that activity's transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
                // The handler is created on the main thread, where click callbacks run, and calls
                // finish 1500 ms later instead of at once.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        GGuideActivity.this.finish();
                    }
                }.sendEmptyMessageDelayed(0, 1500);
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initPageViews() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        // Because each page is inflated with a null parent, its root's layout_ attributes are not
        // applied; the pager sizes the page.
        View page1 = inflater.inflate(R.layout.guide_pager1, null);
        View page2 = inflater.inflate(R.layout.guide_pager2, null);
        View page3 = inflater.inflate(R.layout.guide_pager3, null);
        View page4 = inflater.inflate(R.layout.guide_pager4, null);

        // The order added here is the page order in the pager, so index 3 is guide_pager4, the
        // page that shows the enter button.
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        pageViews.add(page4);
    }
}
