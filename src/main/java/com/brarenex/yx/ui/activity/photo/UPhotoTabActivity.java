/*
 * Shows the user's photography profile: a header with avatar, blurred background and nickname read
 * from SPUtils, above three tabs (album, following, fans) held in a ViewPager. TabPagerAdapter
 * keeps the three fragments and repoints its fields to the live instances so that refresh and
 * scroll calls reach the fragment actually on screen. Outside callers report the current tab
 * through sendSystemUnreadBroadcast, which also shows the release button only on the album tab.
 * They supply a scroll view through setScrollView, and a double tap on the top title uses both
 * values to scroll the current tab to the top. The release popup opens release screens for request
 * code 10004, and onActivityResult then refreshes the album list or the following/fans tab.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.photo.UPhotoFansFragment;
import com.brarenex.yx.ui.fragment.photo.UPhotoFocusFragment;
import com.brarenex.yx.ui.fragment.photo.UPhotoFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoReleasePopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
* @ressum: 个人摄影：相簿、关注、粉丝界面
*/
public class UPhotoTabActivity extends BaseActivity {
    /**
     * The order must match the fragments added in TabPagerAdapter: index 0 is the album, 1
     * following and 2 fans; currentTab and the selectIndex extra use the same indices.
     */
    private static final String[] TAB_TITLES = {"相册", "关注", "粉丝"};

    private TextView topTitle;
    /**
     * Measured once on the first layout and 0 until then; while it is 0, any nonzero app bar
     * offset counts as past it.
     */
    private int contentHeight = 0; //内容布局高度
    private RelativeLayout contentLayout;
    private AppBarLayout appBar;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    private TextView toFglassView; //背景高斯模糊
    private ImageView avatarBgView;  //背景高斯模糊
    private ImageView avatarView;   //头像
    private TextView nickNameView;  //昵称

    /**
     * Changed only through sendSystemUnreadBroadcast; refreshFocusOrFans and bindScrollView both
     * switch on it.
     */
    private int currentTab = 0; //判断是哪个Tab页面
    private TextView releaseView; //摄影相簿发布和动态发布

    /**
     * Set only through setScrollView and passed unchanged to the current fragment's scrollToTop.
     */
    private NestedScrollView scrollView;
    // 添加标识，为了控制底部弹出
    private PhotoReleasePopup releasePopup = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited appContext that CardClickListener later passes to openActivity.
        appContext = this;
        setContentView(R.layout.activity_photo_user_tab);
        ActivityManager.addActivity(this, "UPhotoTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UPhotoTabActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        initHeaderAndTabs();
    }

