/*
 * Hosts two pages in a ViewPager, UnionAuditFragment at index 0 and UnionMineFragment at index 1,
 * with two tab labels that switch pages and reflect the current one. Tab clicks set the current
 * item, and each page selection goes through updateTabColor, which greys both labels and then
 * highlights the chosen one. This screen always opens on page 0.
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
 * 联盟模块 -> 联盟审核 / 我的联盟
 */
public class UnionTabFragment extends BaseFragment {

    private TextView auditTab;
    private TextView mineTab;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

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
        // Page 0 is already current after setAdapter, so this call fires no selection event and
        // the first tab is highlighted by hand on the next line.
        viewPager.setCurrentItem(0);
        auditTab.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        // The listener is added last, so only later page changes recolor the tabs.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Only the views are looked up and no label text is set here, so the text shown is whatever
     * the layout holds.
     */
    private void initTitles(){
        auditTab = (TextView) findView(R.id.tvAudit);
        mineTab = (TextView) findView(R.id.tvMine);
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
        private UnionAuditFragment auditFragment = new UnionAuditFragment();
        private UnionMineFragment mineFragment = new UnionMineFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(auditFragment);
            fragments.add(mineFragment);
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
                //联盟审核
                viewPager.setCurrentItem(0);
            } else if (view.getId() == R.id.tvMine) {
                //我的联盟
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onFirstVisible() {
    }
}
