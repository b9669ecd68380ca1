/*
 * Hosts three task lists in a ViewPager linked to a TabLayout. The adapter creates the three
 * fragments once and returns them by position. tabTitles gives the labels in the same order: 0 is
 * the get fragment, 1 the in-progress fragment and 2 the completed fragment. The tab indicator is
 * adjusted by posting to the TabLayout.
 */
package com.brarenex.yx.ui.fragment.u;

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

/**
 * 任务
 */

public class UTaskTabFragment extends BaseFragment {

    /**
     * getPageTitle indexes this array with the page position, so its order must match the
     * fragments list in TabPagerAdapter.
     */
    private static final String[] tabTitles = new String[]{"可领取", "进行中", "已完成"};

    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }


    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);

        // Uses the child fragment manager because the pages live inside this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posting the call delays it until the TabLayout has processed its layout, by which time
        // the tabs from setupWithViewPager exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 25, 25);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * getCount is this list's size, so any page added here also needs a title in tabTitles, or
         * getPageTitle goes out of bounds.
         */
        private List<BaseFragment> fragments = new ArrayList<>();

        private UTaskGetFragment getFragment = new UTaskGetFragment();
        private UTaskOnGoingFragment onGoingFragment = new UTaskOnGoingFragment();
        private UTaskCompletedFragment completedFragment = new UTaskCompletedFragment();

        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(getFragment);
            fragments.add(onGoingFragment);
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
            return titles[position];
        }
    }


}
