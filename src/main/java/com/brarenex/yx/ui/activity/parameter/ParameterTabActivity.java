/*
 * Hosts two fragment pages in a ViewPager tied to a TabLayout, and opens on the tab given by the
 * launching intent. The extra "parentIndex" picks the starting tab, and "childIndex" is handed to
 * the subordinate-store page through the adapter. currentTab is set at startup and then kept up to
 * date by TabSelectedListener; it decides both the create button's label and which activity the
 * button opens.
 */
package com.brarenex.yx.ui.activity.parameter;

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
import com.brarenex.yx.ui.fragment.parameter.SubordinateStoreTabFragment;
import com.brarenex.yx.ui.fragment.parameter.UnionTabFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class ParameterTabActivity extends BaseActivity {
    /**
     * The order matches the fragments added in TabPagerAdapter: index 0 is the union page, index 1
     * the subordinate-store page.
     */
    private static final String[] TAB_TITLES = {"联盟管理", "下属门店管理"};
    private TextView createButton;
    private TabLayout tabLayout;
    private int currentTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        ActivityManager.addActivity(this, "ParameterTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("ParameterTabActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
    }

    private void applyStatusBarTint() {
        TextView titleText = (TextView) getView(R.id.tvTitle);
        titleText.setText("台账管理");
        createButton = (TextView) getView(R.id.tvCreate);
        createButton.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) getView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) getView(R.id.viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator is adjusted after the tab views have been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 40, 40);
            }
        });
        currentTab = loadSystemUnreadCount();
        // The tab is selected here and the label updated directly, without relying on
        // TabSelectedListener, which initData registers separately.
        tabLayout.getTabAt(currentTab).select();
        updateCreateButtonText();
        // Passes the requested child page to the subordinate-store fragment; a missing extra gives
        // 0.
        adapter.selectChildPage(getChildIndex());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        createButton.setOnClickListener(new CreateClickListener());
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Returns the starting tab index from "parentIndex"; getInt yields 0 when the key is absent,
     * and no extras at all also gives 0.
     */
    private int loadSystemUnreadCount() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("parentIndex");
    }

    private int getChildIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("childIndex");
    }

    private void updateCreateButtonText() {
        if (currentTab == 0) {
            createButton.setText("+创建");
        } else {
            createButton.setText("+添加");
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created with the adapter and kept in fields, so selectChildPage can
         * reach the subordinate page directly.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] titles;
        private UnionTabFragment unionFragment = new UnionTabFragment();
        private SubordinateStoreTabFragment subordinateFragment = new SubordinateStoreTabFragment();

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(unionFragment);
            fragments.add(subordinateFragment);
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
         * 把子页索引传给下属门店页
         */
        public void selectChildPage(int index) {
            subordinateFragment.setSelectedIndex(index);
        }
    }

    public class CreateClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Tab 0 opens union creation; any other tab opens subordinate-store adding, matching
            // the label set by updateCreateButtonText.
            if (currentTab == 0) {
                openActivity(ParameterTabActivity.this, UnionCreateActivity.class);
            } else {
                openActivity(ParameterTabActivity.this, SubordinateStoreAddActivity.class);
            }
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tracks the selected tab so the create button's label and target follow it.
            currentTab = tab.getPosition();
            updateCreateButtonText();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
