/*
 * Hosts the points-shop main screen: a title bar, a back button and a two-page ViewPager linked to
 * a TabLayout. initView builds the pager adapter, attaches it to the tabs and adjusts the
 * indicator once the tab view has run its queued work. initData wires the back button and a tab
 * selection listener, and initListeners has nothing to do.
 */
package com.brarenex.yx.ui.activity.integral;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.integral.ConvertFragment;
import com.brarenex.yx.ui.fragment.integral.RewardFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * tab标题栏 主页面
 */
public class ShopTabActivity extends BaseActivity {

    /**
     * Order must match the fragments added in TabPagerAdapter, since getPageTitle uses the same
     * index: 0 pairs with ConvertFragment and 1 with RewardFragment.
     */
    private static final String[] tabTitles = new String[]{"积分兑换", "积分抽奖"};
    private TabLayout tabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        // Registered under a fixed key that onDestroy removes again.
        ActivityManager.addActivity(this, "ShopTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("ShopTabActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
    }

    private void applyStatusBarTint() {
        TextView titleText = (TextView) getView(R.id.tvTitle);
        titleText.setText("积分商城");

        tabLayout = (TabLayout) getView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) getView(R.id.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
        // setupWithViewPager creates one tab per page and takes the labels from getPageTitle;
        // MODE_FIXED spreads the two tabs across the full width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred with post so the indicator change runs on the UI thread after the tabs just
        // created by setupWithViewPager are in place.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 50, 50);
            }
        });
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new ShopTabBackClickListener());
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Extends OnMultiClickListener, so the back action is written in onMultiClick rather than
     * onClick.
     */
    public class ShopTabBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }

    /**
     * TAB监听
     */
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        private String[] titles;

        /**
         * Both fragments are created along with the adapter and kept for its lifetime, so getItem
         * returns the same instance for a given position each time.
         */
        private ConvertFragment convertFragment = new ConvertFragment();
        private RewardFragment rewardFragment = new RewardFragment();

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            fragments = new ArrayList<>();
            this.titles = titles;

            //TAB页面
            fragments.add(convertFragment);
            fragments.add(rewardFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two entries in titles.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
