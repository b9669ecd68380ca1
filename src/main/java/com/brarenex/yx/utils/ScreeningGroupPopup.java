/*
 * Builds and drives a drop-down filter popup for group searches: a left column of three filter
 * categories and a right pane rebuilt for whichever category is chosen. The right pane holds one
 * of three pickers: a plate, sub-region and destination picker; a start and end date pair; or
 * preset reward ranges with custom entry. The popup is built once by showViewDown and reused by
 * later show calls. Each category switch inflates a fresh layout into mContentLayout, carrying
 * over text and adapter data held in fields from the previous views. Sub-regions and destinations
 * are fetched through GroupScreeningPlatePresenter, whose callbacks fill name-keyed caches.
 * Results and date-pick requests go to the host through FunDelegate, and the host returns picked
 * dates through setOnActivityForResult.
 */
package com.brarenex.yx.utils;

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
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.presenter.group.GroupScreeningPlatePresenter;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter's delegate so the presenter can report loaded sub-regions,
 * destinations, loading state and messages back to this popup.
 */
public class ScreeningGroupPopup implements GroupScreeningPlatePresenter.IGetPlateDelegate {
    /**
     * Shared instance handed out by getInstance; it has no context or delegate until setListenr is
     * called on it.
     */
    private static ScreeningGroupPopup instance = null;
    private Context mContext;
    private EasyPopup mEasyPopup;
    /**
     * Content view of the built popup; when it and mEasyPopup are both non-null, show reuses the
     * existing popup instead of rebuilding it.
     */
    private View mView = null;

    private BrandsAdapter mBrandAdapter = null;  //品牌适配器
    private List<LeftBrand> mBrandList = null;   //品牌数据
    private LinearLayout mContentLayout;         //内容布局
    private PriceAdapter mPriceAdapter = null;   //奖励金额适配器
    private List<RightPrice> mPriceList = null;    //奖励金额数据
    private EditText mStartPriceEdit,mEndPriceEdit;  //自定义起始奖励、终止奖励
    private TextView mStartDateText,mEndDateText;

    /**
     * Request codes given to the delegate when a date field is tapped; setOnActivityForResult
     * compares the returned code with them to pick the field that receives the date.
     */
    private static final int RESULT_STARTDATE_CODE = 10001;
    private static final int RESULT_ENDDATE_CODE = 10002;

    //地区
    private GroupScreeningPlatePresenter mPlatePresenter = null;
    private PlateAdapter mPlateAdapter;                            //版块适配器
    private List<RightPlate> mPlateList;                           //版块数据
    /**
     * Sub-region lists keyed by plate name, filled by setChildPlate, so clicking the same plate
     * again skips the presenter request.
     */
    private Map<String, List<UChild>> mPlateMap;                   //二级地区数据
    /**
     * Row of the last clicked plate. setChildPlate uses it to find the plate a response belongs
     * to, so it is set before any request is issued.
     */
    private int mSelectPlatePosition = -1;                         //选中版块的position
    private ChildPlateAdapter mChildPlateAdapter;                    //二级地区适配器
    /**
     * Destination lists keyed by sub-region name, filled by setDestinationList; emptied whenever a
     * plate is clicked, because its entries belong to the old plate's sub-regions.
     */
    private Map<String,List<Destination>> mChildPlateMap;          //城市目的地数据
    /**
     * Row of the last clicked sub-region, read by setDestinationList to key the cached response.
     */
    private int mSelectChildPlatePosition = -1;                              //二级地区position
    private CityAdapter mCityAdapter;                              //目的地适配器


    /**
     * Receives cancel, reset, confirm and date-pick requests; button handlers check it for null,
     * but the date field handlers call it directly.
     */
    private FunDelegate delegate;

    /**
     * Used by getInstance; context and delegate must then be supplied through setListenr before
     * the popup is shown.
     */
    public ScreeningGroupPopup() {}

    public ScreeningGroupPopup(Context context,FunDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    /**
     * Creates the instance on the first call only, so every caller shares its fields and
     * selections; onDestroy clears those fields but leaves this instance in place.
     */
    public static ScreeningGroupPopup getInstance() {
        if (instance == null) {
            instance = new ScreeningGroupPopup();
        }
        return instance;
    }

    /**
     * Replaces both context and delegate; showViewDown inflates with mContext, so this must run
     * before the first show on the shared instance.
     */
    public void setListenr(Context context,FunDelegate delegate){
        this.mContext = context;
        this.delegate = delegate;
    }

    /**
     * When the popup already exists, only the dim target is re-pointed at the new parentView
     * before showing. The right pane keeps whichever category was last displayed, along with its
     * selections.
     */
    public void show(View parent,ViewGroup parentView) {
        if(mView != null && mEasyPopup != null)
        {
            mEasyPopup.setDimView(parentView);
            mEasyPopup.showAsDropDown(parent);
        }
        else
        {
            showViewDown(parent,parentView);
        }
    }

    //显示在view下方
    public void showViewDown(View parent, ViewGroup parentView) {
        // Each call makes a new popup. It is applied and shown before its content view is read,
        // and the init calls below all search inside that content view.
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_search_product);
        // The popup spans the full display width and dims parentView to half opacity behind it.
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(parentView);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(parent);
        mView = mEasyPopup.getContentView();
        // initBrandView runs first because it creates mBrandList and mBrandAdapter.
        // initRightContentView and initListener both use those fields.
        initBrandView(mView);
        initRightContentView(mView);
        initListener(mView);
    }

