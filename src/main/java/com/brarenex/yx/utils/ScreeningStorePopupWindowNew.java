/*
 * Shows a drop-down popup with three linked columns for choosing a province, city and zone, and
 * reports the choice through IFunctionBtnListener. The first show builds the EasyPopup and its
 * content, and later shows reuse it. Province data comes from setProvinceList, or, when none is
 * held, from a region-list request whose response fills mProvinceList and rebuilds the columns.
 * Each build creates a ScreeningRegionalView that holds the column views and that build's
 * selection. Every click copies the selection into the outer mSelectProvince, mSelectCity and
 * mSelectZone fields, and confirm passes those fields to the listener.
 */
package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.R;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店地区筛选弹框
 */
public class ScreeningStorePopupWindowNew {
    private Context mContext;
    private EasyPopup mEasyPopup;
    private View mView = null;
    private LinearLayout mContentLayout;
    /**
     * Starts empty. getProvinceList treats an empty list as not loaded yet and starts a request.
     */
    private List<Province> mProvinceList;
    private IFunctionBtnListener mFunctionListener;
    /**
     * Outer copy of the chosen province, city and zone, where null means none. They are cleared by
     * every rebuild and by a click on a higher level, and passed as they are to onConfirm.
     */
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;

    public ScreeningStorePopupWindowNew(Context context) {
        this.mContext = context;
        mProvinceList = new ArrayList<>();
    }

    //设置省份数据
    public void setProvinceList(List<Province> provinceList) {
        // The caller's list object is kept by reference. If it is empty, a later region response
        // fills that same object.
        mProvinceList = provinceList;
    }

    //获取省份数据
    public List<Province> getProvinceList() {
        // With nothing held this falls through to getProvinces, which starts an asynchronous
        // request and returns a new empty list, so callers must treat an empty result as still
        // loading.
        if (mProvinceList.size() > 0)
            return mProvinceList;
        return getProvinces();
    }

    //显示弹框
    public void show(View anchorView, ViewGroup viewGroup) {
        // mView is set only after showViewDown has built and shown the popup. A non-null pair
        // therefore means the layout and click listeners already exist and are reused, and the
        // earlier selection is left as it was.
        if (mView != null && mEasyPopup != null) {
            mEasyPopup.showAsDropDown(anchorView);
        } else {
            showViewDown(anchorView, viewGroup);
        }
    }

    /**
     * Callbacks for the popup buttons. onConfirm receives the outer selection fields, and any of
     * them may be null.
     */
    public interface IFunctionBtnListener {
        void onCancel();

        void onReset();

        void onConfirm(Province province, City city, Zone zone);

        void onDismiss();
    }

