/*
 * Presents three task pages in a fixed tab bar inside a fragment, with each page a child fragment
 * held by TaskPagerAdapter. initViews alone does the work: it binds the pager to its adapter,
 * links the tabs to the pager, and then adjusts the indicator in a posted runnable. The listener
 * and data hooks are empty.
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

public class UTaskFragment extends BaseFragment{

    /**
     * A title's position in this array picks the fragment added at the same position in
     * TaskPagerAdapter.
     */
    private static final String[] TAB_TITLES = {"可领取","进行中","已完成"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTabs();
    }

    private void initTabs() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        TaskPagerAdapter adapter = new TaskPagerAdapter(getChildFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page and takes each tab's text from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.post(new Runnable() {
            // Posted so the indicator change runs later on the UI thread queue, not while the tabs
            // are being set up.
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 25, 25);
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Fragments are created eagerly and kept for the adapter's lifetime. getItem returns the same
     * instance for a given position, and positions run from 0 to 2.
     */
    private class TaskPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private UTaskGetFragment getFragment = new UTaskGetFragment();
        private UTaskOnGoingFragment onGoingFragment = new UTaskOnGoingFragment();
        private UTaskCompletedFragment completedFragment = new UTaskCompletedFragment();
        private String[] titles;

        public TaskPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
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