    //初始化左边品牌列表
    private void initBrandView(View layout){
        // Rebuilds the three fixed categories with the first one selected, so a rebuilt popup
        // always starts on the plate/destination pane.
        initBrandsData();
        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(layout, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBrandAdapter = new BrandsAdapter(recyclerView);
        recyclerView.setAdapter(mBrandAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given mBrandList itself, so the click listener can index mBrandList by
        // adapter position and in-place flag changes show after notifyDataSetChanged.
        mBrandAdapter.setData(mBrandList);
    }

    //初始化右边内容
    private void initRightContentView(View layout) {
        // Container whose children are removed and replaced on every category switch.
        mContentLayout = (LinearLayout) ViewFindUtils.find(layout, R.id.ll_content_layout);

        // The first entry is the plate/destination category (id 10003), so the initial pane is the
        // plate picker; updateBrands needs mBrandAdapter, which initBrandView has just created.
        LeftBrand leftBrand = mBrandList.get(0);  //默认选中第一个、版块目的地
        updateBrands(leftBrand);
        onCheckContent(leftBrand);
    }

    //加载奖励金额View
    private void initPriceView() {
        // The preset list is created once and then kept, so its selection flags survive switching
        // categories.
        if(mPriceList == null){
            initPricesData();
        }
        // Reads the custom range from the fields of the previous inflation before they are
        // replaced. A range typed earlier therefore reappears; empty strings mean there was no
        // earlier view or no text.
        String startPrice = "", endPrice = "";
        if(mStartPriceEdit != null){
            startPrice = mStartPriceEdit.getText().toString().trim();
        }
        if(mEndPriceEdit != null){
            endPrice = mEndPriceEdit.getText().toString().trim();
        }

        // Drops whichever category layout was showing before inflating the price layout.
        mContentLayout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_product_price, null);

        TextView priceTitle = (TextView) ViewFindUtils.find(view, R.id.tvPriceTitle);
        priceTitle.setText("奖励金额");

        TextView customTitle = (TextView) ViewFindUtils.find(view, R.id.tvCustomTitle);
        customTitle.setText("自定义奖励区间");

        mStartPriceEdit = (EditText) ViewFindUtils.find(view, R.id.et_startPrice);
        mStartPriceEdit.setHint("最低金额");
        // Text is restored before the watcher is attached, so restoring it does not run
        // updatePrices(null).
        if(!startPrice.isEmpty()) {
            mStartPriceEdit.setText(startPrice);
        }
        // Typing in either field deselects every preset range through updatePrices(null), so a
        // custom range and a preset are never highlighted together.
        mStartPriceEdit.addTextChangedListener(new onPriceEditChangeListener());

        mEndPriceEdit = (EditText) ViewFindUtils.find(view, R.id.et_endPrice);
        mEndPriceEdit.setHint("最高金额");
        if(!endPrice.isEmpty()) {
            mEndPriceEdit.setText(endPrice);
        }
        mEndPriceEdit.addTextChangedListener(new onPriceEditChangeListener());

        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(view, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // Presets are laid out three per row, so the fourth range wraps onto a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, ScreenUtil.dip2px(6), ScreenUtil.dip2px(10), 0, true));
        // A new adapter is bound to the same mPriceList object, so the preset chosen before a
        // category switch stays highlighted.
        mPriceAdapter = new PriceAdapter(recyclerView);
        recyclerView.setAdapter(mPriceAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mPriceAdapter.setData(mPriceList);

        mPriceAdapter.setOnItemChildClickListener(new onPriceItemClickListener());

        mContentLayout.addView(view);
    }

    //初始化团期View
    private void initDateView() {
        // The dates are read after the old layout is removed but through the still-referenced old
        // TextViews, so previously picked dates move into the new view; both are empty before the
        // date view has ever been built.
        mContentLayout.removeAllViews();
        String startDate = getStartDate();
        String endDate = getEndDate();

        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_date, null);

        TextView priceTitle = (TextView) ViewFindUtils.find(view, R.id.dateTitle);
        priceTitle.setText("自定义团期");

        mStartDateText = (TextView) ViewFindUtils.find(view, R.id.tv_startDate);
        mStartDateText.setHint("最早时间");
        if((startDate != null || !startDate.isEmpty())){
            mStartDateText.setText(startDate);
        }
        // Tapping a date does not open a picker here; the listener asks the host through the
        // delegate, and the host answers through setOnActivityForResult.
        mStartDateText.setOnClickListener(new onStartDateClickListener());

        mEndDateText = (TextView) ViewFindUtils.find(view, R.id.tv_endDate);
        mEndDateText.setHint("最晚时间");
        if((endDate != null || !endDate.isEmpty())){
            mEndDateText.setText(endDate);
        }
        mEndDateText.setOnClickListener(new onEndDateClickListener());

        mContentLayout.addView(view);
    }




    //初始化版块view
    private void initPlateView() {
        // The base plate list is built locally on the first visit, and again after a reset has
        // emptied it.
        if(mPlateList == null || mPlateList.size() == 0){
            getPlateData();
        }
        mContentLayout.removeAllViews();
        View layout = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_group_setout, null);
        // Plate, sub-region and destination lists are set up in that order; each init snapshots
        // the old adapter's data before creating its replacement.
        initPlate(layout);
        initChildPlate(layout);
        initCity(layout);
        mContentLayout.addView(layout);
    }

    //初始化一级版块
    private void initPlate(View layout){
        // Snapshot of the old adapter's rows, including their selection flags, taken before the
        // field is replaced by a new adapter.
        List<RightPlate> plateList = null;
        if(mPlateAdapter != null){
            plateList = mPlateAdapter.getData();
        }
        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(layout, R.id.rv_plate);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //初始化版块适配器
        mPlateAdapter = new PlateAdapter(recyclerView);
        recyclerView.setAdapter(mPlateAdapter);
        // The new adapter first gets the base list, then is overwritten by the snapshot when there
        // was one, so a plate chosen before a category switch stays highlighted.
        mPlateAdapter.setData(mPlateList);
        mPlateAdapter.setOnItemChildClickListener(new onPlateItemClickListener());
        //恢复之前的选中状态
        if(plateList != null && plateList.size() > 0){
            mPlateAdapter.setData(plateList);
        }
    }

    //初始化二级地区
    private void initChildPlate(View layout){
        // Unlike plates, sub-regions have no base list; the new adapter stays empty until a plate
        // is clicked, unless the old adapter held rows.
        List<UChild> childList = null;
        if(mChildPlateAdapter != null){
            childList = mChildPlateAdapter.getData();
        }
        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(layout, R.id.rv_province);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //初始化适配器
        mChildPlateAdapter = new ChildPlateAdapter(recyclerView);
        recyclerView.setAdapter(mChildPlateAdapter);
        mChildPlateAdapter.setOnItemChildClickListener(new onChildPlateItemClickListener());
        //恢复之前的选中状态
        if(childList != null && !childList.equals("[]")){
            mChildPlateAdapter.setData(childList);
        }
    }


    //初始化目的地
    private void initCity(View layout){
        List<Destination> destinationList = null;
        if(mCityAdapter != null){
            destinationList = mCityAdapter.getData();
        }
        // The destination list follows the same snapshot-and-restore pattern, keeping
        // per-destination selection flags across category switches.
        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(layout, R.id.rv_city);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //初始化目的地适配器
        mCityAdapter = new CityAdapter(recyclerView);
        recyclerView.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemChildClickListener(new onCityItemClickListener());

        //恢复之前的选中状态
        if(destinationList != null && !destinationList.equals("[]")){
            mCityAdapter.setData(destinationList);
        }
    }

    //一级版块状态切换
    private List<RightPlate> onCheckPlateSelected(RightPlate plate) {
        List<RightPlate> newList = new ArrayList<>();
        for(RightPlate rightPlate:mPlateList){
            RightPlate rightProvince = new RightPlate();
            rightProvince.plateId = rightPlate.plateId;
            rightProvince.plateName = rightPlate.plateName;
            rightProvince.setSelected(false);
            if(rightPlate.children != null){
                rightProvince.setChildren(rightPlate.children);
            }

            if(rightPlate.plateId == plate.plateId)
            {
                rightProvince.setSelected(true);
            }
            newList.add(rightProvince);
        }
        return newList;
    }


    //二级版块切换
    private List<UChild> onCheckProvinceSelected(List<UChild> dataList,int pos) {
        List<UChild> newList = new ArrayList<>();
        UChild selectedChildPlate = dataList.get(pos);
        for(UChild childPlate:dataList){
            UChild newChildPlate = new UChild(childPlate.getChildId(),childPlate.getChildName());
            newChildPlate.setSelected(false);
            if(newChildPlate.children != null){
                newChildPlate.setChildren(newChildPlate.children);
            }
            if(childPlate.getChildId() == selectedChildPlate.getChildId()){
                newChildPlate.setSelected(true);
            }
            newList.add(newChildPlate);
        }
        return newList;
    }

    //目的地切换
    private void onCheckCitySelected(List<Destination> dataList, Destination selectedDestination){
        List<Destination> destinationsList = new ArrayList<>();
        for(Destination destination:dataList){
            Destination _destination = new Destination();
            _destination.id = destination.id;
            _destination.name = destination.name;
            _destination.setSelected(destination.isSelected());
            if(destination.id.equals(selectedDestination.id)){
                _destination.setSelected(!selectedDestination.isSelected());
            }
            if(!destination.id.equals(selectedDestination.id) && "-1".equals(destination.id)){
                _destination.setSelected(false);
            }
            if("-1".equals(selectedDestination.id)){  //点击的是“全部”按钮
                if("-1".equals(destination.id)){
                    _destination.setSelected(true);
                }else{
                    _destination.setSelected(false);
                }
            }
            destinationsList.add(_destination);
        }
        // The rebuilt copies replace the adapter's data, so later reads of getData see the new
        // flags.
        mCityAdapter.setData(destinationsList);
    }


    //按钮监听
    private void initListener(View layout){
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
        mBrandAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    //功能按钮
    public class onFunctionListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if(v.getId() == R.id.btn_cancel){
                //取消
                mEasyPopup.dismiss();
                if(delegate != null){
                    delegate.onCancel();
                }
            }else if(v.getId() == R.id.btn_reset){
                //重置
                if(delegate != null){
                    // Reset tells the delegate first, then selects the first category and clears
                    // all plate data. It rebuilds the plate pane, which reloads the three base
                    // plates because the list is now empty, and clears presets, custom prices and
                    // dates. The plate pane is shown whatever category was open, matching the
                    // first category's highlight.
                    delegate.onReset();
                }
                updateBrandsByPosition(0);
                updatePlateAndDestination();
                initPlateView();

                // Does nothing if the price pane was never opened; otherwise every preset is
                // deselected.
                updatePrices(null);
                // Clearing the price fields also reaches the text watcher, which deselects the
                // presets a second time.
                updatePricesEdit();

                updateDateEdit();

            }else if(v.getId() == R.id.btn_confirm){
                //确定

                LogManager.w("TAG","起价>>>>>>>>>>>"+getStartPrice());
                // Logs each filter value before confirming, one entry per value.
                LogManager.w("TAG","终价>>>>>>>>>>>"+getEndPrice());
                LogManager.w("TAG","最早出发日期>>>>>>>>>>>"+getStartDate());
                LogManager.w("TAG","最晚出发日期>>>>>>>>>>>"+getEndDate());
                LogManager.w("TAG","一级版块id>>>>>>>>>>>"+getSelectPlateId());
                LogManager.w("TAG","二级版块id>>>>>>>>>>>"+getSelectChildPlateId());
                LogManager.w("TAG","目的地ids>>>>>>>>>>>"+getSelectCityIds());

                // The popup is dismissed before the delegate is told. Confirm sends an empty
                // keyword, the sub-region id and the comma-joined destination ids; the top-level
                // plate id is logged but not passed.
                mEasyPopup.dismiss();
                if(delegate != null){
                    delegate.onConfirm("",getStartPrice(),getEndPrice(),getStartDate(),getEndDate(),getSelectChildPlateId(),getSelectCityIds());
                }
            }
        }
    }