    private void applyStatusBarTint() {
        contentLayout = (RelativeLayout) getView(R.id.rl_content_layout);

        //获取内容布局高度
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so contentHeight keeps the height from the first
                // layout only.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentLayout.getHeight();
            }
        });

        appBar = (AppBarLayout) getView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //AppBarLayout滑动监听

                if (verticalOffset == 0 || Math.abs(verticalOffset) < contentHeight) {
                    topTitle.setAlpha(0.0F);
                } else {
                    topTitle.setAlpha(1.0F);
                }
            }
        });
    }

    private void initHeaderAndTabs() {
        //顶部全淡显示
        topTitle = (TextView) getView(R.id.tv_top_title);
        topTitle.setAlpha(0.0F);
        toFglassView = (TextView) getView(R.id.tv_to_fglass);

        //背景,高斯模糊
        avatarBgView = (ImageView) getView(R.id.iv_avatar_bg);
        //头像
        avatarView = (ImageView) getView(R.id.iv_avatar);

        //昵称
        nickNameView = (TextView) getView(R.id.tv_nickName);

        tabLayout = (TabLayout) getView(R.id.tabLayout);
        //使用 TabLayout 与 ViewPager 实现联动效果 需要现将tabLayout关联起来
        viewPager = (ViewPager) getView(R.id.viewPager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set first.
        tabLayout.setupWithViewPager(viewPager);
        // 固定模式
        tabLayout.setTabMode(1);
        // Deferred with post so the indicator is adjusted on a later pass of the UI thread, after
        // the tabs created above exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 间距
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });

        // An empty stored URL, which is also the SPUtils default, means there is no avatar; the
        // default icon is shown and a bundled drawable URI is blurred for the background.
        if (getAvatarUrl().isEmpty()) {
            avatarView.setImageResource(R.drawable.base_user_icon);
            //无头像时用本地图片做背景模糊
            ImageLoader.getInstance().displayImage("drawable://2131230932", avatarBgView, new AvatarBlurLoader());
        } else {
            ImageLoader.getInstance().displayImage(getAvatarUrl(), avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // The same URL is loaded twice: once plainly into the avatar, and once into the
            // background with AvatarBlurLoader attached so the blur runs after the image arrives.
            ImageLoader.getInstance().displayImage(getAvatarUrl(), avatarBgView, ImageLoaderOptions.getDisplayImageOptionsoptions(), new AvatarBlurLoader());
        }
        nickNameView.setText(getNickName());
        releaseView = (TextView) getView(R.id.tv_release);
    }

    @Override
    protected void initData() {
        //返回
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //关闭当前页
        getView(R.id.tv_go_company).setOnClickListener(new BackClickListener());
        //摄影作品发布
        releaseView.setOnClickListener(new ReleaseClickListener());
        //用户摄影名片
        getView(R.id.ll_card).setOnClickListener(new CardClickListener());
        //双击顶部回到顶部
        DoubleClick.registerDoubleClickListener(getView(R.id.tv_top_title), new DoubleClickHandler());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 10004 is checked first, whatever the requestCode; otherwise requestCode 10000
        // refreshes whichever of following or fans is the current tab.
        if (resultCode == 10004) { //摄影动态发布成功
            pagerAdapter.refreshPhotoList();
        } else if (requestCode == 10000) { //刷新关注或粉丝
            pagerAdapter.refreshFocusOrFans();
        }
    }

    private void showReleasePopup() {
        // 实例化发布弹窗
        releasePopup = new PhotoReleasePopup(UPhotoTabActivity.this);
        // 显示窗口
        releasePopup.show(releaseView);
        // The listener is attached after show; both buttons launch with request code 10004,
        // passing releaseType 1 to GPhotoReleaseActivity and 2 to GTweetsReleaseActivity.
        releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {
            @Override
            public void releasePhoto() {
                Bundle extras = new Bundle();
                extras.putString("releaseType", "1");
                // 打开摄影相簿发布
                openActivityForResult(UPhotoTabActivity.this, GPhotoReleaseActivity.class, extras, 10004);
            }

            @Override
            public void releaseTweets() {
                //发布摄影动态
                Bundle extras = new Bundle();
                extras.putString("releaseType", "2");
                openActivityForResult(UPhotoTabActivity.this, GTweetsReleaseActivity.class, extras, 10004);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Selects the tab given by the selectIndex extra, or the first tab when there are no
        // extras.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // 弹窗已创建则直接显示，否则先创建
            if (releasePopup != null) {
                releasePopup.show(releaseView);
            } else {
                showReleasePopup();
            }
        }
    }

    public class CardClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // 打开用户摄影名片
            openActivity(appContext, UPhotoCardActivity.class);
        }
    }

    private String getAvatarUrl() {
        // SPUtils.get returns an Object that is cast to String, with an empty string when nothing
        // is stored.
        return (String) SPUtils.get(Contact.AVATAR_URL, "");//头像
    }

    private String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");//昵称
    }

    private int getSelectIndex() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return 0;
        }
        // Bundle.getInt gives 0 when the key is missing, so the album tab is the fallback here as
        // well.
        return extras.getInt("selectIndex");
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The three fragments are created once, with the adapter, and getItem hands them out by
         * position from this list.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private UPhotoFragment photoFragment = new UPhotoFragment();
        private UPhotoFocusFragment focusFragment = new UPhotoFocusFragment();
        private UPhotoFansFragment fansFragment = new UPhotoFansFragment();

        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(photoFragment);
            fragments.add(focusFragment);
            fragments.add(fansFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after a
            // configuration change, it returns that instance instead of the one created here. The
            // fields are repointed so refreshPhotoList, refreshFocusOrFans and bindScrollView act
            // on the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof UPhotoFragment) {
                photoFragment = (UPhotoFragment) item;
            } else if (item instanceof UPhotoFocusFragment) {
                focusFragment = (UPhotoFocusFragment) item;
            } else if (item instanceof UPhotoFansFragment) {
                fansFragment = (UPhotoFansFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void refreshPhotoList() {
            // Reached from onActivityResult after a release returns 10004; it calls the album
            // fragment's finishRefreshing.
            photoFragment.finishRefreshing();
        }

        public void refreshFocusOrFans() {
            //刷新关注或者粉丝页面-1/2,谁关注了我和我关注了谁页面
            if (currentTab == 1) {
                focusFragment.autoRefresh();
            } else if (currentTab == 2) {
                fansFragment.autoRefresh();
            }
        }

        public void bindScrollView() {
            // Every fragment receives the same scroll view, the one most recently given through
            // setScrollView.
            switch (currentTab) {
                case 0:
                    photoFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    focusFragment.scrollToTop(scrollView);
                    break;
                case 2:
                    fansFragment.scrollToTop(scrollView);
                    break;
            }
        }
    }

    //设置高斯模糊样式等
    public class AvatarBlurLoader extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
            // The blur is posted to toFglassView's queue so it runs on the UI thread after the
            // image has been set, with the numeric arguments passed to Fglass as they stand.
            toFglassView.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(avatarBgView, toFglassView, 25f, 10f);
                }
            });
        }
    }

    //双击回到顶部
    public class DoubleClickHandler implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // Single taps are only logged; the scroll to top happens on a double tap.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            pagerAdapter.bindScrollView();
        }
    }

    public void sendSystemUnreadBroadcast(int currentTab) {//作品发布入口
        this.currentTab = currentTab;

        // The release button is visible only on the album tab and is hidden for following and
        // fans.
        if (this.currentTab == 0) { //相册显示发布
            releaseView.setVisibility(View.VISIBLE);
        } else {
            releaseView.setVisibility(View.GONE);
        }
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
