/*
 * Presents two pages in a ViewPager, an invite image fragment and an invite list fragment, with a
 * custom two-tab header above them. Tab clicks only move the pager. The page-change listener then
 * restyles the header by resetting both tabs and highlighting the selected one, so clicks and
 * swipes share one styling path.
 */
package com.brarenex.yx.ui.activity.task;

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
import com.brarenex.yx.ui.fragment.task.TaskInviteImgFragment;
import com.brarenex.yx.ui.fragment.task.TaskInviteListFragment;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskInviteTabActivity extends BaseActivity {

    private RelativeLayout imgTab, inviteTab;
    private ImageView imgCursor, inviteCursor;
    private TextView imgTabText, inviteTabText;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Tab适配器
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both fragments are created with the adapter, and their insertion order fixes the page
         * indices: 0 is the image page and 1 is the invite list.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private TaskInviteImgFragment imgFragment = new TaskInviteImgFragment();
        private TaskInviteListFragment inviteListFragment = new TaskInviteListFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(imgFragment);
            fragments.add(inviteListFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same pre-built instances every time instead of creating fragments per
            // position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_invite_tab);
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        viewPager = (ViewPager) getView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //重置所有Tab样式
        loadSystemUnreadCount();
        //选中第0个Tab
        viewPager.setCurrentItem(0);
        // The listener is attached only after setCurrentItem(0), so onPageSelected does not fire
        // for the starting page and tab 0 must be highlighted here by hand.
        imgTabText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        imgCursor.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 初始化控件
     */
    private void applyStatusBarTint() {
        imgTab = (RelativeLayout) getView(R.id.rl_img);
        imgTabText = (TextView) getView(R.id.tv_img);
        imgCursor = (ImageView) getView(R.id.iv_img_cursor);
        inviteTab = (RelativeLayout) getView(R.id.rl_invite_list);
        inviteTabText = (TextView) getView(R.id.tv_invite_msg);
        inviteCursor = (ImageView) getView(R.id.iv_invite_cursor);
    }

    /**
     * 重置所有Tab的文字颜色和指示条
     */
    private void loadSystemUnreadCount() {
        // Both tabs go back to the plain color with hidden cursors, so a caller needs only to
        // highlight one.
        imgTabText.setTextColor(getResources().getColor(R.color.color3333));
        imgCursor.setVisibility(View.INVISIBLE);

        inviteTabText.setTextColor(getResources().getColor(R.color.color3333));
        inviteCursor.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        //返回上一层
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //TAB点击事件
        imgTab.setOnClickListener(new TabClickListener());
        inviteTab.setOnClickListener(new TabClickListener());
    }

    /**
     * 设置不同Tab颜色
     */
    public void sendSystemUnreadBroadcast(int position) {
        // Position 0 highlights the image tab and any other value highlights the invite tab. For
        // example, a swipe to page 1 resets both tabs, then colors the invite text and shows its
        // cursor.
        loadSystemUnreadCount();
        int color = getResources().getColor(R.color.u_tab_text_selector);
        if (position == 0) {
            imgTabText.setTextColor(color);
            imgCursor.setVisibility(View.VISIBLE);
        } else {
            inviteTabText.setTextColor(color);
            inviteCursor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab点击事件
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any view other than the image tab is treated as the invite tab; these are the only
            // two views given this listener.
            if (view.getId() == R.id.rl_img) {
                // Selecting a different page fires onPageSelected, which restyles the header;
                // tapping the tab that is already selected changes nothing.
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 返回上一界面
     */
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 页面滑动监听事件
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This listener is the only place the header follows the page after startup, covering
            // both swipes and tab clicks.
            sendSystemUnreadBroadcast(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
