/*
 * Shows a full-width, dimmed dropdown with a vertical list of strings, one text row per string.
 * The popup and its adapter are built on the first show and reused afterwards. setShowData fills
 * the adapter, so it needs a prior show, because mBrandsAdapter is null until then.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

public class ScreeningGroupDetailsPopup {

    private EasyPopup mEasyPopup;
    private BrandsAdapter mBrandsAdapter;
    private Context mContext;
    private View mView = null;

    public ScreeningGroupDetailsPopup(Context context) {
        mContext = context;
    }

    public void show(View anchorView, ViewGroup parent) {
        // The popup is rebuilt if either the content view or the popup is missing.
        if (mView == null || mEasyPopup == null) {
            showViewDown(anchorView, parent);
        } else {
            // On reshow the dim target is set to the current parent, so the same popup can dim a
            // different container.
            mEasyPopup.setDimView(parent);
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    public void showViewDown(View anchorView, ViewGroup parent) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_group_details);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(parent);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(anchorView);
        // The content view is read after showing, and the list is set up inside it.
        mView = mEasyPopup.getContentView();
        initBrandView(mView);
    }

    private void initBrandView(View mView) {
        RecyclerView mRecyclerView = ViewFindUtils.find(mView, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Rows are stacked vertically in a single column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mBrandsAdapter = new BrandsAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mBrandsAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public class BrandsAdapter extends BGARecyclerViewAdapter<String> {

        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_group_details_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, String model) {
            // Each string becomes the text of the row's tv_brand_name view.
            helper.getTextView(R.id.tv_brand_name).setText(model);
        }
    }

    public void setShowData(List<String> list) {
        // Replaces the adapter's data with the given strings.
        mBrandsAdapter.setData(list);
    }
}
