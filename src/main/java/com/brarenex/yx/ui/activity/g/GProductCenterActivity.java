/*
 * Hosts a five-tab product list: a ViewPager of fixed fragments linked to a TabLayout, inside an
 * AppBarLayout. As the bar collapses past the content title, a top title fades in. The content
 * title's height, measured once after its first layout, sets the threshold for that reveal.
 * Fragments report their page index and scroll view through setCurrentScroll. A double tap on the
 * top title then asks the adapter to scroll that fragment back to the top. The starting tab comes
 * from the optional "selectIndex" extra.
 */
package com.brarenex.yx.ui.activity.g;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GPCChuJingFragment;
import com.brarenex.yx.ui.fragment.g.GPCGuoNeiFragment;
import com.brarenex.yx.ui.fragment.g.GPCOtherFragment;
import com.brarenex.yx.ui.fragment.g.GPCWeiDanFragment;
import com.brarenex.yx.ui.fragment.g.GPCZhouBianFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class GProductCenterActivity extends BaseActivity {

    /**
     * Order must match the fragments added in ProductPagerAdapter, because getPageTitle indexes
     * this array by pager position.
     */
    private final static String[] tabTitles = new String[]{"出境", "国内", "周边", "尾单", "其他"};

    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView titleView;
    private TextView contentTitleView;
    private NestedScrollView scrollView;
    /**
     * Stays 0 until the first layout pass. Until then any nonzero offset fails the "< 0" test and
     * shows the top title.
     */
    private int contentHeight = 0;
    /**
     * Both fields are supplied by fragments through setCurrentScroll, and scrollCurrentFragment
     * reads them.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext comes from BaseActivity, and SearchClickListener uses it to open the search
        // screen.
        appContext = this;
        setContentView(R.layout.activity_g_product_center);
        // onDestroy removes the activity under this same key.
        ActivityManager.addActivity(this, "UProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UProductCenterActivity");
    }

    @Override
    protected void initView() {
        // The offset listener reads titleView only when it fires, and initTabLayout assigns
        // titleView right after this call.
        loadSystemUnreadCount();
        initTabLayout();
    }

    private void initTabLayout() {
        titleView = (TextView) getView(R.id.tv_top_title);
        // The top title starts hidden and is shown only once the bar has collapsed past
        // contentHeight.
        titleView.setAlpha(0);

        tabLayout = (TabLayout) getView(R.id.tabLayout);
        viewPager = (ViewPager) getView(R.id.viewPager);
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posting defers the indicator setup until the tabs have been laid out; the two 15 values
        // are passed through to TabLayoutIndicator.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 15, 15);
            }
        });
    }

    private void loadSystemUnreadCount() {
        contentTitleView = (TextView) getView(R.id.tv_content_title);
        contentTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the height is captured only once, from the first
                // layout.
                contentTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentTitleView.getHeight();
            }
        });
        appBar = (AppBarLayout) getView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example with contentHeight 120: an offset of -50 gives 50 < 120, so the title is
                // hidden; an offset of -130 shows it.
                if (verticalOffset == 0 || Math.abs(verticalOffset) < contentHeight) {
                    titleView.setAlpha(0);
                } else {
                    titleView.setAlpha(1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        //返回
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //搜索
        getView(R.id.iv_pc_search).setOnClickListener(new SearchClickListener());
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());
    }

    public void setCurrentScroll(int currentPage, NestedScrollView scrollView) {
        this.currentPage = currentPage;
        this.scrollView = scrollView;
    }

    @Override
    protected void initListeners() {
        // getTabAt returns null for an index outside 0–4, so "selectIndex" must be a valid tab
        // position.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private int getSelectIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        // A bundle without the key also yields 0, the first tab.
        return bundle.getInt("selectIndex");
    }

    private ProductPagerAdapter pagerAdapter;

    private class ProductPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        private List<BaseFragment> fragments = new ArrayList<>();
        private GPCChuJingFragment outboundFragment = new GPCChuJingFragment();
        private GPCGuoNeiFragment domesticFragment = new GPCGuoNeiFragment();
        private GPCZhouBianFragment nearbyFragment = new GPCZhouBianFragment();
        private GPCWeiDanFragment surplusFragment = new GPCWeiDanFragment();
        /**
         * This is the only fragment created in the constructor rather than at field
         * initialization. It is still added last, matching the "其他" title.
         */
        private GPCOtherFragment otherFragment;

        public ProductPagerAdapter(FragmentManager fragmentManager, String[] tabTitles) {
            super(fragmentManager);
            titles = tabTitles;
            fragments.add(outboundFragment);
            fragments.add(domesticFragment);
            fragments.add(nearbyFragment);
            fragments.add(surplusFragment);
            if (otherFragment == null) otherFragment = new GPCOtherFragment();
            fragments.add(otherFragment);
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
         * Values of currentPage outside 0–4 do nothing. scrollView is whatever the last
         * setCurrentScroll call passed in, or null if none has been made.
         */
        public void scrollCurrentFragment() {
            switch (currentPage) {
                case 0:
                    outboundFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    domesticFragment.scrollToTop(scrollView);
                    break;
                case 2:
                    nearbyFragment.scrollToTop(scrollView);
                    break;
                case 3:
                    surplusFragment.scrollToTop(scrollView);
                    break;
                case 4:
                    otherFragment.scrollToTop(scrollView);
                    break;
                default:
                    break;
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openActivity(appContext, GSearchActivity.class);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A single click only logs, and only a double tap scrolls the current page to the top.
            pagerAdapter.scrollCurrentFragment();
        }
    }
}