    //监听弹框对外监听
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }

    //显示弹框
    public void showViewDown(View anchorView, ViewGroup viewGroup) {

        // Builds a new popup on every call. show calls this only for the first display.
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_store_new);//设置布局文件
        mEasyPopup.setWidth(ScreenUtils.getScreenWidth(mContext));//设置弹框宽度
        mEasyPopup.setHeight(ScreenUtils.getScreenHeight(mContext) / 2);//设置弹框高度
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);//设置动画
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));//设置背景颜色
        mEasyPopup.setDimValue(0.5f);//设置背景透明度
        // The black dim at 0.5 alpha is applied over viewGroup rather than over the whole window.
        mEasyPopup.setDimView(viewGroup);
        mEasyPopup.createPopup();
        //定位到anchorView下面弹框
        mEasyPopup.showAsDropDown(anchorView);
        // The content view is read only after createPopup and showing, and initView needs it to
        // find the buttons and the content container.
        mView = mEasyPopup.getContentView();
        initView();
    }


    //初始化控件
    private void initView() {
        // This is the container the regional columns are added to. getAddressResult checks that it
        // is non-null to know initView has run before it rebuilds.
        mContentLayout = (LinearLayout) ViewFindUtils.find(mView, R.id.ll_screening_content);
        // If provinces are not loaded yet, this only starts the request and leaves the container
        // empty.
        showScreeningRegionalView();//展示地区筛选

        //地区取消点击监听
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rebuild below clears the selection as well, so the popup reopens with
                // nothing selected.
                mSelectProvince = null;
                mSelectCity = null;
                mSelectZone = null;

                showScreeningRegionalView();

                if (mFunctionListener != null)
                    mFunctionListener.onCancel();
                // Dismiss comes after onCancel, so the listener runs while the popup is still
                // showing.
                mEasyPopup.dismiss();
            }
        });
        //地区重置点击监听
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilding drops every selection and redraws the first province's cities and
                // zones, while the popup stays open.
                showScreeningRegionalView();
                if (mFunctionListener != null)
                    mFunctionListener.onReset();
            }
        });

        //地区确定点击监听
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then passes the current outer selection. For example, after
                // picking a province and a city but no zone, onConfirm gets that province, that
                // city and null.
                mEasyPopup.dismiss();
                if (mFunctionListener != null)
                    mFunctionListener.onConfirm(mSelectProvince, mSelectCity, mSelectZone);
            }
        });

    }

    /**
     * 地区筛选
     */
    private void showScreeningRegionalView() {
        // Every rebuild starts with nothing selected, both in these fields and in the new
        // ScreeningRegionalView.
        mSelectProvince = null;
        mSelectCity = null;
        mSelectZone = null;

        // Removes the previous column view so rebuilds do not stack.
        mContentLayout.removeAllViews();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional, null);
        // A fresh holder is made per build, so selection kept by the click listeners of the old
        // views does not carry over.
        ScreeningRegionalView screeningRegionalView = new ScreeningRegionalView();
        screeningRegionalView.sv_province = (ScrollView) ViewFindUtils.find(contentView, R.id.sv_province);
        screeningRegionalView.sv_city = (ScrollView) ViewFindUtils.find(contentView, R.id.sv_city);
        screeningRegionalView.sv_zone = (ScrollView) ViewFindUtils.find(contentView, R.id.sv_zone);
        screeningRegionalView.ll_province = (LinearLayout) ViewFindUtils.find(contentView, R.id.ll_province);
        screeningRegionalView.ll_city = (LinearLayout) ViewFindUtils.find(contentView, R.id.ll_city);
        screeningRegionalView.ll_zone = (LinearLayout) ViewFindUtils.find(contentView, R.id.ll_zone);


        // getProvinceList starts a region request when no provinces are held and hands back an
        // empty list, so the first build returns here without adding contentView. Provinces arrive
        // later through getAddressResult, which then rebuilds this view.
        if (getProvinceList().size() == 0)
            return;

        // Sets the initial state: no province highlighted, the first province's cities, and the
        // zones of that province's first city. These calls need the first province to have at
        // least one city.
        showProvinceContent(getProvinceList(), screeningRegionalView, "");
        showCityContent(getProvinceList().get(0).children, screeningRegionalView, "");
        showZoneContent(getProvinceList().get(0).children.get(0), screeningRegionalView, "");


        mContentLayout.addView(contentView);
    }


    /**
     * 省份选择 用于刷新数据
     */
    private void showProvinceContent(final List<Province> provinces, final ScreeningRegionalView screeningRegionalView, String id) {
        // Each call redraws the whole column. The row whose id equals id gets the highlight colour
        // #3392FF, and every other row gets #333333.
        screeningRegionalView.ll_province.removeAllViews();
        for (int i = 0; i < provinces.size(); i++) {
            final Province province = provinces.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            TextView contentTV = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            contentTV.setText(province.name);
            if (id.equals(province.id)) {
                contentTV.setTextColor(Color.parseColor("#3392FF"));
            } else {
                contentTV.setTextColor(Color.parseColor("#333333"));
            }
            screeningRegionalView.ll_province.addView(view);
            //列表item点击方法
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the province that is already selected deselects it and falls back
                    // to the first province's cities and zones. A click on any other province
                    // selects it.
                    if (screeningRegionalView.mSelectProvince != null && screeningRegionalView.mSelectProvince.id.equals(province.id)) {
                        showProvinceContent(provinces, screeningRegionalView, "");
                        screeningRegionalView.mSelectProvince = null;
                        //如果已选中则取消选中 显示第一个省份的下级市区
                        showCityContent(provinces.get(0).children, screeningRegionalView, "");
                        showZoneContent(provinces.get(0).children.get(0), screeningRegionalView, "");
                    } else {
                        showProvinceContent(provinces, screeningRegionalView, province.id);
                        screeningRegionalView.mSelectProvince = province;
                        showCityContent(province.children, screeningRegionalView, "");
                        // showCityContent has already emptied the zone column, so a province with
                        // no cities leaves both lower columns empty.
                        if (province.children.size() > 0)
                            showZoneContent(province.children.get(0), screeningRegionalView, "");

                    }
                    // New lists start at the top rather than at the old scroll offset.
                    scrollToTop(screeningRegionalView.sv_city);
                    scrollToTop(screeningRegionalView.sv_zone);

                    // Any province click drops the city and zone choice, both in the holder and in
                    // the outer fields.
                    mSelectProvince = screeningRegionalView.mSelectProvince;
                    screeningRegionalView.mSelectCity = null;
                    screeningRegionalView.mSelectZone = null;
                    mSelectCity = null;
                    mSelectZone = null;
                }
            });
        }
    }


    /**
     * 市级选择 用于刷新数据
     */
    private void showCityContent(final List<City> citieList, final ScreeningRegionalView screeningRegionalView, String id) {
        screeningRegionalView.ll_city.removeAllViews();
        // Also clears the zone column, because the zones shown belong to the old city list.
        // Callers redraw the zones afterwards when they have a city.
        screeningRegionalView.ll_zone.removeAllViews();
        for (int i = 0; i < citieList.size(); i++) {
            final City city = citieList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            final TextView contentTV = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            contentTV.setText(city.name);
            if (id.equals(city.id)) {
                contentTV.setTextColor(Color.parseColor("#3392FF"));
            } else {
                contentTV.setTextColor(Color.parseColor("#333333"));
            }
            screeningRegionalView.ll_city.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same toggle as provinces. Clicking the selected city clears it and
                    // shows the first city's zones; otherwise the clicked city becomes selected
                    // and its zones are shown.
                    if (screeningRegionalView.mSelectCity != null && screeningRegionalView.mSelectCity.id.equals(city.id)) {
                        showCityContent(citieList, screeningRegionalView, "");
                        screeningRegionalView.mSelectCity = null;
                        //如果已选中则取消选中 显示第一个城市的下级区县
                        showZoneContent(citieList.get(0), screeningRegionalView, "");
                    } else {
                        showCityContent(citieList, screeningRegionalView, city.id);
                        screeningRegionalView.mSelectCity = city;
                        showZoneContent(city, screeningRegionalView, "");
                    }
                    scrollToTop(screeningRegionalView.sv_zone);

                    // The outer province choice is kept, and only the zone choice is reset.
                    mSelectCity = screeningRegionalView.mSelectCity;
                    screeningRegionalView.mSelectZone = null;
                    mSelectZone = null;
                }
            });
        }
    }


    /**
     * 区级选择 用于刷新数据
     */
    private void showZoneContent(final City city, final ScreeningRegionalView screeningRegionalView, String id) {
        screeningRegionalView.ll_zone.removeAllViews();
        // A city with no zones leaves the column empty.
        for (int i = 0; i < city.children.size(); i++) {
            final Zone zone = city.children.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            final TextView contentTV = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            contentTV.setText(zone.name);

            if (id.equals(zone.id)) {
                contentTV.setTextColor(Color.parseColor("#3392FF"));
            } else {
                contentTV.setTextColor(Color.parseColor("#333333"));
            }

            screeningRegionalView.ll_zone.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected zone clears it, and any other zone becomes the
                    // selection. Only the zone column is redrawn.
                    if (screeningRegionalView.mSelectZone != null && screeningRegionalView.mSelectZone.id.equals(zone.id)) {
                        showZoneContent(city, screeningRegionalView, "");
                        screeningRegionalView.mSelectZone = null;
                    } else {
                        showZoneContent(city, screeningRegionalView, zone.id);
                        screeningRegionalView.mSelectZone = zone;
                    }

                    // Keeps the outer zone field in step with the holder.
                    mSelectZone = screeningRegionalView.mSelectZone;
                }
            });
        }
    }


    /**
     * 存储地区布局和地区数据
     */
    public class ScreeningRegionalView {
        private ScrollView sv_province;
        private ScrollView sv_city;
        private ScrollView sv_zone;
        private LinearLayout ll_province;
        private LinearLayout ll_city;
        private LinearLayout ll_zone;

        /**
         * Holds the selection for this build only. Click handlers compare against these fields and
         * then copy them into the outer fields.
         */
        private Province mSelectProvince = null;
        private City mSelectCity = null;
        private Zone mSelectZone = null;
    }


    //================================================================================
    // 访问网络 获取所有地区
    //================================================================================
    private List<Province> getProvinces() {
        // Guards direct calls. When a list is already loaded it is returned without a request.
        if (mProvinceList.size() > 0)
            return mProvinceList;

        ContentValues cValues = new ContentValues();
        cValues.put("uuid", getUUID());
        cValues.put("siteId", getSiteId());

        // The request runs asynchronously, is tagged with this instance and sends the uuid and
        // site id as parameters. A successful body is passed to getAddressResult.
        OkGo.<String>get(new ApiRequest().buildUrl("business", "loadRegionList", cValues))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoading("加载中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddressResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and error alike, so the loading dialog is always
                        // closed.
                        hideLoading();
                    }
                });
        // Returned before the response arrives. The view is rebuilt later from getAddressResult.
        return new ArrayList<Province>();
    }

    /**
     * 获取地址结果
     */
    private void getAddressResult(String result) {

        // Old provinces are dropped before parsing, so a state-0 response or a parse failure
        // leaves the list empty.
        if (mProvinceList.size() > 0)
            mProvinceList.clear();

        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // State 0 is handled as a failure, and its message is shown.
        if (baseJson.getState() == 0) {
            showToast(baseJson.getMsg());
            return;
        }
        try {
            // A parse failure is only logged. Nothing is added in that case, so the rebuild below
            // is skipped.
            RegionList list = (RegionList) JsonUitl.stringToObject(baseJson.getData(), RegionList.class);
            mProvinceList.addAll(list.regionList);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
        // Rebuilds only once initView has run and data exists. Before that, initView's own build
        // reads the filled list.
        if (mContentLayout != null && mProvinceList.size() > 0)
            showScreeningRegionalView();
    }


    /**
     * Matches the data payload, which carries a regionList array of provinces.
     */
    private class RegionList {
        public List<Province> regionList;
    }


    //================================================================================
    // 对外最基本调用方法 包含toastLoading登方法
    //================================================================================

    /**
     * 设置添加屏幕的背景透明度
     */

    public void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity here. The alpha, from 0.0 to 1.0, is written into that
        // window's attributes, and setAttributes applies the change.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();

        lp.alpha = bgAlpha; //半透明     0.0f-1.0f
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void scrollToTop(final ScrollView scrollView) {
        // Posted so the scroll runs after the newly added rows are laid out.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 加载提示
     */
    private void showLoading(String text) {
        LoadDialog.show(mContext, text, false, true);
    }

    /**
     * 关闭提示
     */
    private void hideLoading() {
        LoadDialog.dismiss(mContext);
    }

    /**
     * toast提示文字
     */
    private void showToast(String msg) {
        ToastManager.showShortText(mContext, msg);
    }

    private String getUUID() {
        return (String) SPUtils.get(Contact.UUID, "");
    }

    /**
     * 类型为2时优先使用已选择的站点id
     */
    private String getSiteId() {
        // For type "2", a non-empty selected site id is used in place of the stored site id. For
        // any other type, the stored site id is used.
        if ("2".equals((String) SPUtils.get(Contact.TYPE, ""))) {
            String selected = (String) SPUtils.get(Contact.SELECTED_SITE_ID, "");
            if ("".equals(selected)) {
                return (String) SPUtils.get(Contact.SITE_ID, "");
            } else {
                return selected;
            }
        } else {
            return (String) SPUtils.get(Contact.SITE_ID, "");
        }
    }


}
