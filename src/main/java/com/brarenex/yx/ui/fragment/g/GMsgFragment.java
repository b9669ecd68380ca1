package com.brarenex.yx.ui.fragment.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.RefreshMessageManager;
import com.brarenex.yx.viewinterface.IRefreshMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（会话，系统消息，验证消息）. Hosts the three message pages with a tab each, shows each
 * page's unread count on its tab, and on the session page offers a manage mode for deleting
 * chats.
 */
public class GMsgFragment extends BaseFragment implements IRefreshMessageListener {

    /**
     * 系统消息的发送帐号；它的会话显示在系统消息页，不在会话页
     */
    private static final String SYSTEM_ACCOUNT = "ylyq-clt-default-account";

    private ViewPager viewPager;
    private MsgPagerAdapter pagerAdapter;
    private TextView manageButton; // 管理按钮
    private boolean manageMode = false;

    //******* 顶部按钮********************
    private List<View> tabViews = new ArrayList<>();
    private List<TextView> tabTexts = new ArrayList<>();
    private List<View> tabCursors = new ArrayList<>();
    private List<TextView> tabCounts = new ArrayList<>();
    //******* 顶部按钮********************

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        manageButton = (TextView) findView(R.id.tv_msg_manage);
        viewPager = (ViewPager) findView(R.id.vp_msg);
        // Child fragment manager, because the pages are nested inside this fragment. The adapter
        // outlives a rebuilt view, so it keeps the pages the manager already holds.
        if (pagerAdapter == null) pagerAdapter = new MsgPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        updateTabSelection(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void bindViews() {
        tabViews.clear();
        tabTexts.clear();
        tabCursors.clear();
        tabCounts.clear();
        tabViews.add(findView(R.id.rl_msg_session));
        tabViews.add(findView(R.id.rl_msg_system));
        tabViews.add(findView(R.id.rl_msg_validation));
        tabTexts.add((TextView) findView(R.id.tv_msg_session));
        tabTexts.add((TextView) findView(R.id.tv_msg_system));
        tabTexts.add((TextView) findView(R.id.tv_msg_validation));
        tabCursors.add(findView(R.id.v_msg_session_cursor));
        tabCursors.add(findView(R.id.v_msg_system_cursor));
        tabCursors.add(findView(R.id.v_msg_validation_cursor));
        tabCounts.add((TextView) findView(R.id.tv_msg_session_count));
        tabCounts.add((TextView) findView(R.id.tv_msg_system_count));
        tabCounts.add((TextView) findView(R.id.tv_msg_validation_count));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshUnreadCounts();
    }

    @Override
    protected void initListener() {
        for (View tab : tabViews) {
            tab.setOnClickListener(new TabClickListener());
        }
        manageButton.setOnClickListener(new ManageClickListener());
        // Removed again in onDestroy.
        RefreshMessageManager.getInstance().registerListtener(this);
        registerUnreadObservers(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshMessageManager.getInstance().unRegisterListener(this);
        registerUnreadObservers(false);
    }

    private void registerUnreadObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(systemUnreadObserver, register);
    }

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refreshUnreadCounts();
        }
    };

    private Observer<Integer> systemUnreadObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unreadCount) {
            refreshUnreadCounts();
        }
    };

    /**
     * 统计会话、系统消息、验证消息的未读数，发给各页签和底部消息tab的角标
     */
    private void refreshUnreadCounts() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code != 200 || recents == null) {
                            return;
                        }
                        int sessionCount = 0;
                        int systemCount = 0;
                        for (RecentContact recent : recents) {
                            if (SYSTEM_ACCOUNT.equals(recent.getContactId())) {
                                systemCount += recent.getUnreadCount();
                            } else {
                                sessionCount += recent.getUnreadCount();
                            }
                        }
                        int validationCount = NIMClient.getService(SystemMessageService.class)
                                .querySystemMessageUnreadCountBlock();
                        RefreshMessageManager manager = RefreshMessageManager.getInstance();
                        manager.sendBroadCastRefreshSessionMessageunReader(sessionCount);
                        manager.sendBroadCastRefreshSystemMessageunReader(systemCount);
                        manager.sendBroadCastRefreshValidationMessageunReader(validationCount);
                        manager.sendBroadCastRefreshMessageunReader(sessionCount + systemCount + validationCount);
                    }
                });
    }

    /**
     * UTabActivity hands every result to this page; the child pages get it from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by GMsgSessionFragment after deleting chats or clearing unread counts.
     */
    public void exitManageMode() {
        setManageMode(false);
        refreshUnreadCounts();
    }

    private void setManageMode(boolean manage) {
        manageMode = manage;
        manageButton.setText(manage ? "完成" : "管理");
        pagerAdapter.sessionFragment.onVisibilityChanged(manage);
    }

    /**
     * The manage button belongs to the session page only; leaving that page ends manage mode.
     */
    private void updateTabSelection(int position) {
        int normalColor = getResources().getColor(R.color.color3333);
        int checkedColor = getResources().getColor(R.color.u_tab_text_selector);
        for (int i = 0; i < tabTexts.size(); i++) {
            tabTexts.get(i).setTextColor(i == position ? checkedColor : normalColor);
            tabCursors.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
        if (position == 0) {
            manageButton.setVisibility(View.VISIBLE);
        } else {
            manageButton.setVisibility(View.GONE);
            if (manageMode) {
                exitManageMode();
            }
        }
    }

    /**
     * Counts above 99 show as "99+"; zero or less hides the badge.
     */
    private void showCount(int index, int unreadCount) {
        if (tabCounts.isEmpty()) {
            return;
        }
        TextView countView = tabCounts.get(index);
        if (unreadCount > 0) {
            countView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshMessageunReader(int unreadCount) {
        // The total goes to the bottom tab badge in UTabActivity.
    }

    @Override
    public void refreshSessionMessageunReader(int unreadCount) {
        showCount(0, unreadCount);
    }

    @Override
    public void refreshSystemMessageunReader(int unreadCount) {
        showCount(1, unreadCount);
    }

    @Override
    public void refreshValidationMessageunReader(int unreadCount) {
        showCount(2, unreadCount);
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabViews.indexOf(v));
        }
    }

    private class ManageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setManageMode(!manageMode);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class MsgPagerAdapter extends FragmentPagerAdapter {
        /**
         * The pages are created once; their order is the tab order.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private GMsgSessionFragment sessionFragment = new GMsgSessionFragment();
        private GMsgSystemFragment systemFragment = new GMsgSystemFragment();
        private GMsgValidationFragment validationFragment = new GMsgValidationFragment();

        public MsgPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(sessionFragment);
            fragments.add(systemFragment);
            fragments.add(validationFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Only the page that shows is in the manager and attached, so only it is resumed: the
         * pages act in onResume/onStop (chatting account, validation count). The others are added
         * or attached in setPrimaryItem when they show, and detached when they leave.
         */
        private Object shownPage;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return getItem(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != shownPage) {
                if (shownPage != null) super.destroyItem(container, position, shownPage);
                super.instantiateItem(container, position);
                shownPage = object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