    //左边品牌
    public class LeftBrand{
        /**
         * One left-column category; mBrandId decides which pane onCheckContent builds, and
         * isSelected decides its row background.
         */
        public int mBrandId;
        public String mBrandName;
        public boolean isSelected = false;

        public LeftBrand(){}

        public LeftBrand(int brandId,String brandName,boolean isSelected) {
            this.mBrandId = brandId;
            this.mBrandName = brandName;
            setSelected(isSelected);
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    //左边品牌
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand>{
        public BrandsAdapter(RecyclerView rv) {
            super(rv,R.layout.popup_screening_search_product_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Only taps on the name text are reported to the item child listener.
            helper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, LeftBrand model) {
            TextView brandName = helper.getTextView(R.id.tv_brand_name);
            brandName.setText(model.mBrandName);
            if(model.isSelected){
                brandName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                brandName.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }
        }
    }


    //品牌点击事件
    class onItemClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Indexes mBrandList directly, which works because the adapter was given that same
            // list.
            LeftBrand leftBrand = mBrandList.get(position);
            updateBrands(leftBrand);
            onCheckContent(leftBrand);
        }
    }

    //品牌状态
    private void updateBrands(LeftBrand brand) {
        if(mBrandList == null) return;

        List<LeftBrand> newList = new ArrayList<>();
        for(LeftBrand areaBrand:mBrandList){
            areaBrand.setSelected(false);
            if(brand != null && areaBrand.mBrandId == brand.mBrandId){
                areaBrand.setSelected(true);
            }
            newList.add(areaBrand);
        }
        mBrandList.clear();
        mBrandList.addAll(newList);
        mBrandAdapter.notifyDataSetChanged();
    }


