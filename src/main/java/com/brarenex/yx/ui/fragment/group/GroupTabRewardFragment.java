/*
 * Hosts two child list pages, apply and obtain, in a ViewPager under a custom two-tab header.
 * Selection is kept in sync both ways: tapping a tab sets the pager's current item, and the
 * pager's page-change listener restyles the header through selectTab, which resets both tabs to
 * the unselected color with hidden cursors and then highlights the chosen one. Initial styling is
 * applied by hand in initViews because the page-change listener is added only afterward, so
 * setting item 0 there triggers no callback.
 */
package com.brarenex.yx.ui.fragment.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class GroupTabRewardFragment extends BaseFragment {
    private RelativeLayout applyTab;
    private TextView applyText;
    private ImageView applyCursor;
    private RelativeLayout obtainTab;
    private TextView obtainText;
    private ImageView obtainCursor;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView titleMsg = (TextView) findView(R.id.tv_base_title_back);
        titleMsg.setText("首页");

        //绑定tab布局控件
        bindTabViews();

        viewPager = (ViewPager) findView(R.id.viewPager);
        //去实例化适配器
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The adapter uses the child fragment manager, so the two pages are nested under this
        // fragment.
        viewPager.setAdapter(tabAdapter);

        //处理如何选择、或者不选择的内容
        resetTabStyles();
        viewPager.setCurrentItem(0);//设置默认tab显示
        //显示出默认内容
        applyText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        applyCursor.setVisibility(View.VISIBLE);

        //去添加页面监听
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 绑定tab布局控件
     */
    private void bindTabViews() {
        applyTab = (RelativeLayout) findView(R.id.rlApply);
        applyText = (TextView) findView(R.id.tvApply);
        applyCursor = (ImageView) findView(R.id.ivApplyCursor);

        obtainTab = (RelativeLayout) findView(R.id.rlObtain);
        obtainText = (TextView) findView(R.id.tvObtain);
        obtainCursor = (ImageView) findView(R.id.ivObtainCursor);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        // Both tabs share one listener class, which picks the page by view id.
        applyTab.setOnClickListener(new TabClickListener());
        obtainTab.setOnClickListener(new TabClickListener());
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_reward_tab;
    }

    /**
     * Both child fragments are created once with the adapter and kept in a fixed list, so getItem
     * returns the same instances: 0 is apply, 1 is obtain, and getCount is 2.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        private GroupApplyListFragment applyFragment = new GroupApplyListFragment();
        private GroupObtainListFragment obtainFragment = new GroupObtainListFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(applyFragment);
            fragments.add(obtainFragment);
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
     * 页面滑动监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and for tab taps alike, since TabClickListener only changes the
            // pager's current item.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any view other than rlApply selects page 1.
            if (v.getId() == R.id.rlApply) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 如何选择
     *
     * @param pos
     */
    public void selectTab(int pos) {
        //第一步：重置顶部的tab选择样式
        resetTabStyles();
        //第二步：应用当前点击的tab样式

        //选中时的字体颜色
        int selectTextSelecor = getResources().getColor(R.color.u_tab_text_selector);
        //去实现tab切换
        if (pos == 0) {
            // Any position other than 0 highlights the obtain tab; with two pages that is only
            // position 1.
            applyText.setTextColor(selectTextSelecor);
            applyCursor.setVisibility(View.VISIBLE);
        } else {
            obtainText.setTextColor(selectTextSelecor);
            obtainCursor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置顶部tab选择样式
     */
    private void resetTabStyles() {
        // Cursors become INVISIBLE rather than GONE, so they keep their space and the tab contents
        // do not shift when selection changes.
        applyText.setTextColor(getResources().getColor(R.color.color3333));
        applyCursor.setVisibility(View.INVISIBLE);
        obtainText.setTextColor(getResources().getColor(R.color.color3333));
        obtainCursor.setVisibility(View.INVISIBLE);
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Closes the host activity.
            activity.finish();
        }
    }
}
