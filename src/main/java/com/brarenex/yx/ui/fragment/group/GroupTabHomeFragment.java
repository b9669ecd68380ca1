/*
 * Hosts four product tabs in a view pager under a collapsing app bar, and opens search, a filter
 * popup and its date pickers from the top bar. Once the app bar collapses past the measured height
 * of the content title, the search bar gives way to the title. Child tabs report their index and
 * scroll view through setScrollTarget when they become visible, and a double-tap on the title
 * scrolls the last reported tab to the top. The filter popup asks this fragment to open calendar
 * screens for start and end dates, and their results go back to the popup through
 * onActivityResult.
 */
package com.brarenex.yx.ui.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.yx.ui.activity.group.GroupScreeningResultActivity;
import com.brarenex.yx.ui.activity.group.GroupSearchActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ScreeningGroupPopup;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupTabHomeFragment extends BaseFragment implements ScreeningGroupPopup.FunDelegate {

    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout searchBar;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Tab labels in pager order; the adapter indexes them by position, so there must be one label
     * per child fragment.
     */
    private static final String[] tabTitles = new String[]{"全部", "出境", "国内", "周边"};
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private TextView contentTitle;
    private ScreeningGroupPopup screeningPopup;
    /**
     * Measured height of the content title. It stays 0 until the first layout pass, and the app
     * bar listener uses it as the collapse threshold.
     */
    private int contentTitleHeight = 0;
    /**
     * Scroll view last registered by a child tab through setScrollTarget; null until a child
     * registers.
     */
    private NestedScrollView scrollView;
    /**
     * Pager index last registered alongside scrollView; it selects which child
     * scrollCurrentFragment calls.
     */
    private int scrollPosition = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_tab_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTopBar();
        initAppBar();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (screeningPopup != null) {
            screeningPopup.onDestroy();
            screeningPopup = null;
        }
    }

    private void initTopBar() {
        titleView = (TextView) findView(R.id.tv_top_title);
        // The title starts fully transparent and the search bar visible, matching an expanded app
        // bar.
        titleView.setAlpha(0.0f);
        searchBar = (LinearLayout) findView(R.id.ll_top_search);
        searchBar.setVisibility(View.VISIBLE);

        TextView returnText = (TextView) findView(R.id.tv_base_title_back);
        returnText.setText("首页");
    }

    private void initViewPager() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Setting the indicator is posted to the tab layout's queue, so it runs after this setup
        // has finished rather than inside it.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //设置指示器
                TabLayoutIndicator.setIndicator(tabLayout, 30, 30);
            }
        });
    }

    private void initAppBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        ViewTreeObserver vto = contentTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout, so the height is read only
                // once.
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentTitleHeight = contentTitle.getHeight();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findView(R.id.clContent);
        appBarLayout = (AppBarLayout) findView(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title appears once the bar has scrolled at least the title's height. With a
                // height of 120, an offset of -80 keeps the search bar and -150 shows the title.
                // While the height is still 0, only an offset of exactly 0 keeps the search bar.
                if (verticalOffset == 0 || Math.abs(verticalOffset) < contentTitleHeight) {
                    titleView.setAlpha(0);
                    searchBar.setVisibility(View.VISIBLE);
                } else {
                    titleView.setAlpha(1.0f);
                    searchBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Back finishes the host activity.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());    //返回键
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());//双击顶部
        findView(R.id.ll_top_search).setOnClickListener(new SearchClickListener());//顶部搜索
        findView(R.id.llScreening).setOnClickListener(new ScreeningClickListener());//筛选
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Selects the tab index passed by the launching activity. The index must be 0 to 3,
        // because getTabAt returns null outside that range.
        tabLayout.getTabAt(getSelectedIndex()).select();
    }

    /**
     * Child tabs call this when they become visible; the last call decides which fragment and
     * scroll view the double-tap acts on.
     */
    public void setScrollTarget(int position, NestedScrollView scrollTarget) {
        this.scrollPosition = position;
        this.scrollView = scrollTarget;
    }

    private int getSelectedIndex() {
        Bundle bundle = activity.getIntent().getExtras();
        // With no extras the first tab is used, and Bundle.getInt also yields 0 when "selectIndex"
        // is absent.
        if (null == bundle) return 0;
        return bundle.getInt("selectIndex");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the popup exists and data came back.
        if (null != screeningPopup && null != data) screeningPopup.setOnActivityForResult(requestCode, data);
    }

    /* 开始日期 */
    @Override
    public void onStartDate(int requestId, String date) {
        Intent intent = new Intent(activity, GSearchProductCalendarActivity.class);
        intent.putExtra("selectable", true);
        // The picker range runs from today to the given end date, or to the fixed "5000.12.31"
        // when no date is given.
        String d = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        intent.putExtra("startTime", d);
        if (date.isEmpty()) {
            intent.putExtra("endTime", "5000.12.31");
        } else {
            intent.putExtra("endTime", date);
        }
        intent.putExtra("title", "开始日期");
        // The popup's requestId is used as the request code and returns to the popup through
        // onActivityResult.
        startActivityForResult(intent, requestId);
    }

    /* 结束日期 */
    @Override
    public void onEndDate(int requestId, String date) {
        Intent intent = new Intent(activity, GSearchProductCalendarActivity.class);
        intent.putExtra("selectable", true);
        // Without a chosen start date the range begins today, otherwise at that start date; it
        // always ends at "5000.12.31".
        if (date.isEmpty()) {
            String d = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
            intent.putExtra("startTime", d);
        } else intent.putExtra("startTime", date);
        intent.putExtra("endTime", "5000.12.31");
        intent.putExtra("title", "结束日期");
        startActivityForResult(intent, requestId);
    }

    /* 取消筛选 */
    @Override
    public void onCancel() {
        LogManager.w("TAG", "取消筛选");

        // Cancelling only logs the current selections, and any list that is null is skipped.
        List<String> destinations = screeningPopup.getSelectedDestinations();
        if (null != destinations) {
            for (String destination : destinations) {
                LogManager.w("TAG", "目的地>>>>>>>>>>>>>" + destination);
            }
        }

        List<String> stages = screeningPopup.getSelectedStage();
        if (null != stages) {
            for (String stage : stages) {
                LogManager.w("TAG", "团期范围>>>>>>>>>>>>>" + stage);
            }
        }

        List<String> prices = screeningPopup.getSelectedPrice();
        if (null != prices) {
            for (String price : prices) {
                LogManager.w("TAG", "奖励金额>>>>>>>>>>>>>" + price);
            }
        }
    }

    /* 重置筛选 */
    @Override
    public void onReset() {
        LogManager.w("TAG", "重置筛选");
    }

    /* 确定筛选 */
    @Override
    public void onConfirm(String destination, String cityId, String travelId, String startTime, String endTime, String prices, String productType) {
        openActivityWithBundle(GroupScreeningResultActivity.class, null);
    }

    /* 返回 */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            activity.finish();
        }
    }

    /* 顶部搜索 */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            GroupTabHomeFragment.this.openActivity(GroupSearchActivity.class);
        }
    }

    /* 筛选 */
    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The popup instance is fetched lazily and cleared in onDestroy, so the first click
            // after a destroy fetches it again. The listener is rebound with the current activity
            // on every click before the popup is shown.
            if (null == screeningPopup) {
                screeningPopup = ScreeningGroupPopup.getInstance();
            }
            screeningPopup.setListenr(activity, GroupTabHomeFragment.this);
            screeningPopup.show(titleView, coordinatorLayout);
        }
    }

    /* 双击回顶部 */
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View view) {
            // A single tap on the title only logs.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            pagerAdapter.scrollCurrentFragment();
        }
    }


    /* 加载fragment */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<BaseFragment> fragments = new ArrayList<>();
        /**
         * The four children are created with the adapter and kept in fields so
         * scrollCurrentFragment can reach them directly. Their order must match tabTitles and the
         * indices they pass to setScrollTarget, with GroupGNFragment at 2.
         */
        private GroupAllFragment allFragment = new GroupAllFragment();
        private GroupCJFragment cjFragment = new GroupCJFragment();
        private GroupGNFragment gnFragment = new GroupGNFragment();
        private GroupZBFragment zbFragment = new GroupZBFragment();

        public ViewPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(allFragment);
            fragments.add(cjFragment);
            fragments.add(gnFragment);
            fragments.add(zbFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same kept instance each time instead of creating a new fragment.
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

        public void scrollCurrentFragment() {
            // Dispatches to the child whose index was last registered and passes it the last
            // registered scroll view; any other index does nothing.
            switch (scrollPosition) {
                case 0:
                    allFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    cjFragment.scrollToTop(scrollView);
                    break;
                case 2:
                    gnFragment.scrollToTop(scrollView);
                    break;
                case 3:
                    zbFragment.scrollToTop(scrollView);
                    break;
            }
        }
    }
}
