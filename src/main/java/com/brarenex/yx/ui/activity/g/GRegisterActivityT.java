/*
 * Runs the second registration step for a store account: the form collects store name, company,
 * region, address, site, phone, business licence number, a licence photo and an optional logo.
 * Account details from the earlier step come in the launching intent's extras and are read back
 * through the getters for phone, password, nickname and random value. The screen acts as the
 * presenter's view. Click listeners call presenter actions, and the presenter calls back methods
 * such as setCheckSite, onCheckLicenseImage, showCheckAddress and onRegisterSuccess. The shared
 * flag isEditingLogo decides which image slot receives a photo or a deletion, and site decides
 * which region list is loaded.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.g.GRegisterPresenterT;
import com.brarenex.yx.utils.ActionDialogCheckAddress;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.BDLocation;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGRegisterViewInfoT;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the presenter's view interface and its own scroll view's listener, so scroll
 * events from the nested scroll view come back into onScrollChanged.
 */
public class GRegisterActivityT extends MvpActivity<GRegisterPresenterT> implements IGRegisterViewInfoT, CustomNestedScrollView.NestedScrollViewListener {

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private TextView brandNameLabel;
    private CustomEditText brandEdit;
    private CustomEditText companyEdit;
    private TextView cityText;//所在城市
    private CustomEditText addressEdit;
    private TextView siteText;//所在站点
    private CustomEditText telEdit;
    private CustomEditText licenseEdit;//营业执照
    private ImageView licenseImage;//营业执照图片
    private ImageView logoImage;
    /**
     * Stays null until location lookup or the site picker delivers one; setSite compares against
     * it to detect a change of site.
     */
    private Site site = null;
    private String licenseImagePath = "";
    private String logoImagePath = "";

    private LQRPhotoSelectUtils photoSelectUtils;
    /**
     * Mirrors the agreement toggle; SaveClickListener refuses to submit while false. Starts true
     * to match the toggle being checked in initView.
     */
    private boolean protocolAgreed = true;//默认同意使用协议
    private TextView saveButton;

