/*
 * Shows two fragment pages in a ViewPager with a hand-built tab header, in which each tab is a
 * text label plus a cursor image. The header and the pager are kept in sync both ways: tapping a
 * tab sets the pager page, and a page change calls selectTab. selectTab first resets both tabs to
 * the unselected style and then highlights one. initViews marks the first tab selected by hand
 * before the page listener is attached.
 */
package com.brarenex.yx.ui.activity.u;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.u.UTaskInviteImgFragment;
import com.brarenex.yx.ui.fragment.u.UTaskInviteListFragment;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * U任务盒
 *
 */
public class UTaskInviteTabActivity extends BaseActivity {
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RelativeLayout imgTab;
    private TextView imgTabText;
    private ImageView imgCursor;
    private RelativeLayout inviteTab;
    private TextView inviteTabText;
    private ImageView inviteCursor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_task_invite_tab);
    }

    @Override
    protected void initViews() {
        // The tab views must be bound before resetTabColors and the manual first-tab highlight
        // below use them.
        bindTabViews();
        viewPager = findView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //重置Tab选中状态
        resetTabColors();
        //默认选中第一个Tab
        viewPager.setCurrentItem(0);
        // The first tab is highlighted directly, because the page listener is attached only
        // afterwards and so setCurrentItem(0) does not reach selectTab here.
        imgTabText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        imgCursor.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 绑定Tab视图
     */
    private void bindTabViews() {
        imgTab = findView(R.id.rl_img);
        imgTabText = findView(R.id.tv_img);
        imgCursor = findView(R.id.iv_img_cursor);
        inviteTab = findView(R.id.rl_invite_list);
        inviteTabText = findView(R.id.tv_invite_msg);
        inviteCursor = findView(R.id.iv_invite_cursor);
    }

    /**
     * 重置Tab选中状态
     */
    private void resetTabColors() {
        imgTabText.setTextColor(getResources().getColor(R.color.color3333));
        imgCursor.setVisibility(View.INVISIBLE);
        inviteTabText.setTextColor(getResources().getColor(R.color.color3333));
        inviteCursor.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        // Both tab headers share one listener, which tells them apart by view id.
        findView(R.id.ll_back).setOnClickListener(new TabBackClickListener());
        imgTab.setOnClickListener(new TabClickListener());
        inviteTab.setOnClickListener(new TabClickListener());
    }

    @Override
    protected void initData() {
    }

    /**
     * Any tab value other than 0 highlights the invite tab; the variable holds a color value, not
     * a resource id.
     */
    public void selectTab(int tab) {
        resetTabColors();
        int tabTextSelectorId = getResources().getColor(R.color.u_tab_text_selector);
        if (tab == 0) {
            imgTabText.setTextColor(tabTextSelectorId);
            imgCursor.setVisibility(View.VISIBLE);
        } else {
            inviteTabText.setTextColor(tabTextSelectorId);
            inviteCursor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page order follows the list: 0 is the image fragment and 1 is the invite list fragment. This
     * matches the 0 and 1 used by TabClickListener and selectTab.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private UTaskInviteImgFragment imgFragment = new UTaskInviteImgFragment();
        private UTaskInviteListFragment inviteListFragment = new UTaskInviteListFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(imgFragment);
            fragments.add(inviteListFragment);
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

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // A page selected by swipe or by tab tap updates the header highlight.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any clicked view other than rl_img selects page 1; only the two tab layouts are
            // registered with this listener.
            if (view.getId() == R.id.rl_img) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 返回点击监听
     */
    public class TabBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }
}
