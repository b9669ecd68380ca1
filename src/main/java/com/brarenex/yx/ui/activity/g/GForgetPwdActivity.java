/*
 * Runs the first step of password recovery. The user enters a phone number, which is checked as
 * empty and then as a mobile format before GCaptchaGetPresenter is asked to send a code (type 2);
 * the entered code is then checked with GCaptchaValidatePresenter using the same type. Both
 * presenters are created lazily on the first button press and answer through the delegate methods.
 * When validation succeeds, GForgetPwdActivityT opens with the phone and the captcha random value.
 * The activity registers in ActivityManager as "GForgetPwdActivity", which is how the next screen
 * finishes it.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.g.GCaptchaGetPresenter;
import com.brarenex.yx.presenter.g.GCaptchaValidatePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.CountDownTimerUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.widget.CustomEditText;

public class GForgetPwdActivity extends BaseActivity implements View.OnClickListener,
		GCaptchaGetPresenter.GetCaptchaDelegate, GCaptchaValidatePresenter.ValidateCaptchaDelegate {
	private CustomEditText codeEdit, phoneEdit;
	private TextView nextButton, getCodeButton;
	private CountDownTimerUtils countDownTimer;
	private RefreshLayout refreshLayout;
	private Context context;
	private GCaptchaGetPresenter getCaptchaPresenter;
	private GCaptchaValidatePresenter validateCaptchaPresenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_g_forget_pwd);
		// GForgetPwdActivityT looks this tag up to close this screen after a successful reset, so
		// the two strings must stay equal.
		ActivityManager.addActivity(this, "GForgetPwdActivity");
	}

	@Override
	protected void initView() {
		applyStatusBarTint();
		nextButton = getView(R.id.tv_next);
		// The next button starts disabled; the text watchers enable it only while both fields have
		// text.
		nextButton.setEnabled(false);
		nextButton.setBackgroundResource(R.drawable.base_btn_normal);
		phoneEdit = getView(R.id.et_phone);
		getCodeButton = getView(R.id.tv_get_code);
		codeEdit = getView(R.id.et_code);
	}

	@Override
	protected void initData() {
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Each watcher gets the edited field's text as s and reads the other field itself. The
		// button therefore reflects both fields whichever one changes.
		phoneEdit.addTextChangedListener(new CodeTextWatcher());
		codeEdit.addTextChangedListener(new PhoneTextWatcher());
	}

	@Override
	protected void initListeners() {
		// A 60 000 ms countdown in 1 000 ms steps on the get-code button. It is started only in
		// showGetCaptchaResult.
		countDownTimer = new CountDownTimerUtils(getCodeButton, 60000, 1000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_next:
				submitCode();
				break;
			case R.id.tv_get_code:
				requestCode();
				break;
		}
	}

	private void showLoading(String msg) {
		LoadDialog.show(context, msg, false, true);
	}

	@Override
	public void hideLoading() {
		LoadDialog.dismiss(context);
	}

	@Override
	public void loadSuccess(String result) {
		showToast2(result);
	}

	@Override
	public void loadError(String error) {
		showToast2(error);
	}

	private String loadSystemUnreadCount() {
		// Trimmed phone number; every check and request in this screen reads it through this
		// method.
		return phoneEdit.getText().toString().trim();
	}

	private String getCode2() {
		return codeEdit.getText().toString().trim();
	}

	// 获取验证码
	private void requestCode() {
		// 手机号
		if ("".equals(loadSystemUnreadCount())) {
			loadError("手机号不能为空");
			phoneEdit.setShakeAnimation();
			return;
		}
		// 判断手机号码格式是否正确
		if (!RegexUtils.isMobile(loadSystemUnreadCount())) {
			loadError("手机号格式不正确");
			phoneEdit.setShakeAnimation();
			return;
		}
		if (getCaptchaPresenter == null) {
			getCaptchaPresenter = new GCaptchaGetPresenter(this);
		}
		// Type 2 is also passed to validation in submitCode, so both requests use the same type.
		getCaptchaPresenter.getCodeAction(loadSystemUnreadCount(), 2, "");
	}

	// 校验验证码
	private void submitCode() {
		// 手机号
		if ("".equals(loadSystemUnreadCount())) {
			showToast2("手机号不能为空");
			phoneEdit.setShakeAnimation();
			return;
		}
		// 判断手机号码格式是否正确
		if (!RegexUtils.isMobile(loadSystemUnreadCount())) {
			showToast2("手机号格式不正确");
			phoneEdit.setShakeAnimation();
			return;
		}
		// 验证码
		if ("".equals(getCode2())) {
			showToast2("请输入验证码");
			codeEdit.setShakeAnimation();
			return;
		}
		if (validateCaptchaPresenter == null) {
			validateCaptchaPresenter = new GCaptchaValidatePresenter(this);
		}
		validateCaptchaPresenter.onValidateCodeAction(loadSystemUnreadCount(), getCode2(), 2);
	}

	// 界面返回监听
	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.onFinish();
		ActivityManager.removeActivity("GForgetPwdActivity");
		if (getCaptchaPresenter != null) {
			getCaptchaPresenter.onDestroy();
		}
		if (validateCaptchaPresenter != null) {
			validateCaptchaPresenter.onDestroy();
		}
	}

	@Override
	public void showGetCaptchaResult(String captcha) {
		loadSuccess("验证码发送成功，请注意查收。");
		// Puts the returned captcha into the code field, which also fires the watcher on that
		// field.
		codeEdit.setText(captcha);
		countDownTimer.start();
	}

	@Override
	public void showValidateResult(String tip) {
		loadSuccess(tip);
		Bundle args = new Bundle();
		args.putString("phone", loadSystemUnreadCount());
		// The random value is only available if a code was requested in this instance; otherwise
		// "" is passed on.
		args.putString("random", getCaptchaPresenter != null ? getCaptchaPresenter.getCaptchaRandom() : "");
		openActivityWithBundle(context, GForgetPwdActivityT.class, args);
	}

	private void applyStatusBarTint() {
		// Sets the refresh layout's options; no refresh listener is attached on this screen.
		refreshLayout = getView(R.id.refreshLayout);
		refreshLayout.K(false);
		refreshLayout.z(true);
		refreshLayout.N(false);
		refreshLayout.M(false);
	}

	public class PhoneTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Example: phone "13800000000" with one digit typed as the code gives s.length() = 1
			// and a non-empty phone, so the button turns on. Clearing the code turns it off again.
			if (s.length() > 0 && !"".equals(loadSystemUnreadCount())) {
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.base_btn_select);
			} else {
				nextButton.setEnabled(false);
				nextButton.setBackgroundResource(R.drawable.base_btn_normal);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public class CodeTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same rule as PhoneTextWatcher, seen from the phone field: the new phone text and the
			// current code must both be non-empty.
			if (s.length() > 0 && !"".equals(getCode2())) {
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.base_btn_select);
			} else {
				nextButton.setEnabled(false);
				nextButton.setBackgroundResource(R.drawable.base_btn_normal);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
}
