/*
 * Runs a registration screen where a user signs up through an invitation code, collecting
 * nickname, phone, SMS code, password twice, optional avatar and protocol consent. The activity
 * acts as the view for three presenters: the captcha presenter sends the SMS code, the
 * business-query presenter looks up a store name from an 11-character invitation code, and the
 * registration presenter drives avatar selection and the final submit. Text watchers and the
 * protocol toggle recolor the Next button as fields fill. Avatar picking goes through runtime
 * permission requests with PermissionGen and then a photo helper, whose result is stored as a file
 * URI. A successful registration saves the returned user in SPUtils, signs in to messaging, opens
 * the tab screen and closes this one a second later.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.presenter.g.GCaptchaGetPresenter;
import com.brarenex.yx.presenter.g.GRegisterInvitationPresenter;
import com.brarenex.yx.presenter.u.URegisterQueryBusinessPresenter;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.CountDownTimerUtils;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.widget.CustomUserIconView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 注册门店注册邀请码
 */
public class GRegisterInvitationActivity extends BaseActivity implements GCaptchaGetPresenter.GetCaptchaDelegate,
        GRegisterInvitationPresenter.RegisterInvitationDelegate,
        URegisterQueryBusinessPresenter.QueryBusinessDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private TextView titleView;
    private TextView contentTitle;
    private View topLine;

    private CustomEditText nameInput, phoneInput, codeInput, pwdInput, pwdAgainInput, invitationCodeInput;
    private TextView storeNameText;
    private CustomUserIconView iconView;
    private TextView iconHint;
    private TextView getCodeButton;
    /**
     * Bound to the get-code button with a 60000 ms span and a 1000 ms interval; created in
     * initListeners and started only after a captcha send succeeds.
     */
    private CountDownTimerUtils countDownTimer;
    /**
     * Created lazily on the first get-code click, so it stays null if the user never asks for a
     * code; onDestroy checks for that.
     */
    private GCaptchaGetPresenter captchaPresenter;
    private ToggleButton protocolToggle;
    private TextView nextButton;

    private LQRPhotoSelectUtils photoSelectUtils;

    private String avatarPath = "";
    /**
     * Starts true to match protocolToggle.setChecked(true) in initView, which runs before the
     * change listener is attached in initData, so the listener never sees that first check.
     */
    private boolean protocolChecked = true;

    /**
     * Created lazily the first time the invitation code reaches 11 characters.
     */
    private URegisterQueryBusinessPresenter queryBusinessPresenter = null;

    private GRegisterInvitationPresenter presenter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_register_invitation);
        ActivityManager.addActivity(this, "GRegisterInvitationActivity");
    }

    /**
     * Releases the timer and each presenter that was actually created, then drops this screen from
     * the ActivityManager registry under the same key used in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.onFinish();

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }

        if (queryBusinessPresenter != null) {
            queryBusinessPresenter.onDestroy();
        }

        ActivityManager.removeActivity("GRegisterInvitationActivity");
    }

    @Override
    protected void initView() {
        initScrollTitle();

        getCodeButton = (TextView) getView(R.id.tv_get_code);
        nameInput = (CustomEditText) getView(R.id.et_name);
        iconView = (CustomUserIconView) getView(R.id.iv_icon);
        iconHint = (TextView) getView(R.id.tv_icon_hint);
        phoneInput = (CustomEditText) getView(R.id.et_phone);
        codeInput = (CustomEditText) getView(R.id.et_code);
        pwdInput = (CustomEditText) getView(R.id.et_pwd);
        pwdAgainInput = (CustomEditText) getView(R.id.et_pwd_again);
        invitationCodeInput = (CustomEditText) getView(R.id.et_invitation_code);
        storeNameText = (TextView) getView(R.id.tv_store_name);

        protocolToggle = (ToggleButton) getView(R.id.tb_protocol);
        protocolToggle.setChecked(true);
        TextView protocolText = (TextView) getView(R.id.tv_protocol);
        SpannableString spannableString = new SpannableString("我已阅读并同意《超旅通用户使用协议》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0075FF"));
        // Colors from index 7, right after the seven-character lead-in, through the end of the
        // string, so only the bracketed agreement title turns blue; the end index is the length of
        // the same literal, so both must change together.
        spannableString.setSpan(colorSpan, 7, "我已阅读并同意《超旅通用户使用协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        protocolText.setOnClickListener(new AgreementClickListener());
        nextButton = (TextView) getView(R.id.tv_next);

        //初始化图片选择
        initPhotoSelect();
    }

    /**
     * Sets up a collapsing header: the top title starts fully transparent and becomes visible once
     * the big content title scrolls out of view.
     */
    private void initScrollTitle() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        topLine = getView(R.id.v_top_line);
        titleView = (TextView) getView(R.id.tv_top_title);
        titleView.setAlpha(0f);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Re-runs the scroll check after every layout pass so the header matches the current
        // scroll position even before the user scrolls, for example when the content title's
        // bottom edge changes after layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * The final false argument is passed to the helper unchanged; the listener is the only place
     * avatarPath gets a non-empty value.
     */
    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarPath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(avatarPath, iconView, ImageLoaderOptions
                        .getDisplayImageOptionsoptions());
                // Hides the "add photo" hint once an image is shown; setPreViewImageDelete makes
                // it visible again.
                iconHint.setVisibility(View.GONE);
            }
        }, false);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        iconView.setOnClickListener(new IconClickListener());
        nextButton.setOnClickListener(new NextClickListener());

        // One watcher per field; any edit re-evaluates all six fields plus the protocol flag, not
        // just the one that changed.
        nameInput.addTextChangedListener(new ButtonStateWatcher());
        phoneInput.addTextChangedListener(new ButtonStateWatcher());
        codeInput.addTextChangedListener(new ButtonStateWatcher());
        pwdInput.addTextChangedListener(new ButtonStateWatcher());
        pwdAgainInput.addTextChangedListener(new ButtonStateWatcher());
        // The invitation field gets its own watcher because besides updating the button it
        // triggers the store lookup.
        invitationCodeInput.addTextChangedListener(new InvitationTextWatcher());
        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckedListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Compares scroll offset to the content title's bottom edge: with the bottom at 120 px, y
        // = 119 keeps the header hidden and y = 120 shows the top title and divider.
        if (y >= contentTitle.getBottom()) {//view 不可见
            titleView.setAlpha(1f);
            topLine.setVisibility(View.VISIBLE);
        } else {//view 可见
            titleView.setAlpha(0f);
            topLine.setVisibility(View.GONE);
        }
    }

    private class GetCodeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (captchaPresenter == null) {
                captchaPresenter = new GCaptchaGetPresenter(GRegisterInvitationActivity.this);
            }
            // Sends whatever is in the phone field, even if empty; the remaining two arguments are
            // passed unchanged.
            captchaPresenter.getCodeAction(getPhone(), 1, "");
        }
    }

    /**
     * Only switches the background drawable; it does not disable the button, so clicks still reach
     * NextClickListener when fields are empty.
     */
    private void updateNextButtonBackground() {
        // Uses the same getters as submission, so a nickname or password made only of spaces
        // counts as empty here because those getters strip every space.
        if (getNickName().length() > 0 && getPhone().length() > 0 && getCode().length() > 0 &&
                getPwd().length() > 0 && getPwdAgain().length() > 0 && getInvitationCode().length() > 0
                && protocolChecked) {
            nextButton.setBackgroundResource(R.drawable.base_btn_select);
        } else {
            nextButton.setBackgroundResource(R.drawable.base_btn_normal);
        }
    }

    public class ButtonStateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonBackground();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class IconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.setCheckIconAction();
        }
    }

    /**
     * Results carrying request code 0 are dropped; every other code is forwarded to the presenter,
     * which can route photo results back through onPicCallBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0)
            return;

        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initListeners() {
        if (presenter == null) {
            presenter = new GRegisterInvitationPresenter(this);
        }

        // Tied to getCodeButton so the countdown is shown on that button; it must exist before
        // showGetCaptchaResult or onDestroy run.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60000L, 1000L);
    }

    @Override
    public void showLoading(String title) {
        LoadDialog.show(this, title, true, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String title) {
        showToast2(title);
    }

    @Override
    public void loadError(String title) {
        showToast2(title);
    }

    /**
     * Trims and then removes every ASCII space inside, e.g. " a b " becomes "ab"; other whitespace
     * inside the text is kept.
     */
    @Override
    public String getNickName() {
        String nickName = nameInput.getText().toString().trim();
        nickName = nickName.replace(" ", "");
        return nickName;
    }

    @Override
    public void showNickNameShakeAnimation(String tip) {
        loadError(tip);
        nameInput.setShakeAnimation();
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void showPhoneShakeAnimation(String tip) {
        loadError(tip);
        phoneInput.setShakeAnimation();
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void showCodeShakeAnimation(String tip) {
        loadError(tip);
        codeInput.setShakeAnimation();
    }

    /**
     * Removes all spaces, so the stored password and the comparison with getPwdAgain both use the
     * space-free form.
     */
    @Override
    public String getPwd() {
        String pwd = pwdInput.getText().toString().trim();
        pwd = pwd.replace(" ", "");
        return pwd;
    }

    @Override
    public void showPwdShakeAnimation(String tip) {
        loadError(tip);
        pwdInput.setShakeAnimation();
    }

    @Override
    public String getPwdAgain() {
        String pwdAgain = pwdAgainInput.getText().toString().trim();
        pwdAgain = pwdAgain.replace(" ", "");
        return pwdAgain;
    }

    @Override
    public void showPwdAgainShakeAnimation(String tip) {
        loadError(tip);
        pwdAgainInput.setShakeAnimation();
    }

    /**
     * Used when the two passwords differ, so both password fields shake at once.
     */
    @Override
    public void showPwdDifShakeAnimation(String tip) {
        loadError(tip);
        pwdInput.setShakeAnimation();
        pwdAgainInput.setShakeAnimation();
    }

    @Override
    public String getInvitationCode() {
        return invitationCodeInput.getText().toString().trim();
    }

    @Override
    public void showInvitationCodeDifShakeAnimation(String tip) {
        loadError(tip);
        invitationCodeInput.setShakeAnimation();
    }

    /**
     * Returns whatever showBusinessResult last placed in the store label, or the label's layout
     * text if no lookup has answered yet.
     */
    @Override
    public String getStoreName() {
        return storeNameText.getText().toString();
    }

    /**
     * Called with the registered user; persists the session, starts messaging login and hands over
     * to the tab screen.
     */
    @Override
    public void onNextAction(UserBean bean) {
        loadSuccess("注册成功");

        // Closes the login screen registered under "GLoginActivity" so Back from the tab screen
        // does not return to it.
        ActivityManager.getActivity("GLoginActivity").finish();
        ActivityManager.removeActivity("LoginActivity");

        SPUtils.put(Contact.ISLOGIN, true);
        // Saves the space-stripped password from getPwd, not the raw field text.
        SPUtils.put(Contact.PWD, getPwd());
        SPUtils.put(Contact.UUID, bean.uuid);
        SPUtils.put(Contact.TYPE, bean.type);
        SPUtils.put(Contact.LIMIT_TYPE, bean.limitType);
        SPUtils.put(Contact.LOGIN_NAME, bean.loginName);
        SPUtils.put(Contact.NICK_NAME, bean.nickName);
        SPUtils.put(Contact.PHONE, bean.phone);
        SPUtils.put(Contact.SITE_ID, bean.siteId);
        SPUtils.put(Contact.SITE_NAME, bean.siteName);
        // An empty avatar stays empty; otherwise the server's relative path is prefixed with a
        // fixed base address to form a full URL.
        SPUtils.put(Contact.AVATAR_URL, "".equals(bean.avatar) ? "" : "http://api.shop.example/" + bean.avatar);
        SPUtils.put(Contact.BUSSINESS_ID, bean.businessId);
        // Null id and null IM token are stored as empty strings.
        SPUtils.put(Contact.UID, bean.id == null ? "" : bean.id);
        SPUtils.put(Contact.IM_TOKEN, bean.imToken == null ? "" : bean.imToken);
        // Removes the dots from the version string and parses the rest, e.g. "2.1.5" becomes 215;
        // the string must hold only digits and dots or parseLong throws NumberFormatException.
        SPUtils.put(Contact.IS_LOGIN_CODE, Long.parseLong(DeviceInfoUtil.getVersionCode(getContext()).replaceAll
                ("\\.", "")));

        openActivity(getContext(), UTabActivity.class);

        // Reads back the UUID and token just stored, so the messaging login uses exactly the
        // persisted session values.
        String accid = (String) SPUtils.get(Contact.UUID, "");
        String token = (String) SPUtils.get(Contact.IM_TOKEN, "");
        WYManager manager = new WYManager();
        manager.onLoginJMessage(accid, token);
        manager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
            @Override
            public void onLoginSuccess() {
                LogManager.w("TAG", "网易云>>>>>>>>>>>>>登录成功");
            }

            @Override
            public void onLoginFail(String info) {
                LogManager.w("TAG", ">>>>>>>>>>>>>" + info);
            }
        });

        // Posts a delayed message on this thread's looper so this screen finishes one second after
        // the tab screen is opened rather than immediately.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finishWithoutAnimation();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Shows a two-item action sheet; each choice is handed to the presenter instead of being acted
     * on here.
     */
    @Override
    public void onSelecteIcon() {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onTakePhoto() {
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    /**
     * Asks only for storage under request code 10002, since picking from the gallery needs no
     * camera.
     */
    @Override
    public void onSelectedPic() {
        PermissionGen.needPermission(this, 10002, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    /**
     * Passes the activity result to the photo helper, which on success calls the onFinish listener
     * set in initPhotoSelect.
     */
    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Runs only once all permissions for request code 10001 are granted.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhotoGranted() {
        photoSelectUtils.takePhoto();

    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoGranted() {
        photoSelectUtils.selectPhoto();

    }

    @PermissionFail(requestCode = 10001)
    private void onCameraDenied() {
        //对于拍照进行权限监测，当用户禁止权限弹出该提示框，提示权限
        showPermissionDialog();
    }

    /**
     * Both denial paths show the same dialog, which covers camera and storage together.
     */
    @PermissionFail(requestCode = 10002)
    private void onStorageDenied() {
        showPermissionDialog();
    }

    /**
     * Forwarding to PermissionGen is what lets it dispatch to the annotated methods above; without
     * it neither success nor failure handlers would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请").setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's system details page, where the user can grant the
                        // denied permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Returns the avatar to its empty state: hint shown, path cleared so no avatar is sent,
     * default icon restored.
     */
    @Override
    public void setPreViewImageDelete() {
        iconHint.setVisibility(View.VISIBLE);
        avatarPath = "";
        iconView.setImageResource(R.drawable.g_register_user_icon);
    }

    public class InvitationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Runs the store lookup each time the raw text length is exactly 11, so deleting and
         * retyping a character queries again.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonBackground();
            if (s.length() == 11) {
                if (queryBusinessPresenter == null) {
                    queryBusinessPresenter = new URegisterQueryBusinessPresenter(GRegisterInvitationActivity.this);
                }
                // Queries with the trimmed code, while the length check above uses the untrimmed
                // text, so 11 characters including spaces still trigger a query with a shorter
                // code.
                queryBusinessPresenter.onQueryBusinessAction(getInvitationCode());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Puts the code returned by the presenter into the code field, which fires ButtonStateWatcher,
     * and then starts the countdown on the get-code button.
     */
    @Override
    public void showGetCaptchaResult(String code) {
        loadSuccess("验证码发送成功，请注意查收。");
        codeInput.setText(code);
        countDownTimer.start();
    }

    @Override
    public void showBusinessResult(String businessName) {
        storeNameText.setText(businessName);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * Only protocol consent is checked here; everything else about the form is left to
     * presenter.onNext.
     */
    public class NextClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (!protocolChecked) {
                showToast2("请阅读并同意《超旅通用户使用协议》");
                return;
            }
            presenter.onNext();
        }
    }

    /**
     * Keeps the toggle's drawable, protocolChecked and the Next button color in step with each
     * check change.
     */
    public class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setBackgroundResource(isChecked ? R.drawable.g_order_pay_protocol_select :
                    R.drawable.g_order_pay_protocol_normal);
            protocolChecked = isChecked;
            updateNextButtonBackground();
        }
    }

    public class AgreementClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Passes the page title and address to the web view screen under the "title" and "url"
            // keys.
            Bundle bundle = new Bundle();
            bundle.putString("title", "超旅通用户使用协议");
            bundle.putString("url", "http://shop.example/appwap/useragreementapp");
            openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
        }
    }
}
