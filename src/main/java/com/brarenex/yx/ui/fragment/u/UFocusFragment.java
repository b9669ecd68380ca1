/*
 * Builds a two-page tab view inside a fragment, with each page a child fragment held by
 * FocusPagerAdapter. initViews does the work: it binds the pager and tabs, adjusts the tab
 * indicator in a posted runnable, and draws a divider between the tab views. The listener and data
 * hooks are empty.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class UFocusFragment extends BaseFragment {

    /**
     * Titles match FocusPagerAdapter's fragments by position: index 0 goes with the first fragment
     * added, and index 1 with the second.
     */
    private static final String[] TAB_TITLES = {"产品","供应商"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_focus_tab;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTabs();
    }

    private void initTabs() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in an activity.
        FocusPagerAdapter adapter = new FocusPagerAdapter(getChildFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 70, 70);
            }
        });

        // vertical divider between the tabs
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // Middle dividers are drawn only between children, so two tabs give exactly one divider.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.tab_layout_divider_vertical));
        // dip2px turns 15dp into pixels, so the padding at the divider's ends scales with screen
        // density.
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Both child fragments are created once with the adapter and returned by position, and
     * getCount is the list size, which is 2.
     */
    private class FocusPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private UFocusProductFragment productFragment = new UFocusProductFragment();
        private UFocusSupplierFragment supplierFragment = new UFocusSupplierFragment();

        private String[] titles;

        public FocusPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this.titles = titles;

            fragments.add(productFragment);
            fragments.add(supplierFragment);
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
