/*
 * Collects a nickname, phone number, captcha code, password twice and an optional avatar for
 * sign-up, then opens GRegisterActivityT with those values. Button taps are forwarded to
 * GRegisterPresenter, reached by casting the presenter field. The IGRegisterViewInfo methods here
 * supply field values, shake invalid fields and carry out the photo selection steps. The avatar
 * flow runs from the icon tap through an action sheet, a runtime permission request routed by
 * PermissionGen, and LQRPhotoSelectUtils, whose result lands in avatarPath. Captcha requests go
 * through a lazily created GCaptchaGetPresenter, whose success callback fills the code field and
 * starts the countdown.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GCaptchaGetPresenter;
import com.brarenex.yx.presenter.g.GRegisterPresenter;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.CountDownTimerUtils;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGRegisterViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomUserIconView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GRegisterActivity extends MvpActivity implements GCaptchaGetPresenter.GetCaptchaDelegate, IGRegisterViewInfo {
    private CustomEditText nameInput;
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private CustomEditText pwdInput;
    private CustomEditText pwdAgainInput;
    private CustomUserIconView iconView;
    private TextView iconHint;
    private TextView codeButton;
    private CountDownTimerUtils countDownTimer;
    private TextView nextButton;
    private LQRPhotoSelectUtils photoSelectUtils;
    private String avatarPath = "";
    /**
     * Created on the first captcha tap; it stays null if no code is ever requested, and
     * onNextAction then passes an empty random value.
     */
    private GCaptchaGetPresenter captchaPresenter = null;


    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Returns a new GRegisterPresenter; the casts to GRegisterPresenter elsewhere in this
        // class rely on the presenter being of that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_register);
        ActivityManager.addActivity(this, "GRegisterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is built in initListeners, so this line relies on that method having run;
        // the captcha presenter is released only if it was created.
        countDownTimer.onFinish();
        ((GRegisterPresenter) presenter).stopOkGoRequest();
        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GRegisterActivity");
    }

    @Override
    protected void initView() {
        codeButton = (TextView) getView(R.id.tv_get_code);
        nameInput = (CustomEditText) getView(R.id.et_name);
        iconView = (CustomUserIconView) getView(R.id.iv_icon);
        iconHint = (TextView) getView(R.id.tv_icon_hint);
        phoneInput = (CustomEditText) getView(R.id.et_phone);
        codeInput = (CustomEditText) getView(R.id.et_code);
        pwdInput = (CustomEditText) getView(R.id.et_pwd);
        pwdAgainInput = (CustomEditText) getView(R.id.et_pwd_again);
        nextButton = (TextView) getView(R.id.tv_next);

        initPhotoSelect();
    }

    private void initPhotoSelect() {
        // The selector callback stores the chosen file as a URI string for ImageLoader and hides
        // the hint text over the icon.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarPath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(avatarPath, iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
                iconHint.setVisibility(View.GONE);
            }
        }, false);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new CloseClickListener());
        codeButton.setOnClickListener(new CaptchaClickListener());
        iconView.setOnClickListener(new IconClickListener());
        nextButton.setOnClickListener(new NextClickListener());
        nameInput.addTextChangedListener(new InputWatcher());
        phoneInput.addTextChangedListener(new InputWatcher());
        codeInput.addTextChangedListener(new InputWatcher());
        pwdInput.addTextChangedListener(new InputWatcher());
        pwdAgainInput.addTextChangedListener(new InputWatcher());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 are dropped here; all others go to the presenter.
        if (requestCode == 0) {
            return;
        }
        ((GRegisterPresenter) presenter).callBackActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initListeners() {
        // 1000 * 60 gives 60000 ms in 1000 ms steps, that is sixty one-second ticks tied to
        // codeButton; the timer is started only in showGetCaptchaResult.
        countDownTimer = new CountDownTimerUtils(codeButton, 1000 * 60, 1000);
    }

    private class IconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GRegisterPresenter) presenter).setCheckIconAction();
        }
    }

    private class CaptchaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (captchaPresenter == null) {
                // Reusing one presenter keeps the random value from the latest request available
                // to onNextAction.
                captchaPresenter = new GCaptchaGetPresenter(GRegisterActivity.this);
            }
            // Sends the trimmed phone number as entered; no check is made on it in this class.
            captchaPresenter.getCodeAction(getPhone(), 1, "");
        }
    }

    public class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GRegisterPresenter) presenter).onNext();
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * One instance is attached to each of the five fields, and any edit rechecks all five, not
     * only the edited one.
     */
    public class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The highlighted background appears only when every field is non-empty after
            // trimming; the nickname and both passwords also drop inner spaces, so a field holding
            // only spaces counts as empty.
            if (getName().length() > 0 && getPhone().length() > 0 && getCode().length() > 0 && getPwd().length() > 0 && getPwdAgain().length() > 0) {
                nextButton.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                nextButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(GRegisterActivity.this, msg, true, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(GRegisterActivity.this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    public GRegisterPresenter newPresenter() {
        return new GRegisterPresenter();
    }

    @Override
    public String getName() {
        // Trims surrounding whitespace and removes every remaining space character, so " a b "
        // becomes "ab".
        return nameInput.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showNickNameShakeAnimation(String msg) {
        loadError(msg);
        nameInput.setShakeAnimation();
    }

    @Override
    public String getPhone() {
        // Only trimmed; spaces inside the phone number are kept.
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void showPhoneShakeAnimation(String msg) {
        loadError(msg);
        phoneInput.setShakeAnimation();
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void showCodeShakeAnimation(String msg) {
        loadError(msg);
        codeInput.setShakeAnimation();
    }

    @Override
    public String getPwd() {
        return pwdInput.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdShakeAnimation(String msg) {
        loadError(msg);
        pwdInput.setShakeAnimation();
    }

    @Override
    public String getPwdAgain() {
        return pwdAgainInput.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdAgainShakeAnimation(String msg) {
        loadError(msg);
        pwdAgainInput.setShakeAnimation();
    }

    @Override
    public void showPwdDifShakeAnimation(String msg) {
        loadError(msg);
        pwdInput.setShakeAnimation();
        pwdAgainInput.setShakeAnimation();
    }

    @Override
    public void onNextAction() {
        // strip the prefix into a local copy so a repeated call does not cut the stored path again
        String avatar = avatarPath;
        if (!"".equals(avatar)) {
            avatar = avatar.substring(8, avatar.length());
        }
        Bundle bundle = new Bundle();
        bundle.putString("nickName", getName());
        bundle.putString("avatar", avatar);
        bundle.putString("phone", getPhone());
        bundle.putString("password", getPwd());
        bundle.putString("random", captchaPresenter != null ? captchaPresenter.getCaptchaRandom() : "");
        openActivityWithBundle(this, GRegisterActivityT.class, bundle);
        // The password is saved to SPUtils under Contact.PWD after the next screen is started.
        SPUtils.put(Contact.PWD, getPwd());
    }

    @Override
    public void onSelecteIcon() {
        // Each sheet item hands control back to the presenter instead of acting directly.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ((GRegisterPresenter) presenter).onTakePhotoAction();
                    }
                }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ((GRegisterPresenter) presenter).onSelectedPicAction();
                    }
                }).show();
    }

    @Override
    public void onTakePhoto() {
        // Request code 10001 asks for storage and camera; PermissionGen then calls
        // onTakePhotoPermitted or onTakePhotoPermissionDenied through the annotations below.
        PermissionGen.with(GRegisterActivity.this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onSelectedPic() {
        // Request code 10002 asks only for storage and resolves to onSelectPhotoPermitted or
        // onSelectPhotoPermissionDenied.
        PermissionGen.needPermission(GRegisterActivity.this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Hands the result to photoSelectUtils; the avatar changes only when its listener from
        // initPhotoSelect reports an output file.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The annotation values must match the request codes used above, or PermissionGen will not
     * find these handlers.
     */
    @PermissionSuccess(requestCode = 10001)
    private void onTakePhotoPermitted() {
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void onSelectPhotoPermitted() {
        photoSelectUtils.selectPhoto();
    }

    /**
     * Both denial handlers show the same settings dialog.
     */
    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        showPermissionSettingsDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        showPermissionSettingsDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingsDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this app's details page in system settings, addressed by a
                        // "package:" URI built from the package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
    }

    @Override
    public void setPreViewImageDelete() {
        iconHint.setVisibility(View.VISIBLE);
        // Clearing the path makes onNextAction send an empty avatar.
        avatarPath = "";
        iconView.setImageResource(R.drawable.g_register_user_icon);
    }

    @Override
    public void showGetCaptchaResult(String msg) {
        loadSuccess("验证码发送成功，请注意查收。");
        // The received message is written straight into the code field, and then the 60-second
        // countdown starts.
        codeInput.setText(msg);
        countDownTimer.start();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which serves as the context for the dialogs above.
        return this;
    }
}
