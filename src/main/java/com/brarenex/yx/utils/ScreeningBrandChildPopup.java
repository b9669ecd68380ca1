/*
 * Shows a full-width, dimmed dropdown with a four-column grid of Destination toggles and cancel,
 * reset and confirm buttons. The selection is not stored here: each toggle reads and writes the
 * ScreeningDestination singleton, keyed by adapter position. Confirm passes that singleton's
 * comma-joined ids to the FunDelegate. The popup and adapter are built on the first show, so
 * setData must come after it, since mAdapter is null until then. onDestroy drops references and
 * clears the shared selection.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Destination;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

/**
 * 筛选品牌-底下的弹出窗口
 */

public class ScreeningBrandChildPopup {

    public interface FunDelegate {
        void onCancel();

        /**
         * Receives ScreeningDestination's comma-joined ids, or the empty string when nothing is
         * selected.
         */
        void onConfirm(String languages);

        void onReset();
    }

    private EasyPopup mEasyPopup;
    private DestinationAdapter mAdapter = null;
    private Context mContext;
    private FunDelegate delegate;

    public ScreeningBrandChildPopup(Context context, FunDelegate delegate) {
        mContext = context;
        this.delegate = delegate;
    }

    /**
     * The first call builds everything; later calls reshow the same popup, keeping the adapter and
     * its data.
     */
    public void show(View anchorView, ViewGroup parent) {
        if (mEasyPopup == null) {
            showViewDown(anchorView, parent);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    public void showViewDown(View anchorView, ViewGroup parent) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_brand_child_plate);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        // The parent view is covered with black at half opacity while the popup is open.
        mEasyPopup.setDimView(parent);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(anchorView);

        // The content view is read after the popup is shown, and the grid and buttons are wired to
        // it only then.
        View container = mEasyPopup.getContentView();
        initPriceView(container);
        initListener(container);
    }

    /**
     * Receives clicks on each item's rl_item view but takes no action; selection changes come from
     * the toggle's checked-change listener set in fillData.
     */
    class onPriceItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

        }
    }

    /**
     * Each button gets its own listener instance, and all of them branch on the clicked view's id.
     */
    private void initListener(View container) {
        ViewFindUtils.find(container, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(container, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(container, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
    }

    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onCancel();
                }
            } else if (v.getId() == R.id.btn_reset) {
                // Reset empties the shared selection and redraws the grid so every toggle shows as
                // unchecked; the popup stays open.
                ScreeningDestination.getInstance().clearLables();
                mAdapter.notifyDataSetChanged();
                if (delegate != null) {
                    delegate.onReset();
                }
            } else if (v.getId() == R.id.btn_confirm) {
                mEasyPopup.dismiss();
                if (delegate != null) {
                    // Confirm dismisses first and then reports the ids, for example "3,7". Their
                    // order follows the map's iteration, not the order of tapping.
                    delegate.onConfirm(ScreeningDestination.getInstance().getDestinationIds());
                }
            }
        }
    }

    private void initPriceView(View container) {
        RecyclerView mRecyclerView = ViewFindUtils.find(container, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Lays the destinations out four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        // The spacing values are given in dp and converted to pixels for the current screen.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dip2px(6), ScreenUtil.dip2px(6), 0, ScreenUtil.dip2px(12), true));

        mAdapter = new DestinationAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemChildClickListener(new onPriceItemClickListener());
    }

    public class DestinationAdapter extends BGARecyclerViewAdapter<Destination> {

        public DestinationAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_brand_child_plate_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Registers rl_item for child-click events, which go to onPriceItemClickListener.
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, final int position, final Destination model) {
            final ToggleButton tb_name = helper.getView(R.id.tb_name);
            tb_name.setText(model.name);
            tb_name.setTextOn(model.name);
            tb_name.setTextOff(model.name);
            tb_name.setTypeface(null, Typeface.NORMAL);

            // Detaches the listener before setChecked so that restoring a recycled view's state
            // does not trigger the previous item's listener and change the shared selection.
            tb_name.setOnCheckedChangeListener(null);
            // The check compares ids as text, for example an id of 12 as "12".
            if (ScreeningDestination.getInstance().isSelectDestination(model.id + "")) {
                tb_name.setChecked(true);
                tb_name.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_select);
                // The text colour is the same in both branches; only the background shows the
                // selected state.
                tb_name.setTextColor(Color.parseColor("#333333"));
            } else {
                tb_name.setChecked(false);
                tb_name.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_normal);
                tb_name.setTextColor(Color.parseColor("#333333"));
            }

            tb_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tb_name.setBackgroundResource(isChecked ? R.drawable.popup_screening_brand_child_plate_select : R.drawable.popup_screening_brand_child_plate_normal);
                    tb_name.setTextColor(Color.parseColor("#333333"));
                    if (isChecked) {
                        // Stores the destination under its adapter position, so checking the same
                        // position again replaces the earlier entry.
                        ScreeningDestination.getInstance().addLable(position, model);
                    } else {
                        ScreeningDestination.getInstance().removeLable(model.id);
                    }
                }
            });
        }
    }

    public void setData(List<Destination> models) {
        // Must be called after show, because the adapter is created there.
        mAdapter.setData(models);
    }

    public void onDestroy() {
        if (delegate != null) {
            delegate = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mEasyPopup != null) {
            mEasyPopup.dismiss();
            mEasyPopup = null;
        }
        mContext = null;

        // Clearing the singleton here means the next popup starts with no destinations selected.
        ScreeningDestination.getInstance().clearLables();
    }
}
