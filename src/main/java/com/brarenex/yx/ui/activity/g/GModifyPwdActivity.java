/*
 * Runs a two-step password change: the user gets a captcha for the stored phone number and
 * validates it, then the screen swaps the validation layout for the new-password layout. Button
 * states follow text watchers on the code field and both password fields. The confirm tap goes to
 * the GModifyPwdPresenter held in the inherited presenter field, and this class supplies phone,
 * uuid and passwords through IGModifyPwdViewInfo. On success it waits one second, closes the
 * tracked activities, wipes preferences except the phone, blanks the Authorization header and
 * opens the login screen. Both captcha presenters are created on first click and released in
 * onDestroy.
 */
package com.brarenex.yx.ui.activity.g;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GCaptchaGetPresenter;
import com.brarenex.yx.presenter.g.GCaptchaValidatePresenter;
import com.brarenex.yx.presenter.g.GModifyPwdPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.CountDownTimerUtils;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGModifyPwdViewInfo;
import com.brarenex.yx.widget.CustomEditText;

/**
 * Password change screen: validates a captcha first, then sets the new password.
 */
public class GModifyPwdActivity extends MvpActivity implements View.OnClickListener, GCaptchaGetPresenter.GetCaptchaDelegate, GCaptchaValidatePresenter.ValidateCaptchaDelegate, IGModifyPwdViewInfo {

    private TextView mGoVerifyButton;
    private TextView mConfirmButton;
    private CustomEditText mCodeEditText;
    private CustomEditText pwdEditText;
    private CustomEditText pwdAgeinEditText;
    private TextView tvModifyPrompt;
    private TextView mGetCodeText;
    private LinearLayout validationLayout;

    private CountDownTimerUtils countDownTimer;
    private GCaptchaGetPresenter captchaGetPresenter = null;
    private GCaptchaValidatePresenter captchaValidatePresenter = null;
    private LinearLayout llModifyConfirm;

    /**
     * Returns a fresh GModifyPwdPresenter; the casts of the inherited presenter field in onClick,
     * initListeners and onDestroy expect exactly that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_modify_pwd);
        // Registered under a string key; onDestroy removes the same key, so the two strings must
        // stay identical.
        ActivityManager.addActivity(GModifyPwdActivity.this, "GModifyPwdActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the 60-second resend countdown that showGetCaptchaResult starts.
        countDownTimer.onFinish();
        ((GModifyPwdPresenter) presenter).stopOkGoRequest();
        // Each captcha presenter stays null until its button is first clicked, so either one may
        // not exist here.
        if (captchaGetPresenter != null)
            captchaGetPresenter.onDestroy();
        if (captchaValidatePresenter != null)
            captchaValidatePresenter.onDestroy();
        ActivityManager.removeActivity("GModifyPwdActivity");
    }

    @Override
    protected void initView() {

        // 底部验证按钮
        mGoVerifyButton = (TextView) getView(R.id.tv_modify_next);
        // Both bottom buttons start disabled with the normal background; only the text watchers
        // turn them on.
        setNextStatus(false, R.drawable.base_btn_normal);
        // 验证码
        mGetCodeText = (TextView) getView(R.id.tv_get_code);
        mCodeEditText = (CustomEditText) getView(R.id.et_code);

        tvModifyPrompt = (TextView) getView(R.id.tv_modify_prompt);
        validationLayout = (LinearLayout) getView(R.id.ll_modify_validation);

        // 底部确认按钮
        mConfirmButton = (TextView) getView(R.id.tv_modify_confirm);
        setConfirmStatus(false, R.drawable.base_btn_normal);
        // 重设登录密码
        pwdEditText = (CustomEditText) getView(R.id.et_pwd);
        pwdAgeinEditText = (CustomEditText) getView(R.id.et_pwd_again);
        llModifyConfirm = (LinearLayout) getView(R.id.ll_modify_confirm);
    }

    @Override
    public void onClick(View v) {
        // Only back and confirm are routed here; the get-code and verify buttons use their own
        // OnMultiClickListener subclasses.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_modify_confirm:
                ((GModifyPwdPresenter) presenter).onConfirmPwdAction();
                break;
        }
    }

    @Override
    protected void initData() {

        getView(R.id.ll_back).setOnClickListener(this);
        mGetCodeText.setOnClickListener(new GetCaptchaClickListener());
        mGoVerifyButton.setOnClickListener(new ValidateCaptchaClickListener());

        mCodeEditText.addTextChangedListener(new CodeTextWatcher());
        pwdEditText.addTextChangedListener(new PwdTextWatcher());
        pwdAgeinEditText.addTextChangedListener(new PwdAgainTextWatcher());

        mConfirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // 倒计时60s
        countDownTimer = new CountDownTimerUtils(mGetCodeText, 60000L, 1000L);
        //加载数据
        ((GModifyPwdPresenter) presenter).loadData();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    public GModifyPwdPresenter newPresenter() {
        return new GModifyPwdPresenter();
    }

    @Override
    public void setPromptString(String name) {
        tvModifyPrompt.setText(name);
    }

    /**
     * Exactly one of the two layouts is visible at a time; showConfirmContent is the reverse of
     * this method.
     */
    @Override
    public void showValidationContent() {
        validationLayout.setVisibility(View.VISIBLE);
        llModifyConfirm.setVisibility(View.GONE);
    }

