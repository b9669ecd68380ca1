/*
 * Shows and edits the signed-in account's company profile: brand or store name, company name,
 * region, address, phone, licence number, licence image and logo, plus a read-product checkbox.
 * Its presenter loads the saved business record and region data, then drives image picking,
 * previews, address selection and saving. During a save the presenter pulls field values back
 * through the getters here. The getters return an empty string after showing an error when a value
 * is missing. The activity keeps shared state that the flows read: the chosen region, local and
 * server image paths, and a flag that says whether the logo or the licence is the current image
 * target. A confirm button appears only when the form differs from the loaded record, or after a
 * checkbox toggle or a returned sub-activity. A pinned copy of the header follows scrolling.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.g.GCompanyMsgPresenter;
import com.brarenex.yx.utils.ActionDialogCheckAddress;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGCompanyMsgViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Acts as the view for the presenter and as the scroll listener for its own nested scroll view, so
 * scroll events reach onScrollChanged directly.
 */
public class GCompanyMsgActivity extends MvpActivity implements IGCompanyMsgViewInfo, CustomNestedScrollView.NestedScrollViewListener{

    /**
     * Each call builds a new presenter through newPresenter rather than returning a shared one.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    /**
     * topLayout is a second copy of the section header that is moved by hand to stay visible;
     * contentLayout is the in-page original whose top edge is the lower limit for that copy.
     */
    private View topLayout,contentLayout;
    private TextView topTitle,contentTitle;
    private RefreshLayout refreshLayout;
    private CustomEditText brandEdit,companyEdit,addressEdit,telEdit,licenseEdit;
    private TextView brandNameLabel,cityText,confirmButton;
    /**
     * checkImage and topCheckImage mirror the same readProduct state, in the page and in the
     * pinned header.
     */
    private ImageView licenseImage,logoImage,checkImage,topCheckImage;
    /**
     * Set by the licence and logo click listeners before any picker or preview opens. Photo
     * results and preview deletions read it to decide which image they apply to, so it must be set
     * first.
     */
    private boolean isLogoSelected;

    private String licenseDirPath = "", licenseServerPath = "", logoDirPath = "", logoServerPath = "";
    /**
     * The region stays null until the presenter or the address dialog sets it; hasChanges skips
     * any level that is still null.
     */
    private Province province = null;
    private City city = null;
    private Zone zone = null;
    private boolean readProduct = false;//是否看过看到产品

