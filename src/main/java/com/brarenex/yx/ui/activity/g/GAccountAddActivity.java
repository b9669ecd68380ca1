/*
 * Provides the form for adding or editing a sub-account; the intent extra "type" selects the mode,
 * where "1" means add and any other value means edit. The activity is the view for
 * GAccountAddPresenter and the delegate for a GCaptchaGetPresenter that is created lazily. Each
 * getter reads a field and strips all spaces from it. When a value is missing or invalid, the
 * getter shows a toast, shakes the field and returns "", so a caller can treat an empty result as
 * invalid. Text watchers restyle the save button whenever any field changes. The
 * password-visibility flag is toggled by the icon and reported through isShow as 1 or 0.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.presenter.g.GAccountAddPresenter;
import com.brarenex.yx.presenter.g.GCaptchaGetPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.CountDownTimerUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.viewinterface.g.IGAccountAddViewInfo;
import com.brarenex.yx.widget.CustomEditText;

/**
 * 子账号新增/修改
 */
public class GAccountAddActivity extends MvpActivity
        implements GCaptchaGetPresenter.GetCaptchaDelegate, IGAccountAddViewInfo {

    private CustomEditText nickNameInput, phoneInput, codeInput, pwdInput, pwdAgainInput;

    private TextView getCodeButton;
    private CountDownTimerUtils countDownTimer;// 倒计时 类
    private TextView saveButton;
    private ImageView showPwdIcon;
    /**
     * The flag defaults to false. In edit mode, initPageViews loads it from the "isShow" extra.
     */
    private boolean passwordVisible = false;

    private GCaptchaGetPresenter captchaPresenter = null;// 验证码 方案接口

    /**
     * Supplies a new GAccountAddPresenter. Methods below cast the inherited presenter field to
     * that type, so the two must match.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createAccountAddPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_account_add);
        ActivityManager.addActivity(this, "GAccountAddActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is created in initListeners, which must have run before this point.
        // Calling onFinish resets the countdown on the code button.
        countDownTimer.onFinish();
        ((GAccountAddPresenter) presenter).stopOkGoRequest();
        // The captcha presenter exists only if the get-code button was tapped.
        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GAccountAddActivity");
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        initPageViews();
    }

    private void initPageViews() {
        TextView tvBaseTitleBack = (TextView) getView(R.id.tv_content_title);
        // Only "1" counts as add. Any other value, null included, is treated as edit and reads the
        // visibility extra.
        if ("1".equals(getType()))
            tvBaseTitleBack.setText("新增子账号");
        else {
            tvBaseTitleBack.setText("修改子账号");
            passwordVisible = isShowPassword();
        }

        nickNameInput = (CustomEditText) getView(R.id.et_username);
        phoneInput = (CustomEditText) getView(R.id.et_phone);
        codeInput = (CustomEditText) getView(R.id.et_code);
        getCodeButton = (TextView) getView(R.id.tv_get_code);
        pwdInput = (CustomEditText) getView(R.id.et_pwd);
        pwdAgainInput = (CustomEditText) getView(R.id.et_pwd_again);
        saveButton = (TextView) getView(R.id.tv_save);
        // The button starts in its normal style until all five fields have text.
        saveButton.setBackgroundResource(R.drawable.base_btn_normal);
        showPwdIcon = (ImageView) getView(R.id.iv_show_check);
        updateShowPwdIcon();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getCodeButton.setOnClickListener(new CaptchaClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        // Each field gets its own watcher. Every watcher rechecks all five fields, so the order in
        // which they are filled does not matter.
        nickNameInput.addTextChangedListener(new FormTextWatcher());
        phoneInput.addTextChangedListener(new FormTextWatcher());
        codeInput.addTextChangedListener(new FormTextWatcher());
        pwdInput.addTextChangedListener(new FormTextWatcher());
        pwdAgainInput.addTextChangedListener(new FormTextWatcher());
        getView(R.id.rl_show).setOnClickListener(new PasswordVisibilityClickListener());
    }

    private void updateSaveButtonState() {
        // Only the background changes here. SaveClickListener still calls onSaveAction whatever
        // this state is.
        if (!"".equals(nickNameInput.getText().toString()) &&
                !"".equals(phoneInput.getText().toString()) &&
                !"".equals(codeInput.getText().toString()) &&
                !"".equals(pwdInput.getText().toString()) &&
                !"".equals(pwdAgainInput.getText().toString())) {
            saveButton.setBackgroundResource(R.drawable.base_btn_select);
        } else {
            saveButton.setBackgroundResource(R.drawable.base_btn_normal);
        }
    }

    private void updateShowPwdIcon() {
        if (!passwordVisible) {// 不可见
            showPwdIcon.setImageResource(R.drawable.screening_plate_item_normal);
        } else {// 可见
            showPwdIcon.setImageResource(R.drawable.screening_plate_item_selected_new);
        }
    }

    @Override
    protected void initListeners() {
        ((GAccountAddPresenter) presenter).showContentView();
        // The countdown covers 60 s with 1 s ticks on the get-code button. It starts only after a
        // captcha is sent successfully.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60 * 1000, 1000);// 设置倒计时为60s

    }

    @Override
    public void showLoading(String content) {
        LoadDialog.show(this, content, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String info) {
        showToast2(info);
    }

    @Override
    public void loadError(String errorInfo) {
        showToast2(errorInfo);
    }

    public GAccountAddPresenter createAccountAddPresenter() {
        return new GAccountAddPresenter();
    }

    @Override
    public void showUpdateContentView() {
        // The nickname and phone are prefilled from the "nickName" and "phone" intent extras.
        nickNameInput.setText(getIntent().getStringExtra("nickName"));
        phoneInput.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public String getType() {
        return getIntent().getStringExtra("type");
    }

    @Override
    public String getAccountId() {
        return getIntent().getStringExtra("id");
    }

    public boolean isShowPassword() {
        return getIntent().getBooleanExtra("isShow", false);
    }

    @Override
    public String getNickName() {
        // The input is trimmed and then every space is removed, so " a b " becomes "ab". An empty
        // result still returns "" after the toast and shake.
        String nickName = nickNameInput.getText().toString().trim().replace(" ", "");

        if ("".equals(nickName)) {
            loadError("昵称不能为空");
            nickNameInput.setShakeAnimation();
        }
        return nickName;
    }

    @Override
    public String getPhone() {
        String phone = phoneInput.getText().toString().trim().replace(" ", "");
        if ("".equals(phone)) {
            loadError("手机号不能为空");
            phoneInput.setShakeAnimation();
        } else if (!RegexUtils.isMobile(phone)) {
            loadError("手机号格式不正确");
            phoneInput.setShakeAnimation();
            phone = "";
        }
        return phone;
    }

    @Override
    public String getCode() {
        String code = codeInput.getText().toString().trim().replace(" ", "");
        if ("".equals(code)) {
            loadError("请输入验证码");
            codeInput.setShakeAnimation();
        }
        return code;
    }

    @Override
    public String getCaptchaRandom() {
        // The random value stays "" until a captcha request has created the presenter.
        if (captchaPresenter == null) {
            return "";
        }
        return captchaPresenter.getCaptchaRandom();
    }

    @Override
    public String getPwd() {
        String pwd = pwdInput.getText().toString().trim().replace(" ", "");
        if ("".equals(pwd)) {
            loadError("密码不能为空");
            pwdInput.setShakeAnimation();
        }
        return pwd;
    }

    @Override
    public String getPwdAgain() {
        String pwdAgain = pwdAgainInput.getText().toString().trim().replace(" ", "");
        if ("".equals(pwdAgain)) {
            loadError("请再次输入密码");
            pwdAgainInput.setShakeAnimation();
        } else if (!pwdAgain.equals(getPwd())) {
            loadError("密码不一致,请重新输入");
            pwdAgainInput.setShakeAnimation();
            pwdInput.setShakeAnimation();
            pwdAgain = "";
        }
        return pwdAgain;
    }

    @Override
    public void onAddSuccess() {
        loadSuccess("新增子账号成功");
        // The Handler delays finish by 1000 ms rather than closing the screen immediately, so the
        // success toast appears first.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void onUpdateSuccess() {
        loadSuccess("子账号修改成功");
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void showGetCaptchaResult(final String verify_code) {
        loadSuccess("验证码发送成功，请注意查收。");
        // The returned code is written straight into the code field before the countdown starts.
        codeInput.setText(verify_code);
        countDownTimer.start();
    }

    @Override
    public int isShow() {
        if (passwordVisible) {
            return 1;// 可见
        }
        return 0;// 不可见
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 返回点击事件
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 保存账号的点击事件
     */
    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GAccountAddPresenter) presenter).onSaveAction();
        }
    }

    /**
     * 获取验证码点击事件
     */
    public class CaptchaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (captchaPresenter == null) {
                captchaPresenter = new GCaptchaGetPresenter(GAccountAddActivity.this);
            }
            // Type "1" sends mode 1 with an empty id, and type "3" sends mode 3 with the account
            // id. Any other type sends nothing. If the phone is invalid, getPhone has already
            // toasted and passes "".
            if ("1".equals(getType()))//新增
                captchaPresenter.getCodeAction(getPhone(), 1, "");
            else if ("3".equals(getType()))//修改
                captchaPresenter.getCodeAction(getPhone(), 3, getAccountId());
        }
    }

    private class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSaveButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class PasswordVisibilityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the flag and icon change here. The new value reaches the presenter through
            // isShow.
            passwordVisible = !passwordVisible;
            updateShowPwdIcon();
        }
    }
}
