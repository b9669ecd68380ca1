/*
 * Shows a product center screen with five swipeable pages under a fixed tab bar, plus search and
 * back buttons. initViews wires the collapsing app bar and the tabs, and initData then selects the
 * tab named by the launching intent, so it depends on tabLayout already being set. The content
 * title's height is measured once after layout and shared with the app bar's offset listener,
 * which fades the top title in only after the content title has scrolled away. The activity
 * registers with ActivityManager under a fixed key on create and removes that key on destroy.
 */
package com.brarenex.yx.ui.activity.u;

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
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GPCChuJingFragment;
import com.brarenex.yx.ui.fragment.g.GPCGuoNeiFragment;
import com.brarenex.yx.ui.fragment.g.GPCWeiDanFragment;
import com.brarenex.yx.ui.fragment.g.GPCZhouBianFragment;
import com.brarenex.yx.ui.fragment.u.UPCGuanZhuFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class UProductCenterActivity extends BaseActivity{

    /**
     * The order must match the fragments added in ProductPagerAdapter, since both are indexed by
     * the same page position.
     */
    private static final String[] TAB_TITLES = {"出境","国内","周边","尾单","关注"};

    private TextView titleView;
    private TextView contentTitleView;
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Stays 0 until the content title's first global layout, and the offset listener reads it on
     * every scroll.
     */
    private int contentTitleHeight = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SearchClickListener passes this field to jumpTo, so it must be set before any click can
        // arrive.
        activity = this;
        setContentView(R.layout.activity_g_product_center);
        ActivityManager.addActivity(this, "UProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UProductCenterActivity");
    }

    @Override
    protected void initViews() {
        initAppBar();
        initTabLayout();
    }

    @Override
    protected void initListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.iv_pc_search).setOnClickListener(new SearchClickListener());
    }

    @Override
    protected void initData() {
        // The index must lie in 0 to 4 to name one of the five tabs; for example, a selectIndex of
        // 2 opens the third page.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private int getSelectIndex(){
        Bundle bundle = getIntent().getExtras();
        // If extras exist but hold no selectIndex key, Bundle.getInt yields 0, so both cases open
        // the first tab.
        return bundle == null ? 0 : bundle.getInt("selectIndex");
    }

    private void initTabLayout() {

        titleView = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; the app bar listener raises it to full opacity once the bar has collapsed
        // far enough.
        titleView.setAlpha(0);

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        ProductPagerAdapter adapter = new ProductPagerAdapter(getSupportFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode shows all five tabs at once, without horizontal scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred with post, so the indicator is adjusted on a later pass of the UI thread queue
        // rather than during setup.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 15, 15);
            }
        });
    }

    private void initAppBar() {
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = 16)
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the height is taken only once;
                // removeOnGlobalLayoutListener needs API 16, which is why the method carries the
                // annotation.
                contentTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentTitleHeight = contentTitleView.getHeight();
            }
        });

        appBar = (AppBarLayout) findView(R.id.appBar);
        // The offset is 0 when the bar is fully expanded and negative while it collapses. With a
        // 48px content title, -47 keeps the top title hidden and -48 shows it. Before the height
        // is measured it is 0, so any callback below 0 shows the title; at 0 it stays hidden.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // show the top title only once the content title has scrolled out of view
                if (offset == 0 || Math.abs(offset) < contentTitleHeight) {
                    titleView.setAlpha(0);
                } else {
                    titleView.setAlpha(1);
                }
            }
        });
    }

    /**
     * Holds all five page fragments, created together with the adapter and kept in a list whose
     * positions match TAB_TITLES. getCount comes from the list, so titles needs at least as many
     * entries.
     */
    private class ProductPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private GPCChuJingFragment outboundFragment = new GPCChuJingFragment();
        private GPCGuoNeiFragment domesticFragment = new GPCGuoNeiFragment();
        private GPCZhouBianFragment nearbyFragment = new GPCZhouBianFragment();
        private GPCWeiDanFragment unfinishedOrderFragment = new GPCWeiDanFragment();
        private UPCGuanZhuFragment followFragment = new UPCGuanZhuFragment();
        private String[] titles;

        public ProductPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this.titles = titles;

            fragments.add(outboundFragment);
            fragments.add(domesticFragment);
            fragments.add(nearbyFragment);
            fragments.add(unfinishedOrderFragment);
            fragments.add(followFragment);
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

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the search screen using the activity reference stored in onCreate.
            jumpTo(activity, GSearchActivity.class);
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes this screen, which leads to onDestroy and its unregistration.
            finish();
        }
    }
}
