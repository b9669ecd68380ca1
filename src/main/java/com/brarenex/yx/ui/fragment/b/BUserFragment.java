/*
 * Fills a user profile page from values cached in SPUtils and wires its rows to listeners that
 * open other activities, some with a Bundle of extras. initView looks the views up once, and
 * refreshView and refreshData then write the stored flags, name, avatar and version into them. The
 * update row starts a chain: UpdateManager checks for an update, onUpdate saves the apk URL and
 * shows a dialog, and its button requests permissions with code 1005. That grant runs downloadApk,
 * a finished download requests code 1006, and that grant runs installApk. The updateManager and
 * apkUrl fields carry state across these steps.
 */
package com.brarenex.yx.ui.fragment.b;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.b.BFansActivity;
import com.brarenex.yx.ui.activity.b.BProductManageActivity;
import com.brarenex.yx.ui.activity.b.BSupplierActivity;
import com.brarenex.yx.ui.activity.g.GAboutUsActivity;
import com.brarenex.yx.ui.activity.g.GAccountManagementActivity;
import com.brarenex.yx.ui.activity.g.GAttachmentListActivity;
import com.brarenex.yx.ui.activity.g.GCompanyMsgActivity;
import com.brarenex.yx.ui.activity.g.GInvoiceActivity;
import com.brarenex.yx.ui.activity.g.GOrderActivity;
import com.brarenex.yx.ui.activity.g.GUserSettingActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.UpdateManager;
import com.brarenex.yx.widget.CustomUserIconView;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class BUserFragment extends BaseFragment {

    /**
     * These views are found in initView, and refreshView and refreshData write to them without
     * null checks, so initView has to run first.
     */
    private TextView userNameView, versionView;
    private CustomUserIconView userIconView;
    private LinearLayout helpLayout, companyManagerLayout;

    private ImageView helpNewImage;

    /**
     * Built on the first update-check click and then reused. downloadApk calls it without a null
     * check, so a download only works after a check has run in this fragment instance.
     */
    private UpdateManager updateManager = null;
    /**
     * Set by the onUpdate callback and read later by downloadApk, once the storage permission
     * request comes back granted.
     */
    private String apkUrl;

    @Override
    protected void initExtras(Bundle bd) {
    }

    @Override
    protected void initData(Bundle payload) {
        // Only looks the views up here; refreshView and refreshData fill in their contents.
        initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_user;
    }

    private void initView() {
        userNameView = (TextView) findView(R.id.tv_user_name);
        userIconView =(CustomUserIconView) findView(R.id.iv_user_icon);

        versionView = (TextView) findView(R.id.tv_version);
        helpLayout = (LinearLayout) findView(R.id.ll_help);
        // Stays hidden until refreshView decides from the stored HELP_ISSHOW flag.
        helpLayout.setVisibility(View.GONE);

        helpNewImage = (ImageView) findView(R.id.iv_help_new);
        companyManagerLayout = (LinearLayout) findView(R.id.ll_manager_company);

        // The company-manager row shows only when the stored limit type is exactly "1". Any other
        // value, including the "" default when nothing is stored, hides it. This check runs only
        // in initView, so a later change to the stored value shows up only when the view is built
        // again.
        if("1".equals(getLimitType())){
            companyManagerLayout.setVisibility(View.VISIBLE);
        }else{
            companyManagerLayout.setVisibility(View.GONE);
        }
    }

    private  String getLimitType(){
        // The cast expects the value to have been stored as a String; "" comes back when the key
        // is missing.
        return (String) SPUtils.get(Contact.LIMIT_TYPE,"");
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // The version code is appended to the label text, so a code of 12 shows as "当前版本V12".
        versionView.setText("当前版本V" + DeviceInfoUtil.getVersionCode(activity));
        // Unboxes the stored flag. With no stored value it defaults to false, and the help row
        // stays hidden.
        boolean isHelpShow = (boolean) SPUtils.get(Contact.HELP_ISSHOW, false);
        if (isHelpShow) {
            helpLayout.setVisibility(View.VISIBLE);
        } else {
            helpLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindListeners() {
        findView(R.id.rl_help).setOnClickListener(new HelpClickListener());
        findView(R.id.rl_product_manage).setOnClickListener(new ProductClickListener());
        findView(R.id.rl_attachment).setOnClickListener(new AttachmentClickListener());
        findView(R.id.rl_account_manage).setOnClickListener(new AccountClickListener());
        findView(R.id.rl_fans).setOnClickListener(new FansClickListener());
        findView(R.id.rl_order).setOnClickListener(new OrderClickListener());
        findView(R.id.rl_invoice).setOnClickListener(new InvoiceClickListener());
        findView(R.id.rl_setting).setOnClickListener(new SettingClickListener());
        findView(R.id.rl_company_msg).setOnClickListener(new CompanyMsgClickListener());
        // The user-details row and the settings row both use SettingClickListener, so they open
        // the same settings screen.
        findView(R.id.rl_user_details).setOnClickListener(new SettingClickListener());
        findView(R.id.rl_about).setOnClickListener(new AboutClickListener());
        findView(R.id.rl_version).setOnClickListener(new CheckUpdateClickListener());
        findView(R.id.rl_company_home).setOnClickListener(new SupplierClickListener());
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // Name and avatar are re-read from storage each time refreshData runs, so a changed stored
        // value appears on the next call.
        userNameView.setText((String) SPUtils.get(Contact.NICK_NAME, ""));

        String url = (String) SPUtils.get(Contact.AVATAR_URL, "");
        // An empty URL, which is the default when none is stored, skips the image load and leaves
        // the icon as it was.
        if(!"".equals(url)){
            ImageLoader.getInstance().displayImage(url,userIconView);
        }

        // The new-badge flag defaults to true, so the badge shows until HelpClickListener stores
        // false. Both places write "B_HELP_SHOW_NEW" as a literal key, so the two spellings must
        // match.
        boolean isHelpNew = (boolean) SPUtils.get("B_HELP_SHOW_NEW", true);
        if(isHelpNew){
            helpNewImage.setVisibility(View.VISIBLE);
        }else{
            helpNewImage.setVisibility(View.GONE);
        }

    }

    //设置
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(GUserSettingActivity.class);
        }
    }

    //公司主页
    private class SupplierClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            // The company page receives the stored business ID under "businessId", or "" when none
            // is stored.
            b.putString("businessId",(String) SPUtils.get(Contact.BUSSINESS_ID,""));
            goTo(BSupplierActivity.class,b);
        }
    }

    //帮助中心
    private class HelpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing the flag before leaving means the badge is gone the next time refreshData
            // runs.
            SPUtils.put("B_HELP_SHOW_NEW", false);//不弹出new
            String url = (String) SPUtils.get(Contact.HELP_SUPPLIER_URL, "");
            Bundle b = new Bundle();
            b.putString("title", "帮助中心");
            b.putString("url", url);
            // The web page gets a fixed title, the stored help URL (empty when none is stored) and
            // isShowShare set to true.
            b.putBoolean("isShowShare", true);
            goTo(GWebViewActivity.class,b);
        }
    }

    //产品目录
    private class ProductClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putString("backType", "我的");
            goTo(BProductManageActivity.class, b);
        }
    }

    //附件列表
    private class AttachmentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            goTo(GAttachmentListActivity.class);
        }
    }

    //账号管理
    private class AccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putString("backType", "我的");
            goTo(GAccountManagementActivity.class,b);
        }
    }

    //粉丝管理
    private class FansClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(BFansActivity.class);
        }
    }

    //工单
    private class OrderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(GOrderActivity.class);
        }
    }

    //发票
    private class InvoiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(GInvoiceActivity.class);
        }
    }

    //公司信息
    private class CompanyMsgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(GCompanyMsgActivity.class);
        }
    }

    //版本更新
    private class CheckUpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Created lazily, so repeated clicks and the later download all share one
            // UpdateManager.
            if(updateManager == null){
                updateManager = new UpdateManager(activity);
            }
            updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
                @Override
                public void getVersion(long versionCode) {

                }

                @Override
                public void onUpdate(String content, String apkUrl) {
                    // Kept in a field because the download happens later, in downloadApk, after
                    // the permission request is granted.
                    BUserFragment.this.apkUrl = apkUrl;
                    showUpdateDialog(content);
                }

                @Override
                public void onNext() {
                    // onNext is the no-update path and is answered with an already-latest toast.
                    toast("您已经是最新版本了！");
                }

                @Override
                public void onError(String msg) {
                    // A failed check is logged and shown to the user.
                    LogManager.w("TAG","个人中心-->检测更新："+msg);
                    toast(msg);
                }
            });

        }
    }

    /**
     * 显示更新提示框
     */
    private void showUpdateDialog(String content) {
        // Only a positive button is added and setCancelable(false) is passed, so the download path
        // can start only from that button.
        new AlertDialog(activity).builder().setTitle("软件更新").setMsg(content).setCancelable(false)
                .setPositiveButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Request code 1005 links this request to downloadApk through its
                        // @PermissionSuccess annotation.
                        PermissionGen.with(BUserFragment.this)
                                .addRequestCode(1005)
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request();

                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the results to PermissionGen is what lets it call the @PermissionSuccess
        // handlers for codes 1005 and 1006.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {

        // Uses the updateManager and apkUrl left by the update check. Success moves on to the
        // second permission request, and failure only shows the message.
        updateManager.downLoadApk(apkUrl, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                requestInstallPermission();
            }

            @Override
            public void downloadFail(String msg) {
                toast(msg);
            }
        });
    }

    private void requestInstallPermission() {

        // Code 1006 routes a grant to installApk, so installing runs only after a successful
        // download and a granted request.
        PermissionGen.with(this)
                .addRequestCode(1006)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {

        // The path is built from constants as SAVE_SD_PATH + "APK/" + APK_NAME. The download
        // callback passes no path, so this must name the same file the download wrote.
        String filePath = Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME;
        FileUtil.installApk(activity, filePath);
    }

    //关于我们
    private class AboutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goTo(GAboutUsActivity.class);
        }
    }
}