    /**
     * Created once in initPhotoSelect; camera and gallery results reach it through onPicCallBack.
     */
    private LQRPhotoSelectUtils photoSelectUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_company_msg);
        // Registered under a fixed key that onDestroy removes, so both strings must stay
        // identical.
        ActivityManager.addActivity(this,"GCompanyMsgActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GCompanyMsgPresenter)presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GCompanyMsgActivity");
    }

    @Override
    protected void initView() {
        // initTopViews must run before any layout pass, because the global layout callback it
        // installs reads contentLayout, topLayout and contentTitle.
        initTopViews();
        initRefreshLayout();
        brandEdit = (CustomEditText) getView(R.id.et_brand);
        brandNameLabel = (TextView) getView(R.id.tv_brand_name);
        companyEdit = (CustomEditText) getView(R.id.et_company);
        cityText = (TextView) getView(R.id.et_city);
        addressEdit = (CustomEditText) getView(R.id.et_address);
        telEdit = (CustomEditText) getView(R.id.et_tel);
        licenseEdit = (CustomEditText) getView(R.id.et_license);
        licenseImage = (ImageView) getView(R.id.iv_license);
        logoImage = (ImageView) getView(R.id.iv_logo);
        // The picker callback created here writes into licenseImage and logoImage, so those views
        // are looked up first.
        initPhotoSelect();

        // Account type "2" labels the first field as a brand name; every other value, including
        // the empty default, labels it as a store name.
        if("2".equals(getAccountType())){
            brandNameLabel.setText("品牌名称");
            brandEdit.setHint("请输入品牌名称");
        }else{
            brandNameLabel.setText("门店名称");
            brandEdit.setHint("请输入门店名称");
        }

        confirmButton = (TextView)getView(R.id.tv_confirm);
        // Looked up and hidden here, before the text watchers exist. hasChanges returns false
        // while the presenter holds no business record, so the button starts hidden.
        updateConfirmVisibility();
        checkImage = (ImageView) getView(R.id.iv_check);
        topCheckImage = (ImageView) getView(R.id.iv_top_check);
        updateReadProductImages();
    }

    private void initRefreshLayout(){
        refreshLayout = (RefreshLayout)getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.N(false);
        // Pull-to-refresh only re-requests the company info; hideLoading ends the refresh
        // indicator once loading finishes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((GCompanyMsgPresenter)presenter).getCompanyInfo();
            }
        });

    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmButton.setOnClickListener(new SaveClickListener());
        cityText.setOnClickListener(new CityClickListener());
        licenseImage.setOnClickListener(new LicenseClickListener());
        logoImage.setOnClickListener(new LogoClickListener());
        // Each field gets its own watcher, and every edit re-runs hasChanges. Text set in code, as
        // in setCompanyInfo or the address dialog, triggers it too.
        brandEdit.addTextChangedListener(new InputWatcher());
        companyEdit.addTextChangedListener(new InputWatcher());
        cityText.addTextChangedListener(new InputWatcher());
        addressEdit.addTextChangedListener(new InputWatcher());
        telEdit.addTextChangedListener(new InputWatcher());
        licenseEdit.addTextChangedListener(new InputWatcher());
        getView(R.id.rl_query_me).setOnClickListener(new ReadProductClickListener());
        getView(R.id.rl_top_query_me).setOnClickListener(new ReadProductClickListener());
    }

    /**
     * hasChanges ignores readProduct, so toggling forces the confirm button visible. It stays
     * visible even when a second toggle restores the original value.
     */
    private class ReadProductClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            readProduct = !readProduct;
            updateReadProductImages();
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    private void initTopViews(){
        contentTitle = (TextView)getView(R.id.tv_content_title);
        contentLayout = getView(R.id.content_layout);
        topLayout = getView(R.id.top_layout);
        // Both layouts start hidden; nothing in this class shows them again.
        contentLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        topTitle = (TextView)getView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView)getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Any layout pass can reset the position that onScrollChanged forced with layout().
        // Re-applying the scroll logic after every global layout keeps the pinned header in place.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GCompanyMsgActivity.this.onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
            }
        });
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // Chosen images replace the server path with the local file URI, so a later
                // preview shows the new file and a save sees an unsaved image.
                if(isLogoSelected){
                    logoServerPath = "";
                    logoDirPath = "file://"+outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(logoDirPath,logoImage);
                }else{
                    licenseServerPath = "";
                    licenseDirPath = "file://"+outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(licenseDirPath,licenseImage);
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is ignored entirely. Any other code, such as a return from the preview
        // screen, shows the confirm button and is passed to the presenter.
        if (requestCode == 0){
            return;
        }
        confirmButton.setVisibility(View.VISIBLE);
        ((GCompanyMsgPresenter)presenter).callBackActivityResult(requestCode, resultCode, data);
    }

    private void updateConfirmVisibility() {
        if (hasChanges()) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    private boolean hasChanges() {
        boolean hasChange = false;
        Business business = ((GCompanyMsgPresenter)presenter).getBusiness();
        if(business==null) return hasChange;
        hasChange = !brandEdit.getText().toString().equals(business.brand) ? true :hasChange;
        hasChange = !companyEdit.getText().toString().equals(business.company)?true :hasChange;
        hasChange = province!=null && !province.id.equals( business.provinceId )?true :hasChange;
        hasChange = city!=null && !city.id.equals( business.cityId )?true :hasChange;
        hasChange = zone!=null && !zone.id.equals( business.districtId )?true :hasChange;
        hasChange = !addressEdit.getText().toString().equals(business.address)?true :hasChange;
        hasChange = !telEdit.getText().toString().equals(business.tel)?true:hasChange;
        hasChange = !licenseEdit.getText().toString().equals(business.businessLicense)?true:hasChange;
        hasChange = !"".equals( licenseDirPath )?true:hasChange;
        hasChange = !"".equals( logoDirPath )?true:hasChange;
        return hasChange;
    }

    private void updateReadProductImages(){
        if(!readProduct){
            checkImage.setImageResource(R.drawable.screening_plate_item_normal);
            topCheckImage.setImageResource(R.drawable.screening_plate_item_normal);
        }else{
            checkImage.setImageResource(R.drawable.screening_plate_item_selected_new);
            topCheckImage.setImageResource(R.drawable.screening_plate_item_selected_new);
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // Keeps the header copy at the current scroll offset, but never above the original's top.
        // Example: with contentLayout top at 300, scrollY 100 places it at 300, its natural spot.
        // scrollY 500 places it at 500, so it sticks to the visible top edge.
        int y = Math.max(scrollY, contentLayout.getTop());
        topLayout.layout(0, y, topLayout.getWidth(), y + topLayout.getHeight());
        // The pinned title is fully opaque once the in-page title has scrolled out past its bottom
        // edge, and invisible otherwise, with no fade in between.
        if(scrollY >= contentTitle.getBottom()){
            topTitle.setAlpha(1);
        }else{
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initListeners() {
        // Starts both loads in parallel under one loading dialog: the company record and the
        // region data for the stored site id.
        LoadDialog.show(getContext(), "加载中...", false, true);
        ((GCompanyMsgPresenter)presenter).getCompanyInfo();
        ((GCompanyMsgPresenter)presenter).getAddressAction( getSiteId() );
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(this, "正在加载...",true,true);
    }

    @Override
    public void hideLoading() {
        // Also ends any pull-to-refresh in progress, so hideLoading serves both the first load and
        // later refreshes.
        LoadDialog.dismiss(this);
        refreshLayout.M(false);
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    public GCompanyMsgPresenter newPresenter() {
        return new GCompanyMsgPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getAccountType() {
        // Reads the stored account type, with "" as the default when none is saved.
        return (String) SPUtils.get(Contact.TYPE,"");
    }

    @Override
    public void setCompanyInfo(Business business) {
        brandEdit.setText(business.brand);
        companyEdit.setText(business.company);
        // Region names are joined with single spaces; the province, city and zone fields are not
        // set here, so hasChanges sees no region change until one is picked.
        cityText.setText(business.provinceName+" "+business.cityName+" "+business.districtName);
        addressEdit.setText(business.address);
        telEdit.setText(business.tel);
        licenseEdit.setText( business.businessLicense);
        ImageLoader.getInstance().displayImage(business.getLicenseUrl(),licenseImage);

        String logo = business.logo;
        // An empty logo shows the upload placeholder. The licence image is always handed to the
        // loader, even when its URL is empty.
        if("".equals( logo )){
            logoImage.setImageResource( R.drawable.g_upload_img );
        }else{
            ImageLoader.getInstance().displayImage(business.getLogo(),logoImage);
        }

        // Records the stored server paths and leaves the Dir paths as they are, so previews fall
        // back to the server copies.
        licenseServerPath = business.licenseUrl;
        logoServerPath = logo;

        readProduct = business.isReadProduct();
        updateReadProductImages();
    }

    @Override
    public String getBrands() {
        // Each field getter trims the input, shows an error and shakes the field when it is empty,
        // and still returns the empty string for the caller to test. Calling a getter twice shows
        // the error twice.
        String brand = brandEdit.getText().toString().trim();
        if("".equals( brand )){
            loadError("品牌名称不能为空");
            brandEdit.setShakeAnimation();
        }
        return brand;
    }

    @Override
    public String getCompany() {
        String company = companyEdit.getText().toString().trim();
        if("".equals( company )){
            loadError("公司名称不能为空");
            companyEdit.setShakeAnimation();
        }
        return company;
    }

    @Override
    public String getAddress() {
        String address = addressEdit.getText().toString().trim();
        if("".equals( address )){
            loadError("公司地址不能为空");
            addressEdit.setShakeAnimation();
        }
        return address;
    }

    @Override
    public String getTel() {
        String tel = telEdit.getText().toString().trim();
        if("".equals( tel )){
            loadError("联系电话不能为空");
            telEdit.setShakeAnimation();
        }else{
            // A non-empty number that fails RegexUtils.isTelValid is also reported and then
            // returned as "". Callers get the same empty-string signal for a missing number and a
            // malformed one.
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
        if("".equals( license )){
            loadError("营业执照号码不能为空");
            licenseEdit.setShakeAnimation();
        }
        return license;
    }

    @Override
    public String getSiteId() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public void onCheckLicenseImage() {
        // The sheet only starts camera or gallery actions; which image receives the result depends
        // on isLogoSelected. The logo sheet below is identical for the same reason.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((GCompanyMsgPresenter)presenter).onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((GCompanyMsgPresenter)presenter).onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onPreViewLicenseImage(int REQUEST_CODE) {
        String path = "";
        // Without a locally chosen file, the preview path is built by prefixing the stored server
        // path with a fixed base address.
        if("".equals( licenseDirPath )){
            path = "http://api.example/" + licenseServerPath;
        }else{
            path = licenseDirPath;
        }
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path",path);
        // The caller passes the request code; the result returns through onActivityResult and then
        // to the presenter.
        startActivityForResult(intent,REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);//实现自定义的跳转动画
    }

    @Override
    public void onCheckLogoImage() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((GCompanyMsgPresenter)presenter).onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((GCompanyMsgPresenter)presenter).onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onPreViewLogoImage(int REQUEST_CODE) {
        String path = "";
        if("".equals( logoDirPath )){
            path = "http://api.example/" + logoServerPath;
        }else{
            path = logoDirPath;
        }
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path",path);
        startActivityForResult(intent,REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);//实现自定义的跳转动画
    }

    @Override
    public void onTakePhoto() {
        // The camera flow needs storage and camera permissions under request code 10001. The
        // gallery flow below needs only storage, under 10002. The annotated methods further down
        // must use the same codes.
        PermissionGen
                .with(this)
                .addRequestCode(10001)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .request();
    }

    @Override
    public void onSelectedPic() {
        PermissionGen
                .needPermission(this,10002,new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the system result lets PermissionGen call the @PermissionSuccess or
        // @PermissionFail method whose requestCode matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhoto(){
        photoSelectUtils.takePhoto();
    }
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto(){
        photoSelectUtils.selectPhoto();
    }
    @PermissionFail(requestCode = 10001)
    private void onTakePhotoDenied(){
        showPermissionDialog();
    }
    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoDenied(){
        showPermissionDialog();
    }

    public void showPermissionDialog(){
        // Shown on either denial. The positive button opens this app's system details page, found
        // through a "package:" URI built from the package name.
        new AlertDialog(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + GCompanyMsgActivity.this.getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Deletion clears both paths of the current target and restores the placeholder. After that,
     * the licence getters report a missing licence image, and a logo save sees two empty paths.
     */
    @Override
    public void setPreViewImageDelete() {
        if(isLogoSelected){
            logoDirPath = "";
            logoServerPath = "";
            logoImage.setImageResource( R.drawable.g_upload_img );
        }else{
            licenseDirPath = "";
            licenseServerPath = "";
            licenseImage.setImageResource( R.drawable.g_upload_img );
        }
    }

    @Override
    public String getLicenseImageDirPath() {
        // The same error appears from this getter and from the server-path getter below, so a
        // caller that reads both shows it twice when no licence image exists.
        if("".equals( licenseDirPath ) && "".equals(licenseServerPath)){
            loadError("请选择上传营业执照");
        }
        return licenseDirPath;
    }

    @Override
    public String getLicenseImageServerPath() {
        if("".equals( licenseDirPath ) && "".equals(licenseServerPath)){
            loadError("请选择上传营业执照");
        }
        return licenseServerPath;
    }

    @Override
    public String getLogoImageDirPath() {
        return logoDirPath;
    }

    @Override
    public String getLogoImageServerPath() {
        return logoServerPath;
    }

    @Override
    public void showCheckAddress(Province province) {
        ActionDialogCheckAddress dialog = new ActionDialogCheckAddress(getContext());
        dialog.builder();
        dialog.addSheetItem(province,null);
        dialog.show();
        dialog.setOnWheelItemClickListener(new ActionDialogCheckAddress.OnSheetItemClickListener() {
            @Override
            public void onClick(Province p, City c, Zone z) {
                // The three fields are set before the text changes, so the InputWatcher on
                // cityText runs hasChanges with the new region ids.
                GCompanyMsgActivity.this.province = p;
                city = c;
                zone = z;
                cityText.setText(p.name+" "+c.name+" "+z.name);
            }
        });
    }

    @Override
    public void setProvince(Province p) {
        province = p;
    }

    @Override
    public Province getProvince() {
        return province;
    }

    @Override
    public void setCity(City c) {
        city = c;
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public void setZone(Zone z) {
        zone = z;
    }

    @Override
    public Zone getZone() {
        return zone;
    }

    @Override
    public void onCompanySuccess() {
        // Closes the screen one second after the success message. The anonymous Handler runs on
        // the main thread's looper, and the message content is ignored.
        loadSuccess("修改成功");
        //延迟1秒关闭
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public int isReadProduct() {
        if(readProduct){
            return 1;
        }else{
            return 0;
        }
    }

    public class CityClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            ((GCompanyMsgPresenter)presenter).showCheckAddress( getSiteId() );
        }
    }

    public class BackClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class LicenseClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Marks the licence as the image target before the presenter decides between picking
            // and previewing, using the current local and server paths.
            isLogoSelected = false;
            ((GCompanyMsgPresenter)presenter).setOnCheckLicenseImageAction(licenseDirPath,licenseServerPath);
        }
    }

    public class LogoClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            isLogoSelected = true;
            ((GCompanyMsgPresenter)presenter).setOnCheckLogoImageAction(logoDirPath,logoServerPath);
        }
    }

    public class SaveClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            ((GCompanyMsgPresenter)presenter).onSaveAction();
        }
    }

    /**
     * Only onTextChanged acts, re-evaluating the confirm button's visibility after every edit to a
     * watched field.
     */
    public class InputWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateConfirmVisibility();
        }
        @Override
        public void afterTextChanged(Editable s) {}
    }
}