    /**
     * Province, city and zone are set together by the region dialog and cleared together by
     * setSite when the site id changes, because the region list is loaded per site.
     */
    private Province province = null;
    private City city = null;
    private Zone zone = null;//所在区域
    /**
     * Set by the licence and logo click listeners before any presenter image action, then read by
     * the photo helper's onFinish and by setPreViewImageDelete to pick the target slot.
     */
    private boolean isEditingLogo;//是否正在编辑logo图片

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_register_t);

        // Registered under a fixed string key; onDestroy removes the same key, so the two strings
        // must stay identical.
        ActivityManager.addActivity(this, "GRegisterActivityT");//放进Activity管理器
    }

    @Override
    public GRegisterPresenterT loadSystemUnreadCount() {
        // Hands back a fresh presenter built by newPresenter.
        return newPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's outstanding network requests when the screen is destroyed.
        presenter.stopOkGoRequest();

        ActivityManager.removeActivity("GRegisterActivityT");
    }

    @Override
    protected void initView() {
        // Scroll header views are set up before the form fields.
        initScrollViews();

        brandEdit = (CustomEditText) getView(R.id.et_brand);//品牌/门店名称
        // The layout's brand field is relabelled and re-hinted here to ask for a store name.
        brandEdit.setHint("请输入门店名称");
        brandNameLabel = (TextView) getView(R.id.tv_brand_name);//品牌/门店名称
        brandNameLabel.setText("门店名称");

        companyEdit = (CustomEditText) getView(R.id.et_company);//公司名称
        cityText = (TextView) getView(R.id.et_city);//所在城市
        addressEdit = (CustomEditText) getView(R.id.et_address);//公司地址
        siteText = (TextView) getView(R.id.tv_site);//所在站点
        telEdit = (CustomEditText) getView(R.id.et_tel);//联系电话
        licenseEdit = (CustomEditText) getView(R.id.et_license);
        licenseImage = (ImageView) getView(R.id.iv_license);
        logoImage = (ImageView) getView(R.id.iv_logo);
        // The photo helper is created here, before any click can reach takePhoto or selectPhoto.
        initPhotoSelect();

        protocolToggle = (ToggleButton) getView(R.id.tb_protocol);
        // Checked before ProtocolCheckListener is attached in initData, so this initial check does
        // not run that listener or change any backgrounds.
        protocolToggle.setChecked(true);//默认同意协议
        TextView protocolStr = (TextView) getView(R.id.tv_protocol);
        SpannableString protocolSp = new SpannableString("我已阅读并同意《超旅通用户使用协议》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0075FF"));
        // Colours only the bracketed agreement title. The span starts at the prefix length (7
        // characters) and ends at the full length (18 characters), so characters 7 to 17 turn
        // blue.
        protocolSp.setSpan(colorSpan, "我已阅读并同意".length(), "我已阅读并同意《超旅通用户使用协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolStr.setText(protocolSp);
        protocolStr.setOnClickListener(new ProtocolClickListener());
        saveButton = (TextView) getView(R.id.tv_save);
    }

    @Override
    protected void initData() {
        // Uses saveButton and protocolToggle, which are assigned in initView, so initView must run
        // before this method.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());//返回
        saveButton.setOnClickListener(new SaveClickListener());
        siteText.setOnClickListener(new SiteClickListener());//所在站点
        cityText.setOnClickListener(new AddressClickListener());//所在城市
        licenseImage.setOnClickListener(new LicenseClickListener());
        logoImage.setOnClickListener(new LogoClickListener());

        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckListener());//框框有变化
    }

    private CustomNestedScrollView scrollView;
    private ToggleButton protocolToggle;
    private void initScrollViews(){
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topLine = getView(R.id.v_top_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title stays invisible until onScrollChanged sees the content title scrolled off.
        topTitle.setAlpha(0);
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        // A global layout listener runs onScrollChanged after every layout pass. This positions
        // topLine from real measured positions even before the user scrolls. It is never removed.
        final ViewTreeObserver parent = getView(R.id.ll_parent).getViewTreeObserver();

        parent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GRegisterActivityT.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initPhotoSelect() {
        // Every finished photo, from the camera or the gallery, arrives in onFinish; isEditingLogo
        // chooses the slot.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                if (isEditingLogo) {
                    logoImagePath = "file://" + outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(logoImagePath, logoImage);
                } else {
                    licenseImagePath = "file://" + outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(licenseImagePath, licenseImage);
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 are dropped; every other result goes to the presenter.
        if (requestCode == 0) {
        } else {
            presenter.callBackActivityResult( requestCode,  resultCode,  data);
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // Pins topLine: its top is the larger of the scroll offset and contentLine's top. For
        // example, with contentLine at 300, scrollY 120 puts it at 300 and scrollY 450 puts it at
        // 450, so it stays at the visible top. The height is kept by adding getHeight.
        topLine.layout(0, Math.max(scrollY, contentLine.getTop()),
                topLine.getWidth(), Math.max(scrollY, contentLine.getTop()) + topLine.getHeight());
        // The title switches between fully hidden and fully shown, with no fade, once scrollY
        // reaches the content title's bottom edge.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initListeners() {
        // Asks for location permission as soon as listeners are set up. The outcome returns
        // through onRequestPermissionsResult to the methods annotated with code 1004.
        PermissionGen.with((Activity)getContext())
                .addRequestCode(1004)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).request();
    }

    @PermissionSuccess(requestCode = 1004)
    private void onLocationGranted(){
        locateSite();
    }

    @PermissionFail(requestCode = 1004)
    private void onLocationDenied(){
        // Without location the site stays unset, and the hint prompts the user to pick one through
        // SiteClickListener.
        siteText.setVisibility(View.VISIBLE);
        siteText.setHint("请选择站点");
    }

    private void locateSite(){
        BDLocation bdLocation = new BDLocation(getContext());
        // The lookup reports back either an error message, shown in the site text, or a site,
        // which goes through setSite like a manual pick.
        bdLocation.setOnGetLocationListener(new BDLocation.IGetLocationSiteInfo() {
            @Override
            public void onError(String errorMsg) {
                siteText.setVisibility(View.VISIBLE);
                siteText.setText(errorMsg);
            }

            @Override
            public void getNowSite(Site site) {
                setSite(site);
            }
        });
    }



    @Override
    public void showLoading(String hint) {
        // Always shows the same loading text as a dialog; the hint argument is not shown.
        LoadDialog.show(this, "正在加载...", false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadError(String errorMsg) {
        // Errors and successes both surface as the same kind of toast.
        showToast2(errorMsg);
    }

    @Override
    public void loadSuccess(String str) {
        showToast2(str);
    }

    public GRegisterPresenterT newPresenter() {
        return new GRegisterPresenterT();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns null when the screen was started without extras; each getter below turns that case
     * into an empty string.
     */
    private Bundle getIntentExtras(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        return bundle;
    }

    @Override
    public String getNickName() {
        Bundle bundle = getIntentExtras();
        if(bundle == null){
            return "";
        }else{
            // If extras exist but lack this key, Bundle.getString returns null rather than an
            // empty string.
            return bundle.getString("nickName");
        }
    }

    @Override
    public String getPhone() {
        Bundle bundle = getIntentExtras();
        if(bundle == null){
            return "";
        }else{
            return bundle.getString("phone");
        }
    }

    @Override
    public String getPwd() {
        Bundle bundle = getIntentExtras();
        if(bundle == null){
            return "";
        }else{
            return bundle.getString("password");
        }
    }

    @Override
    public String getCaptchaRandom() {
        Bundle bundle = getIntentExtras();
        if(bundle == null){
            return "";
        }else{
            return bundle.getString("random");
        }
    }

    @Override
    public void setSite(Site site) {
        // Switching to a site with a different id drops the region picked under the old site. On
        // the first pick, this.site is null and nothing is cleared. The argument must not be null.
        if(this.site!=null && !site.id.equals(this.site.id)){
            province = null;
            city = null;
            zone = null;
            cityText.setText("");
            cityText.setHint("请选择所在地区");
        }

        this.site = site;
        siteText.setVisibility(View.VISIBLE);
        siteText.setText(site.name);

        // Region data is requested for the new site every time, even when the id has not changed.
        presenter.getAddressAction(site.id);
    }

    @Override
    public String getBrands() {
        // Each validating getter reports an error and shakes its field when the value is empty,
        // but still returns it. The caller sees an empty string and decides whether to stop.
        String brand = brandEdit.getText().toString().trim();
        if("".equals(brand)){
            loadError("品牌名称不能为空");
            brandEdit.setShakeAnimation();
        }

        return brand;
    }
    @Override
    public String getCompany() {
        String company = companyEdit.getText().toString().trim();
        if("".equals(company)){
            loadError("公司名称不能为空");
            companyEdit.setShakeAnimation();
        }

        return company;
    }

    @Override
    public String getAddress() {
        String address = addressEdit.getText().toString().trim();
        if("".equals(address)){
            loadError("公司地址不能为空");
            addressEdit.setShakeAnimation();
        }

        return address;
    }
    @Override
    public String getTel() {
        String tel = telEdit.getText().toString().trim();
        if("".equals(tel)){
            loadError("联系电话不能为空");
            telEdit.setShakeAnimation();
        }else{
            // A non-empty number that fails the phone check is blanked to an empty string, so the
            // caller sees the same result as an empty field.
            if(!RegexUtils.isTelValid(tel)){
                loadError("联系电话请输入正确的座机或手机号码");
                telEdit.setShakeAnimation();
                tel = "";
            }
        }

        return tel;
    }
    @Override
    public String getLicense() {
        String license = licenseEdit.getText().toString().trim();
        if("".equals(license)){
            loadError("营业执照号码不能为空");
            licenseEdit.setShakeAnimation();
        }

        return license;
    }

    @Override
    public String getSiteId() {
        // With no site at all, an empty string is returned. A site whose id is empty is reported
        // too, and its empty id is returned.
        if(site == null){
            loadError("请选择站点");
            return "";
        }
        if("".equals(site.id)){
            loadError("请选择站点");
        }

        return site.id;
    }

    @Override
    public void setCheckSite(int requestCode) {
        // When a site is already chosen, its id and name go to the picker; otherwise the bundle
        // stays null.
        Bundle bundle = null;
        if(site != null) {
            bundle = new Bundle();
            bundle.putString("id", site.id);
            bundle.putString("name", site.name);
        }
        openActivityForResult(getContext(), GRegisterSiteActivity.class, bundle, requestCode);
    }

    @Override
    public void onCheckLicenseImage() {
        // The licence and logo dialogs call the same presenter actions. Which image the result
        // fills depends only on isEditingLogo, set earlier by the click listener.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(GRegisterActivityT.this).builder();
        actionSheetDialog.setTitle("选择");
        // 设置Cancelable为false后，点击其它地方和点击返回键,diglog都不会消失
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onTakePhotoAction();
                    }
                });
        actionSheetDialog.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onSelectedPicAction();
                    }
                });
        actionSheetDialog.show();
    }

    @Override
    public void onPreViewLicenseImage(int requestCode) {
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path", licenseImagePath);
        startActivityForResult(intent, requestCode);
        // Slides the preview in from the right while the current screen uses the stay-still
        // animation.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onCheckLogoImage() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(GRegisterActivityT.this).builder();
        actionSheetDialog.setTitle("选择");
        // 设置Cancelable为false后，点击其它地方和点击返回键,diglog都不会消失
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onTakePhotoAction();
                    }
                });
        actionSheetDialog.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onSelectedPicAction();
                    }
                });
        actionSheetDialog.show();
    }

    @Override
    public void onPreViewLogoImage(int requestCode) {
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path", logoImagePath);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onTakePhoto() {
        // Code 10001 covers the camera plus storage; success opens the camera through the photo
        // helper and failure shows the settings dialog.
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).request();
    }

    @Override
    public void onSelectedPic() {
        // Code 10002 asks only for storage, since picking from the gallery needs no camera.
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Passes camera and gallery results to the photo helper, which finishes in the onFinish
        // callback set up in initPhotoSelect.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void onTakePhotoPermissionGranted(){
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void onSelectPhotoPermissionGranted(){
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied(){
        showSettingsDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied(){
        showSettingsDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Without this forwarding none of the @PermissionSuccess or @PermissionFail methods would
        // run, including the location ones.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Offers to open this app's system details page, addressed by "package:" plus the package
     * name, where permissions can be switched on by hand.
     */
    public void showSettingsDialog() {
        AlertDialog mAlertDialog = new AlertDialog(getContext()).builder();
        mAlertDialog.setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")

                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        // The new-task flag launches the settings page as a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void setPreViewImageDelete() {
        // A deletion confirmed in the preview resets the slot chosen by isEditingLogo: the path
        // goes back to empty and the placeholder image returns, so the getters treat it as
        // unselected.
        if(isEditingLogo){
            logoImagePath = "";
            logoImage.setImageResource(R.drawable.g_upload_img);
        }else{
            licenseImagePath = "";
            licenseImage.setImageResource(R.drawable.g_upload_img);
        }
    }

    @Override
    public String getLicenseImagePath() {
        // The licence image is required and reported when missing; getLogoImagePath does no such
        // check, so the logo is optional.
        if("".equals(licenseImagePath)){
            loadError("请选择上传营业执照");
        }
        return licenseImagePath;
    }

    @Override
    public String getLogoImagePath() {
        return logoImagePath;
    }

    /**
     * 选择地区
     * @param province
     */
    @Override
    public void showCheckAddress(Province province) {
        ActionDialogCheckAddress adca = new ActionDialogCheckAddress(getContext());
        adca.builder();
        adca.addSheetItem(province, null);
        adca.show();
        adca.setOnWheelItemClickListener(new ActionDialogCheckAddress.OnSheetItemClickListener() {
            @Override
            public void onClick(Province province, City city, Zone zone) {

            GRegisterActivityT.this.province = province;
            GRegisterActivityT.this.city = city;
            GRegisterActivityT.this.zone = zone;
            // The label joins the three names with single spaces, for example "P C Z", and needs
            // all three to be non-null.
            cityText.setText(province.name+" "+city.name+" "+zone.name);
            }
        });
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
    public void onRegisterSuccess(JSONObject tmp) {
        // Only the JSONException from reading "regState" is caught. If that key is missing, the
        // login name and password are already saved but the later steps are skipped.
        try {
            //注册成功保存登录名、密码和注册状态
            SPUtils.put(Contact.LOGIN_NAME,getPhone());
            SPUtils.put(Contact.PWD, getPwd());
            SPUtils.put(Contact.REGSTATE, tmp.getBoolean("regState"));

            // Closes and unregisters the earlier registration screen by its own key, which differs
            // from this screen's key.
            if(ActivityManager.getActivity("GRegisterActivity") != null){//销毁上一个注册Activity
                ActivityManager.getActivity("GRegisterActivity").finish();
                ActivityManager.removeActivity("GRegisterActivity");//销毁账号注册页面，并去除清理
            }

            // Sends a broadcast with this action so any registered receiver can react to the new
            // login.
            sendBroadcast(new Intent().setAction("LoginSalesroomAction"));

            // The Handler is bound to the main thread's looper here, and it finishes the screen
            // 1000 ms after the broadcast.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            }.sendEmptyMessageDelayed(0,1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //退出Activity
    public class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    //选择站点点击事件
    public class SiteClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            presenter.setOnCheckSiteAction();
        }
    }

    //地址
    public class AddressClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            presenter.showCheckAddress(site);
        }
    }

    //注册保存， 提交注册申请
    public class SaveClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The save button still responds while the toggle is unchecked; this check is what
            // blocks submission.
            if(!protocolAgreed){
                loadError("请阅读并同意《超旅通用户使用协议》");
                return;
            }

            // The presenter gets the original intent extras from the earlier registration step
            // together with the form, which it reads through the view getters.
            presenter.onSaveAction(getIntent().getExtras());
        }
    }

    //营业执照事件
    public class LicenseClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Set before the presenter call so the later photo, preview or delete callbacks target
            // the licence slot.
            isEditingLogo = false;
            presenter.setOnCheckLicenseImageAction(licenseImagePath);
        }
    }

    //logo图片事件
    public class LogoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Set before the presenter call so the later photo, preview or delete callbacks target
            // the logo slot.
            isEditingLogo = true;
            presenter.setOnCheckLogoImageAction(logoImagePath);
        }
    }

    //协议选择事件
    public class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only backgrounds change with the toggle; protocolAgreed carries the state that
            // SaveClickListener checks.
            compoundButton.setBackgroundResource(b ? R.drawable.g_order_pay_protocol_select : R.drawable.g_order_pay_protocol_normal);
            protocolAgreed = b;

            if (b)
                saveButton.setBackgroundResource(R.drawable.base_btn_select);
            else
                saveButton.setBackgroundResource(R.drawable.base_btn_normal);
        }
    }

    //协议
    public class ProtocolClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Opens the agreement page in the in-app web view, passing its title and address in
            // the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("title", "超旅通用户使用协议");
            bundle.putString("url", "http://salesroom.example/appwap/useragreementapp");
            openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
        }
    }
}
