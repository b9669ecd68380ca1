package com.brarenex.yx.ui.activity.u;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.u.UTabPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GMsgFragment;
import com.brarenex.yx.ui.fragment.task.TaskTabFragment;
import com.brarenex.yx.ui.fragment.u.UConsultTabFragment;
import com.brarenex.yx.ui.fragment.u.UHomeFragment;
import com.brarenex.yx.ui.fragment.u.UUserFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogGuideUFocus;
import com.brarenex.yx.utils.AlertDialogIsBindingWeChat;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.RefreshMessageManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.IRefreshMessageListener;
import com.brarenex.yx.viewinterface.u.IUTabInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Tab host with five pages in a fixed order: home, task, consult, message, user. tabImgList,
 * tabTextList and TabPagerAdapter must all keep this same order, because a tab position is used as
 * an index into each of them.
 */
public class UTabActivity extends MvpActivity implements IRefreshMessageListener, IUTabInterface {

    /**
     * Time of the previous back press. It is null until the first press, so the first press only
     * shows the warning.
     */
    protected Calendar lastBackTime = null;
    private List<View> tabImgList;
    private List<View> tabTextList;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private BGABadgeLinearLayout msgBadgeLayout;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_tab);
        // This activity is registered under a fixed key, and onDestroy removes it with the same
        // key.
        ActivityManager.addActivity(this, "UTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UTabActivity");
        RefreshMessageManager.getInstance().unRegisterListener(this);
        // This pairs with registerReceiver in initListeners.
        unregisterReceiver(tabReceiver);
    }

    /**
     * onResume turns NIM notifications off while this screen is in front, and onPause turns them
     * back on. Keep the two calls paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置在与聊天界面，删除当前聊天消息通知，否则会接收到一条该消息的通知提醒
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        //关闭所有云信的通知
        NIMClient.toggleNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置当前不在聊天界面
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        //开启云信的通知
        NIMClient.toggleNotification(true);
    }

    /**
     * 页面返回结果交给消息页处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index 3 is GMsgFragment in TabPagerAdapter. Reordering the pages would send every result
        // to a different fragment.
        tabAdapter.getItem(3).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * initTabViews must run before initViewPager, which reads the tab lists to style page 0.
     * initMsgBadge sets msgBadgeLayout, which initData and refreshMessageunReader dereference.
     */
    @Override
    protected void initView() {
        initTabViews();
        initViewPager();
        initMsgBadge();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_home).setOnClickListener(new TabClickListener());
        getView(R.id.ll_task).setOnClickListener(new TabClickListener());
        getView(R.id.ll_consult).setOnClickListener(new TabClickListener());
        getView(R.id.ll_msg).setOnClickListener(new TabClickListener());
        getView(R.id.ll_user).setOnClickListener(new TabClickListener());
        msgBadgeLayout.setDragDismissDelegate(new TabDragDismissListener());
    }

    @Override
    protected void initListeners() {
        // This listener is removed again in onDestroy.
        RefreshMessageManager.getInstance().registerListtener(this);

        IntentFilter filter = new IntentFilter();
        // The receiver ignores the intent's extras. The target index is read from SPUtils, so the
        // sender must store it under Contact.SELECT_TAB_INDEX before broadcasting.
        filter.addAction("SelectTabByIndex");
        registerReceiver(tabReceiver, filter);
    }

    /**
     * 初始化TAB控件
     */
    private void initTabViews() {
        tabImgList = new ArrayList<>();
        tabImgList.add(getView(R.id.iv_home));
        tabImgList.add(getView(R.id.iv_task));
        tabImgList.add(getView(R.id.iv_consult));
        tabImgList.add(getView(R.id.iv_msg));
        tabImgList.add(getView(R.id.iv_user));

        tabTextList = new ArrayList<>();
        tabTextList.add(getView(R.id.tv_home));
        tabTextList.add(getView(R.id.tv_task));
        tabTextList.add(getView(R.id.tv_consult));
        tabTextList.add(getView(R.id.tv_msg));
        tabTextList.add(getView(R.id.tv_user));
    }

    /**
     * 初始化内容区域
     */
    private void initViewPager() {
        viewPager = (ViewPager) getView(R.id.vp_content);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        // Page 0 is styled as selected by hand here, because the page change listener is only
        // added afterwards.
        viewPager.setCurrentItem(0);
        ((ImageView) getTabImgList().get(0)).setImageResource(R.drawable.tab_home_selector);
        ((TextView) getTabTextList().get(0)).setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    /**
     * 接受消息接口回调处理
     */
    @Override
    public void refreshMessageunReader(int unReader) {
        // Counts above 99 are capped in the text. For example, 150 shows "99+" and 7 shows "7".
        // Zero or a negative count hides the badge.
        if (unReader > 0) {
            msgBadgeLayout.showCirclePointBadge();
            msgBadgeLayout.showTextBadge(unReader > 99 ? "99+" : unReader + "");
        } else {
            msgBadgeLayout.hiddenBadge();
        }
    }

    @Override
    public void refreshSessionMessageunReader(int unreadCount) {
    }

    @Override
    public void refreshSystemMessageunReader(int unreadCount) {
    }

    @Override
    public void refreshValidationMessageunReader(int unreadCount) {
    }

    /**
     * 广播处理
     */
    protected BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If no index is stored, this falls back to 0, the home tab.
            int tabIndex = (int) SPUtils.get(Contact.SELECT_TAB_INDEX, 0);
            sendSystemUnreadBroadcast(tabIndex);
        }
    };

    /**
     * 跳转到指定下标的tab页
     *
     * @param page page页下标
     */
    public void sendSystemUnreadBroadcast(int page) {
        ((UTabPresenter) presenter).setTabCheckedByIndex(page);
    }

    private void initMsgBadge() {
        msgBadgeLayout = (BGABadgeLinearLayout) getView(R.id.ll_msg);
    }

    @Override
    public UTabPresenter createPresenter() {
        return new UTabPresenter();
    }

    @Override
    public List<View> getTabImgList() {
        return tabImgList;
    }

    @Override
    public List<View> getTabTextList() {
        return tabTextList;
    }

    @Override
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * 点击2次推出程序
     *
     * @param keyCode 热键
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back twice exits. A second press within 1500 ms of the previous one clears all
        // tracked activities and opens the home screen. Presses at 0 and 1200 ms exit; presses at
        // 0 and 1800 ms warn again and restart the window at 1800.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager.d("TAG", ">>>BseActivity--activitySize=" + ActivityManager.getActivitys().size());
            if (lastBackTime == null) {
                showToast2("再按一次退出程序");
                lastBackTime = Calendar.getInstance();
            } else {
                Calendar now = Calendar.getInstance();
                long tmpTime = now.getTime().getTime() - lastBackTime.getTime().getTime();
                // A negative difference, from the clock moving backwards, counts as outside the
                // window.
                if (0 <= tmpTime && tmpTime < 1500) {
                    ActivityManager.removeAllActivity();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    showToast2("再按一次退出程序");
                    lastBackTime = now;
                }
            }
            // Back is always consumed here, so the default handling never finishes this activity
            // on its own.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 弹出任务提示窗口
     *
     * @param tabIndex 提示内容
     */
    @Override
    public void showTaskDialog(String tabIndex) {
        // Despite its name, tabIndex holds the message text shown in the dialog.
        new AlertDialogIsBindingWeChat(getContext()).builder()
                .setMsg(tabIndex)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("去关注", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWeChat();
                    }
                })
                .setOnCallButton("联系客服", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 1001 must match the @PermissionSuccess code on callPhone.
                        PermissionGen
                                .with((Activity) getContext())
                                .addRequestCode(1001)
                                .permissions(new String[]{Manifest.permission.CALL_PHONE})
                                .request();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 申请权限权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super hands a tab fragment's own request (e.g. the home tab's scan) back to it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwards the result so PermissionGen can invoke the method annotated for the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(UTabActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 完成拨打电话
     */
    @PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
        // The permission is checked again because ACTION_CALL needs CALL_PHONE to be granted. If
        // it is not granted, nothing happens.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 打开微信
     */
    private void openWeChat() {
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        String businessName = "示例应用";
        // The name is copied to the clipboard whether or not WeChat is installed.
        ClipboardManagerUtils.copyToClipboard(businessName);//拷贝
        if (mWeixinAPI.isWXAppInstalled()) {
            //打开微信
            mWeixinAPI.openWXApp();
        } else {
            showToast2("未安装微信！！！");
        }
    }

    /**
     * 引导
     */
    @Override
    public void showGuide() {
        // The guide defaults to showing when nothing is stored. Only the positive button stores
        // false, so cancelling shows the guide again next time.
        boolean isShowGuide = (boolean) SPUtils.get("U_FOCUS_SHOW_GUIDE", true);
        if (!isShowGuide) {
            return;
        }
        new AlertDialogGuideUFocus(getContext()).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SPUtils.put("U_FOCUS_SHOW_GUIDE", false);
                    }
                })
                .show();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadError(String errorMsg) {

    }

    @Override
    public void loadSuccess(String msg) {

    }

    /**
     * 点击其中一个tab时事件
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((UTabPresenter) presenter).onTabChecked(v.getId());
        }
    }

    /**
     * 内容区域滑动事件
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((UTabPresenter) presenter).onChangePageTabChecked(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 内容区域适配器
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragments are created once, together with the adapter. Their list order defines the
         * page indices used by getItem(3) and the tab lists.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private UHomeFragment homeFragment = new UHomeFragment();
        private TaskTabFragment taskFragment = new TaskTabFragment();
        private UConsultTabFragment consultFragment = new UConsultTabFragment();
        private GMsgFragment msgFragment = new GMsgFragment();
        private UUserFragment userFragment = new UUserFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(homeFragment);
            fragments.add(taskFragment);
            fragments.add(consultFragment);
            fragments.add(msgFragment);
            fragments.add(userFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // An index outside 0..4 throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 消息区域徽章消失事件
     */
    private class TabDragDismissListener implements BGADragDismissDelegate {

        @Override
        public void onDismiss(BGABadgeable badgeable) {
            ((BaseActivity) getContext()).clearUnreadCounts(true);
        }
    }
}
