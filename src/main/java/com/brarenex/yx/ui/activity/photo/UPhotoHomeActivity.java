/*
 * Shows a user's profile page: a header with avatar, blurred background and nickname, a collapsing
 * app bar, and two fragment tabs in a ViewPager. The avatar, nickname and uuid are all read from
 * the launching intent's extras. An app bar offset listener switches the top bar between a
 * transparent style and a white title-bar style as the header scrolls away. A double tap on the
 * top title scrolls the current tab's scroll view to the top; that tab and view come from
 * setScrollTarget. The chat button lazily creates a GChatPresenter, which calls back into
 * showChatResult to open a chat session.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.g.GChatPresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.photo.UHomePhotoFragment;
import com.brarenex.yx.ui.fragment.photo.UHomeTweetsFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.wy.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * U主页视图界面
 *
 */
public class UPhotoHomeActivity extends BaseActivity implements GChatPresenter.OnChatDelegate {
    //视图自定义布局
    private RelativeLayout headLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    //标题视图
    private ImageView logoBgImage;
    private TextView fglassText;
    private TextView topTitle;
    private ImageView logoImage;
    private TextView nickNameText;
    private ImageView backImage;
    private TextView backText;
    //Fragment Tab
    private PhotoPagerAdapter pagerAdapter;
    //默认先打开相册Tab
    private int currentTab = 0;
    /**
     * Stays null until setScrollTarget is called; refreshCurrentFragment passes it to the fragment
     * as it is.
     */
    private NestedScrollView scrollView;
    /**
     * Tab labels indexed by page position, so their order must match the fragment order in
     * PhotoPagerAdapter.
     */
    private static final String[] tabTitles = new String[]{"相册", "推文"};
    //发起聊天
    private GChatPresenter chatPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_home_u);
        ActivityManager.addActivity(this, "UPhotoHomeActivity");
    }

    @Override
    protected void onDestroy() {
        // The presenter is released only if it exists, because it is created on demand by
        // ChatClickListener.
        super.onDestroy();
        if (chatPresenter != null) {
            chatPresenter.onDestroy();
        }
        ActivityManager.removeActivity("UPhotoHomeActivity");
    }

    @Override
    protected void initData() {
        BGAImage.setImageLoader(new BGAUILImageLoader());
    }

    @Override
    protected void initViews() {
        // Order matters: bindHeaderViews must assign topTitle before initToolbar hides it, and
        // initToolbar must look up headLayout, toolbar and the back views before the offset
        // listener can use them.
        bindHeaderViews();
        initToolbar();
        initTabs();
        initAppBarListener();
    }

    /**
     * 绑定视图
     */
    private void bindHeaderViews() {
        topTitle = findView(R.id.tv_top_title);
        logoBgImage = findView(R.id.iv_logo_bg);
        fglassText = findView(R.id.tv_to_fglass);
        logoImage = findView(R.id.iv_logo);
        nickNameText = findView(R.id.tv_nickName);
        // With no avatar, the default icon is shown and the background is loaded from a packaged
        // drawable URI; both branches pass BlurLoadingListener so the background is blurred once
        // loaded.
        if (getAvatar().isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://2131230935", logoBgImage, new BlurLoadingListener());
        } else {
            //设置用户头像浮动按钮
            ImageLoader.getInstance().displayImage(getAvatar(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            //设置用户头像背景
            ImageLoader.getInstance().displayImage(getAvatar(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BlurLoadingListener());
        }
        topTitle.setText(getNickName());
        nickNameText.setText(getNickName());
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        headLayout = findView(R.id.head_layout);
        appBarLayout = findView(R.id.app_bar_layout);
        collapsingToolbar = findView(R.id.collapsingToolbarLayout);
        toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is enabled and then its icon is cleared, so no default arrow appears;
        // going back is handled by the custom ll_back view in initListeners.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(null);
        // Hidden at start; the offset listener later toggles it between VISIBLE and INVISIBLE as
        // the header collapses.
        topTitle.setVisibility(View.GONE);
        backImage = findView(R.id.iv_base_title_back);
        backText = findView(R.id.tv_base_title_back);
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted to run after the current UI-thread pass rather than inline, right after the tabs
        // are set up.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //下划线宽度
                int indicatorWidth = ScreenUtil.getDisplayWidth() / 8;
                TabLayoutIndicator.setIndicator(tabLayout, ScreenUtil.px2dip(indicatorWidth), ScreenUtil.px2dip(indicatorWidth));
            }
        });
    }

    /**
     * 初始化AppBar滑动监听
     */
    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //头部布局滑出一半以上时显示标题栏
                if (verticalOffset <= -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle("返回");
                    // With a transparent expanded title, the title text appears only once the
                    // toolbar is collapsed.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.color3333));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    topTitle.setVisibility(View.VISIBLE);
                    backImage.setImageResource(R.drawable.u_base_title_back_blue);
                    backText.setVisibility(View.VISIBLE);
                    backText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
                } else {
                    // The title is cleared and the bar made transparent again, so scrolling back
                    // restores the header look.
                    collapsingToolbar.setTitle("");
                    toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    topTitle.setVisibility(View.INVISIBLE);
                    backImage.setImageResource(R.drawable.u_base_title_back_white);
                    backText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Back closes the screen, chat starts a session with this user, and a double tap on the
        // title scrolls the current tab to the top.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_chat).setOnClickListener(new ChatClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    public void showInfo(String info) {
        showToast(info);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * 获取头像
     */
    private String getAvatar() {
        return getIntentExtras().getString("avatar");
    }

    /**
     * 获取昵称
     */
    private String getNickName() {
        return getIntentExtras().getString("nickName");
    }

    /**
     * 获取基础用户Uuid
     */
    private String getUuid() {
        return getIntentExtras().getString("uuid");
    }

    /**
     * 获取意图传递数据
     */
    private Bundle getIntentExtras() {
        // All three getters above read from this bundle under the keys "avatar", "nickName" and
        // "uuid".
        return getIntent().getExtras();
    }

    @Override
    public void showChatResult(String senderId) {
        // Asks for the sender's info from the remote side with no callback, then opens the session
        // at once without waiting for that result.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(senderId, null);
        SessionHelper.startSession(getContext(), senderId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Both fragments are created once with the adapter. Position 0 is the album fragment and 1 is
     * the tweets fragment, and titles is indexed in parallel.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private UHomePhotoFragment photoFragment = new UHomePhotoFragment();
        private UHomeTweetsFragment tweetsFragment = new UHomeTweetsFragment();
        private String[] titles;

        public PhotoPagerAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);
            titles = tabTitles;
            fragments.add(photoFragment);
            fragments.add(tweetsFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list (two), so titles must hold at least that many
            // entries.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void refreshCurrentFragment() {
            // currentTab selects which fragment scrolls scrollView to the top; any value other
            // than 0 or 1 does nothing.
            switch (currentTab) {
                case 0:
                    photoFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    tweetsFragment.scrollToTop(scrollView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 毛玻璃事件监听
     */
    public class BlurLoadingListener extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
            // Posting on fglassText runs the blur on the UI thread after the load callback
            // returns.
            fglassText.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(logoBgImage, fglassText, 25, 10);
                }
            });
        }
    }

    /**
     * 发送消息的点击事件
     */
    public class ChatClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // The first tap creates the presenter and later taps reuse it; each tap requests a
            // chat with the uuid from the intent.
            if (chatPresenter == null) {
                chatPresenter = new GChatPresenter(UPhotoHomeActivity.this);
            }

            chatPresenter.onChat(getUuid());
        }
    }

    /**
     * 设置滚动视图
     */
    public void setScrollTarget(int currentTab, NestedScrollView scrollView) {
        // Records which tab is active and its scroll view, for use by the title's double tap.
        this.currentTab = currentTab;
        this.scrollView = scrollView;
    }

    /**
     * 后退点击监听
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }

    /**
     * 标题双击监听
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // A single tap only writes a log line.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap forwards to the adapter, which scrolls the active tab's scroll view to
            // the top.
            pagerAdapter.refreshCurrentFragment();
        }
    }
}
