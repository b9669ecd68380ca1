/*
 * Shows a business's header (logo, blurred logo background, brand name) above two tabs, an album
 * and a tweet list, each held by a child fragment in a ViewPager. initViews builds the app bar and
 * tabs; loadBusinessDetails creates a presenter that reports back through showBusinessDetails or
 * the toast methods. The release button opens the release screen for the current tab with request
 * code 10004, and a matching result makes onActivityResult refresh that tab. selectedTab and
 * scrollView are set from outside through their setters and are read by the release listener, the
 * adapter's refresh and the double-tap scroll-to-top.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GGetBusinessPresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.ui.activity.photo.GPhotoReleaseActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BPhotoTabFragment extends BaseFragment implements GGetBusinessPresenter.GetBusinessDelegate {
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Order must match the adapter's fragment list: index 0 is the album, index 1 the tweets, and
     * getPageTitle indexes this array by pager position.
     */
    private static final String[] tabTitles = {"相册", "推文"};
    private RelativeLayout contentLayout;
    /**
     * Stays 0 until the content layout's first global layout, after which it holds the measured
     * height once.
     */
    private int contentHeight = 0;
    private ImageView logoBgView;
    private ImageView logoView;
    private TextView companyTitleView;
    private TextView toFglassText;
    /**
     * Only changed through setSelectedTab; 0 selects the album and 1 the tweets for release,
     * refresh and scroll-to-top.
     */
    private int selectedTab = 0;
    /**
     * Null until setScrollView is called; handed as-is to the child fragment's scrollToTop.
     */
    private NestedScrollView scrollView;
    private ImageView guideReleaseView;
    private GGetBusinessPresenter businessPresenter;

    @Override
    protected void initExtras(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_b_tab;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initAppBar();
        initTabs();
    }

    private void initAppBar() {
        contentLayout = findView(R.id.rl_content_layout);
        // The height is read in a layout callback because getHeight returns 0 before the view has
        // been measured.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the height is captured on the first layout
                // pass only, not on every later relayout.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentLayout.getHeight();
            }
        });
        appBar = findView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and grows negative as it collapses,
                // so the absolute value is the pixels scrolled.
                int offset = Math.abs(verticalOffset);
                int height = contentHeight;
            }
        });
    }

    private void initTabs() {
        BGAImage.setImageLoader(new BGAUILImageLoader());

        logoBgView = findView(R.id.iv_logo_bg);
        logoView = findView(R.id.iv_logo);
        companyTitleView = findView(R.id.tv_company_title);
        toFglassText = findView(R.id.tv_to_fglass);
        guideReleaseView = findView(R.id.iv_guide_release);
        guideReleaseView.setVisibility(View.GONE);

        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        // Using the child fragment manager ties both pages to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Posted so the indicator is set after the TabLayout has been laid out; on a 1080 px wide
        // screen each side margin is 216 px, converted to dp before being applied.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int margin = ScreenUtil.getDisplayWidth() / 5;
                float marginPx = margin;
                TabLayoutIndicator.setIndicator(tabLayout, ScreenUtil.px2dip(marginPx), ScreenUtil.px2dip(marginPx));
            }
        });
    }

    @Override
    protected void loadBusinessDetails() {
        super.loadBusinessDetails();
        // This fragment is the delegate, so the result arrives in showBusinessDetails, or in
        // showToast or showErrorToast.
        businessPresenter = new GGetBusinessPresenter(this);
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only after loadBusinessDetails has run, hence the null check.
        if (businessPresenter != null) {
            businessPresenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10004 is returned by the release screens after a successful release
        if (resultCode == 10004) {
            // Only the tab selected at the time the result arrives is refreshed.
            pagerAdapter.refreshCurrent();
        }
    }

    /**
     * Falls back to 0, the album tab, when the host intent has no extras; getInt also returns 0
     * when the key is absent.
     */
    private int getSelectedIndexFromIntent() {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) return 0;
        return bundle.getInt("selectIndex");
    }

    @Override
    protected void bindClickListeners() {
        findView(R.id.tv_release).setOnClickListener(new ReleaseClickListener());
        findView(R.id.tv_u_photo).setOnClickListener(new UploadClickListener());

        // A single tap on the top title only logs; a double tap scrolls the current tab back to
        // the top.
        DoubleClick.registerDoubleClickListener(findView(R.id.tv_top_title), new DoubleClickListener());
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void showErrorToast(String msg) {
        toast(msg);
    }

    public class UploadClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Opened without extras and not for a result, so returning from upload does not
            // refresh the tabs.
            openActivity(UPhotoTabActivity.class, null);
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            Bundle bundle = new Bundle();
            // releaseType is "2" for the album and "1" for tweets; any other selectedTab opens
            // nothing.
            if (selectedTab == 0) {
                bundle.putString("releaseType", "2");
                openActivityForResult(GPhotoReleaseActivity.class, bundle, 10004);
            } else if (selectedTab == 1) {
                bundle.putString("releaseType", "1");
                openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
            }
        }
    }

    public String getBusinessId() {
        // The business id comes from shared preferences, with an empty string when none has been
        // stored.
        return (String) SPUtils.get(Contact.BUSSINESS_ID, "");
    }

    @Override
    public void showBusinessDetails(Business business) {
        // Expects a non-null logo; an empty one falls back to a bundled drawable for the
        // background and the default user icon.
        if (business.getLogo().isEmpty()) {
            ImageLoader.getInstance().displayImage("drawable://2131230935", logoBgView, new GlassBlurLoadingListener());
            logoView.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // The same logo is loaded twice: sharp into the logo view and, through the blur
            // listener, into the background.
            ImageLoader.getInstance().displayImage(business.getLogo(), logoBgView, ImageLoaderOptions.getDisplayImageOptionsoptions(), new GlassBlurLoadingListener());
        }
        companyTitleView.setText(business.brand);
    }

    public class GlassBlurLoadingListener extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Runs after each background image finishes loading, passing fixed arguments 25 and 10
            // along with the text view.
            Fglass.blur(logoBgView, toFglassText, 25.0F, 10.0F);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at two pages in tab order, so getCount always returns 2.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private BPhotoPhotoFragment photoFragment = new BPhotoPhotoFragment();
        private BTweetsFragment tweetsFragment = new BTweetsFragment();

        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;

            fragments.add(photoFragment);
            fragments.add(tweetsFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager may hand back fragments restored by the FragmentManager
            // instead of calling getItem, so the fields are replaced with the instances actually
            // attached; otherwise refreshCurrent and bindScrollView would act on detached
            // fragments.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BPhotoPhotoFragment) {
                photoFragment = (BPhotoPhotoFragment) item;
            } else if (item instanceof BTweetsFragment) {
                tweetsFragment = (BTweetsFragment) item;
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

        /**
         * Dispatches by selectedTab rather than by the pager's current item.
         */
        public void refreshCurrent() {
            if (selectedTab == 0) {
                photoFragment.refreshData();
            } else if (selectedTab == 1) {
                tweetsFragment.refreshData();
            }
        }

        /**
         * Passes the shared scroll view, which is null if setScrollView was never called.
         */
        public void bindScrollView() {
            switch (selectedTab) {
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
     * No bounds check; values other than 0 and 1 make release, refresh and scroll-to-top do
     * nothing.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Scrolls the list of whichever tab selectedTab names back to the top.
            pagerAdapter.bindScrollView();
        }
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
