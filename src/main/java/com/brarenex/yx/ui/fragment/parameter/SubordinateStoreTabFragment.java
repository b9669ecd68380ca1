/*
 * Hosts two pages in a ViewPager, the subordinate store list at index 0 and the application list
 * at index 1, with two tab labels that both switch pages and reflect the current one. A tab click
 * sets the current item, and each page selection goes through updateTabColor, which greys both
 * labels before highlighting the chosen one. selectedIndex chooses the first page shown but is
 * read only in initViews, so setSelectedIndex has to be called before the view is built.
 */
package com.brarenex.yx.ui.fragment.parameter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下属模块 -> 下属门店 / 成为下属
 */
public class SubordinateStoreTabFragment extends BaseFragment {

    private TextView auditTab;
    private TextView mineTab;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private int selectedIndex = 0; //从哪个Tab进来 

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parameter_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void initListener() {
        auditTab.setOnClickListener(new TabClickListener());
        mineTab.setOnClickListener(new TabClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        initTitles();
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        resetTabColors();
        // The first tab is highlighted by hand because page 0 is already current after setAdapter,
        // and staying on it fires no page-selected event.
        auditTab.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        // The listener is added before setCurrentItem, so a starting index of 1 moves the page,
        // fires onPageSelected and recolors mineTab instead.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(selectedIndex);
    }

    private void initTitles(){
        auditTab = (TextView) findView(R.id.tvAudit);
        // The labels for this screen are set in code.
        auditTab.setText("下属门店");
        mineTab = (TextView) findView(R.id.tvMine);
        mineTab.setText("成为下属");
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void updateTabColor(int index) {
        resetTabColors();
        int color = getResources().getColor(R.color.u_tab_text_selector);
        // Any index other than 0 or 1 leaves both labels grey after the reset.
        if (index == 0) {
            auditTab.setTextColor(color);
        } else if (index == 1) {
            mineTab.setTextColor(color);
        }
    }

    private void resetTabColors(){
        auditTab.setTextColor(getResources().getColor(R.color.color6666));
        mineTab.setTextColor(getResources().getColor(R.color.color6666));
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each child fragment is built once with the adapter; FragmentPagerAdapter calls getItem
         * only when the child FragmentManager holds no fragment for that position, so list order
         * fixes which page each index shows.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        /****** Fragment ******/
        private SubordinateStoreListFragment storeListFragment = new SubordinateStoreListFragment();
        private SubordinateBecomeFragment becomeFragment = new SubordinateBecomeFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(storeListFragment);
            fragments.add(becomeFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Maps each label id to its page index; the recolor follows through onPageSelected.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvAudit) {
                //下属门店
                viewPager.setCurrentItem(0);
            } else if (view.getId() == R.id.tvMine) {
                //成为下属
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onFirstVisible() {
    }
}
