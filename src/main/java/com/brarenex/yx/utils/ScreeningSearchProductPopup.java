/*
 * Runs a drop-down filter panel for product search, with a left list of four fixed categories
 * (supplier, price range, departure date, departure city) and a right pane that is rebuilt for
 * whichever category is clicked. Selections live as flags on list items held in fields and
 * adapters, and the confirm button reads them back into strings for FunDelegate.onConfirm. Date
 * picking goes out through the delegate with a request code and comes back through
 * setOnActivityForResult. Provinces are fetched through the presenter and arrive in setSetoutData.
 * show must run before setSuppliersData, which draws into the popup's content layout.
 */
package com.brarenex.yx.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.presenter.u.ScreeningSearchProductSetOutPresenter;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品搜索---筛选
 */

public class ScreeningSearchProductPopup implements ScreeningSearchProductSetOutPresenter.IGetSetoutDelegate {
    /**
     * Request codes handed to the delegate with each date request; setOnActivityForResult compares
     * the returned code against them to pick which date text gets the chosen value.
     */
    private static final int RESULT_STARTDATE_CODE = 10001;
    private static final int RESULT_ENDDATE_CODE = 10002;

    private Context mContext;
    private EasyPopup mEasyPopup;
    /**
     * Stays non-null after the popup is first built, so later show calls reuse the same popup and
     * keep earlier selections.
     */
    private View mView = null;
    private FunDelegate delegate;

    private BrandsAdapter mBrandAdapter = null;
    /**
     * The update methods below change the isSelected flags on items of these lists and then call
     * notifyDataSetChanged on the matching adapter.
     */
    private List<LeftBrand> mBrandList = null;
    private SupplierAdapter mSupplierAdapter = null;
    private List<RightSupplier> mSupplierList = null;
    private PriceAdapter mPriceAdapter = null;
    private List<RightPrice> mPriceList = null;
    private EditText mStartPriceEdit;
    private EditText mEndPriceEdit;
    private TextView mStartDateText;
    private TextView mEndDateText;
    private LinearLayout mContentLayout;

    private RecyclerView rvProvince;
    private LinearLayoutManager mLinearLayoutManager;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    /**
     * Created empty on the first departure tab opening; setSetoutData ignores results while it is
     * still null, and a reset empties it so the next opening fetches again.
     */
    private List<Province> mSetoutCityList;
    private ScreeningSearchProductSetOutPresenter mSetoutPresenter = null;

    /**
     * Set when the target province lies below the visible rows, so the scroll listener makes a
     * second scroll that brings it to the top; mIndex holds that target position.
     */
    private boolean move = false;
    private int mIndex = 0;

    /**
     * Callbacks to the host. onStartDate and onEndDate let the host pick a date and later hand it
     * back with the same code through setOnActivityForResult.
     */
    public interface FunDelegate {

        void onCancel();

        void onReset();

        void onConfirm(String businessIds, String startPrice, String endPrice, String startDate, String endDate, String provinceId, String cityIds);

        void onStartDate(int resultcode, String startDate);

        void onEndDate(int resultcode, String endDate);
    }

    /**
     * Only stores the context and delegate; no views exist until show is called.
     */
    public ScreeningSearchProductPopup(Context mContext, FunDelegate delegate) {
        this.mContext = mContext;
        this.delegate = delegate;
    }

    /**
     * The first call builds the popup; later calls only show it again, so the existing views and
     * flags are kept.
     */
    public void show(View view, ViewGroup viewGroup) {
        if ((mView != null) && (mEasyPopup != null)) {
            mEasyPopup.showAsDropDown(view);
        } else {
            showViewDown(view, viewGroup);
        }
    }