    //品牌状态
    private void updateBrandsByPosition(int position) {
        if(mBrandList == null) return;

        List<LeftBrand> newList = new ArrayList<>();
        for(int i=0;i<mBrandList.size();i++){
            LeftBrand leftBrand = mBrandList.get(i);
            leftBrand.setSelected(false);
            if(i == position){
                leftBrand.setSelected(true);
            }
            newList.add(leftBrand);
        }
        mBrandList.clear();
        mBrandList.addAll(newList);
        mBrandAdapter.notifyDataSetChanged();
    }


    //初始化品牌数据
    public void initBrandsData(){
        if(mBrandList == null){
            mBrandList = new ArrayList<>();
        }
        if(mBrandList.size() > 0){
            mBrandList.clear();
        }
        LeftBrand plateGoal = new LeftBrand(10003,"版块/目的地",true);
        mBrandList.add(plateGoal);
        LeftBrand groupTime = new LeftBrand(10002,"团期范围",false);
        mBrandList.add(groupTime);
        LeftBrand priceSetout = new LeftBrand(10001,"奖励金额",false);
        mBrandList.add(priceSetout);
    }

    //选择content内容
    private void onCheckContent(LeftBrand leftBrand) {
        if(leftBrand.mBrandId == 10000){  //提供商家

        }else if(leftBrand.mBrandId == 10001){  //奖励金额
            initPriceView();
        }else if(leftBrand.mBrandId == 10002){  //团期范围
            initDateView();
        }else if(leftBrand.mBrandId == 10003){  //版块/目的地
            initPlateView();
        }
    }


