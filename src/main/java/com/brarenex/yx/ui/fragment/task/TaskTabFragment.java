/*
 * Hosts four task list fragments in a ViewPager linked to a TabLayout with fixed tabs. The adapter
 * builds all four fragments once and returns them by position, and titles come from TAB_TITLES by
 * the same index, so both orders must match. The tab indicator is adjusted after the TabLayout has
 * been laid out.
 */
package com.brarenex.yx.ui.fragment.task;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class TaskTabFragment extends BaseFragment {

    /**
     * Titles in page order: the second entry is the page shown by TaskOnGoingFragment.
     */
    private static final String[] TAB_TITLES = {"可领取", "进行中", "已完成", "交客奖励"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {

    }

    private void initViews() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);// 设置切换模式，SCROLLABLE可滑动，FIXED固定
        // 设置TabLayout指示条
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the indicator is adjusted only after the TabLayout has laid out
                // its tabs.
                TabLayoutIndicator.setIndicator(tabLayout, 10, 10);
            }
        });
    }

    /**
     * The page count equals the size of the fragment list; it relies on TAB_TITLES having at least
     * as many entries.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private List<BaseFragment> fragments = new ArrayList<>();

        private TaskGetFragment taskGetFragment = new TaskGetFragment();
        private TaskOnGoingFragment ongoingFragment = new TaskOnGoingFragment();
        private TaskCompletedFragment completedFragment = new TaskCompletedFragment();
        private TaskGuestFragment guestFragment = new TaskGuestFragment();

        public TabPagerAdapter(FragmentManager fm, String[] TAB_TITLES) {
            super(fm);
            this.titles = TAB_TITLES;
            fragments.add(taskGetFragment);
            fragments.add(ongoingFragment);
            fragments.add(completedFragment);
            fragments.add(guestFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance for a position each time instead of building a new one.
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
