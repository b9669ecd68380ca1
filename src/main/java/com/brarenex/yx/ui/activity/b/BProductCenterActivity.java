/*
 * Shows a product center with five fixed tabs, each backed by its own fragment in a ViewPager,
 * plus a top title that appears only once the header has collapsed. initData wires the
 * AppBarLayout offset listener first and then builds the pager and tabs. selectInitialTab selects
 * the tab given by the selectIndex extra. Whether the top title shows depends on
 * contentTitleHeight, which is measured on the first global layout of the content title. The
 * activity registers itself with ActivityManager under a fixed key on create and removes that key
 * on destroy.
 */
package com.brarenex.yx.ui.activity.b;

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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.b.BPCTongLeiFragment;
import com.brarenex.yx.ui.fragment.g.GPCChuJingFragment;
import com.brarenex.yx.ui.fragment.g.GPCGuoNeiFragment;
import com.brarenex.yx.ui.fragment.g.GPCWeiDanFragment;
import com.brarenex.yx.ui.fragment.g.GPCZhouBianFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

public class BProductCenterActivity extends BaseActivity {

    /**
     * The order and count must match the five fragments added in TitlePagerAdapter, because
     * getPageTitle indexes this array by pager position.
     */
    private static final String[] tabTitles = {"出境", "国内", "周边", "尾单", "同类"};

    private AppBarLayout appBar;
    private TextView topTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView contentTitle;
    /**
     * Stays 0 until the first layout pass measures the content title.
     */
    private int contentTitleHeight = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_g_product_center);
        // This key is the same text that onDestroy removes, so ActivityManager tracks the screen
        // under it.
        ActivityManager.addActivity(this, "UProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UProductCenterActivity");
    }

    @Override
    protected void initData() {
        initAppBar();
        initTabs();
    }

    //初始化appbar
    private void initAppBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the height is read only once, on the first
                // layout.
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // While the height is still 0, every offset callback below 0 shows the top title,
                // since abs(offset) < 0 never holds.
                contentTitleHeight = contentTitle.getHeight();
            }

        });
        appBar = (AppBarLayout) findView(R.id.appBar);
        // topTitle is assigned in initTabs, which initData calls right after this method, before
        // any layout callback can run.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. With a measured height of 120 px, offsets from 0
                // to -119 keep the title hidden (119 < 120), and -120 or lower shows it.
                if (verticalOffset == 0 || Math.abs(verticalOffset) < contentTitleHeight) {
                    topTitle.setAlpha(0);
                } else {
                    topTitle.setAlpha(1);
                }
            }
        });
    }

    //初始化tab
    private void initTabs() {
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The title starts hidden, so only the offset listener makes it visible.
        topTitle.setAlpha(0);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode shows all five tabs at once across the width instead of scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posting delays the indicator setup until the tabs have been laid out and measured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 15, 15);
            }
        });
    }

    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener()); //返回
        findView(R.id.iv_pc_search).setOnClickListener(new SearchClickListener());  //搜索
    }

    @Override
    protected void selectInitialTab() {
        // getTabAt returns null for an index outside 0 to 4, so selectIndex must be a valid tab
        // position or select() throws.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    //获取已选择tab position
    private int getSelectIndex() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras select the first tab, and a bundle without selectIndex also gives 0, the
        // getInt default.
        return bundle == null ? 0 : bundle.getInt("selectIndex");
    }

    /**
     * 搜索
     */
    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openActivity(mContext, GSearchActivity.class);
        }
    }


    //返回
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Keeps all five fragments for the adapter's life. FragmentPagerAdapter calls getItem only
     * when the fragment manager has no fragment yet for that position.
     */
    private class TitlePagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private List<BaseFragment> fragments = new ArrayList<>();

        private GPCChuJingFragment outboundFragment = new GPCChuJingFragment(); //出境
        private GPCGuoNeiFragment domesticFragment = new GPCGuoNeiFragment();  //国内
        private GPCZhouBianFragment nearbyFragment = new GPCZhouBianFragment();  //周边
        private GPCWeiDanFragment tailFragment = new GPCWeiDanFragment();  //尾单
        private BPCTongLeiFragment sameTypeFragment = new BPCTongLeiFragment();  //同类

        public TitlePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            // The add order sets pager positions 0 to 4 and has to line up with tabTitles.
            fragments.add(outboundFragment);
            fragments.add(domesticFragment);
            fragments.add(nearbyFragment);
            fragments.add(tailFragment);
            fragments.add(sameTypeFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragments, so titles needs at least this many entries.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
