/*
 * Hosts two pages in a ViewPager: posting an inquiry at index 0 and the inquiry list at index 1,
 * with custom tab headers and a release button. Tab taps only change the pager's page.
 * PageChangeListener then calls updateTabSelection, which resets both headers, highlights the
 * selected one and shows the release button only on page 0. The release button asks the adapter to
 * call release() on the posting page, and that page calls onVisibilityChanged here to switch the
 * button background. A guide image stays visible until it is dismissed, and that choice is saved
 * in SPUtils.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价（发布询价，询价列表）
 */
public class UConsultTabFragment extends BaseFragment {
    /**
     * Visible only on the posting page; its background shows whether the form is ready to send.
     */
    private TextView releaseButton; //发布按钮
    private ViewPager viewPager;
    private ConsultPagerAdapter pagerAdapter;

    //******* 顶部按钮********************
    private RelativeLayout consultTab;
    private TextView consultTabText;
    private ImageView consultCursor;

    private RelativeLayout consultListTab;
    private TextView consultListTabText;
    private ImageView consultListCursor;
    //******* 顶部按钮********************

    private ImageView guideView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_consult_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void initViews() {
        bindViews();

        releaseButton = (TextView) findView(R.id.tv_release);

        viewPager = (ViewPager) findView(R.id.viewPager);

        pagerAdapter = new ConsultPagerAdapter(getChildFragmentManager());

        viewPager .setAdapter(pagerAdapter);
        // The first tab is highlighted directly here because the page-change listener is added
        // only afterwards, so no onPageSelected fires for the first page.
        resetTabColors();
        // 设置默认打开第一页
        viewPager.setCurrentItem(0);

        consultTabText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        consultCursor.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        guideView = (ImageView) findView(R.id.ivConsultGuide);
    }

    private void bindViews() {
        consultTab = (RelativeLayout) findView(R.id.llConsult);
        consultTabText = (TextView) findView(R.id.tvConsult);
        consultCursor = (ImageView) findView(R.id.ivConsultCursor);
        consultListTab = (RelativeLayout) findView(R.id.llConsultList);
        consultListTabText = (TextView) findView(R.id.tvConsultList);
        consultListCursor = (ImageView) findView(R.id.ivConsultListCursor);
    }

    @Override
    protected void initListener() {
        releaseButton.setOnClickListener(new ReleaseClickListener());
        consultTab.setOnClickListener(new TabClickListener());
        consultListTab.setOnClickListener(new TabClickListener());
        guideView.setOnClickListener(new GuideCloseListener());
    }

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisible() {
        // The key defaults to true, so the guide shows on every visit until it has been closed
        // once.
        if((Boolean)SPUtils.get("SHOW_CONSULT_LIST_GUIDE",true)){
            guideView.setVisibility(View.VISIBLE);
        }else{
            guideView.setVisibility(View.GONE);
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

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the two tab layouts use this listener, so any view other than llConsult selects
            // page 1.
            if (v.getId() == R.id.llConsult) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private class ConsultPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        /**
         * Kept so the release button can reach the posting fragment.
         */
        private UConsultReleaseFragment releaseFragment;
        private UConsultListFragment listFragment;

        public ConsultPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both pages are created up front; their order in the list gives the page indices 0
            // and 1.
            releaseFragment = new UConsultReleaseFragment();
            listFragment = new UConsultListFragment();
            fragments.add(releaseFragment);
            fragments.add(listFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can reuse a fragment already held by the FragmentManager
            // instead of calling getItem. Updating the field keeps release() pointed at the
            // posting fragment actually shown, not the unattached one built in the constructor.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                releaseFragment = (UConsultReleaseFragment) item;
            }
            return item;
        }

        public void refreshReleaseFragment() {
            // Forwards the tap; release() itself does nothing until that fragment's presenter
            // exists.
            releaseFragment.release();
        }
    }

    public class ReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pagerAdapter.refreshReleaseFragment();
        }
    }

    private class GuideCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Saves false so onVisible hides the guide on later visits.
            SPUtils.put("SHOW_CONSULT_LIST_GUIDE",false);
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * false sets the normal background and true the selected one;
     * UConsultReleaseFragment.updateSubmitState calls this.
     */
    public void onVisibilityChanged(boolean show) {
        if (!show) {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }
    }

    public void updateTabSelection(int position) {
        // Both headers are reset first, so only the selected tab stays highlighted.
        resetTabColors();
        int color = getResources().getColor(R.color.u_tab_text_selector);
        if (position == 0) {
            consultTabText.setTextColor(color);
            consultCursor.setVisibility(View.VISIBLE);
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            consultListTabText.setTextColor(color);
            consultListCursor.setVisibility(View.VISIBLE);
            releaseButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置字体颜色和线显示
     */
    private void resetTabColors() {
        int textNormalColor = getResources().getColor(R.color.color3333);
        consultTabText.setTextColor(textNormalColor);
        // INVISIBLE keeps the cursor's layout space, so the headers don't shift when the selection
        // changes.
        consultCursor.setVisibility(View.INVISIBLE);

        consultListTabText.setTextColor(textNormalColor);
        consultListCursor.setVisibility(View.INVISIBLE);
    }
}
