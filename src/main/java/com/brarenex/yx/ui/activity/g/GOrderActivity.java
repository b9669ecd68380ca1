/*
 * Shows the user's orders in four tabs (all, pending payment, paid, completed), each backed by its
 * own fragment in a ViewPager tied to a TabLayout. The tab to open comes from the "selectIndex"
 * intent extra and defaults to the first tab. An AppBarLayout offset listener fades in the top
 * title once the app bar has collapsed by at least the content title's measured height. initViews
 * must run before initData, because initData selects a tab on the TabLayout that initViewPager
 * sets up.
 */
package com.brarenex.yx.ui.activity.g;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GOrderAllFragment;
import com.brarenex.yx.ui.fragment.g.GOrderCompletedFragment;
import com.brarenex.yx.ui.fragment.g.GOrderPaidFragment;
import com.brarenex.yx.ui.fragment.g.GOrderPendingFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class GOrderActivity extends BaseActivity {
    /**
     * Titles follow the order in which the adapter adds its fragments, so index 1 "待付款" labels the
     * pending fragment.
     */
    private static final String[] tabTitles = {"全部", "待付款", "已付款", "已完成"};

    private TextView topTitle;//最上层标题
    private TextView contentTitle;
    /**
     * Stays 0 until the content title's first layout measures it.
     */
    private int contentHeight = 0;
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_g_order);
        ActivityManager.addActivity(this, "GOrderActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GOrderActivity");
    }


    /**
     * 1、初始化控件，最好按界面显示顺序初始化
     */
    @Override
    protected void initViews() {
        //0、滚动区域顶部主题显示控制
        initAppBar();

        //1、初始化控件
        initViewPager();
    }

    private void initAppBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener needs API 16, which is why this callback is annotated.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removing the listener at once means the height is read only once, from the first
                // layout.
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentTitle.getHeight();
            }
        });

        appBar = (AppBarLayout) findView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // contentHeight stays 0 until that first layout, and while it is 0 every offset
                // below 0 shows the top title. With a height of 120, an offset of -80 hides it and
                // -120 shows it.
                if (i == 0 || Math.abs(i) < contentHeight) {
                    topTitle.setAlpha(0);
                } else {
                    topTitle.setAlpha(1);
                }
            }
        });
    }

    private void initViewPager() {
        // The app bar listener registered in initAppBar uses topTitle, which is assigned here and
        // starts fully transparent.
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator is adjusted after the current setup has finished and the tabs
        // exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });
    }

    /**
     * 2、设置点击事件
     */
    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }


    /**
     * 3、选中传入下标对应的标签
     */
    @Override
    protected void initData() {
        // Opens the tab given by the caller's "selectIndex"; with no extras, or no such key, the
        // index is 0 and the "全部" tab is shown.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private int getSelectIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        } else {
            return bundle.getInt("selectIndex");
        }
    }


    private class OrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * The four fragments are created once with the adapter, and getItem returns these same
         * instances by position.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] tabTitles;

        private GOrderAllFragment allFragment = new GOrderAllFragment();
        private GOrderPendingFragment pendingFragment = new GOrderPendingFragment();
        private GOrderPaidFragment paidFragment = new GOrderPaidFragment();
        private GOrderCompletedFragment completedFragment = new GOrderCompletedFragment();

        public OrderPagerAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);
            this.tabTitles = tabTitles;
            fragments.add(allFragment);
            fragments.add(pendingFragment);
            fragments.add(paidFragment);
            fragments.add(completedFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GOrderActivity.this.finish();
        }
    }


}
