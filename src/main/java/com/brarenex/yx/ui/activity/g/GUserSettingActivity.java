/*
 * Account settings screen: it shows the cached nickname and login name, the avatar, the
 * notification-accept state and the accessibility-service state, and lets the user change the
 * nickname and avatar, the password, notification acceptance and the login. A new nickname or a
 * newly picked photo reveals the complete button. GUserSettingPresenter then reads getUuid,
 * getNickName and getAvatar, and updateSuccess writes the returned user back into SPUtils. Camera,
 * gallery and logout each go through a PermissionGen request code (10001, 10002, 1002) that routes
 * to the annotated success or failure methods below. The shared state is avatarPath, which is
 * empty until a photo is picked.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.presenter.config.GGetMyInfoPresenter;
import com.brarenex.yx.presenter.g.GUserSettingPresenter;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.viewinterface.g.IGUserSettingViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomUserIconView;
import com.brarenex.yx.wy.login.LogoutHelper;
import com.brarenex.yx.wy.reminder.ReminderManager;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GUserSettingActivity extends MvpActivity implements View.OnClickListener, GGetMyInfoPresenter.MyInfoDelegate, IGUserSettingViewInfo, ReminderManager.UnreadNumChangedCallback {


    private TextView completeText;
    private CustomUserIconView userIconView;
    private CustomEditText nicknameEdit;
    private TextView phoneText;
    private LQRPhotoSelectUtils photoSelectUtils;
    /**
     * Empty means no new photo was chosen, and both updateCompleteVisibility and getAvatar rely on
     * that. After a pick it holds a file URI string, so ImageLoader can load it.
     */
    private String avatarPath = "";
    private ImageView receiveStatusIcon;

    /**
     * Built lazily in initData. That is why onDestroy checks it for null.
     */
    private GGetMyInfoPresenter myInfoPresenter;
    private TextView accessibilityStatusText;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Hands a fresh GUserSettingPresenter to the base class on each call. The casts of
        // presenter elsewhere in this class depend on it being this type.
        return createUserSettingPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_user_setting);
        // Registered under a fixed key that onDestroy removes again. ActivityManager.clear during
        // logout also drops it.
        ActivityManager.addActivity(this,"GUserSettingActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GUserSettingPresenter) presenter).stopOkGoRequest();
        if (myInfoPresenter != null) {
            myInfoPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GUserSettingActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its requestCode. This needs photoSelectUtils, which
        // initView creates, to exist before any result arrives.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        completeText = getView(R.id.tv_complete);
        // Hidden at start. updateCompleteVisibility shows it only once the nickname or avatar
        // differs from the stored values.
        completeText.setVisibility(View.GONE);
        userIconView = getView(R.id.iv_user_icon);
        nicknameEdit = getView(R.id.et_nickname);
        phoneText = getView(R.id.tv_phone);
        receiveStatusIcon = getView(R.id.iv_receive_status);
        accessibilityStatusText = getView(R.id.tvIsStart);

        initPhotoSelect();
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarPath = "file://" + outputFile.getAbsolutePath();
                updateCompleteVisibility();
                // The Handler binds to the looper of the thread running onFinish. onActivityResult
                // runs before onResume, and onResume redraws the stored avatar URL, so the 500 ms
                // delay lets the picked image be drawn last.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //更新UI
                        ImageLoader.getInstance().displayImage(avatarPath, userIconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
                    }
                };
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }, false);//不裁剪
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_complete:
                //完成
                ((GUserSettingPresenter) presenter).onCompleteAction();
                break;
            case R.id.iv_user_icon:
                showPhotoChoiceDialog();
                break;
            case R.id.rl_change_pwd:
                openActivity(getContext(), GModifyPwdActivity.class);
                break;
            case R.id.tv_exit_login:
                // The positive button only closes the dialog. The confirm button asks for storage
                // permission under code 1002, and only a grant reaches onLogoutPermitted, because
                // this class declares no PermissionFail handler for 1002.
                new AlertDialogNew(getContext()).builder()
                        .setTitle("温馨提示")
                        .setMsg("退出登录将清空您的所有数据，包括下载过的附件")
                        .setPositiveButton("继续逛逛", null)
                        .setNegativeButton("确认退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //退出登录
                                PermissionGen
                                        .with((Activity) getContext())
                                        .addRequestCode(1002)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void updateCompleteVisibility() {
        // The raw, untrimmed text is compared. With a stored "Tom", an edit of "Tom" and an empty
        // avatarPath, the button is GONE. Typing "Tom " or "Tomm", or picking any photo, makes it
        // VISIBLE.
        if((SPUtils.get(Contact.NICK_NAME, "").equals(nicknameEdit.getText().toString()))&&("".equals(avatarPath))){
            completeText.setVisibility(View.GONE);
        }else {
            completeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(this);
        completeText.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        getView(R.id.rl_change_pwd).setOnClickListener(this);
        getView(R.id.rl_receive_msg).setOnClickListener(new AcceptNotifyClickListener());
        getView(R.id.tv_exit_login).setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new NicknameTextWatcher());
        getView(R.id.autoShareLayout).setOnClickListener(new AccessibilityClickListener());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the accessibility settings be started from any Context, not only
     * an Activity.
     */
    public static void openAccessibilitySettings(Context context) {
        Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        accessibleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(accessibleIntent);
    }

    @Override
    protected void initData() {
        // Calling setText fires NicknameTextWatcher if it is already attached. The text then
        // equals the stored nickname, so the complete button stays hidden.
        nicknameEdit.setText((String) SPUtils.get(Contact.NICK_NAME, ""));
        phoneText.setText((String) SPUtils.get(Contact.LOGIN_NAME, ""));
        if (myInfoPresenter == null) {
            myInfoPresenter = new GGetMyInfoPresenter(this);
        }
        // The fetched account comes back through setMyInfo, which sets the receive-status icon.
        myInfoPresenter.getMyInfoAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a changed stored avatar is shown after returning here. An empty
        // URL leaves the current image untouched.
        if(!"".equals((String) SPUtils.get(Contact.AVATAR_URL, "")))
            ImageLoader.getInstance().displayImage((String) SPUtils.get(Contact.AVATAR_URL, ""), userIconView);
        // Refreshed on each resume so the text matches the state after the user returns from
        // system accessibility settings.
        updateAccessibilityStatus();
    }

    //显示loading进度对话框
    public void showLoadingDialog(String alert) {
        LoadDialog.show(getContext(), alert, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    public GUserSettingPresenter createUserSettingPresenter() {
        return new GUserSettingPresenter();
    }

    //弹出照片选择dialog
    private void showPhotoChoiceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        // Each item calls the presenter rather than the camera or gallery directly. The dialog is
        // cancelable, so dismissing it does nothing.
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ((GUserSettingPresenter) presenter).onTakePhotoAction();
                    }
                });
        dialog.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ((GUserSettingPresenter) presenter).onSelectedPicAction();
                    }
                });
        dialog.show();
    }

    @Override
    public void onTakePhoto() {      //照相
        // Code 10001 ties this request to onTakePhotoPermitted and onTakePhotoPermissionDenied.
        // CAMERA is asked for together with both storage permissions.
        PermissionGen
                .with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();

    }

    @Override
    public void onSelectedPic() {  //选照片
        // Code 10002 ties this request to onSelectPhotoPermitted and
        // onSelectPhotoPermissionDenied. Only storage is needed to pick from the gallery.
        PermissionGen
                .needPermission(this,
                        10002,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 拍照权限通过，可以做一些事情
     */
    @PermissionSuccess(requestCode = 10001)
    private void onTakePhotoPermitted() {
        photoSelectUtils.takePhoto();
    }

    /**
     * 获取到读SD卡权限，权限通过，可以做一些事情
     */
    @PermissionSuccess(requestCode = 10002)
    private void onSelectPhotoPermitted() {
        photoSelectUtils.selectPhoto();
    }

    /**
     * 拍照权限获取失败
     */
    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        showPermissionDialog();
    }

    /**
     * 如果没有权限，就会调用这个方法
     */
    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        showPermissionDialog();
    }

    /**
     * Without this forwarding, none of the PermissionSuccess or PermissionFail methods for 1002,
     * 10001 or 10002 would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //PermissionGen需要在Activity中添加下面代码
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //打开设置界面dialog
    public void showPermissionDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "package:" URI opens this app's own details page in system settings,
                        // where the user can grant the camera and storage permissions.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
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
    public String getUuid() {
        // Returns an empty string when no UUID is stored.
        return (String) SPUtils.get(Contact.UUID, "");
    }

    @Override
    public String getNickName() {
        // trim strips the ends, then every ASCII space is removed, so "  To m " becomes "Tom".
        // When the result is empty, an error toast is shown and the empty string is still
        // returned.
        String s = nicknameEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(s)) {
            loadError("昵称不能为空");
        }
        return s;
    }

    @Override
    public String getAvatar() {
        // An empty string here means the avatar was not changed.
        return avatarPath;
    }

    @Override
    public void updateSuccess(UserBean data) {
        loadSuccess("修改成功");
        // Overwrites the cached profile field by field with the server's copy, so later screens
        // and the stored-nickname check read the new values.
        SPUtils.put(Contact.UUID, data.uuid);
        SPUtils.put(Contact.TYPE, data.type);
        SPUtils.put(Contact.LIMIT_TYPE, data.limitType);
        SPUtils.put(Contact.LOGIN_NAME, data.loginName);
        SPUtils.put(Contact.NICK_NAME, data.nickName);
        SPUtils.put(Contact.PHONE, data.phone);
        SPUtils.put(Contact.SITE_ID, data.siteId);
        SPUtils.put(Contact.SITE_NAME, data.siteName);
        // A relative avatar such as "a/b.png" gets the server base prepended. An empty avatar
        // stays empty, so onResume skips displaying it.
        SPUtils.put(Contact.AVATAR_URL, "".equals(data.avatar) ? "" : "http://api.travelapp.example/" + data.avatar);
        SPUtils.put(Contact.UID, data.id);
        SPUtils.put(Contact.IM_TOKEN, data.imToken);
        SPUtils.put(Contact.BUSSINESS_ID, data.businessId);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        // finish is deferred by 500 ms instead of being called right away.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onLoginOutSuccess() {
        // Deletes this app's folder under SD_PATH.
        FileUtil.deleteAllFile(Contact.SD_PATH + "com.brarenex.yx");
        //停止缓存任务线程并清空缓存
        if (isRegularUser()) {
            TaskCacheUtils.getInstance().stopThread();
            TaskCacheUtils.getInstance().clearTaskCacheDB();
        }
        LogoutHelper.logout();
        NIMClient.getService(AuthService.class).logout();
        SPUtils.put(Contact.ISLOGIN, false);
        // SPUtils.clear erases everything, including the ISLOGIN false just written. The phone is
        // read first and put back at 400, so it is the only stored value that survives logout.
        String phone = (String) SPUtils.get(Contact.PHONE, "");
        SPUtils.clear();
        //UTabActivity
        Activity a = ActivityManager.getActivity("UTabActivity");
        if (a != null) {
            a.finish();
            ActivityManager.removeActivity("UTabActivity");
        }
        ActivityManager.clear();
        //清除okgo token
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", ""));
        SPUtils.put(Contact.PHONE, phone);
        //login page
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                openActivity(getContext(), GLoginActivity.class);
                finishWithoutAnimation();
            }
        };
        // After 500 ms the login screen opens and this screen closes without an animation.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @PermissionSuccess(requestCode = 1002)
    private void onLogoutPermitted() {
        // The loading dialog is shown first, then the presenter's logout runs 500 ms later.
        showLoadingDialog("退出中...");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((GUserSettingPresenter) presenter).onLoginOutAction();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Only onTextChanged acts. Each keystroke re-evaluates whether the complete button shows.
     */
    private class NicknameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCompleteVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    public boolean isRegularUser() {
        // A stored TYPE of "2" gives false. A missing TYPE reads as "" and counts as a regular
        // user.
        boolean a = !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
        return a;
    }

    @Override
    public void setMyInfo(Account bean) {
        // A null account is ignored, so the icon keeps its previous state.
        if (bean == null) {
            return;
        }
        //判读信息接收状态
        LogManager.w("TAG", bean.isAcceptNotify + ">>>>>>>>>>>>" + bean.isAcceptNotify());
        // The selected drawable marks acceptance and the normal drawable marks refusal.
        if (bean.isAcceptNotify()) {
            //接收
            receiveStatusIcon.setImageResource(R.drawable.g_order_pay_protocol_select);
        } else {
            //不接收
            receiveStatusIcon.setImageResource(R.drawable.g_order_pay_protocol_normal);
        }

    }

    @Override
    public void acceptNotifyResult(String msg) {
        LogManager.w("TAG", ">>>>>>>>>>>>>" + msg);
        // After a change, the account is fetched again so setMyInfo redraws the icon from server
        // state instead of from msg.
        myInfoPresenter.getMyInfoAction();
    }

    private class AcceptNotifyClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The cached account decides the direction. Turning notifications off (0) needs
            // confirmation in a dialog, while turning them on (1) is sent immediately.
            if (myInfoPresenter.getAccount().isAcceptNotify()) {
                new AlertDialogNew(getContext()).builder()
                        .setMsg("关闭将无法接收提示短信息哦，确定关闭吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((GUserSettingPresenter) presenter).onCheckAcceptNotify(0);
                            }
                        }).show();
            } else {
                ((GUserSettingPresenter) presenter).onCheckAcceptNotify(1);
            }
        }
    }

    @Override
    public Context getContext() {
        // This Activity serves as the Context for dialogs, toasts and intents.
        return this;
    }

    private class AccessibilityClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openAccessibilitySettings(getContext());
        }
    }

    private void updateAccessibilityStatus() {
        // With no status view there is nothing to update.
        if (accessibilityStatusText == null) {
            return;
        }
        // The shown text depends only on the boolean this call returns.
        if (com.sch.share.d.e(getContext())) {
            accessibilityStatusText.setText("已开启");
        } else {
            accessibilityStatusText.setText("未开启");
        }
    }
}