    /**
     * Builds a popup as wide as the display that dims viewGroup to half opacity, shows it under
     * rootView and then takes its content view. initBrandView must run before initListener,
     * because initListener attaches the click listener to mBrandAdapter, which initBrandView
     * creates.
     */
    public void showViewDown(View rootView, ViewGroup viewGroup) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_search_product);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(viewGroup);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(rootView);
        mView = mEasyPopup.getContentView();

        initBrandView(mView);
        initRightContentView(mView);
        initListener(mView);
    }

    /**
     * 初始化品牌视图
     */
    private void initBrandView(View displayView) {
        // Rebuilds the four fixed categories with the first one selected, so each newly built
        // popup starts on the supplier category.
        initBrandsData();
        RecyclerView mRecyclerView = ViewFindUtils.find(displayView, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutmanager);
        mBrandAdapter = new BrandsAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mBrandAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The right pane is left empty here; supplier content is drawn when setSuppliersData is
        // called.
        mBrandAdapter.setData(mBrandList);
    }
    public class onCityItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Reads the city adapter's current list rather than a field, because city selections
            // exist only in the copies the adapter holds.
            List<City> cityList = mCityAdapter.getData();
            City city = cityList.get(position);
            onCheckCitySelected(cityList, city);

        }
    }
    public class onProvinceItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The clicked province is looked up in mSetoutCityList, but the new selection goes
            // only to copies set on the adapter; mSetoutCityList keeps its original flags, so
            // reopening the departure tab selects from those flags. Setting the data makes
            // ProvinceAdapter.fillData refill the city list for the selected row.
            Province province = mSetoutCityList.get(position);
            List<Province> provinceList = onCheckProvinceSelected(province);
            mProvinceAdapter.setData(provinceList);

        }
    }
    /**
     * 初始化右侧内容视图
     */
    private void initRightContentView(View displayView) {
        // Container for the right pane; every init*View method clears it and adds its own view.
        mContentLayout = ViewFindUtils.find(displayView, R.id.ll_content_layout);
    }

    /**
     * 初始化供应商视图
     */
    private void initSupplierView() {
        // The previous category's view is thrown away here, but fields such as mStartPriceEdit
        // still point to the detached views, so the getters can still read what was entered in
        // them on confirm.
        mContentLayout.removeAllViews();
        //动态创建RecyclerView
        RecyclerView mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutmanager);
        // A new adapter is made on every opening; the supplier flags survive because they live in
        // mSupplierList.
        mSupplierAdapter = new SupplierAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mSupplierAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSupplierAdapter.setData(mSupplierList);
        mSupplierAdapter.setOnItemChildClickListener(new onSupplierItemClickListener());
        //动态添加RecyclerView
        mContentLayout.addView(mRecyclerView);
    }

    /**
     * 初始化价格视图
     */
    private void initPriceView() {
        // The presets are created only once, so a chosen preset stays selected when the user
        // switches tabs and comes back. The newly inflated edit fields start from the layout's
        // contents.
        if(mPriceList == null) {
            initPricesData();
        }
        mContentLayout.removeAllViews();
        View mDisplayView = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_product_price, null);
        mStartPriceEdit = ViewFindUtils.find(mDisplayView, R.id.et_startPrice);
        // Any text change in either field clears the preset selection, so a typed price and a grid
        // preset are not both selected.
        mStartPriceEdit.addTextChangedListener(new onPriceEditChangeListener());
        mEndPriceEdit = ViewFindUtils.find(mDisplayView, R.id.et_endPrice);
        mEndPriceEdit.addTextChangedListener(new onPriceEditChangeListener());
        RecyclerView mRecyclerView = ViewFindUtils.find(mDisplayView, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Presets are laid out three per row.
        GridLayoutManager layoutmanager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutmanager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, ScreenUtil.dip2px(6), ScreenUtil.dip2px(10), 0, true));
        mPriceAdapter = new PriceAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mPriceAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPriceAdapter.setData(mPriceList);
        mPriceAdapter.setOnItemChildClickListener(new onPriceItemClickListener());
        mContentLayout.addView(mDisplayView);
    }

    /**
     * 初始化时间视图
     */
    private void initDateView() {
        // Each opening inflates new date texts and points the fields at them, so dates shown in an
        // earlier date view are no longer read by getStartDate and getEndDate.
        mContentLayout.removeAllViews();
        View mDisplayView = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_date, null);
        mStartDateText = ViewFindUtils.find(mDisplayView, R.id.tv_startDate);
        mStartDateText.setOnClickListener(new onStartDateClickListener());
        mEndDateText = ViewFindUtils.find(mDisplayView, R.id.tv_endDate);
        mEndDateText.setOnClickListener(new onEndDateClickListener());
        mContentLayout.addView(mDisplayView);
    }

    private class onStartDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The start-date request carries the current end-date text with every "-" turned into
            // "." (for example "a-b-c" becomes "a.b.c"), or "" when no date view exists.
            String startDate = getEndDate();
            if(!startDate.isEmpty()) {
                startDate = startDate.replaceAll("-", ".");
            }
            delegate.onStartDate(RESULT_STARTDATE_CODE, startDate);
        }
    }

    private class onEndDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The end-date request carries the current start-date text with "-" turned into ".",
            // under the end-date request code.
            String startDate = getStartDate();
            if(!startDate.isEmpty()) {
                startDate = startDate.replaceAll("-", ".");
            }
            delegate.onEndDate(RESULT_ENDDATE_CODE, startDate);
        }
    }

    /**
     * 初始化出发地视图
     */
    private void initSetoutView() {
        // The list and presenter are created once. A fetch with a loading dialog starts only when
        // the list is empty; its result comes back in setSetoutData and hideLoading closes the
        // dialog.
        if(mSetoutCityList == null) {
            mSetoutCityList = new ArrayList<>();
        }
        if (mSetoutPresenter == null) {
            mSetoutPresenter = new ScreeningSearchProductSetOutPresenter(this);
        }
        if(mSetoutCityList.size() == 0) {
            LoadDialog.show(mContext, "加载中...", false, false);
            mSetoutPresenter.getSetoutAction();
        }
        // The view is built at once even while the fetch is running; setSetoutData later fills
        // mProvinceAdapter and scrolls rvProvince, the ones made here.
        mContentLayout.removeAllViews();
        View mDisplayView = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_setout, null);
        initSetoutProvince(mDisplayView);
        initSetoutCity(mDisplayView);
        mContentLayout.addView(mDisplayView);
    }

    /**
     * Keeps rvProvince and mLinearLayoutManager in fields because smoothMoveToPosition, the scroll
     * listener and setSetoutData all use them.
     */
    private void initSetoutProvince(View parentView) {
        rvProvince = ViewFindUtils.find(parentView, R.id.rv_province);
        rvProvince.setHasFixedSize(true);
        rvProvince.setNestedScrollingEnabled(false);
        rvProvince.setItemAnimator(new DefaultItemAnimator());
        // 保存LinearLayoutManager对象
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        rvProvince.setLayoutManager(mLinearLayoutManager);
        mProvinceAdapter = new ProvinceAdapter(rvProvince);
        rvProvince.setAdapter(mProvinceAdapter);
        // Scrolls to the first selected province, or to position 0 when none is selected or the
        // list is empty.
        int index = 0;
        if(mSetoutCityList != null) {
            for (int i=0; i<mSetoutCityList.size(); i++) {
                Province province = mSetoutCityList.get(i);
                if(province.getSelect()) {
                    index = i;
                    break;
                }
            }
            mProvinceAdapter.setData(mSetoutCityList);
            final int finalIndex = index;
            // Posted so the scroll runs after layout, when the layout manager can report which
            // rows are visible.
            rvProvince.post(new Runnable() {
                @Override
                public void run() {
                    smoothMoveToPosition(finalIndex);
                }
            });
        }
        mProvinceAdapter.setOnItemChildClickListener(new onProvinceItemClickListener());
        rvProvince.addOnScrollListener(new RecyclerViewListener());
    }

    /**
     * RecyclerView移动到当前位置，
     *
     * @param n  要跳转的位置
     */
    private void smoothMoveToPosition(int n) {
        // Three cases, for example with rows 3 to 8 visible: target 2 is above the visible rows,
        // so smoothScrollToPosition puts it at the top; target 5 is visible, so scrolling by its
        // row's top offset (child index 5-3=2) lifts it to the top; target 12 is below, so
        // smoothScrollToPosition only brings it into view at the bottom and move asks the listener
        // to finish the job.
        mIndex = n;
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rvProvince.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // The child index is relative to the first visible row, which is valid here because
            // firstItem < n <= lastItem.
            int top = rvProvince.getChildAt(n - firstItem).getTop();
            rvProvince.smoothScrollBy(0, top);
        } else {
            rvProvince.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * 滑动监听
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Whichever of the two callbacks sees move first clears it, so only one correction
            // runs per flagged scroll.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                // The correction runs only when the target row is among the attached children;
                // otherwise it is skipped.
                if (0 <= n && n < rvProvince.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = rvProvince.getChildAt(n).getTop();
                    //最后的移动
                    rvProvince.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Unlike the idle-state callback, this one applies the correction with scrollBy,
            // without animation.
            if (move) {
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < rvProvince.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = rvProvince.getChildAt(n).getTop();
                    //最后的移动
                    rvProvince.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * The city list starts empty; ProvinceAdapter.fillData fills it when a selected province row
     * binds. That happens during layout, after both setup calls have run, so mCityAdapter exists
     * by then.
     */
    private void initSetoutCity(View parentView) {
        RecyclerView rvCity = ViewFindUtils.find(parentView, R.id.rv_city);
        rvCity.setHasFixedSize(true);
        rvCity.setNestedScrollingEnabled(false);
        rvCity.setItemAnimator(new DefaultItemAnimator());
        rvCity.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new CityAdapter(rvCity);
        rvCity.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemChildClickListener(new onCityItemClickListener());
    }

    /**
     * Returns new Province objects that share id, name and children with the originals, with only
     * the ones whose id equals the clicked id selected. For example, with A selected and B
     * clicked, it returns copies A=false and B=true, and the originals stay unchanged.
     */
    private List<Province> onCheckProvinceSelected(Province checkProvince) {
        List<Province> provinceList = new ArrayList<>();
        for (Province province : mSetoutCityList) {
            Province provinceNew = new Province(province.id, province.name);
            provinceNew.setSelect(false);
            provinceNew.children = province.children;
            if(province.id.equals(checkProvince.id)) {
                provinceNew.setSelect(true);
            }
            provinceList.add(provinceNew);
        }
        return provinceList;
    }

    /**
     * The entry with an empty id stands for "all". Traced from [all on, X off, Y off]: clicking X
     * gives [all off, X on, Y off]; clicking Y then gives [off, on, on]; clicking all gives [on,
     * off, off]. Toggling the last real city off leaves every entry off. The result goes only to
     * the adapter, as new City objects.
     */
    private void onCheckCitySelected(List<City> cityList, City checkCity) {
        List<City> cityListNew = new ArrayList<>();
        for (City city : cityList) {
            City cityNew = new City(city.id, city.name);
            cityNew.setSelect(city.getSelect());
            if(city.id.equals(checkCity.id)) {
                // The toggle reads the clicked item's current flag, so a second click on the same
                // city unselects it.
                cityNew.setSelect(!checkCity.getSelect());
            }
            if (!city.id.equals(checkCity.id) && city.id.isEmpty()) {
                cityNew.setSelect(false);
            }
            if (checkCity.id.isEmpty()) {
                if (city.id.isEmpty()) {
                    cityNew.setSelect(true);
                } else {
                    cityNew.setSelect(false);
                }
            }
            cityListNew.add(cityNew);
        }
        mCityAdapter.setData(cityListNew);
    }

    /**
     * One listener class serves all three buttons and branches on the view id.
     */
    private void initListener(View mView) {
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
        mBrandAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    /**
     * 取消、重置或者确定
     */
    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                // Cancel only dismisses the popup; all flags and entered text stay for the next
                // show.
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onCancel();
                }
            } else if (view.getId() == R.id.btn_reset) {
                //重置数据
                if (delegate != null) {
                    // The host is told first; then the category goes back to supplier, the
                    // supplier view is rebuilt and unselected, the presets and price text are
                    // cleared, the dates are blanked and the province and city data are dropped.
                    delegate.onReset();
                }
                updateBrandsByPosition(0);
                initSupplierView();
                // Runs after initSupplierView so that the newly created supplier adapter is the
                // one notified.
                updateSuppliers(null);
                updatePrices(null);
                updatePricesEdit();
                updateDateEdit();
                updateSetoutCity();
            } else if (view.getId() == R.id.btn_confirm) {
                LogManager.w("TAG", "供应商ids>>>>>>>>>>>" + getBusinessId());
                LogManager.w("TAG", "起价>>>>>>>>>>>" + getStartPrice());
                LogManager.w("TAG", "终价>>>>>>>>>>>" + getEndPrice());
                LogManager.w("TAG", "最早出发日期>>>>>>>>>>>" + getStartDate());
                LogManager.w("TAG", "最晚出发日期>>>>>>>>>>>" + getEndDate());
                LogManager.w("TAG", "出发地省id>>>>>>>>>>>" + getSelectProvinceId());
                LogManager.w("TAG", "出发地市ids>>>>>>>>>>>" + getSelectCityIds());
                // A city selection without a province is rejected with a toast, and the popup
                // stays open.
                if(getSelectProvinceId().isEmpty() && !getSelectCityIds().isEmpty()) {
                    loadError("请选择省！");
                    return;
                }
                mEasyPopup.dismiss();
                if (delegate != null) {
                    // Each value is "" when its tab was never opened or nothing in it was
                    // selected.
                    delegate.onConfirm(getBusinessId(), getStartPrice(), getEndPrice(), getStartDate(), getEndDate(), getSelectProvinceId(), getSelectCityIds());
                }
            }
        }
    }

    /**
     * Joins the ids of the selected suppliers with commas and trims the trailing comma: ids 12 and
     * 34 selected give "12,34," and then "12,34"; nothing selected gives "".
     */
    private String getBusinessId() {
        if (mSupplierList == null) {
            return "";
        }
        String businessIds = "";
        for (RightSupplier supplier : mSupplierList) {
            if (supplier.isSelected) {
                businessIds += supplier.productBusinessId + ",";
            }
        }
        if(!businessIds.isEmpty()) {
            businessIds = businessIds.substring(0, businessIds.length()-1);
        }
        return businessIds;
    }

    /**
     * Returns "" until the price tab has been opened. Typed text wins; otherwise the selected
     * preset's start is used. For example, with the edit empty and the 500~2000 preset chosen, it
     * returns "500".
     */
    private String getStartPrice() {
        if (mPriceList == null
                    || mStartPriceEdit == null) {
            return "";
        }
        String startPrice = mStartPriceEdit.getText().toString().trim();
        if (startPrice.isEmpty()) {
            for (RightPrice price : mPriceList) {
                if (price.isSelected) {
                    startPrice = price.mStartPrice;
                    break;
                }
            }
        }
        return startPrice;
    }

    /**
     * Same rule for the upper bound; the open-ended 5000 preset returns "" as the end price.
     */
    private String getEndPrice() {
        if (mPriceList == null
                    || mStartPriceEdit == null) {
            return "";
        }
        String endPrice = mEndPriceEdit.getText().toString().trim();
        if (endPrice.isEmpty()) {
            for (RightPrice price : mPriceList) {
                if (price.isSelected) {
                    endPrice = price.mEndPrice;
                    break;
                }
            }
        }
        return endPrice;
    }

    /**
     * Trimmed text of the start-date view, or "" if the date tab was never opened.
     */
    private String getStartDate() {
        if (mStartDateText == null) {
            return "";
        }
        String startData = mStartDateText.getText().toString().trim();
        return startData;
    }

    /**
     * Trimmed text of the end-date view, or "" if the date tab was never opened.
     */
    private String getEndDate() {
        if (mEndDateText == null) {
            return "";
        }
        String endDate = mEndDateText.getText().toString().trim();
        return endDate;
    }

    /**
     * Reads the adapter's copies, where click selections live, and returns the first selected
     * province's id, or "" when there is none.
     */
    private String getSelectProvinceId() {
        if (mProvinceAdapter == null) {
            return "";
        }
        List<Province> provinceList = mProvinceAdapter.getData();
        for (Province province : provinceList) {
            if (province.getSelect()) {
                return province.id;
            }
        }
        return "";
    }

    /**
     * Skips the empty-id "all" entry, so choosing "all" yields "". For example, [all off, 7 on, 9
     * on] gives "7,9".
     */
    private String getSelectCityIds() {
        if (mCityAdapter == null) {
            return "";
        }
        List<City> cityList = mCityAdapter.getData();
        String strIds = "";
        for (City city : cityList) {
            if(!city.id.isEmpty() && city.getSelect()) {
                strIds += city.id+",";
            }
        }
        if(!strIds.isEmpty()) {
            strIds = strIds.substring(0, strIds.length()-1);
        }
        return strIds;
    }

    /**
     * Marks the clicked category and swaps the right pane to its content.
     */
    class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            LeftBrand brand = mBrandList.get(position);
            updateBrands(brand);
            onCheckContent(brand);
        }
    }

    class onPriceItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightPrice price = mPriceList.get(position);
            // Order matters: clearing the edits can fire their watchers, which clear every preset;
            // selecting the clicked preset afterwards keeps it selected.
            updatePricesEdit();
            updatePrices(price);
        }
    }

    class onSupplierItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Flips the clicked supplier; several suppliers can be selected at once.
            RightSupplier supplier = mSupplierList.get(position);
            updateSuppliers(supplier);
        }
    }

    private class onPriceEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both fields share this behaviour: any edit, including clearing done by code,
            // unselects all presets.
            updatePrices(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 左侧筛选类别列表适配器
     */
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand> {

        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
            viewHolderHelper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, LeftBrand model) {
            TextView productNameText = bgaViewHolderHelper.getTextView(R.id.tv_brand_name);
            productNameText.setText(model.mBrandName);
            if (model.isSelected) {
                productNameText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                productNameText.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }
        }

    }

    /**
     * Supplier rows; the whole row is the click target, and blue text with the selected icon marks
     * a chosen supplier.
     */
    public class SupplierAdapter extends BGARecyclerViewAdapter<RightSupplier> {

        public SupplierAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
            viewHolderHelper.setItemChildClickListener(R.id.rl_item);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, RightSupplier model) {
            TextView productNameText = bgaViewHolderHelper.getTextView(R.id.tv_supplier_name);
            productNameText.setText(model.productBusinessBrand);
            ImageView statusImage = bgaViewHolderHelper.getImageView(R.id.iv_supplier_status);
            if (model.isSelected) {
                productNameText.setTextColor(Color.parseColor("#0075FF"));
                statusImage.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                productNameText.setTextColor(Color.parseColor("#333333"));
                statusImage.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }

    }

    /**
     * Price preset cells; each cell's label comes from getPriceInterval.
     */
    public class PriceAdapter extends BGARecyclerViewAdapter<RightPrice> {

        public PriceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_price_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
            viewHolderHelper.setItemChildClickListener(R.id.rl_item);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, RightPrice model) {
            TextView productNameText = bgaViewHolderHelper.getTextView(R.id.tv_price);
            productNameText.setText(model.getPriceInterval());
            if (model.isSelected) {
                productNameText.setTextColor(Color.parseColor("#0075FF"));
                productNameText.setBackgroundResource(R.drawable.popup_screeing_price_item_selected);
            } else {
                productNameText.setTextColor(Color.parseColor("#333333"));
                productNameText.setBackgroundResource(R.drawable.popup_screeing_price_item_normal);
            }
        }

    }

    /**
     * Binding a selected province replaces the city list with a new selected "全部" entry followed
     * by that province's children. A rebind of that row therefore resets the city choice to "all"
     * and shows the children's own flags, not the clicked copies.
     */
    private class ProvinceAdapter extends BGARecyclerViewAdapter<Province> {

        public ProvinceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_province_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
            viewHolderHelper.setItemChildClickListener(R.id.tv_province);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Province model) {
            TextView tvProvince = helper.getTextView(R.id.tv_province);
            tvProvince.setText(model.name);
            if(model.getSelect()) {
                tvProvince.setTextColor(Color.parseColor("#0075FF"));
                List<City> cityList = new ArrayList<>();
                City city = new City("", "全部");
                city.setSelect(true);
                cityList.add(city);
                cityList.addAll(model.children);
                mCityAdapter.setData(cityList);
            } else {
                tvProvince.setTextColor(Color.parseColor("#333333"));
            }
        }

    }

    /**
     * City rows; the selected icon and blue text follow each City's flag.
     */
    private class CityAdapter extends BGARecyclerViewAdapter<City> {

        public CityAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_city_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
            viewHolderHelper.setItemChildClickListener(R.id.rl_parent);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, City model) {
            TextView tvCity = bgaViewHolderHelper.getTextView(R.id.tv_city);
            tvCity.setText(model.name);
            ImageView ivCityStatus = bgaViewHolderHelper.getImageView(R.id.tv_city_status);
            if(model.getSelect()) {
                tvCity.setTextColor(Color.parseColor("#0075FF"));
                ivCityStatus.setImageResource(R.drawable.g_order_pay_protocol_select);
            } else {
                tvCity.setTextColor(Color.parseColor("#333333"));
                ivCityStatus.setImageResource(R.drawable.g_order_pay_protocol_normal);
            }
        }

    }

    /**
     * 品牌
     */
    public class LeftBrand {
        public boolean isSelected = false;
        public int mBrandId;
        public String mBrandName;

        public LeftBrand() {
        }

        public LeftBrand(int brandId, String brandName, boolean isSelected) {
            this.mBrandId = brandId;
            this.mBrandName = brandName;
            setSelected(isSelected);
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * 供应商
     */
    public class RightSupplier {
        public boolean isSelected = false;
        public long productBusinessId;
        public String productBusinessBrand;

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * 价格
     */
    public class RightPrice {
        public boolean isSelected = false;
        public int mPriceId;
        public String mStartPrice;
        public String mEndPrice;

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
         * "0" and "500" give "0~500"; "5000" and "" give "5000以上".
         */
        public String getPriceInterval() {
            if(mEndPrice.isEmpty()) {
                return mStartPrice+"以上";
            }
            return mStartPrice+"~"+mEndPrice;
        }
    }

    /**
     * Clears and recreates the categories, so calling it again deselects the current one and
     * reselects the supplier category.
     */
    public void initBrandsData() {
        if (mBrandList == null) {
            mBrandList = new ArrayList<>();
        }
        if (mBrandList.size() > 0) {
            mBrandList.clear();
        }
        LeftBrand brand1 = new LeftBrand(10000, "供应商", true);
        mBrandList.add(brand1);
        LeftBrand brand2 = new LeftBrand(10001, "价格区间", false);
        mBrandList.add(brand2);
        LeftBrand brand3 = new LeftBrand(10002, "出发日期", false);
        mBrandList.add(brand3);
        LeftBrand brand4 = new LeftBrand(10003, "出发城市", false);
        mBrandList.add(brand4);
    }

    /**
     * 更新品牌状态
     */
    private void updateBrands(LeftBrand brand) {
        if (mBrandList == null) {
            return;
        }
        List<LeftBrand> brandList = new ArrayList<>();
        for (LeftBrand brandItem : mBrandList) {
            brandItem.setSelected(false);
            if (brand != null) {
                if (brandItem.mBrandId == brand.mBrandId) {
                    brandItem.setSelected(true);
                }
            }
            brandList.add(brandItem);
        }
        mBrandList.clear();
        mBrandList.addAll(brandList);
        mBrandAdapter.notifyDataSetChanged();
    }
    /**
     * Selects by index; an index outside the list leaves every item unselected.
     */
    private void updateBrandsByPosition(int checkPosition) {
        if (mBrandList == null) {
            return;
        }
        List<LeftBrand> brandList = new ArrayList<>();
        for (int i=0; i<mBrandList.size(); i++) {
            LeftBrand brand = mBrandList.get(i);
            brand.setSelected(false);
            if (i == checkPosition) {
                brand.setSelected(true);
            }
            brandList.add(brand);
        }
        mBrandList.clear();
        mBrandList.addAll(brandList);
        mBrandAdapter.notifyDataSetChanged();
    }
    /**
     * 设置供应商数据
     */
    public void setSuppliersData(List<RightSupplier> list) {
        if(list == null) {
            return;
        }
        if (mSupplierList == null) {
            mSupplierList = new ArrayList<>();
        }
        if (mSupplierList.size() > 0) {
            mSupplierList.clear();
        }
        mSupplierList.addAll(list);
        //设置初始化数据
        initSupplierView();
        //刷新品牌-供应商状态
        updateBrandsByPosition(0);
    }

    /**
     * 更新供应商状态
     */
    private void updateSuppliers(RightSupplier supplier) {
        if (mSupplierList == null) {
            return;
        }
        List<RightSupplier> supplierList = new ArrayList<>();
        for (RightSupplier itemSupplier : mSupplierList) {
            if(supplier == null) {
                itemSupplier.setSelected(false);
            }
            if (supplier != null) {
                if (itemSupplier.productBusinessId == supplier.productBusinessId) {
                    itemSupplier.setSelected(!supplier.isSelected);
                }
            }
            supplierList.add(itemSupplier);
        }
        mSupplierList.clear();
        mSupplierList.addAll(supplierList);
        mSupplierAdapter.notifyDataSetChanged();
    }
    /**
     * 初始化价格数据
     */
    private void initPricesData() {
        if (mPriceList == null) {
            mPriceList = new ArrayList<>();
        }
        if (mPriceList.size() > 0) {
            mPriceList.clear();
        }
        RightPrice price1 = new RightPrice(0, "0", "500", false);
        mPriceList.add(price1);
        RightPrice price2 = new RightPrice(500, "500", "2000", false);
        mPriceList.add(price2);
        RightPrice price3 = new RightPrice(2000, "2000", "3000", false);
        mPriceList.add(price3);
        RightPrice price4 = new RightPrice(3000, "3000", "5000", false);
        mPriceList.add(price4);
        RightPrice price5 = new RightPrice(5000, "5000", "", false);
        mPriceList.add(price5);
    }

    /**
     * 更新价格状态
     */
    private void updatePrices(RightPrice selectPrice) {
        if (mPriceList == null) {
            return;
        }
        List<RightPrice> priceList = new ArrayList<>();
        RightPrice itemPrice;
        for (int i=0; i<mPriceList.size(); i++) {
            itemPrice = mPriceList.get(i);
            itemPrice.setSelected(false);
            if (selectPrice != null) {
                if (itemPrice.mPriceId == selectPrice.mPriceId) {
                    itemPrice.setSelected(true);
                }
            }
            priceList.add(itemPrice);
        }
        mPriceList.clear();
        mPriceList.addAll(priceList);
        mPriceAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before the price tab exists; clearing the text also triggers the watchers,
     * which unselect the presets.
     */
    private void updatePricesEdit() {
        if ((mStartPriceEdit == null) || (mEndPriceEdit == null)) {
            return;
        }
        mStartPriceEdit.setText("");
        mEndPriceEdit.setText("");
    }

    /**
     * Does nothing before the date tab exists.
     */
    private void updateDateEdit() {
        if ((mStartDateText == null) || (mEndDateText == null)) {
            return;
        }
        mStartDateText.setText("");
        mEndDateText.setText("");
    }

    /**
     * After this, getSelectProvinceId and getSelectCityIds return "", and the next departure tab
     * opening sees an empty list and fetches again.
     */
    private void updateSetoutCity() {
        if (mProvinceAdapter != null) {
            mProvinceAdapter.clear();
        }
        if (mCityAdapter != null) {
            mCityAdapter.clear();
        }
        if(mSetoutCityList != null) {
            mSetoutCityList.clear();
        }
    }


    /**
     * Maps the fixed ids from initBrandsData to their views; any other id leaves the pane as it
     * is.
     */
    private void onCheckContent(LeftBrand brand) {
        if (brand.mBrandId == 10000) {
            initSupplierView();
        } else if (brand.mBrandId == 10001) {
            initPriceView();
        } else if (brand.mBrandId == 10002) {
            initDateView();
        } else if (brand.mBrandId == 10003) {
            initSetoutView();
        }
    }

    /**
     * The host passes back the code it received from onStartDate or onEndDate along with an Intent
     * whose extras hold "selectDate"; "selectPosition" is read only for the log. An unknown code
     * changes nothing.
     */
    public void setOnActivityForResult(int requestCode, Intent data) {
        Bundle bundle = data.getExtras();
        String selectDate = bundle.getString("selectDate");
        int position = bundle.getInt("selectPosition");
        LogManager.w("TAG","selectDate>>>>>>>"+selectDate+">>>>>>>>>position>>>>>>>"+position);
        if(requestCode == RESULT_STARTDATE_CODE) {
            if(mStartDateText != null) {
                mStartDateText.setText(selectDate);
            }
        } else if(requestCode == RESULT_ENDDATE_CODE) {
            if(mEndDateText != null) {
                mEndDateText.setText(selectDate);
            }
        }
    }

    /**
     * Presenter callback for the province fetch. The province whose name equals the stored site
     * name is selected and scrolled to (for example, a match at index 2 selects and scrolls to row
     * 2); with no match, nothing is selected and the scroll goes to row 0. It uses the adapter and
     * list from the current departure view.
     */
    @Override
    public void setSetoutData(List<Province> provinceList) {
        if(mSetoutCityList == null) {
            return;
        }
        if(mSetoutCityList.size() > 0) {
            mSetoutCityList.clear();
        }
        int selectProvincePosition = 0;
        String localProvince = (String) SPUtils.get(Contact.SITE_NAME, "");
        for (int i=0; i<provinceList.size(); i++) {
            Province province = provinceList.get(i);
            if(localProvince.equals(province.name)) {
                province.setSelect(true);
                selectProvincePosition = i;
            } else {
                province.setSelect(false);
            }
            mSetoutCityList.add(province);
        }
        mProvinceAdapter.setData(mSetoutCityList);
        final int finalIndex = selectProvincePosition;
        rvProvince.post(new Runnable() {
            @Override
            public void run() {
                smoothMoveToPosition(finalIndex);
            }
        });
    }

    /**
     * Supplies the popup's context to the presenter and is also used here for layout managers,
     * toasts and the loading dialog.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        // Closes the dialog opened in initSetoutView before the fetch.
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String successInfo) {
        ToastManager.showShortText(getContext(), successInfo);
    }

    /**
     * Also used locally to show the province-required message on confirm.
     */
    @Override
    public void loadError(String errorCode) {
        ToastManager.showShortText(getContext(), errorCode);
    }
}
