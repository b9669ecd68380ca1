/*
 * Builds and drives a drop-down filter popup with two paged tabs: a board tab (fixed first items,
 * then a chosen brand's children) and a region tab (province, city and zone columns). The first
 * show builds the popup, wires the tab bar, the sliding cursor and the pager, then fills both
 * tabs; later shows reuse the same views. Province and brand lists come from the caller or from an
 * OkGo request, which returns an empty list at once and fills the field when the response arrives.
 * Row clicks write the selection fields, and the confirm button hands them to the
 * IFunctionBtnListener.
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
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.Zone;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one popup per instance; mContext must be an Activity, since several methods cast it to
 * one.
 */
public class ScreeningSupplierPopupWindowNew {

    /**
     * Used for inflating, dialogs, toasts and the Activity casts in initTabline, initContentView
     * and setBackgroundAlpha.
     */
    private Context mContext;
    private EasyPopup mEasyPopup;
    private View mView = null;
    private ViewPager mContentPager;
    private List<View> mContentViews;
    /**
     * The last cursor slide built by onPageSelected, kept so show can replay it when the popup is
     * shown again.
     */
    private Animation animation;//切换动画
    /**
     * Left margin of the cursor, set in initTabline; together with bmpW it gives the slide
     * distance per page.
     */
    private int offset = 0;//距离
    private int bmpW;// 页卡标识宽度
    /**
     * Page the cursor currently sits on; the next slide starts from currIndex * pageWidth.
     */
    private int currIndex = 0;
    private ImageView tabline;
    private ImageView mRegionalImage;
    private ImageView mPlateImage;

    private View mRegionalView;
    private View mPlateView;

    /**
     * The current region selection; each level is null until a row is picked, and a lower level is
     * cleared whenever a higher one changes.
     */
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;

    /**
     * The current board selection; mSelectBrand is set by the second and third buttons, and
     * mSelectChild by a row in showItem.
     */
    private UBrand mSelectBrand = null;
    private UChild mSelectChild = null;

    /**
     * True while the board page (pager item 0) is showing; the reset button uses it to decide
     * which tab to rebuild.
     */
    private boolean isSelectPlate = true;
    /**
     * Starts empty; getPlateData treats an empty list as not loaded yet, and getBoardListResult
     * replaces the reference.
     */
    private List<UBrand> mBrandList;
    private IFunctionBtnListener mFunctionListener;
    /**
     * Starts empty; an empty list makes getProvinceList fire a request, and a non-empty one is
     * returned as is.
     */
    private List<Province> mProvinceList;

    /**
     * Only stores the context and empty lists; no views exist until showViewDown runs.
     */
    public ScreeningSupplierPopupWindowNew(Context context) {
        this.mContext = context;
        mBrandList = new ArrayList<>();
        mProvinceList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so a later getAddressResult clears and refills that same
     * list.
     */
    public void setProvinceList(List<Province> list) {
        this.mProvinceList = list;
    }

    /**
     * A non-empty list here stops getPlateData from sending its request.
     */
    public void setPlateList(List<UBrand> brands) {
        this.mBrandList = brands;
    }

    //获取地址列表
    public List<Province> getProvinceList() {
        // A non-empty cache is returned directly; otherwise getProvinces starts loading and
        // returns an empty list for now.
        if (mProvinceList.size() > 0) {
            return mProvinceList;
        }
        return getProvinces();
    }

    /**
     * Builds the popup on the first call and just re-anchors it after that, so selections made
     * earlier are still on screen.
     */
    public void show(View anchor, ViewGroup parent) {
        // Both fields are set only by showViewDown, so this branch runs once per instance unless
        // the build failed part way.
        if (mView == null || mEasyPopup == null) {
            showViewDown(anchor, parent);
        } else {
            mEasyPopup.showAsDropDown(anchor);
            // Replays the last page slide so the cursor ends over the selected tab again; it stays
            // null until the user has changed page once.
            if (animation != null) {
                tabline.startAnimation(animation);//开启动画
            }
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }

    /**
     * Creates the popup, shows it under anchor, then wires the content; the init order matters
     * because initContentView builds the page listener, which reads the offset and bmpW set in
     * initTabline.
     */
    public void showViewDown(View anchor, ViewGroup parent) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_supplier_new);
        // Full screen width and half the screen height, dropped below anchor.
        mEasyPopup.setWidth(ScreenUtils.getScreenWidth(mContext));
        mEasyPopup.setHeight(ScreenUtils.getScreenHeight(mContext) / 2);
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        // Dims parent to half opacity black while the popup is open, and allows dismissal by
        // touching outside.
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(parent);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchor);

