/*
 * Shows two ranking tabs, products and suppliers, in a ViewPager bound to a TabLayout, with a
 * header label and a popup for choosing the ranking period. The period is kept in currentRange and
 * the visible tab in selectedTab. Both feed ProductPagerAdapter.updateFragment, which hands the
 * period to the fragment of that tab. Confirming a period in the popup updates the label and the
 * current tab's fragment at once. Switching tabs pushes the stored period into the newly selected
 * fragment after a short delay, so each fragment gets the chosen period once it is visited.
 */
package com.brarenex.yx.ui.activity.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GRankProductFragment;
import com.brarenex.yx.ui.fragment.g.GRankSupplierFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ProductTopTypePopup;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class GRankActivity extends BaseActivity {

    /**
     * Page titles in tab order: index 0 is the product ranking and index 1 the supplier ranking,
     * matching the order in which ProductPagerAdapter adds its fragments.
     */
    private static final String[] tabTitles = {"产品榜", "供应商榜"};

    private TextView topTypeView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProductPagerAdapter adapter;
    //当前选中的tab
    private int selectedTab = 0;

    /**
     * Built on the first tap of the period selector and reused afterwards, so its confirm listener
     * is installed only once.
     */
    private ProductTopTypePopup topTypePopup = null;

    /**
     * Period key passed to the fragments; it starts at "week", which matches the label set in
     * initTabs, and changes only when the popup confirms a choice.
     */
    private String currentRange = "week";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_rank_tab);
        ActivityManager.addActivity(this, "GRankActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GRankActivity");
    }

    @Override
    protected void initView() {
        initTabs();
    }

    private void initTabs() {
        ((TextView) getView(R.id.tv_base_title_back)).setText("首页");

        topTypeView = (TextView) getView(R.id.tv_top_type);
        topTypeView.setText("周榜");

        tabLayout = (TabLayout) getView(R.id.tabLayout);
        viewPager = (ViewPager) getView(R.id.viewPager);

        adapter = new ProductPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);

        // Binding to the pager creates one tab per adapter page and takes each tab's title from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        //将TabLayout的模式设为MODE_FIXED
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator is sized after the tabs have been laid out and have real widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 60, 60);
            }
        });

        //添加分割线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_layout_divider_vertical));
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new FinishClickListener());
        getView(R.id.ll_top_type).setOnClickListener(new TopTypeClickListener());


        // tabLayout is assigned in initTabs, so initView must have run before this line.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
    }

    @Override
    protected void initListeners() {
    }

    public class FinishClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public class TopTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The first tap creates the popup through showTopTypePopup; later taps re-show that
            // same instance, which keeps its listener and its earlier selection.
            if (topTypePopup != null) {
                topTypePopup.show(topTypeView);
            } else {
                showTopTypePopup();
            }
        }
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTab = tab.getPosition();

            // Applies the stored period to the tab just selected after 300 ms; selectedTab is read
            // when the message fires, so a further switch within that window applies it to the
            // later tab.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    adapter.updateFragment(selectedTab, currentRange);
                }
            }.sendEmptyMessageDelayed(0, 300);


            if (tab.getPosition() == 0) {
                LogManager.w("TAG", ">>>>>产品榜>>>>");
            } else {
                LogManager.w("TAG", ">>>>>供应商榜>>>>");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    private class ProductPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds exactly the two fragments created with the adapter, so getCount returns 2 and
         * positions 0 and 1 map to products and suppliers.
         */
        private List<BaseFragment> fragments = new ArrayList<>();

        private GRankProductFragment productFragment = new GRankProductFragment();
        private GRankSupplierFragment supplierFragment = new GRankSupplierFragment();

        private String[] titles;

        public ProductPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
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

        /**
         * 更新pagerAdapter中的fragment
         */
        public void updateFragment(int selectedTab, String range) {
            // Any tab other than 0 goes to the supplier fragment; for example, selectedTab 1 with
            // "day" calls supplierFragment.setTopType("day").
            if (selectedTab == 0) {
                productFragment.setTopType(range);
            } else {
                supplierFragment.setTopType(range);
            }
        }
    }

    /**
     * Creates the popup, preselects currentRange and registers the confirm handler, which is in
     * place before the user can pick an item.
     */
    private void showTopTypePopup() {
        topTypePopup = new ProductTopTypePopup(this);

        topTypePopup.show(topTypeView);
        topTypePopup.setSelectedItem(currentRange);
        topTypePopup.setOnFunctionBtnListener(new ProductTopTypePopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String range) {
                // The label, the stored period and the current tab's fragment are updated
                // together; the other tab picks up the new period when it is next selected.
                updateTopTypeText(range);
                currentRange = range;
                adapter.updateFragment(selectedTab, range);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Maps "day" and "week" to their labels; any other key, including null, falls through to the
     * month label.
     */
    public void updateTopTypeText(String range) {
        if ("day".equals(range)) {//今天
            topTypeView.setText("今天");
        } else if ("week".equals(range)) {//周榜
            topTypeView.setText("周榜");
        } else {//月榜
            topTypeView.setText("月榜");
        }
    }


    public void showLoading(String msg) {
        LoadDialog.show(GRankActivity.this, msg, true, true);
    }


    /**
     * Dismisses the loading dialog opened by showLoading.
     */
    public void applyStatusBarTint() {
        LoadDialog.dismiss(GRankActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to PermissionGen, which dispatches them to the methods annotated for
        // that request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
