/*
 * Hosts a ViewPager with three fragments (GroupTabHomeFragment, GroupTabMeFragment,
 * GroupTabRewardFragment) and a bar of matching icon and label views. Tab clicks, page swipes and
 * sendSystemUnreadBroadcast are all forwarded to GroupTabPresenter. The presenter gets the tab
 * views through getTabImgList and getTabTextList and can move the pager through setCurrentItem.
 */
package com.brarenex.yx.ui.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.presenter.group.GroupTabPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.group.GroupTabHomeFragment;
import com.brarenex.yx.ui.fragment.group.GroupTabMeFragment;
import com.brarenex.yx.ui.fragment.group.GroupTabRewardFragment;
import com.brarenex.yx.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购 框架Activity
 */
public class GroupTabActivity extends MvpActivity implements GroupTabPresenter.IGroupCallbackDelegate {

    /**
     * Both lists follow the pager order: index 0 home, 1 me, 2 reward. They must stay aligned with
     * the adapter's fragment list, since one position selects both a page and its views.
     */
    private List<View> tabImgViews;
    private List<View> tabTextViews;

    private ViewPager viewPager;

    /**
     * Returns a new GroupTabPresenter; the casts of presenter in this class assume that is the
     * presenter in use.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        // 返回子类的presenter
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_tab);

        ActivityManager.addActivity(this, "GroupTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GroupTabActivity");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // initTabViews must run first, because initPager styles tab 0 through getTabImgList and
        // getTabTextList.
        initTabViews();
        initPager();
    }

    private void initTabViews() {
        tabImgViews = new ArrayList<>();
        tabImgViews.add(findView(R.id.ivHome));
        tabImgViews.add(findView(R.id.ivMe));
        tabImgViews.add(findView(R.id.ivReward));
        tabTextViews = new ArrayList<>();
        tabTextViews.add(findView(R.id.tvHome));
        tabTextViews.add(findView(R.id.tvMe));
        tabTextViews.add(findView(R.id.tvReward));
    }

    private void initPager() {
        // ViewPager
        viewPager = (ViewPager) findView(R.id.vp_content);

        // adapter
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page-change listener is added only after this, so the first tab's icon and color are
        // set directly here and not through the presenter.
        viewPager.setCurrentItem(0);
        ((ImageView) getTabImgList().get(0)).setImageResource(R.drawable.group_home_select);
        ((TextView) getTabTextList().get(0)).setTextColor(getResources().getColor(R.color.u_tab_text_selector));

        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    // 页面适配器
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each fragment is created once in the constructor, and getItem returns that same instance
         * for its position.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private GroupTabHomeFragment homeFragment;
        private GroupTabMeFragment meFragment;
        private GroupTabRewardFragment rewardFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            homeFragment = new GroupTabHomeFragment();
            meFragment = new GroupTabMeFragment();
            rewardFragment = new GroupTabRewardFragment();

            fragments.add(homeFragment);
            fragments.add(meFragment);
            fragments.add(rewardFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // 返回Fragment
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void initListeners() {
        // All three tab containers share the same listener type, and the presenter tells them
        // apart by the clicked view's id.
        findView(R.id.llHome).setOnClickListener(new TabClickListener());
        findView(R.id.llMe).setOnClickListener(new TabClickListener());
        findView(R.id.llReward).setOnClickListener(new TabClickListener());
    }

    // 点击tab调用
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GroupTabPresenter) presenter).onTabChecked(v.getId());
        }
    }

    // 滑动page调用
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Swipes and programmatic page changes both end here, so the presenter can update the tab
         * styling for the new position.
         */
        @Override
        public void onPageSelected(int position) {
            ((GroupTabPresenter) presenter).onChangePageTabChecked(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void loadSuccess(String msg) {

    }

    @Override
    public void loadError(String msg) {

    }

    // 按索引选中tab
    public void sendSystemUnreadBroadcast(int index) {
        ((GroupTabPresenter) presenter).setTabCheckedByIndex(index);
    }

    public GroupTabPresenter newPresenter() {
        return new GroupTabPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public List<View> getTabImgList() {
        return tabImgViews;
    }

    @Override
    public List<View> getTabTextList() {
        return tabTextViews;
    }

    @Override
    public void setCurrentItem(int position) {
        // When the position differs from the current page, ViewPager fires onPageSelected, which
        // calls back into the presenter's onChangePageTabChecked.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void hideLoading() {

    }
}