        // The content view only exists after createPopup, so every lookup below runs after it.
        mView = mEasyPopup.getContentView();
        // The tab bar is wired before the pager is set up, because initTabbar keeps the marker
        // images that onPageSelected updates.
        initTabline(mView);
        initTabbar(mView);
        initContentView(mView);

        // The pages need mPlateView and mRegionalView, which initContentView has just inflated.
        initPlateView();//初始化板块
        initRegionalView();//初始化地区

        // Cancel resets both tabs and dismisses; the init calls clear their own selections too, so
        // the nulls above are a second reset.
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectProvince = null;
                mSelectCity = null;
                mSelectZone = null;
                mSelectBrand = null;
                mSelectChild = null;
                initPlateView();//初始化板块
                initRegionalView();//初始化地区

                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }

                mEasyPopup.dismiss();
            }
        });

        // Reset rebuilds only the visible tab, keeping the other tab's selection, and leaves the
        // popup open.
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Confirm dismisses first, then passes all five selection fields; any of them may be null
        // when that level was not chosen.
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyPopup.dismiss();

                if (mFunctionListener != null) {
                    mFunctionListener.onConfirm(mSelectProvince, mSelectCity, mSelectZone, mSelectBrand, mSelectChild);
                }
            }
        });
    }

    /**
     * Tab 0 is the board page and tab 1 the region page, matching the order in which
     * initContentView adds the pages.
     */
    private void initTabbar(View mView) {
        ViewFindUtils.find(mView, R.id.ll_screening_plate).setOnClickListener(new onClickTabbarListener(0));
        mPlateImage = (ImageView) ViewFindUtils.find(mView, R.id.iv_screening_plate);//板块

        ViewFindUtils.find(mView, R.id.ll_screening_regional).setOnClickListener(new onClickTabbarListener(1));
        mRegionalImage = (ImageView) ViewFindUtils.find(mView, R.id.iv_screening_regional);//地区

        // Both arrows are reset first and then the board arrow is marked, since the pager opens on
        // item 0.
        initTabbarMarker();//初始化标记
        setSelectMarker(mPlateImage);//设置选中标记（默认板块选中）
    }

    /**
     * 初始化字标
     */
    private void initTabline(View mView) {
        // The cursor is half the screen wide, one half per tab.
        tabline = (ImageView) ViewFindUtils.find(mView, R.id.v_tabline_cursor);//游标跟随
        bmpW = ScreenUtils.getScreenWidth(mContext) / 2;//获取图片宽度

        Activity act = (Activity) mContext;
        DisplayMetrics dm = new DisplayMetrics();//获取分辨率
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor inside its half; for example, when both width sources report 1080,
        // bmpW is 540 and offset is (540 - 540) / 2 = 0.
        offset = (dm.widthPixels / 2 - bmpW) / 2;//计算偏移量

        Matrix matrix = new Matrix();
        // Moves the image within its view, which assumes the layout gives the view a matrix scale
        // type.
        matrix.postTranslate(offset, 0);//将图片移动到初始位置
        tabline.setImageMatrix(matrix);
    }

    /**
     * 初始化ViewPager
     */
    private void initContentView(View mView) {
        // Pages are inflated once and kept for the popup's lifetime, so row selections survive
        // swiping between pages.
        mContentPager = (ViewPager) ViewFindUtils.find(mView, R.id.vp_screening_content);
        mContentViews = new ArrayList<>();
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        mRegionalView = inflater.inflate(R.layout.screening_content_regional, null);//地域View
        mPlateView = inflater.inflate(R.layout.screening_content_plate, null);//板块View
        // Board first and region second; onClickTabbarListener indexes and onPageSelected rely on
        // this order.
        mContentViews.add(mPlateView);//板块
        mContentViews.add(mRegionalView);//地区

        mContentPager.setAdapter(new MyViewPagerAdapter(mContentViews));//初始化ViewPager
        mContentPager.setCurrentItem(0);//默认显示第0个
        // The listener is created here, after initTabline, so its pageWidth field reads the final
        // offset and bmpW.
        mContentPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化地区View
     */
    private void initRegionalView() {
        // Each rebuild drops the region selection, which is how cancel and reset clear it.
        mSelectProvince = null;
        mSelectCity = null;
        mSelectZone = null;

        // A fresh holder per rebuild; the row click handlers capture it and pass it back in when
        // they redraw the columns.
        ScreeningRegionalView holder = new ScreeningRegionalView();

        holder.sv_province = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_province);//省卷动居顶
        holder.sv_city = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_city);//市卷动居顶
        holder.sv_zone = (ScrollView) ViewFindUtils.find(mRegionalView, R.id.sv_zone);//区县卷动居顶

        holder.ll_province = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_province);//省
        holder.ll_city = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_city);//市
        holder.ll_zone = (LinearLayout) ViewFindUtils.find(mRegionalView, R.id.ll_zone);//区县

        // With no provinces loaded yet (the first call only starts the request), the three columns
        // stay as they were; getAddressResult fills them in.
        if (getProvinceList().size() == 0) return;
        // The default view highlights nothing and shows the first province's cities and that
        // province's first city's zones.
        showProvinceContent(getProvinceList(), holder, "");//初始化省份
        showCityContent(getProvinceList().get(0).children, holder, "");//初始化城市：第一个省份的城市
        // Expects the first province to have at least one city.
        showZoneContent(getProvinceList().get(0).children.get(0), holder, "");//初始化区县：第一个城市的区县
    }

    /**
     * 初始化板块View
     */
    private void initPlateView() {
        // Rebuilding the board tab always starts from the first button with no brand or child
        // chosen.
        mSelectBrand = null;
        mSelectChild = null;

        // A white background marks the active button and the grey shade marks the others; every
        // handler below repaints all three.
        final TextView btn_screening_zhoubian = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_zhoubian);
        btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#ffffff"));

        final TextView btn_screening_guonei = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_guonei);
        btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
        final TextView btn_screening_chujing = (TextView) ViewFindUtils.find(mPlateView, R.id.btn_screening_chujing);
        btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));

        final ScrollView sv_screening_plate_content = (ScrollView) ViewFindUtils.find(mPlateView, R.id.sv_screening_plate_content);//内容滚动居顶
        final LinearLayout plateContentLayout = (LinearLayout) ViewFindUtils.find(mPlateView, R.id.ll_screening_plate_content);

        // Calling getPlateZhouBian here also starts the brand request, so data is usually loaded
        // before the second or third button is pressed.
        showItem(plateContentLayout, getPlateZhouBian(), null);//初始化：第一项是周边

        //周边
        btn_screening_zhoubian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button shows the fixed item list and clears the brand, so a confirm
                // from here sends a null brand.
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#ffffff"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));
                showItem(plateContentLayout, getPlateZhouBian(), null);
                scrollToTop(sv_screening_plate_content);//置顶
                mSelectBrand = null;
                mSelectChild = null;
            }
        });

        //国内
        btn_screening_guonei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#ffffff"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#FAFAFA"));
                // While brands are still loading, only the colors change; the rows and selection
                // stay as they were.
                if (getPlateData().size() == 0) return;
                // The second button shows the children of the brand at index 1 and selects that
                // brand; the third button does the same with index 2.
                showItem(plateContentLayout, getPlateData().get(1).getChildList(), null);
                scrollToTop(sv_screening_plate_content);//置顶
                mSelectBrand = getPlateData().get(1);
                mSelectChild = null;
            }
        });

        //出境
        btn_screening_chujing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_screening_zhoubian.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_guonei.setBackgroundColor(Color.parseColor("#FAFAFA"));
                btn_screening_chujing.setBackgroundColor(Color.parseColor("#ffffff"));
                if (getPlateData().size() == 0) return;
                showItem(plateContentLayout, getPlateData().get(2).getChildList(), null);
                scrollToTop(sv_screening_plate_content);//置顶
                mSelectBrand = getPlateData().get(2);
                mSelectChild = null;
            }
        });
    }

    /**
     * 初始化Tabbar
     */
    private void initTabbarMarker() {
        // Both arrows are reset to the down image before one is marked up, so only one tab shows
        // as active.
        mRegionalImage.setImageResource(R.drawable.screening_type_down);
        mPlateImage.setImageResource(R.drawable.screening_type_down);
    }

    /**
     * 设置选中标记
     */
    private void setSelectMarker(final ImageView image) {
        image.setImageResource(R.drawable.screening_type_up);
    }

    /**
     * 显示地区-》省级内容（省）
     */
    private void showProvinceContent(final List<Province> provinceList, final ScreeningRegionalView holder, String provinceId) {
        // Redraws the whole column; the id argument picks which row is drawn in the highlight
        // color, and each new row gets its own click handler.
        holder.ll_province.removeAllViews();
        for (final Province province : provinceList) {
            View mRegionalItem = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);//地域项View
            TextView mNameText = (TextView) ViewFindUtils.find(mRegionalItem, R.id.tv_screening_regional_item);//地域名字TextView
            mNameText.setText(province.name);//地域名字
            // Rows are matched by id rather than by reference, so a row counts as selected after
            // every redraw.
            if (provinceId.equals(province.id)) {
                mNameText.setTextColor(Color.parseColor("#3392FF"));
            } else {
                mNameText.setTextColor(Color.parseColor("#333333"));
            }
            holder.ll_province.addView(mRegionalItem);

            //地域点击事件
            mRegionalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any province click drops the city and zone choice, since they belong to the
                    // earlier province.
                    mSelectCity = null;
                    mSelectZone = null;
                    // Tapping the selected province again deselects it and returns to the default
                    // view from the first province.
                    if (mSelectProvince != null && mSelectProvince.id.equals(province.id)) {
                        showProvinceContent(provinceList, holder, "");
                        mSelectProvince = null;
                        showCityContent(provinceList.get(0).children, holder, "");
                        showZoneContent(provinceList.get(0).children.get(0), holder, "");
                    } else {
                        // A new province is highlighted and its cities listed; showCityContent
                        // clears the zone column, so zones are filled in separately below.
                        showProvinceContent(provinceList, holder, province.id);
                        mSelectProvince = province;
                        showCityContent(province.children, holder, "");

                        // Zones start from the province's first city; a province without cities
                        // leaves them empty.
                        if (province.children.size() > 0)
                            showZoneContent(province.children.get(0), holder, "");
                    }

                    scrollToTop(holder.sv_city);//城市置顶
                    scrollToTop(holder.sv_zone);//区县置顶
                }
            });
        }
    }

    /**
     * 显示地区-》市级内容（市）
     */
    private void showCityContent(final List<City> citieList, final ScreeningRegionalView holder, String cityId) {
        // The zone column is cleared as well, so every caller follows with showZoneContent or
        // leaves zones empty on purpose.
        holder.ll_city.removeAllViews();
        holder.ll_zone.removeAllViews();

        for (final City city : citieList) {
            View mRegionalItem = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);//地域项View
            TextView mNameText = (TextView) ViewFindUtils.find(mRegionalItem, R.id.tv_screening_regional_item);//地域名字TextView
            mNameText.setText(city.name);//地域名字
            if (cityId.equals(city.id)) {
                mNameText.setTextColor(Color.parseColor("#3392FF"));
            } else {
                mNameText.setTextColor(Color.parseColor("#333333"));
            }

            holder.ll_city.addView(mRegionalItem);
            //地域点击事件
            mRegionalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectZone = null;
                    // Same toggle as for provinces: the second tap on the selected city clears it
                    // and lists the zones of the column's first city.
                    if (mSelectCity != null && mSelectCity.id.equals(city.id)) {
                        showCityContent(citieList, holder, "");//清空城市
                        mSelectCity = null;
                        // Expects the column to hold at least one city, which is true here because
                        // a row was just clicked.
                        showZoneContent(citieList.get(0), holder, "");//初始化区县
                    } else {
                        showCityContent(citieList, holder, city.id);
                        mSelectCity = city;
                        showZoneContent(city, holder, "");//点击城市初始化区县
                    }

                    scrollToTop(holder.sv_zone);//区县置顶
                }
            });
        }
    }

    /**
     * 显示地区-》区（县）级内容（区县）
     */
    private void showZoneContent(final City city, final ScreeningRegionalView holder, String zoneId) {
        // Lists the zones of the given city; a city with no children leaves the column empty.
        holder.ll_zone.removeAllViews();
        for (final Zone zone : city.children) {
            View mRegionalItem = LayoutInflater.from(mContext).inflate(R.layout.screening_content_regional_item, null);//地域项View
            TextView mNameText = (TextView) ViewFindUtils.find(mRegionalItem, R.id.tv_screening_regional_item);//地域名字TextView
            mNameText.setText(zone.name);//地域名字
            if (zoneId.equals(zone.id)) {
                mNameText.setTextColor(Color.parseColor("#3392FF"));
            } else {
                mNameText.setTextColor(Color.parseColor("#333333"));
            }

            holder.ll_zone.addView(mRegionalItem);
            //地域点击事件
            mRegionalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zones are the last level, so a click only toggles mSelectZone and redraws
                    // this column.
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

    /**
     * Fetches the region list once: a cached list is returned as is, otherwise a request is sent
     * and a new empty list returned at once, with the data arriving later through
     * getAddressResult.
     */
    private List<Province> getProvinces() {
        if (mProvinceList.size() > 0) {
            return mProvinceList;
        }

        // Sends the stored uuid and the siteId chosen by getSiteId.
        ContentValues values = new ContentValues();
        values.put("uuid", getUUID());
        values.put("siteId", getSiteId());//会员的siteId
        // Tagged with this popup, so the request can be cancelled through OkGo by tag; a loading
        // dialog spans from start to finish whatever the result.
        OkGo.<String>get(new ApiRequest().getUrl("business", "loadRegionList", values)).tag(this).execute(new StringCallback() {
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
                hideLoading();
            }
        });

        // The caller gets no data from this call; initRegionalView stops on the empty result and
        // is run again from getAddressResult.
        return new ArrayList<>();
    }

    /**
     * Parses the region response into mProvinceList and redraws the region tab if it exists.
     */
    private void getAddressResult(String result) {
        // Clearing first means a failed state or parse error below leaves the list empty, so the
        // next getProvinceList asks again.
        if (mProvinceList.size() > 0) {
            mProvinceList.clear();
        }

        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        // A state of 0 is treated as a failure and its message is shown as a toast.
        if (json.getState() == 0) {
            showToast(json.getMsg());
            return;
        }
        // A parse error is only logged; the list stays empty and no redraw happens.
        try {
            RegionList regionlist = (RegionList) JsonUitl.stringToObject(json.getData(), RegionList.class);
            mProvinceList.addAll(regionlist.regionList);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
        // A response that arrives before the popup is built only fills the cache, and the first
        // initRegionalView uses it.
        if (mRegionalView != null && mProvinceList.size() > 0)
            initRegionalView();
    }

    /**
     * Rebuilds the board rows from list and marks the row whose child id equals item's; a null
     * item marks none.
     */
    private void showItem(ViewGroup viewGroup, final List<UChild> list, UChild item) {
        viewGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View mItem = LayoutInflater.from(mContext).inflate(R.layout.screening_content_plate_item, null);//item
            TextView itemText = (TextView) ViewFindUtils.find(mItem, R.id.tv_screening_plate_item);//内容
            itemText.setText(list.get(i).getChildName());
            final ToggleButton itemToggle = (ToggleButton) ViewFindUtils.find(mItem, R.id.tb_screening_plate_item);//开关
            itemToggle.setText("");
            itemToggle.setTextOn("");
            itemToggle.setTextOff("");
            // A single id match per row; with a null item every row gets the normal background and
            // color.
            if (item != null && list.get(i).getChildId() == item.getChildId()) {
                itemToggle.setChecked(true);
                itemToggle.setBackgroundResource(R.drawable.screening_plate_item_selected_new);
                itemText.setTextColor(Color.parseColor("#3392FF"));
            } else {
                itemToggle.setChecked(false);
                itemToggle.setBackgroundResource(R.drawable.screening_plate_item_normal);
                itemText.setTextColor(Color.parseColor("#333333"));
            }

            // Copies the index for the listeners below, which read list.get(finalI) when clicked.
            final int finalI = i;
            // Set after setChecked, so drawing the row does not fire it; a user toggle then runs
            // the same toggle logic as a row click.
            itemToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Tapping the already selected child clears it; any other tap selects it, and
                    // the list is redrawn either way.
                    if (mSelectChild != null && mSelectChild.getChildId() == list.get(finalI).getChildId()) {
                        showItem(viewGroup, list, null);
                        mSelectChild = null;
                    } else {
                        showItem(viewGroup, list, list.get(finalI));
                        mSelectChild = list.get(finalI);
                    }
                }
            });

            // Row clicks mirror the toggle: both redraw through showItem and update mSelectChild.
            mItem.setOnClickListener(new View.OnClickListener() {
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

            viewGroup.addView(mItem);
        }
    }

    //获取板块->国内->周边
    private List<UChild> getPlateZhouBian() {
        // Called only to start loading the brand list; its return value is not used.
        getPlateData();
        List<UChild> list = new ArrayList<>();
        // A fixed single entry with child id 1, built anew on every call.
        list.add(new UChild(1, "周边游"));
        return list;
    }

    /**
     * Same pattern as getProvinces: a non-empty mBrandList is returned, otherwise a request starts
     * and an empty list is returned right away.
     */
    private List<UBrand> getPlateData() {
        if (mBrandList.size() > 0) {
            return mBrandList;
        }

        // The returned list is never filled; the response replaces mBrandList in
        // getBoardListResult instead.
        ArrayList<UBrand> list = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("uuid", getUUID());

        // Sends only the uuid; loading dialog and error toast work as in getProvinces.
        OkGo.<String>get(new ApiRequest().getUrl("board", "loadBoardList", values)).tag(this).execute(new StringCallback() {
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

        // Callers check for size 0 before indexing, as the second and third button handlers do.
        return list;
    }

    /**
     * Stores the parsed brand list but does not redraw the board tab; the next button click reads
     * the new data.
     */
    private void getBoardListResult(String result) {
        LogManager.w("TAG", "loadBoardList>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        if (json.getState() == 0) {
            showToast(json.getMsg());
            return;
        }
        // Unlike getAddressResult, no try block surrounds the parse here.
        DataList data = (DataList) JsonUitl.stringToObject(json.getData(), DataList.class);
        // Replaces the reference, so a list given to setPlateList earlier is not changed.
        mBrandList = data.boardList;
    }

    //设置背景亮度1为全亮,0为全黑
    public void setBackgroundAlpha(float value) {
        // Sets the whole Activity window's alpha; 1 is fully opaque and 0 fully transparent.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = value;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * 点击tabbar监听（用来做滑动标识）
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance the cursor moves per page, fixed when the listener is created; with offset 0
         * and bmpW 540 it is 540 pixels.
         */
        int pageWidth = offset * 2 + bmpW;

        @Override
        public void onPageSelected(int arg0) {//选中缓冲切换
            // Slides from the old page's x to the new one's; going from page 0 to 1 with pageWidth
            // 540 moves the cursor from 0 to 540.
            animation = new TranslateAnimation(pageWidth * currIndex, pageWidth * arg0, 0, 0);
            // Updated before the animation starts, so the next slide begins from this page.
            currIndex = arg0;
            animation.setFillAfter(true);//True:图片停在动画结束位置
            animation.setDuration(500);//设置动画时间为500毫秒
            tabline.startAnimation(animation);//开启动画

            //切换选中状态
            initTabbarMarker();//初始化标记
            // Reads the pager's current item, which matches arg0 here, to set isSelectPlate and
            // mark the right tab arrow.
            if (mContentPager.getCurrentItem() == 0) {
                isSelectPlate = true;
                setSelectMarker(mPlateImage);//选中板块
            } else if (mContentPager.getCurrentItem() == 1) {
                isSelectPlate = false;
                setSelectMarker(mRegionalImage);//选中地区
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Serves the pre-built page views; the stored view itself is the page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁Item
            // Removes the view from the pager only; the list keeps it, so its rows and colors are
            // still there when it is shown again.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//实例化Item
            // Adds the stored view and returns it as the key, which isViewFromObject compares by
            // identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 地区 ViewHolder
     */
    public class ScreeningRegionalView {
        /**
         * References into mRegionalView for one rebuild; the scroll views are reset to the top and
         * the layouts hold the rows.
         */
        private ScrollView sv_province;
        private ScrollView sv_city;
        private ScrollView sv_zone;

        private LinearLayout ll_province;
        private LinearLayout ll_city;
        private LinearLayout ll_zone;
    }

    /**
     * Callbacks from the popup's buttons; each is skipped when no listener is set.
     */
    public interface IFunctionBtnListener {
        void onReset();

        /**
         * Receives the selection as it stands at confirm time; any argument is null when that
         * level was not chosen.
         */
        void onConfirm(Province province, City city, Zone zone, UBrand brand, UChild child);

        void onCancel();

        void onDismiss();
    }

    /**
     * Only switches the pager; cursor, arrows and isSelectPlate are updated by onPageSelected in
     * response.
     */
    private class onClickTabbarListener implements View.OnClickListener {
        private int index = 0;

        public onClickTabbarListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Index 0 is the board page and 1 the region page.
            mContentPager.setCurrentItem(index);//切换
        }
    }

    /**
     * Posted to the view's message queue, so the scroll runs after the column just rebuilt by the
     * caller has been laid out.
     */
    private void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void showLoading(String text) {
        LoadDialog.show(mContext, text, false, true);
    }

    private void hideLoading() {
        LoadDialog.dismiss(mContext);
    }

    private void showToast(String text) {
        ToastManager.showShortText(mContext, text);
    }

    /**
     * Returns the stored uuid, or an empty string when none is saved.
     */
    private String getUUID() {
        return (String) SPUtils.get(com.brarenex.yx.bean.Contact.UUID, "");
    }

    /**
     * For account type "2" a stored selected site id wins over the member's own site id; all other
     * types use the site id.
     */
    private String getSiteId() {
        String type = (String) SPUtils.get(com.brarenex.yx.bean.Contact.TYPE, "");
        if ("2".equals(type)) {

            String selectedSiteId = (String) SPUtils.get(com.brarenex.yx.bean.Contact.SELECTED_SITE_ID, "");
            if ("".equals(selectedSiteId)) {
                return (String) SPUtils.get(com.brarenex.yx.bean.Contact.SITE_ID, "");
            } else {
                return selectedSiteId;
            }
        } else {
            return (String) SPUtils.get(com.brarenex.yx.bean.Contact.SITE_ID, "");
        }
    }

    /**
     * Shape of the region response's data: a single regionList array of provinces, read by
     * JsonUitl in getAddressResult.
     */
    private class RegionList {
        public List<Province> regionList;
    }
}
