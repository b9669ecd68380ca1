/*
 * Shows a form for requesting an invoice for the order whose "orderId" arrives in the launching
 * intent, and lets the user switch between company and individual invoices. The presenter reads
 * the form through the getters and fills it back through setInvoiceRecord after the refresh
 * layout's refresh callback calls getInvoiceRecordAction. Province, city and zone are picked in a
 * chain of dialogs, where each level needs its parent picked first and changing a parent clears
 * the levels below it. Saving goes through the presenter, and onNeedInvoiceSuccess closes the
 * screen a second after the success toast. initViews must run before bindListeners and initData,
 * because both use the views it looks up.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.InvoiceRecord;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.g.GInvoiceEditPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogInvoiceCity;
import com.brarenex.yx.utils.AlertDialogInvoiceProvince;
import com.brarenex.yx.utils.AlertDialogInvoiceZone;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.g.IGInvoiceEditViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

/**
 * Implements the view interface so the presenter can pull input from the form and push results
 * back, and the scroll listener so the floating header follows the nested scroll view.
 */
public class GInvoiceEditActivity extends MvpActivity implements IGInvoiceEditViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView contentTitle;//滚动区域标题
    private View contentLine;//滚动区域底线
    private TextView topTitle;//最上层标题
    private View topLine;//最上层底线
    private TextView companyTypeView;//公司类型按钮
    private TextView individualTypeView;//个人类型按钮
    /**
     * "2" means company and "1" means individual; getType hands this value to the presenter, and
     * resetForm reads it to pick the highlighted button and to show or hide the tax number row.
     */
    private String invoiceType = "2";//默认发票类型为公司
    private CustomEditText titleEdit;//发票抬头
    private LinearLayout codeLayout;//发票公司需要有税号！！！
    private CustomEditText taxNumEdit;//公司税号
    private CustomEditText nameEdit;//收件人
    private CustomEditText phoneEdit;//手机号码
    private TextView provinceView;//请选择省
    private TextView cityView;//请选择市
    private TextView zoneView;//请选择区县
    private CustomEditText addressEdit;//详细地址

    private RefreshLayout refreshLayout;
    /**
     * Current region selections, where null means not chosen yet. A city can only be picked once a
     * province is set, and a zone once a city is set; resetForm clears all three.
     */
    private Province province = null;
    private City city = null;
    private Zone zone = null;

    @Override
    public BasePresenter createPresenter() {
        // The base class keeps this as its presenter, and every cast to GInvoiceEditPresenter in
        // this class depends on it being that type.
        return newPresenter();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_invoice_edit);
        ActivityManager.addActivity(this, "GInvoiceEditActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GInvoiceEditPresenter) presenter).stopOkGoRequest();
        // The key must match the one passed to addActivity in onCreate, or this activity is never
        // removed.
        ActivityManager.removeActivity("GInvoiceEditActivity");
    }

    @Override
    protected void initViews() {
        //0、滚动区域顶部主题显示控制
        initScrollHeader();

        //1、初始化控件，最好按界面显示顺序初始化
        initInvoiceViews();

        //2、界面数据刷新器
        initRefreshLayout();
    }

    private void initInvoiceViews() {
        companyTypeView = (TextView) findView(R.id.tv_type_company);
        individualTypeView = (TextView) findView(R.id.tv_type_individual);
        titleEdit = (CustomEditText) findView(R.id.et_title);

        codeLayout = (LinearLayout) findView(R.id.ll_code);
        taxNumEdit = (CustomEditText) findView(R.id.et_code);
        nameEdit = (CustomEditText) findView(R.id.et_name);
        phoneEdit = (CustomEditText) findView(R.id.et_phone);

        provinceView = (TextView) findView(R.id.tv_province);
        cityView = (TextView) findView(R.id.tv_city);
        zoneView = (TextView) findView(R.id.tv_zone);
        addressEdit = (CustomEditText) findView(R.id.et_address);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        //设置刷新控件属性
        refreshLayout.G(false);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        //设置下拉刷新回调管理器
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ((GInvoiceEditPresenter) GInvoiceEditActivity.this.presenter).getInvoiceRecordAction();
            }
        });
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        companyTypeView.setOnClickListener(new CompanyTypeClickListener());
        individualTypeView.setOnClickListener(new PersonalTypeClickListener());
        // One listener class serves all three region views and branches on the clicked view's id.
        provinceView.setOnClickListener(new RegionClickListener());
        cityView.setOnClickListener(new RegionClickListener());
        zoneView.setOnClickListener(new RegionClickListener());
        findView(R.id.tv_save).setOnClickListener(new SaveClickListener());
    }


    /**
     * 0、滚动区域顶部标题显示控制
     */
    private void initScrollHeader() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts hidden, and onScrollChanged fades it in once the content title has
        // scrolled away.
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // The listener is never removed, so the header is recomputed after every layout pass, for
        // example when the tax number row is hidden and the content below shifts up.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GInvoiceEditActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 0、界面联动效果实现
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        //实现悬浮标题，开始
        int top = Math.max(y, contentLine.getTop());
        // The top line is laid out at the larger of the scroll offset and the content line's own
        // top: with the content line at 300, a scroll of 100 keeps it at 300, while a scroll of
        // 450 moves it to 450.
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        //实现悬浮标题，结束

        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 切换发票类型后清空表单并更新类型按钮状态
     */
    private void resetForm() {
        province = null;
        city = null;
        zone = null;
        titleEdit.setText("");
        taxNumEdit.setText("");
        nameEdit.setText("");
        phoneEdit.setText("");
        provinceView.setText("");
        cityView.setText("");
        zoneView.setText("");
        addressEdit.setText("");

        companyTypeView.setBackgroundResource(R.drawable.g_invoice_edit_type_normal);
        companyTypeView.setTextColor(Color.parseColor("#666666"));
        individualTypeView.setBackgroundResource(R.drawable.g_invoice_edit_type_normal);
        individualTypeView.setTextColor(Color.parseColor("#666666"));
        if ("1".equals(invoiceType)) {
            individualTypeView.setBackgroundResource(R.drawable.g_invoice_edit_type_select);
            individualTypeView.setTextColor(Color.parseColor("#0075FF"));
            codeLayout.setVisibility(View.GONE);
        } else {
            companyTypeView.setBackgroundResource(R.drawable.g_invoice_edit_type_select);
            companyTypeView.setTextColor(Color.parseColor("#0075FF"));
            codeLayout.setVisibility(View.VISIBLE);
        }

        // Reloads through the refresh callback, so a record matching the newly chosen type can
        // refill the cleared form.
        refreshLayout.autoRefresh();

    }

    @Override
    protected void initData() {
        // Triggers the first record load; refreshLayout must already be set up by initViews.
        refreshLayout.autoRefresh();
    }

    /**
     *  显示加载动画
     */
    @Override
    public void showLoading(String tip) {
        LoadDialog.show(this, tip, true, false);
    }

    /**
     *  隐藏加载动画
     */
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
        // Also ends pull-to-refresh, so a spinner started by autoRefresh stops once the presenter
        // hides its loading dialog.
        refreshLayout.finishRefresh();
    }

    /**
     *  显示提示信息
     */
    @Override
    public void showToast(CharSequence msg) {
        toast(String.valueOf(msg));
    }

    public void setRightClickListener(View.OnClickListener listener) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showNetworkError() {

    }

    public void showEmptyView() {

    }

    public void showErrorView() {

    }


    public GInvoiceEditPresenter newPresenter() {
        return new GInvoiceEditPresenter();
    }


    @Override
    public String getOrderId() {
        // Reads the "orderId" extra that the caller put into the launching intent.
        return getIntent().getExtras().getString("orderId");
    }

    @Override
    public String getType() {
        return invoiceType;
    }

    @Override
    public String getInvoiceTitle() {
        // Like the other text getters, trims surrounding whitespace, so input of only spaces comes
        // back as an empty string.
        return titleEdit.getText().toString().trim();
    }

    @Override
    public String getTaxNum() {
        return taxNumEdit.getText().toString().trim();
    }

    @Override
    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public Province getProvince() {
        return province;
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public Zone getZone() {
        return zone;
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public void setInvoiceRecord(InvoiceRecord invoiceRecord) {
        // A null record or one with no title leaves the form as it is, for example when there is
        // no earlier invoice to show.
        if (invoiceRecord == null || invoiceRecord.title == null) {
            return;
        }
        // Existing region objects are reused and their id and name overwritten; a new object is
        // created only when nothing is selected yet.
        if (province == null) {
            province = new Province();
        }
        province.id = invoiceRecord.provinceId;
        province.name = invoiceRecord.province;
        if (city == null) {
            city = new City();
        }
        city.id = invoiceRecord.cityId;
        city.name = invoiceRecord.city;
        if (zone == null) {
            zone = new Zone();
        }
        zone.id = invoiceRecord.districtId;
        zone.name = invoiceRecord.district;

        titleEdit.setText(invoiceRecord.title);
        taxNumEdit.setText(invoiceRecord.taxNum);
        nameEdit.setText(invoiceRecord.name);
        phoneEdit.setText(invoiceRecord.phone);
        provinceView.setText(province.name);
        cityView.setText(city.name);
        zoneView.setText(zone.name);
        addressEdit.setText(invoiceRecord.address);

    }

    @Override
    public void onNeedInvoiceSuccess() {
        showToast("索要发票成功！");
        // Waits 1000 ms so the toast can be seen, then returns result code 2000 with the original
        // intent and closes the screen.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setResult(2000, getIntent());
                GInvoiceEditActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GInvoiceEditActivity.this.finish();
        }
    }

    public class CompanyTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            invoiceType = "2";
            GInvoiceEditActivity.this.resetForm();
        }
    }

    public class PersonalTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            invoiceType = "1";
            GInvoiceEditActivity.this.resetForm();
        }
    }

    public class RegionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The province dialog lists provinces itself through getDataAction; cancelling is
            // disabled, so the dialog closes only through its own buttons.
            if (v.getId() == R.id.tv_province) {
                AlertDialogInvoiceProvince alertDialog = new AlertDialogInvoiceProvince(getContext());
                alertDialog.builder();
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(new AlertDialogInvoiceProvince.ISelectedProvinceListener() {
                    @Override
                    public void setSelectedProvince(Province province) {
                        // Picking a province with a different id clears city and zone, since they
                        // belonged to the old province; picking the same id keeps them. The
                        // current province's id must be non-null for this equals call.
                        if (GInvoiceEditActivity.this.province != null && !GInvoiceEditActivity.this.province.id.equals(province.id)) {
                            GInvoiceEditActivity.this.city = null;
                            GInvoiceEditActivity.this.cityView.setText("");
                            GInvoiceEditActivity.this.zone = null;
                            GInvoiceEditActivity.this.zoneView.setText("");
                        }
                        GInvoiceEditActivity.this.province = province;
                        GInvoiceEditActivity.this.provinceView.setText(province.name);
                    }
                });
                alertDialog.getDataAction();
                alertDialog.show();
            } else if (v.getId() == R.id.tv_city) {
                // The city list is keyed by the province id, so without a province the user only
                // gets a toast.
                if (GInvoiceEditActivity.this.province == null) {
                    showToast("请先选择省");
                    return;
                }
                AlertDialogInvoiceCity alertDialog = new AlertDialogInvoiceCity(getContext());
                alertDialog.builder();
                // Limits the city list to the children of the chosen province.
                alertDialog.setParentId(GInvoiceEditActivity.this.province.id);
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(new AlertDialogInvoiceCity.ISelectedCityListener() {
                    @Override
                    public void setSelectedCity(City city) {
                        // A different city invalidates the chosen zone, while reselecting the same
                        // city keeps it.
                        if (GInvoiceEditActivity.this.city != null && !GInvoiceEditActivity.this.city.id.equals(city.id)) {
                            GInvoiceEditActivity.this.zone = null;
                            GInvoiceEditActivity.this.zoneView.setText("");
                        }
                        GInvoiceEditActivity.this.city = city;
                        GInvoiceEditActivity.this.cityView.setText(city.name);
                    }
                });
                alertDialog.getDataAction();
                alertDialog.show();
            } else if (v.getId() == R.id.tv_zone) {
                // Zones are keyed by the city id, so a city must be chosen first.
                if (GInvoiceEditActivity.this.city == null) {
                    showToast("请先选择市");
                    return;
                }
                AlertDialogInvoiceZone alertDialog = new AlertDialogInvoiceZone(getContext());
                alertDialog.builder();
                alertDialog.setParentId(GInvoiceEditActivity.this.city.id);
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(new AlertDialogInvoiceZone.ISelectedZoneListener() {
                    @Override
                    public void setSelectedCity(Zone zone) {
                        GInvoiceEditActivity.this.zone = zone;
                        GInvoiceEditActivity.this.zoneView.setText(zone.name);
                    }
                });
                alertDialog.getDataAction();
                alertDialog.show();
            }
        }
    }

    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((GInvoiceEditPresenter) presenter).onSaveInvoiceAction();
        }
    }
}
