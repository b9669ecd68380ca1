/*
 * Builds and runs a drop-down filter popup with two swipeable tabs: a board pane of brand children
 * and a three-level region pane of province, city and zone. showViewDown inflates the popup once
 * and wires up the tabs, the pager and the buttons; later calls to show only display it again.
 * Province and board data are cached in lists and fetched with OkGo while those lists are empty;
 * the region pane is rebuilt when its response arrives, but board data is only read on later taps.
 * Click handlers write the current picks into shared selection fields, which confirm passes to an
 * IFunctionBtnListener and cancel clears. The context must be an Activity, since several steps
 * cast it to one.
 */
package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.net.RestUrlBuilder;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class ScreeningSupplierPopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;

    /**
     * Stays null until the first showViewDown; show checks it together with mEasyPopup to decide
     * between building the popup and showing it again.
     */
    private View mView = null;
    private ViewPager mContentPager;
    private List<View> mContentViews;
    private View mRegionalView;
    private View mPlateView;

    private ImageView tabline;
    /**
     * bmpW is half the screen width and offset centers the cursor inside its half. currIndex is
     * the page the cursor was last animated to, and onPageSelected uses it as the animation start.
     */
    private int offset = 0, bmpW, currIndex = 0;
    /**
     * Last tab-cursor animation, kept so show can replay it when the popup is displayed again.
     */
    private Animation animation;
    private ImageView mRegionalImage, mPlateImage;

    /**
     * An empty list means nothing is loaded yet, and the getters send a request in that case. A
     * null selection field means nothing is picked at that level.
     */
    private List<Province> mProvinceList;
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;
    private List<UBrand> mBrandList;
    private UBrand mSelectBrand = null;
    private UChild mSelectChild = null;
    /**
     * True while page 0, the board pane, is visible; Reset rebuilds only the pane of the visible
     * page.
     */
    private boolean isSelectPlate = true;

    private IFunctionBtnListener mFunctionListener;

    public ScreeningSupplierPopupWindow(Context context) {
        this.mContext = context;
        // The lists start empty rather than null, so the size checks in getProvinceList and
        // getPlateData can run before any data arrives.
        mBrandList = new ArrayList<>();
        mProvinceList = new ArrayList<>();
    }

    public void setProvinceList(List<Province> provinceList) {
        // Stored by reference: getAddressResult later clears and refills this same list object, so
        // the caller's list changes too.
        this.mProvinceList = provinceList;
    }

    public void setPlateList(List<UBrand> brandList) {
        // A non-empty list here stops getPlateData from sending its request; the second and third
        // plate buttons read items 1 and 2 of it.
        this.mBrandList = brandList;
    }

    public List<Province> getProvinceList() {
        // While nothing is cached, getProvinces starts a request and returns a new empty list, so
        // callers see an empty result until getAddressResult fills the cache.
        if (mProvinceList.size() > 0) {
            return mProvinceList;
        }
        return getProvinces();
    }

    /**
     * @param anchor 指定的view
     * @param parent 父布局的View
     */
    public void show(View anchor, ViewGroup parent) {
        // The popup already exists, so it is shown again with its current pages and selections
        // instead of being rebuilt.
        if (mView != null && mEasyPopup != null) {
            //关联孩子
            mEasyPopup.showAsDropDown(anchor);
            //下拉需要加上动画
            if (animation != null) {
                // The cursor animation uses setFillAfter, so replaying it puts the cursor back on
                // the tab that was current when the popup closed.
                tabline.startAnimation(animation);
            }
        } else {
            // First call: builds the popup, inflates its pages and wires every listener.
            showViewDown(anchor, parent);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener functionListener) {
        this.mFunctionListener = functionListener;
    }

    //在View下方弹出
    public void showViewDown(View anchor, ViewGroup parent) {
        // The popup is as wide as the screen and half as tall, and while it is open it dims the
        // given parent view with black at 0.5.
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_supplier_new);
        mEasyPopup.setWidth(ScreenUtils.getScreenWidth(mContext)); //宽度
        mEasyPopup.setHeight(ScreenUtils.getScreenHeight(mContext) / 2); //高度
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(parent);
        mEasyPopup.apply();
        //关联孩子自动在下方
        mEasyPopup.showAsDropDown(anchor);

        mView = mEasyPopup.getContentView();
        // Order matters: initTabline sets offset and bmpW before initContentView creates
        // MyOnPageChangeListener, which copies them into its step width when it is built.
        // initPlateView and initRegionalView need the page views that initContentView inflates.
        initTabline(mView);
        initTabbar(mView);
        initContentView(mView);
        initPlateView();
        initRegionalView();

        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops every pick and redraws both panes, so the next show starts with no
                // selection; only then is the listener told and the popup closed.
                mSelectProvince = null;
                mSelectCity = null;
                mSelectZone = null;
                mSelectBrand = null;
                mSelectChild = null;
                initPlateView();
                initRegionalView();
                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }
                mEasyPopup.dismiss();
            }
        });
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset keeps the popup open and clears only the pane of the visible tab; the
                // other tab keeps its picks.
                if (isSelectPlate) {
                    initPlateView();
                } else {
                    initRegionalView();
                }
                if (mFunctionListener != null) {
                    mFunctionListener.onReset();
                }
            }
        });
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the popup first and then reports all five selections, any of
                // which may be null.
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onConfirm(mSelectProvince, mSelectCity, mSelectZone, mSelectBrand, mSelectChild);
                }
            }
        });
    }

    // 初始化标签切换按钮
    private void initTabbar(View view) {
        // Index 0 opens the board page and index 1 the region page, matching the order in which
        // initContentView adds the pages.
        ViewFindUtils.find(view, R.id.ll_screening_plate).setOnClickListener(new onClickTabbarListener(0));
        mPlateImage = (ImageView) ViewFindUtils.find(view, R.id.iv_screening_plate);

        ViewFindUtils.find(view, R.id.ll_screening_regional).setOnClickListener(new onClickTabbarListener(1));
        mRegionalImage = (ImageView) ViewFindUtils.find(view, R.id.iv_screening_regional);

        initTabbarMarker();
        // The pager starts on page 0, so the board tab's marker is the one turned up.
        setSelectMarker(mPlateImage);
    }

    // 初始化标签切换栏分隔线
    private void initTabline(View view) {
        tabline = (ImageView) ViewFindUtils.find(view, R.id.v_tabline_cursor);

        // Example: on a 1080-pixel-wide screen bmpW is 540, so each tab's cursor slot is half the
        // width.
        bmpW = ScreenUtils.getScreenWidth(mContext) / 2;

        Activity activity = (Activity) mContext;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // When ScreenUtils and the display metrics report the same width, e.g. 1080, offset is
        // (540 - 540) / 2 = 0 and the cursor starts at the left edge.
        offset = (dm.widthPixels / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        tabline.setImageMatrix(matrix);
    }

    // 初始化ViewPager视图
    private void initContentView(View view) {
        mContentPager = (ViewPager) ViewFindUtils.find(view, R.id.vp_screening_content);

        mContentViews = new ArrayList<>();
        // This cast fails unless the context passed to the constructor is an Activity.
        LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
        mRegionalView = mInflater.inflate(R.layout.screening_content_regional, null);
        mPlateView = mInflater.inflate(R.layout.screening_content_plate, null);
        // The board view is added first, so page 0 is the board pane and page 1 the region pane;
        // onPageSelected and the tab listeners depend on this order.
        mContentViews.add(mPlateView);
        mContentViews.add(mRegionalView);
        mContentPager.setAdapter(new MyViewPagerAdapter(mContentViews));
        mContentPager.setCurrentItem(0);
        mContentPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // 初始化地区视图
    private void initRegionalView() {
        // Every rebuild drops the region picks, so Cancel, Reset and a late province response all
        // start with nothing selected.
        mSelectProvince = null;
        mSelectCity = null;
        mSelectZone = null;

        // A new holder is made on every build, and the click handlers created in the show methods
        // capture it.
        final ScreeningRegionalView holder = new ScreeningRegionalView();
        holder.sv_province = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_province);
        holder.sv_city = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_city);
        holder.sv_zone = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_zone);
        holder.ll_province = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_province);
        holder.ll_city = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_city);
        holder.ll_zone = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_zone);

        // getProvinceList starts a request and returns an empty list while nothing is cached, so
        // the first build leaves the regional panes empty. getAddressResult then rebuilds them
        // from the loaded list.
        if (getProvinceList().size() == 0) {
            return;
        }
        // Starting state: no province highlighted, the cities of the first province, and the zones
        // of that province's first city.
        showProvinceContent(getProvinceList(), holder, "");
        showCityContent(getProvinceList().get(0).children, holder, "");
        showZoneContent(getProvinceList().get(0).children.get(0), holder, "");
    }

    // 初始化板块视图
    private void initPlateView() {
        mSelectBrand = null;
        mSelectChild = null;

        // The first button starts with a #ffffff background and the other two with #FAFAFA; each
        // button's click handler sets its own button to #ffffff and the rest to #FAFAFA.
        final TextView btn_screening_zhoubian = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_zhoubian);
        btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#ffffff"));
        final TextView btn_screening_guonei = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_guonei);
        btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
        final TextView btn_screening_chujing = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_chujing);
        btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));

        final ScrollView sv_screening_plate_content = (ScrollView) ViewFindUtils.find(mPlateView, R.id.sv_screening_plate_content);
        final LinearLayout plateContentLayout = (LinearLayout) ViewFindUtils.find(mPlateView, R.id.ll_screening_plate_content);

        // getPlateZhouBian also starts the board request when nothing is cached, so the first
        // build triggers loading the board list.
        showItem(plateContentLayout, getPlateZhouBian(), null);
        btn_screening_zhoubian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#ffffff"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));

                showItem(plateContentLayout, getPlateZhouBian(), null);
                scrollToTop(sv_screening_plate_content);
                // This tab has no brand, so only a child can be picked under it.
                mSelectBrand = null;
                mSelectChild = null;
            }
        });
        btn_screening_guonei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#ffffff"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));
                // While board data is not loaded, only the colors change; the list content and the
                // selection stay as they were.
                if (getPlateData().size() == 0) {
                    return;
                }

                // Entries 1 and 2 of the loaded board list feed the second and third buttons;
                // choosing a tab sets its brand and clears any child pick.
                showItem(plateContentLayout, getPlateData().get(1).getChildList(), null);
                scrollToTop(sv_screening_plate_content);
                mSelectBrand = getPlateData().get(1);
                mSelectChild = null;
            }
        });
        btn_screening_chujing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#ffffff"));
                if (getPlateData().size() == 0) {
                    return;
                }

                showItem(plateContentLayout, getPlateData().get(2).getChildList(), null);
                scrollToTop(sv_screening_plate_content);
                mSelectBrand = getPlateData().get(2);
                mSelectChild = null;
            }
        });
    }

    // 初始化标签切换时的图片状态
    private void initTabbarMarker() {
        // Both markers are turned down first so that setSelectMarker can turn exactly one of them
        // up.
        mRegionalImage.setImageResource(R.drawable.screening_type_down);
        mPlateImage.setImageResource(R.drawable.screening_type_down);
    }

    //设置选中标签显示图片
    private void setSelectMarker(ImageView view) {
        view.setImageResource(R.drawable.screening_type_up);
    }

    // 显示省份列表内容
    private void showProvinceContent(final List<Province> provinceList, final ScreeningRegionalView holder, String orignId) {
        // The whole list is redrawn on each call; moving the highlight works by redrawing with a
        // new id.
        holder.ll_province.removeAllViews();
        final String id = orignId;
        for (final Province province : provinceList) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            TextView tv = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            tv.setText(province.name);
            // orignId is the id drawn in #3392FF and all others are drawn in #333333; callers pass
            // "" when no province is selected.
            if (id.equals(province.id)) {
                tv.setTextColor(Color.parseColor("#3392FF"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
            holder.ll_province.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any province tap clears the city and zone picks, because the cities shown
                    // change with it.
                    mSelectCity = null;
                    mSelectZone = null;
                    // Tapping the selected province again deselects it and returns the city and
                    // zone panes to the first province's content.
                    if (mSelectProvince != null && mSelectProvince.id.equals(province.id)) {
                        showProvinceContent(provinceList, holder, "");
                        mSelectProvince = null;

                        showCityContent(provinceList.get(0).children, holder, "");
                        showZoneContent(provinceList.get(0).children.get(0), holder, "");
                    } else {
                        // The list is redrawn before mSelectProvince changes; drawing depends only
                        // on the id argument, not on the field.
                        showProvinceContent(provinceList, holder, province.id);
                        mSelectProvince = province;

                        showCityContent(province.children, holder, "");
                        // The first city's zones fill the third pane; a province without cities
                        // leaves it empty.
                        if (province.children.size() > 0)
                            showZoneContent(province.children.get(0), holder, "");
                    }
                    // Both lower panes get new content, so they are scrolled back to the top.
                    scrollToTop(holder.sv_city);
                    scrollToTop(holder.sv_zone);
                }
            });
        }
    }

    // 显示地市列表内容
    private void showCityContent(final List<City> citieList, final ScreeningRegionalView holder, String orignId) {
        // The zone pane is cleared here too, so the callers refill it afterwards with
        // showZoneContent.
        holder.ll_city.removeAllViews();
        holder.ll_zone.removeAllViews();
        final String id = orignId;
        for (final City city : citieList) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            TextView tv = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            tv.setText(city.name);
            if (id.equals(city.id)) {
                tv.setTextColor(Color.parseColor("#3392FF"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
            holder.ll_city.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectZone = null;
                    // Tapping the selected city again deselects it, and the zone pane falls back
                    // to the zones of the list's first city.
                    if (mSelectCity != null && mSelectCity.id.equals(city.id)) {
                        showCityContent(citieList, holder, "");
                        mSelectCity = null;
                        showZoneContent(citieList.get(0), holder, "");
                    } else {
                        showCityContent(citieList, holder, city.id);
                        mSelectCity = city;
                        showZoneContent(city, holder, "");
                    }
                    scrollToTop(holder.sv_zone);
                }
            });
        }
    }

    // 显示州县列表内容
    private void showZoneContent(final City city, final ScreeningRegionalView holder, String orignId) {
        holder.ll_zone.removeAllViews();
        final String id = orignId;
        // A city's children are its zones; an empty list leaves the pane blank.
        for (final Zone zone : city.children) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);
            TextView tv = (TextView) ViewFindUtils.find(view, R.id.tv_screening_regional_item);
            tv.setText(zone.name);
            if (id.equals(zone.id)) {
                tv.setTextColor(Color.parseColor("#3392FF"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
            holder.ll_zone.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the other levels: tapping the picked zone clears it, and
                    // tapping any other zone picks that one.
                    if (mSelectZone != null && mSelectZone.id.equals(zone.id)) {
                        showZoneContent(city, holder, "");
                        mSelectZone = null;
                    } else {
                        showZoneContent(city, holder, zone.id);
                        mSelectZone = zone;
                    }
                }
            });
        }
    }

    private List<Province> getProvinces() {
        // Returns the cache when it is filled, so a request goes out only while the list is empty.
        if (mProvinceList.size() > 0) {
            return mProvinceList;
        }
        // A null ContentValues builds the URL with no query parameters; the request is tagged with
        // this instance.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessRegionListUrl, (ContentValues) null);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog covers the request's lifetime; onFinish closes it after both
                // success and error.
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
                hideLoading();
            }
        });
        // The returned list is a new empty one, not the cache, so data reaches the popup only
        // through getAddressResult.
        return new ArrayList<>();
    }

    private void getAddressResult(String result) {
        // The response replaces the contents in place, keeping the same list object that
        // getProvinceList returns and setProvinceList may share.
        if (mProvinceList.size() > 0) {
            mProvinceList.clear();
        }
        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        // A state of 0 shows the server's message and leaves the list empty, since it was cleared
        // above.
        if (json.getState() == 0) {
            showToast(json.getMsg());
            return;
        }
        try {
            // The data is parsed into the RegionList shape; any exception is only logged, and the
            // list then stays empty.
            List<Province> provincelist = ((RegionList) JsonUitl.stringToObject(json.getData(), RegionList.class)).regionList;
            if (provincelist == null) {
                ToastManager.showShortText(mContext, "加载失败！");
                return;
            }
            mProvinceList.addAll(provincelist);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
        // The region pane is rebuilt only if it has been inflated and data arrived;
        // initRegionalView also clears the region picks.
        if (mRegionalView != null && mProvinceList.size() > 0)
            initRegionalView();
    }

    /**
     * Target shape for parsing the region response; only its regionList field is read.
     */
    private class RegionList {
        public List<Province> regionList;
    }

    // 显示板块列表内容
    private void showItem(ViewGroup viewGroup, final List<UChild> list, UChild originy) {
        // The whole list is redrawn on each call, highlighting the child whose getChildId equals
        // that of originy, if any.
        viewGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.screening_content_plate_item, null);
            final TextView tv_car_name = (TextView) ViewFindUtils.find(contentView, R.id.tv_screening_plate_item);
            tv_car_name.setText(list.get(i).getChildName());

            // The toggle's texts are blanked so that only its background drawable shows the state.
            final ToggleButton tb_car_category = (ToggleButton) ViewFindUtils.find(contentView, R.id.tb_screening_plate_item);
            tb_car_category.setText("");
            tb_car_category.setTextOn("");
            tb_car_category.setTextOff("");
            // The checked state is set before the listener below is attached, so drawing a row
            // does not fire onCheckedChanged and recurse into showItem.
            if (originy != null && list.get(i).getChildId() == originy.getChildId()) {
                tb_car_category.setChecked(true);
                tb_car_category.setBackgroundResource(R.drawable.screening_plate_item_selected_new);
                tv_car_name.setTextColor(Color.parseColor("#3392FF"));
            } else {
                tb_car_category.setChecked(false);
                tb_car_category.setBackgroundResource(R.drawable.screening_plate_item_normal);
                tv_car_name.setTextColor(Color.parseColor("#333333"));
            }
            final int finalI = i;
            // The toggle and the whole row run the same logic. Example: ids 3 and 5 with 3 picked;
            // tapping 5 redraws with 5 highlighted and picks it, and tapping 5 again redraws with
            // no highlight and clears mSelectChild.
            tb_car_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mSelectChild != null && mSelectChild.getChildId() == list.get(finalI).getChildId()) {
                        showItem(viewGroup, list, null);
                        mSelectChild = null;
                    } else {
                        showItem(viewGroup, list, list.get(finalI));
                        mSelectChild = list.get(finalI);
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectChild != null && mSelectChild.getChildId() == list.get(finalI).getChildId()) {
                        showItem(viewGroup, list, null);
                        mSelectChild = null;
                    } else {
                        showItem(viewGroup, list, list.get(finalI));
                        mSelectChild = list.get(finalI);
                    }
                }
            });
            viewGroup.addView(contentView);
        }
    }

    private List<UChild> getPlateZhouBian() {
        // Called only so the board request starts when nothing is cached; its result is ignored.
        getPlateData();
        List<UChild> list2 = new ArrayList<>();

        // The list holds one fixed child with id 1 and does not depend on the server.
        list2.add(new UChild(1, "周边游"));
        return list2;
    }

    private List<UBrand> getPlateData() {
        if (mBrandList.size() > 0) {
            return mBrandList;
        }

        List<UBrand> list = new ArrayList<>();
        ContentValues params = new ContentValues();
        // The stored uuid is sent as a query parameter of the board request.
        params.put("uuid", getUUID());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.boardListUrl, params);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                getBoardListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                showToast("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        // Returns an empty list at once; the cache is filled later by getBoardListResult.
        return list;
    }

    private void getBoardListResult(String result) {
        LogManager.w("TAG", "loadBoardList>>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        if (json.getState() == 0) {
            showToast(json.getMsg());
            return;
        }
        // The reference is replaced rather than filled in place, and no view is redrawn here, so
        // the board pane picks up the data on the next tab-button tap.
        mBrandList = ((DataList) JsonUitl.stringToObject(json.getData(), DataList.class)).boardList;
    }

    /**
     * Serves a fixed list of page views, which stay in memory and are added to the container again
     * instead of being recreated.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned view itself is the page key, so isViewFromObject compares by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Pixel distance between the two cursor positions, computed once when the listener is
         * created; with offset 0 and bmpW 540 it is 540.
         */
        int one = offset * 2 + bmpW;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the previous page's position to the new one, e.g. from page 0
            // to page 1 is 0 to 540; currIndex is updated afterwards so the next move starts from
            // here.
            animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            // Fill-after keeps the cursor at the end position once the 500 ms animation finishes.
            animation.setFillAfter(true);
            animation.setDuration(500);
            tabline.startAnimation(animation);

            // The markers and isSelectPlate follow the pager's current item, so swipes and tab
            // clicks end in the same state.
            initTabbarMarker();
            if (mContentPager.getCurrentItem() == 0) {
                isSelectPlate = true;
                setSelectMarker(mPlateImage);
            } else if (mContentPager.getCurrentItem() == 1) {
                isSelectPlate = false;
                setSelectMarker(mRegionalImage);
            }
        }
    }

    /**
     * A tab click only changes the pager's page; onPageSelected then moves the cursor and updates
     * the markers.
     */
    private class onClickTabbarListener implements View.OnClickListener {

        private int index = 0;

        public onClickTabbarListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            mContentPager.setCurrentItem(index);
        }
    }

    /**
     * Groups the three scroll views and item containers of the region pane so that the show
     * methods can redraw and scroll them.
     */
    public class ScreeningRegionalView {
        private ScrollView sv_province;
        private ScrollView sv_city;
        private ScrollView sv_zone;
        private LinearLayout ll_province;
        private LinearLayout ll_city;
        private LinearLayout ll_zone;
    }

    public void setBackgroundAlpha(float bgAplpha) {
        //此为得到当前的attribute属性
        WindowManager.LayoutParams localLayoutParams = ((Activity) mContext).getWindow().getAttributes();
        //bgAplpha的值应该为0.0到1.0，1.0为完全不透明，0.0为全透明
        localLayoutParams.alpha = bgAplpha;
        //这一步很重要，将得到的新属性添加到当前界面中去
        ((Activity) mContext).getWindow().setAttributes(localLayoutParams);
    }

    private void scrollToTop(final ScrollView scrollView) {
        // Posted so the scroll runs after the items just added have been laid out, so the full
        // scroll sees the new content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void showLoading(String content) {
        LoadDialog.show(mContext, content, false, true);
    }

    private void hideLoading() {
        LoadDialog.dismiss(mContext);
    }

    private void showToast(String content) {
        ToastManager.showShortText(mContext, content);
    }

    private String getUUID() {
        // The uuid read from preferences, or "" when none is stored.
        return (String) SPUtils.get(Contact.UUID, "");
    }

    private String getSiteId() {
        // For TYPE "2" the recorded site id is preferred, falling back to SITE_ID when it is
        // empty; every other type uses SITE_ID directly.
        if ("2".equals((String) SPUtils.get(Contact.TYPE, ""))) {
            String recordSiteId = (String) SPUtils.get(Contact.RECORD_SITE_ID, "");
            if ("".equals(recordSiteId)) {
                return (String) SPUtils.get(Contact.SITE_ID, "");
            } else {
                return recordSiteId;
            }
        } else {
            return (String) SPUtils.get(Contact.SITE_ID, "");
        }
    }

    /**
     * Cancel calls onCancel after clearing all picks and before closing, Reset calls onReset after
     * redrawing a pane, and Confirm calls onConfirm after closing, with all five selections.
     */
    public interface IFunctionBtnListener {

        void onCancel();

        void onReset();

        void onDismiss();

        void onConfirm(Province province, City city, Zone zone, UBrand brand, UChild child);
    }
}