    //奖励金额
    public class RightPrice {
        public boolean isSelected = false;
        public int mPriceId;
        public String mStartPrice;
        public String mEndPrice;

        public RightPrice(){}

        public RightPrice(int PriceId, String startPrice,String endPrice,boolean isSelected) {
            this.mPriceId = PriceId;
            this.mStartPrice = startPrice;
            this.mEndPrice = endPrice;
            setSelected(isSelected);
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Example: start "50" and end "100" gives "50~100"; start "200" with an empty end gives
         * "200以上". mEndPrice must be non-null.
         */
        public String getPriceInterval(){
            if(mEndPrice.isEmpty()){
                return mStartPrice+"以上";
            }else{
                return mStartPrice+"~"+mEndPrice;
            }
        }
    }

    /**
     * Draws each preset as a three-column cell; the selected cell gets a different text colour and
     * background drawable.
     */
    public class PriceAdapter extends BGARecyclerViewAdapter<RightPrice>{
        public PriceAdapter(RecyclerView rv) {
            super(rv, R.layout.popup_screening_search_product_price_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightPrice model) {
            TextView price = helper.getTextView(R.id.tv_price);
            price.setText(model.getPriceInterval());
            if(model.isSelected){
                price.setTextColor(Color.parseColor("#0075FF"));
                price.setBackgroundResource(R.drawable.popup_screeing_price_item_selected);
            }else{
                price.setTextColor(Color.parseColor("#333333"));
                price.setBackgroundResource(R.drawable.popup_screeing_price_item_normal);
            }
        }
    }



    /**
     * Selects the tapped preset and clears any custom range.
     */
    class onPriceItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightPrice rightPrice = mPriceList.get(position);
            // Clearing the fields first matters: the text change reaches the watcher, which runs
            // updatePrices(null). Selecting the preset afterwards keeps it; in the other order the
            // watcher would wipe the new choice.
            updatePricesEdit();
            updatePrices(rightPrice);
        }
    }

    /**
     * Deselects every preset, then flags the one whose mPriceId matches; null clears all. It
     * returns early when the price pane was never opened. Otherwise mPriceAdapter exists, because
     * initPriceView creates it together with the list.
     */
    private void updatePrices(RightPrice rightPrice) {
        if(mPriceList == null) return;
        List<RightPrice> newList = new ArrayList<>();
        for (RightPrice areaRightPrice : mPriceList) {
            areaRightPrice.setSelected(false);
            if (rightPrice != null && areaRightPrice.mPriceId == rightPrice.mPriceId) {
                areaRightPrice.setSelected(true);
            }
            newList.add(areaRightPrice);
        }
        mPriceList.clear();
        mPriceList.addAll(newList);
        mPriceAdapter.notifyDataSetChanged();
    }


    //初始化奖励金额数据
    private void initPricesData() {
        if(mPriceList == null){
            mPriceList = new ArrayList<>();
        }
        if(mPriceList.size() > 0){
            mPriceList.clear();
        }
        RightPrice price01 = new RightPrice(0,"0","50",false);
        mPriceList.add(price01);
        RightPrice price02 = new RightPrice(50,"50","100",false);
        mPriceList.add(price02);
        RightPrice price03 = new RightPrice(100,"100","200",false);
        mPriceList.add(price03);
        RightPrice price04 = new RightPrice(200,"200","",false);
        mPriceList.add(price04);
    }

    /**
     * Returns without change when either field is missing, which is the case until the price pane
     * has been shown.
     */
    private void updatePricesEdit() {
        if(mStartPriceEdit == null || mEndPriceEdit == null){
            return;
        }
        mStartPriceEdit.setText("");
        mEndPriceEdit.setText("");
    }

    /**
     * Returns without change until the date pane has been shown, since both text views are created
     * there.
     */
    private void updateDateEdit(){
        if(mStartDateText == null || mEndDateText == null){
            return;
        }
        mStartDateText.setText("");
        mEndDateText.setText("");
    }

    //重置版块
    private void updatePlateAndDestination(){
        if(mChildPlateAdapter != null){
            mChildPlateAdapter.clear();
        }
        if(mCityAdapter != null){
            mCityAdapter.clear();
        }
        if(mPlateAdapter != null){
            mPlateAdapter.clear();
        }
        if (mPlateMap != null) {
            mPlateMap.clear();
        }
        if(mChildPlateMap != null){
            mChildPlateMap.clear();
        }
        if(mPlateList != null){
            mPlateList.clear();
        }
    }

    /**
     * One top-level plate; setChildren copies the given list into its own list, replacing earlier
     * children.
     */
    public class RightPlate {
        public long plateId;
        public String plateName;
        public boolean isSelected = false;
        public List<UChild> children;

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setChildren(List<UChild> childList){
            if(this.children == null){
                this.children = new ArrayList<>();
            }
            if(this.children.size() > 0){
                this.children.clear();
            }
            this.children.addAll(childList);
        }
    }