    @Override
    public void showConfirmContent() {
        validationLayout.setVisibility(View.GONE);
        llModifyConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNextStatus(boolean bool, int resId) {
        mGoVerifyButton.setEnabled(bool);
        mGoVerifyButton.setBackgroundResource(resId);
    }

    @Override
    public void setConfirmStatus(boolean bool, int resId) {
        mConfirmButton.setEnabled(bool);
        mConfirmButton.setBackgroundResource(resId);
    }

    @Override
    public void onConfirmPwdSuccess() {
        loadSuccess("密码修改成功");
        // A Handler built with no arguments runs handleMessage on the calling thread's looper,
        // 1000 ms after the success toast.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Activity up_acivity = ActivityManager.getActivity("UTabActivity");
                if (up_acivity != null) {
                    up_acivity.finish();
                    ActivityManager.removeActivity("UTabActivity");
                }
                Activity up_aciv = ActivityManager.getActivity("GUserSettingActivity");
                if (up_aciv != null) {
                    up_aciv.finish();
                    ActivityManager.removeActivity("GUserSettingActivity");
                }
                // Drops every remaining tracked activity after the two named ones have been
                // finished and removed.
                ActivityManager.clear();
                SPUtils.put(Contact.ISLOGIN, false);
                // The phone is read before SPUtils.clear and written back afterwards, so it is the
                // only stored value that survives the wipe.
                String cachePhone = (String) SPUtils.get(Contact.PHONE, "");
                SPUtils.clear();
                // clear the common Authorization header of the HTTP client
                OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", ""));
                SPUtils.put(Contact.PHONE, cachePhone);
                openActivity(getContext(), GLoginActivity.class);
                // The login screen is opened before this activity finishes, so the task is not
                // left empty.
                finishWithoutAnimation();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public String getPhone() {
        return (String) SPUtils.get(Contact.PHONE, "");
    }


    /**
     * On empty input it shows a toast but still returns the empty string. Inner spaces are also
     * removed, so " 12 34 " becomes "1234".
     */
    private String getInputCode() {
        String code = mCodeEditText.getText().toString().trim();
        if ("".equals(code)) {
            loadError("请输入验证码");
        }
        return code.replace(" ", "");
    }

    @Override
    public String getUuid() {
        return (String) SPUtils.get(Contact.UUID, "");
    }

    /**
     * Spaces anywhere are stripped, so "ab c1" becomes "abc1". An empty result raises a toast and
     * shakes the field but is still returned.
     */
    @Override
    public String getPwd() {
        String regPassword = pwdEditText.getText().toString().trim().replace(" ", "");
        if ("".equals(regPassword)) {
            loadError("新密码不能为空");
            pwdEditText.setShakeAnimation();
        }
        return regPassword;
    }

    /**
     * Returns "" when the field is empty or does not match getPwd. The comparison calls getPwd,
     * which adds its own toast if the new password is empty. For example, "abc 123" against
     * "abc123" matches, because both become "abc123".
     */
    @Override
    public String getPwdAgain() {
        String rePsd = pwdAgeinEditText.getText().toString().trim().replace(" ", "");
        if ("".equals(rePsd)) {
            loadError("请再次输入密码");
            pwdAgeinEditText.setShakeAnimation();
            return "";
        } else if (!rePsd.equals(getPwd())) {
            loadError("密码不一致,请重新输入");
            pwdAgeinEditText.setShakeAnimation();
            pwdEditText.setShakeAnimation();
            return "";
        }
        return rePsd;
    }

    /**
     * Writing msg into the code field fires CodeTextWatcher, so a non-empty msg also enables the
     * verify button.
     */
    @Override
    public void showGetCaptchaResult(String msg) {
        loadSuccess("验证码发送成功，请注意查收。");
        mCodeEditText.setText(msg);
        countDownTimer.start();
    }


    /**
     * The swap to the password layout waits 1000 ms after the toast, and the prompt text changes
     * together with the layout.
     */
    @Override
    public void showValidateResult(String msg) {
        loadSuccess("验证成功");
        //切换到重设登录密码页面
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setPromptString("请输入6-30位数字或字母，字母区分大小写");
                showConfirmContent();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {

    }


    private class ValidateCaptchaClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (captchaValidatePresenter == null)
                captchaValidatePresenter = new GCaptchaValidatePresenter(GModifyPwdActivity.this);
            // This activity is the delegate for the result, which comes back through
            // showValidateResult. The code comes from getInputCode and can be empty after its
            // toast.
            captchaValidatePresenter.onValidateCodeAction(getPhone(), getInputCode(), 2);
        }
    }

    private class GetCaptchaClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (captchaGetPresenter == null)
                captchaGetPresenter = new GCaptchaGetPresenter(GModifyPwdActivity.this);
            // The result comes back through showGetCaptchaResult, which starts the countdown.
            captchaGetPresenter.getCodeAction(getPhone(), 2, "");
        }
    }

    class CodeTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Any character at all, spaces included, enables the verify button; only an empty field
         * disables it.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                setNextStatus(true, R.drawable.base_btn_select);
            } else {
                setNextStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class PwdTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The confirm button is enabled only when both password fields have text. The other field
         * is measured after removing spaces, but s is measured raw, so "  " here with "a" there
         * still enables it.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String pwd_again = pwdAgeinEditText.getText().toString().trim().replace(" ", "");
            if (s.length() > 0 && pwd_again.length() > 0) {
                setConfirmStatus(true, R.drawable.base_btn_select);
            } else {
                setConfirmStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class PwdAgainTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * This mirrors PwdTextWatcher, so the confirm state is right whichever field was edited
         * last.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String pwd = pwdEditText.getText().toString().trim().replace(" ", "");
            if (s.length() > 0 && pwd.length() > 0) {
                setConfirmStatus(true, R.drawable.base_btn_select);
            } else {
                setConfirmStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
