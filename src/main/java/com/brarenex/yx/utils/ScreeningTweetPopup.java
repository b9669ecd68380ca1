/*
 * Builds and drives a drop-down filter popup with a left column of two categories and a right
 * panel that switches between a multi-select supplier list and a price-range picker. show builds
 * the popup once through showViewDown, which inflates the layout, fills the category list and
 * wires the buttons. Later calls just show the same popup again, so selections persist between
 * openings. Clicks on the category list go through onCheckContent to rebuild the right panel,
 * while the supplier, price and edit-box listeners change the shared lists and refresh their
 * adapters. On confirm, the chosen supplier ids and price bounds are read back from those lists
 * and boxes and passed to the FunDelegate.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class ScreeningTweetPopup {

    private Context mContext = null;
    private View mView = null;
    /**
     * Created on the first show and reused afterwards; dismissing, showing again and finding
     * content views all go through it.
     */
    private EasyPopup mEasyPopup;
    /**
     * Right-hand container whose single child is replaced each time a category is chosen.
     */
    private LinearLayout mContentLayout;

    private FunDelegate delegate;
    private BrandsAdapter mBrandAdapter = null;
    /**
     * Category rows; initBrandsData refills it with the same two entries, and each item's
     * isSelected flag holds the selection.
     */
    private List<LeftBrand> mBrandList = null;

    private SupplierAdapter mSupplierAdapter = null;
    /**
     * Stays null until setSuppliersData supplies data; getBusinessIds and updateSuppliers treat
     * null as no suppliers.
     */
    private List<RightSupplier> mSupplierList = null;

    private PriceAdapter mPriceAdapter = null;
    /**
     * Created the first time the price panel opens and kept afterwards, so a picked range survives
     * switching categories.
     */
    private List<RightPrice> mPriceList = null;
    /**
     * Reassigned on every price-panel build because that layout is inflated anew each time; null
     * until the first build.
     */
    private EditText mStartPriceEdit;
    private EditText mEndPriceEdit;

    public ScreeningTweetPopup(Context context, FunDelegate delegate) {
        mContext = context;
        this.delegate = delegate;
    }

    public void show(View view, ViewGroup rootView) {
        // Either field missing means the popup was never built; otherwise the existing popup is
        // shown again and rootView is not used.
        if (mView == null || mEasyPopup == null) {
            showViewDown(view, rootView);
        } else {
            mEasyPopup.showAsDropDown(view);
        }
    }

    public void showViewDown(View view, ViewGroup rootView) {
        // Each call replaces any previous popup and its views, so the category list and button
        // listeners are set up again from scratch.
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_search_product);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        // Only rootView is dimmed, in black at half strength, while the popup is open.
        mEasyPopup.setDimView(rootView);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
        // The init calls below look up their views inside this content view, so they must run
        // after it is fetched.
        mView = mEasyPopup.getContentView();
        initBrandView(mView);
        // Only finds the right-hand container; it stays empty until a category is clicked or
        // supplier data arrives.
        initRightContentView(mView);
        // Must follow initBrandView, because it attaches the category click listener to the
        // mBrandAdapter created there.
        initListener(mView);
    }

    private void initBrandView(View view) {
        // Resets the category list so that the supplier entry is first and selected.
        initBrandsData();
        RecyclerView mRecyclerView = ViewFindUtils.find(view, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBrandAdapter = new BrandsAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mBrandAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //数据
        mBrandAdapter.setData(mBrandList);
    }

    private void initRightContentView(View view) {
        mContentLayout = (LinearLayout) ViewFindUtils.find(view, R.id.ll_content_layout);
    }

    //供应商显示
    private void initSupplierView() {
        // Drops whatever panel was showing, possibly the price panel, before adding a freshly
        // built supplier list.
        mContentLayout.removeAllViews();
        RecyclerView mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter is made on every call, so mSupplierAdapter refers to the list currently on
        // screen, which updateSuppliers then notifies.
        mSupplierAdapter = new SupplierAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mSupplierAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //数据
        mSupplierAdapter.setData(mSupplierList);
        mSupplierAdapter.setOnItemChildClickListener(new onSupplierItemClickListener());
        mContentLayout.addView(mRecyclerView);
    }

    //价格显示
    private void initPriceView() {
        // Built only once, so an earlier range choice is kept when the panel is rebuilt.
        if (mPriceList == null) {
            initPricesData();
        }
        mContentLayout.removeAllViews();
        // Inflated with no parent, so the root's XML layout attributes are not kept; addView below
        // gives it the container's default parameters.
        View mPriceView = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_product_price, null);
        //最低价
        mStartPriceEdit = (EditText) ViewFindUtils.find(mPriceView, R.id.et_startPrice);
        // Each build attaches a new watcher, but to newly inflated boxes, so each box carries one
        // watcher.
        mStartPriceEdit.addTextChangedListener(new onPriceEditChangeListener());
        //最高价
        mEndPriceEdit = (EditText) ViewFindUtils.find(mPriceView, R.id.et_endPrice);
        mEndPriceEdit.addTextChangedListener(new onPriceEditChangeListener());
        //价格区间
        RecyclerView mRecyclerView = ViewFindUtils.find(mPriceView, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Three preset ranges per row; the five presets fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0,
                ScreenUtil.dip2px(6), ScreenUtil.dip2px(10), 0, true));
        mPriceAdapter = new PriceAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mPriceAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPriceAdapter.setData(mPriceList);
        mPriceAdapter.setOnItemChildClickListener(new onPriceItemClickListener());
        mContentLayout.addView(mPriceView);
    }

    private void initListener(View view) {
        // Each button gets its own onFunctionListener, which tells the buttons apart by view id.
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
        mBrandAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    //商家ids
    private String getBusinessIds() {
        // Joins the ids of selected suppliers with commas. For example, selected ids 12 and 40
        // build "12,40,", and the trailing comma is cut below to give "12,40". No supplier data or
        // no selection gives an empty string.
        String businessIds = "";
        if (mSupplierList == null) return businessIds;
        for (RightSupplier mSupplier : mSupplierList) {
            if (mSupplier.isSelected) {
                businessIds += mSupplier.businessId + ",";
            }
        }
        if (!businessIds.isEmpty()) {
            businessIds = businessIds.substring(0, businessIds.length() - 1);
        }
        return businessIds;
    }

    //开始价格
    private String getStartPrice() {
        String mStartPrice = "";
        // If the price panel was never opened, there is no typed or preset value to report.
        if (mPriceList == null || mStartPriceEdit == null) return mStartPrice;
        // A typed lower bound wins; only when the box is blank does the first selected preset
        // supply it, e.g. the 500~2000 preset gives "500".
        mStartPrice = mStartPriceEdit.getText().toString().trim();
        if (mStartPrice.isEmpty()) {
            for (RightPrice mPrice : mPriceList) {
                if (mPrice.isSelected) {
                    mStartPrice = mPrice.mStartPrice;
                    break;
                }
            }
        }
        return mStartPrice;
    }

    //结束价格
    private String getEndPrice() {
        String mEndPrice = "";
        if (mPriceList == null || mStartPriceEdit == null) return mEndPrice;
        // Same rule as the start price: a typed upper bound wins, otherwise the selected preset's
        // end is used. For the open-ended top preset that end is empty, so no upper bound is sent.
        mEndPrice = mEndPriceEdit.getText().toString().trim();
        if (mEndPrice.isEmpty()) {
            for (RightPrice mPrice : mPriceList) {
                if (mPrice.isSelected) {
                    mEndPrice = mPrice.mEndPrice;
                    break;
                }
            }
        }
        return mEndPrice;
    }

    private void onCheckContent(LeftBrand mBrand) {
        // Ids 10000 and 10001 come from initBrandsData and pick the supplier and price panels; any
        // other id leaves the panel unchanged.
        if (mBrand.mBrandId == 10000) {
            //供应商
            initSupplierView();
        } else if (mBrand.mBrandId == 10001) {
            //价格
            initPriceView();
        }
    }


    /***********************************************************
     *
     * ##  数据
     *
     **********************************************************/
    public class LeftBrand {
        public int mBrandId;
        public String mBrandName;
        public boolean isSelected = false;

        public LeftBrand() {
        }

        public LeftBrand(int brandId, String brandName, boolean isSelected) {
            this.mBrandId = brandId;
            this.mBrandName = brandName;
            setSelected(isSelected);
        }

        //设置选择状态
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    //左边分类
    public void initBrandsData() {
        // Clearing before refilling stops repeated popup builds from duplicating the two entries.
        // Order matters, because updateBrandsByPosition(0) relies on the supplier entry being
        // first.
        if (mBrandList == null) mBrandList = new ArrayList<>();
        if (mBrandList.size() > 0) {
            mBrandList.clear();
        }
        LeftBrand mLeftBrand0 = new LeftBrand(10000, "供应商", true);
        mBrandList.add(mLeftBrand0);
        LeftBrand mLeftBrand1 = new LeftBrand(10001, "价格区间", false);
        mBrandList.add(mLeftBrand1);
    }

    /**
     * @param mBrand 头部
     */
    private void updateBrands(LeftBrand mBrand) {
        if (mBrandList == null) return;
        // mResult holds the same item objects, so only their isSelected flags change. Matching is
        // by id; since the two ids differ, only the clicked entry ends up selected, and null
        // clears all.
        List<LeftBrand> mResult = new ArrayList<>();
        for (LeftBrand mItem : mBrandList) {
            mItem.setSelected(false);
            if (mBrand != null && mItem.mBrandId == mBrand.mBrandId) {
                mItem.setSelected(true);
            }
            mResult.add(mItem);
        }
        mBrandList.clear();
        mBrandList.addAll(mResult);
        // Needs the adapter from initBrandView, so the popup must already be built.
        mBrandAdapter.notifyDataSetChanged();
    }

    /**
     * @param position 选择
     */
    private void updateBrandsByPosition(int position) {
        if (mBrandList == null) return;
        List<LeftBrand> mResult = new ArrayList<>();
        // Selects by index; a position outside the list leaves every entry unselected.
        for (int i = 0; i < mBrandList.size(); i++) {
            LeftBrand mItem = mBrandList.get(i);
            mItem.setSelected(false);
            if (i == position) {
                mItem.setSelected(true);
            }
            mResult.add(mItem);
        }
        mBrandList.clear();
        mBrandList.addAll(mResult);
        mBrandAdapter.notifyDataSetChanged();
    }

    //供应商
    public class RightSupplier {
        public long businessId;
        public String businessBrand;
        public boolean isSelected = false;

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * A null list is ignored; otherwise its contents are copied into mSupplierList, the supplier
     * panel is rebuilt and the first category is highlighted. It writes into mContentLayout and
     * mBrandAdapter, so it relies on the popup having been built by show.
     */
    public void setSuppliersData(List<RightSupplier> mList) {
        if (mList == null) return;
        if (mSupplierList == null) mSupplierList = new ArrayList<>();
        if (mSupplierList.size() > 0) {
            mSupplierList.clear();
        }
        mSupplierList.addAll(mList);
        //刷新
        initSupplierView();
        //更新
        updateBrandsByPosition(0);
    }

    //更新供应商
    private void updateSuppliers(RightSupplier mSupplier) {
        if (mSupplierList == null) return;
        List<RightSupplier> mResult = new ArrayList<>();
        for (RightSupplier mItem : mSupplierList) {
            // A null argument clears every supplier; otherwise the matching supplier is flipped,
            // so clicks toggle and several suppliers can be selected at once. The clicked item is
            // itself an element of the list, so its flag is read before being flipped.
            if (mSupplier == null) {
                mItem.setSelected(false);
            }
            if (mSupplier != null && mItem.businessId == mSupplier.businessId) {
                mItem.setSelected(!mSupplier.isSelected);
            }
            mResult.add(mItem);
        }
        mSupplierList.clear();
        mSupplierList.addAll(mResult);
        // Notifies whichever supplier adapter initSupplierView created last.
        mSupplierAdapter.notifyDataSetChanged();
    }

    //价格区间
    public class RightPrice {
        public int mPriceId;
        public String mStartPrice;
        public String mEndPrice;
        public boolean isSelected = false;

        public RightPrice() {
        }

        public RightPrice(int priceId, String startPrice, String endPrice, boolean isSelected) {
            this.mPriceId = priceId;
            this.mStartPrice = startPrice;
            this.mEndPrice = endPrice;
            setSelected(isSelected);
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * An empty end marks the open-ended range, shown as the start plus a suffix; otherwise
         * "500" and "2000" render as "500~2000".
         */
        public String getPriceInterval() {
            if (mEndPrice.isEmpty()) {
                return mStartPrice + "以上";
            }
            return mStartPrice + "~" + mEndPrice;
        }
    }

    //价格
    private void initPricesData() {
        if (mPriceList == null) mPriceList = new ArrayList<>();
        if (mPriceList.size() > 0) {
            mPriceList.clear();
        }
        // Each preset's id equals its start value, which is unique here, so updatePrices can match
        // on id. The last preset has no upper bound.
        RightPrice mPrice0 = new RightPrice(0, "0", "500", false);
        mPriceList.add(mPrice0);
        RightPrice mPrice1 = new RightPrice(500, "500", "2000", false);
        mPriceList.add(mPrice1);
        RightPrice mPrice2 = new RightPrice(2000, "2000", "3000", false);
        mPriceList.add(mPrice2);
        RightPrice mPrice3 = new RightPrice(3000, "3000", "5000", false);
        mPriceList.add(mPrice3);
        RightPrice mPrice4 = new RightPrice(5000, "5000", "", false);
        mPriceList.add(mPrice4);
    }

    //更新价格
    private void updatePrices(RightPrice price) {
        if (mPriceList == null) return;
        List<RightPrice> mResult = new ArrayList<>();
        for (RightPrice mItem : mPriceList) {
            // Single choice: every flag is cleared and only the preset with the same id is set;
            // null leaves none chosen.
            mItem.setSelected(false);
            if (price != null && mItem.mPriceId == price.mPriceId) {
                mItem.setSelected(true);
            }
            mResult.add(mItem);
        }
        mPriceList.clear();
        mPriceList.addAll(mResult);
        // mPriceList is only created when the price panel opens, which also creates mPriceAdapter,
        // so the early return above stops this from running before then.
        mPriceAdapter.notifyDataSetChanged();
    }

    //更新最高/低价格
    private void updatePricesEdit() {
        // Does nothing until the price panel has been built once.
        if (mStartPriceEdit == null || mEndPriceEdit == null) return;
        // Setting the text fires onPriceEditChangeListener, which clears the preset selection as a
        // side effect.
        mStartPriceEdit.setText("");
        mEndPriceEdit.setText("");
    }

    /***********************************************************
     *
     * ##  adapter
     *
     **********************************************************/

    //左边品牌
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand> {

        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Only the name text is clickable; the click reaches onItemClickListener with the row
            // position.
            helper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, LeftBrand mBrand) {
            TextView mTvBrandName = helper.getTextView(R.id.tv_brand_name);
            mTvBrandName.setText(mBrand.mBrandName);
            // The selected category is painted white and the others a second fixed colour; both
            // branches set it because row holders are reused.
            if (mBrand.isSelected) {
                mTvBrandName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                mTvBrandName.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }

        }
    }

    //左边品牌点击事件
    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Highlights the clicked category first, then switches the right panel to match it.
            LeftBrand mBrand = mBrandList.get(position);
            updateBrands(mBrand);
            onCheckContent(mBrand);
        }
    }

    //供应商
    public class SupplierAdapter extends BGARecyclerViewAdapter<RightSupplier> {

        public SupplierAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // The whole row is the click target, handled by onSupplierItemClickListener.
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightSupplier mSupplier) {
            TextView mTvSupplierName = helper.getTextView(R.id.tv_supplier_name);
            mTvSupplierName.setText(mSupplier.businessBrand);
            ImageView mIvSupplierStatus = helper.getImageView(R.id.iv_supplier_status);
            // Selected suppliers get blue text and the selected icon, and the others are reset,
            // since row holders are reused.
            if (mSupplier.isSelected) {
                mTvSupplierName.setTextColor(Color.parseColor("#0075FF"));
                mIvSupplierStatus.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                mTvSupplierName.setTextColor(Color.parseColor("#333333"));
                mIvSupplierStatus.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }
    }

    //供应商点击事件
    class onSupplierItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightSupplier mSupplier = mSupplierList.get(position);
            //更新
            updateSuppliers(mSupplier);
        }
    }

    //价格显示
    public class PriceAdapter extends BGARecyclerViewAdapter<RightPrice> {
        public PriceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_price_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightPrice mPrice) {
            TextView mTvPriceItem = helper.getTextView(R.id.tv_price);
            mTvPriceItem.setText(mPrice.getPriceInterval());
            // The selected preset gets blue text and the selected background; others are reset for
            // reused holders.
            if (mPrice.isSelected) {
                mTvPriceItem.setTextColor(Color.parseColor("#0075FF"));
                mTvPriceItem.setBackgroundResource(R.drawable.popup_screeing_price_item_selected);
            } else {
                mTvPriceItem.setTextColor(Color.parseColor("#333333"));
                mTvPriceItem.setBackgroundResource(R.drawable.popup_screeing_price_item_normal);
            }
        }
    }

    //价格点击事件
    class onPriceItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightPrice mPrice = mPriceList.get(position);
            //去除输入框的金额
            updatePricesEdit();
            // Must come after clearing the boxes: setText there triggers the watcher, which clears
            // the selection, so doing this first would wipe the choice.
            updatePrices(mPrice);
        }
    }

    /***********************************************************
     *
     * ##  点击事件
     *
     **********************************************************/
    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Cancel closes the popup and notifies the delegate, but keeps all selections for the
            // next show.
            if (v.getId() == R.id.btn_cancel) {
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onCancel();
                }
            } else if (v.getId() == R.id.btn_reset) {
                if (delegate != null) {
                    delegate.onReset();
                }
                //头部
                updateBrandsByPosition(0);
                //供应商
                initSupplierView();
                // Clears every supplier flag and refreshes through the mSupplierAdapter just
                // rebuilt above.
                updateSuppliers(null);
                // These two return early if the price panel was never opened, since its list and
                // boxes are still null.
                updatePrices(null);
                updatePricesEdit();
            } else if (v.getId() == R.id.btn_confirm) {
                // The values are read after dismissing; the lists and boxes remain, so the result
                // is the same.
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onConfirm(getBusinessIds(), getStartPrice(), getEndPrice());
                }
            }
        }
    }

    //价格输入框改变
    private class onPriceEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        /**
         * Any keystroke in either price box clears the preset selection, so a typed value and a
         * preset are not both shown as chosen.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //更新
            updatePrices(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    //回调
    public interface FunDelegate {
        void onCancel();

        void onReset();

        /**
         * businessIds is comma-joined; each argument is an empty string when nothing applies to
         * it.
         */
        void onConfirm(String businessIds, String startPrice, String endPrice);
    }
}