    //版块数据
    private void getPlateData() {
        if(mPlateList == null){
            mPlateList = new ArrayList<>();
        }
        if(mPlateList.size() > 0){
            mPlateList.clear();
        }
        if(mPlateMap == null){
            mPlateMap = new HashMap<>();
        }
        if(mPlateMap.size() > 0){
            mPlateMap.clear();
        }

        RightPlate rightPlate01 = new RightPlate();
        rightPlate01.plateId = 1;
        rightPlate01.plateName = "周边游";
        rightPlate01.setSelected(false);
        mPlateList.add(rightPlate01);
        RightPlate rightPlate02 = new RightPlate();
        rightPlate02.plateId = 2;
        rightPlate02.plateName = "国内游";
        rightPlate02.setSelected(false);
        mPlateList.add(rightPlate02);
        RightPlate rightPlate03 = new RightPlate();
        rightPlate03.plateId = 3;
        rightPlate03.plateName = "出境游";
        rightPlate03.setSelected(false);
        mPlateList.add(rightPlate03);
    }



    /**
     * Shows the loading dialog before a presenter request; the presenter closes it through
     * hideLoading.
     */
    private void showLoading(String message) {
        LoadDialog.show(mContext, message, false, true);
    }



    //一级版块点击事件
    public class onPlateItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Recorded before any request so that setChildPlate can find which plate its response
            // belongs to.
            mSelectPlatePosition = position;
            RightPlate rightPlate = mPlateAdapter.getData().get(position);
            List<RightPlate> dataList = onCheckPlateSelected(rightPlate);
            mPlateAdapter.setData(dataList);

            // Destinations and their cache belong to the previous plate's sub-regions, so both are
            // emptied; the sub-region list itself stays until new data arrives.
            if (mCityAdapter != null) {
                mCityAdapter.clear();
                mCityAdapter.notifyDataSetChanged();
            }
            if (mChildPlateMap != null) {
                mChildPlateMap.clear();
            }
            if (mPlateMap != null && mPlateMap.containsKey(rightPlate.plateName)) {
                mChildPlateAdapter.setData(mPlateMap.get(rightPlate.plateName));
            } else {
                // The presenter is created on the first uncached click and then reused, including
                // by the sub-region click handler.
                if (mPlatePresenter == null) {
                    mPlatePresenter = new GroupScreeningPlatePresenter(ScreeningGroupPopup.this);
                }
                showLoading("加载中...");
                mPlatePresenter.getChildPlateList(rightPlate.plateId);
            }


        }
    }

    @Override
    public void setChildPlate(List<UChild> childPlateList) {
        RightPlate rightPlate = mPlateAdapter.getData().get(mSelectPlatePosition);

        mPlateMap.put(rightPlate.plateName, childPlateList);
        if (mPlateMap.containsKey(rightPlate.plateName)) {
            mChildPlateAdapter.setData(mPlateMap.get(rightPlate.plateName));
        }
    }


    @Override
    public void setDestinationList(List<Destination> destinationList) {
        UChild child = mChildPlateAdapter.getData().get(mSelectChildPlatePosition);
        if(mChildPlateMap == null){
            mChildPlateMap = new HashMap<>();
        }
        mChildPlateMap.put(child.getChildName(),destinationList);
        if(mChildPlateMap.containsKey(child.getChildName())){
            mCityAdapter.setData(mChildPlateMap.get(child.getChildName()));
        }
    }


    //二级版块点击事件
    public class onChildPlateItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            mSelectChildPlatePosition = position;
            UChild child = mChildPlateAdapter.getData().get(position);
            List<UChild> newList = onCheckProvinceSelected(mChildPlateAdapter.getData(),position);
            mChildPlateAdapter.setData(newList);

            if(mChildPlateMap != null && mChildPlateMap.containsKey(child.getChildName())){
                mCityAdapter.setData(mChildPlateMap.get(child.getChildName()));
            }else{
                showLoading("加载中...");
                // The presenter exists here because sub-regions only reach this list through a
                // presenter response after a plate click; the id is sent as a string.
                mPlatePresenter.getDestinationAction(""+child.getChildId());
            }
        }
    }


    //目的地列表
    private class CityAdapter extends BGARecyclerViewAdapter<Destination>{
        public CityAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_city_item);
        }


        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_parent);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Destination model) {
            TextView cityName = helper.getTextView(R.id.tv_city);
            cityName.setText(model.name);
            ImageView cityStatus = helper.getImageView(R.id.tv_city_status);
            if (model.isSelected()) {
                cityName.setTextColor(Color.parseColor("#0075FF"));
                cityStatus.setImageResource(R.drawable.g_order_pay_protocol_select);
            } else {
                cityName.setTextColor(Color.parseColor("#333333"));
                cityStatus.setImageResource(R.drawable.g_order_pay_protocol_normal);
            }
        }
    }

    /**
     * Passes the full current list and the tapped item to onCheckCitySelected, which replaces the
     * adapter data.
     */
    public class onCityItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<Destination> dataList = mCityAdapter.getData();
            Destination destination = dataList.get(position);
            onCheckCitySelected(dataList,destination);
        }
    }

    /**
     * Draws sub-regions with the same row layout as plates, highlighting the selected one by text
     * colour.
     */
    private class ChildPlateAdapter extends BGARecyclerViewAdapter<UChild> {

        public ChildPlateAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_province_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_province);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, UChild model) {
            TextView provinceName = helper.getTextView(R.id.tv_province);
            provinceName.setText(model.getChildName());
            if (model.isSelected()) {
                provinceName.setTextColor(Color.parseColor("#0075FF"));
            } else {
                provinceName.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Draws top-level plates, highlighting the selected one by text colour.
     */
    private class PlateAdapter extends BGARecyclerViewAdapter<RightPlate> {
        public PlateAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_province_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_province);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightPlate model) {
            TextView provinceName = helper.getTextView(R.id.tv_province);
            provinceName.setText(model.plateName);
            if (model.isSelected) {
                provinceName.setTextColor(Color.parseColor("#0075FF"));
            } else {
                provinceName.setTextColor(Color.parseColor("#333333"));
            }
        }
    }





    //提供商家model
    public class RightSupplier {
        public long productBusinessId;
        public String productBusinessBrand;
        public boolean isSelected = false;

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    //提供商家adapter
    public class SupplierAdapter extends BGARecyclerViewAdapter<RightSupplier> {
        public SupplierAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightSupplier model) {
            TextView supplierName = helper.getTextView(R.id.tv_supplier_name);
            supplierName.setText(model.productBusinessBrand);
            ImageView supplierStatus = helper.getImageView(R.id.iv_supplier_status);
            if (model.isSelected) {
                supplierName.setTextColor(Color.parseColor("#0075FF"));
                supplierStatus.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                supplierName.setTextColor(Color.parseColor("#333333"));
                supplierStatus.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    @Override
    public void loadError(String error) {
        ToastManager.showShortText(getContext(), error);
    }

    /**
     * Host callbacks. onStartDate and onEndDate get a request code and the other bound's date in
     * dotted form; the host is expected to return the picked date through setOnActivityForResult
     * with that same code.
     */
    public interface FunDelegate {
        void onCancel();
        void onReset();
        void onConfirm(String keyword, String startPrice, String endPrice,String startDate, String endDate, String childPlateId, String cityId);
        void onStartDate(int code,String selectDate);
        void onEndDate(int code,String selectDate);
    }



    //选中的目的地名称
    public List<String> getSelectedDestinations(){
        List<String> destinationList = new ArrayList<>();

        //首先获取目的地(城市)
        List<Destination> cityDestinationList = mCityAdapter.getData();
        if(cityDestinationList != null && cityDestinationList.size() > 0){
            for(Destination destination: cityDestinationList){
                if(destination.isSelected() && !"-1".equals(destination.id)){
                    destinationList.add(destination.name);
                }
            }
        }
        if(destinationList.size() > 0){
            return destinationList;
        }

        //其次省份
        List<UChild> provinceList = mChildPlateAdapter.getData();
        if(provinceList != null && provinceList.size() > 0){
            for(UChild child:provinceList){
                if(child.isSelected() && child.getChildId() != -1){
                    destinationList.add(child.getChildName());
                }
            }
        }

        if(destinationList.size() > 0){
            return destinationList;
        }
        //最后板块
        List<RightPlate> plateList = mPlateAdapter.getData();
        if(plateList != null && plateList.size() > 0){
            for(RightPlate plate:plateList){
                if(plate.isSelected){
                    destinationList.add(plate.plateName);
                }
            }
        }

        if(destinationList.size() > 0){
            return destinationList;
        }else {
            return null;
        }
    }


    //选中的团期
    public List<String> getSelectedStage(){
        List<String> dateList = new ArrayList<>();
        String startDateStr = getStartDate();
        String endDateStr = getEndDate();
        String mDateStr = "";
        if(!startDateStr.isEmpty()){
            mDateStr = startDateStr.substring(5,startDateStr.length()).replaceAll("-","/");
        }
        if(!endDateStr.isEmpty()){
            String endStr = endDateStr.substring(5,endDateStr.length()).replaceAll("-","/");
            if(!mDateStr.isEmpty()){
                mDateStr = mDateStr+"~"+endStr;
            }else{
                mDateStr = endStr;
            }
        }
        if(!mDateStr.isEmpty()){
            dateList.add(mDateStr);
        }
        if(dateList.size() > 0){
            return dateList;
        }else {
            return null;
        }
    }


    //选中的奖励金额
    public List<String> getSelectedPrice(){
        List<String> priceList = new ArrayList<>();
        String startPrice = getStartPrice();
        String endPrice = getEndPrice();
        if(startPrice.isEmpty()){
            startPrice = "";
        }
        if(!endPrice.isEmpty()){
            if(!startPrice.isEmpty()){
                startPrice = startPrice+"~"+endPrice;
            }else{
                startPrice = endPrice;
            }
        }
        if(!startPrice.isEmpty()){
            priceList.add(startPrice);
        }
        if(priceList.size() > 0){
            return priceList;
        }else {
            return null;
        }
    }


    //最低价格
    public String getStartPrice() {
        if(mPriceList == null || mStartPriceEdit == null){
            return "";
        }

        String startPrice = mStartPriceEdit.getText().toString().trim();
        if(startPrice.isEmpty()){
            for(RightPrice price:mPriceList){
                if(price.isSelected){
                    startPrice = price.mStartPrice;
                    break;
                }
            }
        }
        return startPrice;

    }

    //最高价
    public String getEndPrice() {
        if(mPriceList == null || mStartPriceEdit == null){
            return "";
        }

        String endPrice = mEndPriceEdit.getText().toString().trim();
        if(endPrice.isEmpty()){
            for(RightPrice price:mPriceList){
                if(price.isSelected){
                    endPrice = price.mEndPrice;
                    break;
                }
            }
        }
        return endPrice;

    }


    //最早团期时间
    public String getStartDate() {
        if(mStartDateText == null){
            return "";
        }

        String startDate = mStartDateText.getText().toString().trim();
        return startDate;

    }
    //最晚团期时间
    public String getEndDate() {
        if(mEndDateText == null){
            return "";
        }

        String endDate= mEndDateText.getText().toString().trim();
        return endDate;

    }

    /**
     * Id of the first selected plate as a string, or "" when none is selected or the plate pane
     * was never built.
     */
    public String getSelectPlateId(){
        if(mPlateAdapter == null){
           return "";
        }

        List<RightPlate> plateList = mPlateAdapter.getData();
        for(RightPlate plate:plateList){
            if(plate.isSelected){
                return ""+plate.plateId;
            }
        }
        return "";
    }

    /**
     * Id of the first selected sub-region as a string, or "" when none is selected; this is the
     * plate value sent on confirm.
     */
    public String getSelectChildPlateId(){
        if(mChildPlateAdapter == null){
            return "";
        }

        List<UChild> childList = mChildPlateAdapter.getData();
        for(UChild child:childList){
            if(child.isSelected()){
                return ""+child.getChildId();
            }
        }
        return "";
    }

    //目的地ids
    public String getSelectCityIds(){
        if(mCityAdapter == null){
            return "";
        }

        String cityIds = "";
        List<Destination> destinationList = mCityAdapter.getData();
        for(Destination destination:destinationList){
            if(!"-1".equals(destination.id) && destination.isSelected()){
                cityIds += (destination.id+",");
            }
        }
        if(!cityIds.isEmpty()){
            cityIds = cityIds.substring(0,cityIds.length()-1);
        }
        return cityIds;
    }


    /**
     * The host forwards the picker result here. data must carry extras with "selectDate";
     * "selectPosition" is only logged. The date is dropped when the matching field has not been
     * built.
     */
    public void setOnActivityForResult(int requestCode, Intent data){
        Bundle bundle = data.getExtras();
        String date = bundle.getString("selectDate");
        int calendarType = bundle.getInt("selectPosition");
        LogManager.w("TAG","selectDate>>>>>>>"+date+">>>>>>>>>position>>>>>>>"+calendarType);

        if(requestCode == RESULT_STARTDATE_CODE && mStartDateText != null){
            //最早团期时间
            mStartDateText.setText(date);
        }else if(requestCode == RESULT_ENDDATE_CODE && mEndDateText != null){
            //最晚团期时间
            mEndDateText.setText(date);
        }
    }

    //奖励金额文本监听
    private class onPriceEditChangeListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updatePrices(null);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends the current end date, with '-' replaced by '.', together with the start request code;
     * delegate must be non-null here.
     */
    private class onStartDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String mDate = getEndDate();
            if(!mDate.isEmpty()){
                mDate = mDate.replaceAll("-",".");
            }
            delegate.onStartDate(RESULT_STARTDATE_CODE,mDate);
        }
    }

    /**
     * Sends the current start date, with '-' replaced by '.', together with the end request code.
     */
    private class onEndDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String mDate = getStartDate();
            if(!mDate.isEmpty()){
                mDate = mDate.replaceAll("-",".");
            }
            delegate.onEndDate(RESULT_ENDDATE_CODE,mDate);
        }
    }

    /**
     * Dismisses the popup and clears views, adapters, lists, caches and the presenter. With mView
     * null the next show rebuilds everything, and because mContext is null, setListenr must supply
     * a context first. The shared instance itself is kept.
     */
    public void onDestroy(){
        mView = null;
        if (mEasyPopup != null) {
            mEasyPopup.dismiss();
        }
        mEasyPopup = null;
        mContext = null;

        if(mBrandAdapter != null){
            mBrandAdapter.clear();
            mBrandAdapter = null;
        }
        if(mBrandList != null){
            mBrandList.clear();
            mBrandList = null;
        }

        mContentLayout = null;

        if(mPriceAdapter != null){
            mPriceAdapter.clear();
            mPriceAdapter = null;
        }
        if(mPriceList != null){
            mPriceList.clear();
            mPriceList = null;
        }

        mStartPriceEdit = null;
        mEndPriceEdit = null;

        mStartDateText = null;
        mEndDateText = null;

        //地区
        if(mPlatePresenter != null){
            // The presenter gets its own onDestroy before the reference is dropped.
            mPlatePresenter.onDestroy();
            mPlatePresenter = null;
        }
        if(mPlateList != null){
            mPlateList.clear();
            mPlateList = null;
        }
        if(mPlateMap != null){
            mPlateMap.clear();
            mPlateMap = null;
        }
        if(mPlateAdapter != null){
            mPlateAdapter.clear();
            mPlateAdapter = null;
        }
        mSelectPlatePosition = -1;
        if(mChildPlateMap != null){
            mChildPlateMap.clear();
            mChildPlateMap = null;
        }
        if(mChildPlateAdapter != null){
            mChildPlateAdapter.clear();
            mChildPlateAdapter = null;
        }
        mSelectChildPlatePosition =  -1;
        if(mCityAdapter != null){
            mCityAdapter.clear();
            mCityAdapter = null;
        }

    }

}
