/*
 * Runs the second step of password recovery. The user types a new password twice; the confirm
 * button is enabled only while both fields have text. After the empty and match checks pass, the
 * phone, the random value and the password are posted to forgetPasswordUrl with OkGo. The phone
 * and random value come from the intent extras set by GForgetPwdActivity. On success a toast is
 * shown, and after 1.5 s both this screen and the earlier GForgetPwdActivity are finished through
 * ActivityManager. Requests are tagged with this activity and cancelled in onDestroy.
 */
package com.brarenex.yx.ui.activity.g;

import com.lzy.okgo.model.HttpParams;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.widget.CustomEditText;

public class GForgetPwdActivityT extends BaseActivity {
	private CustomEditText passwordEdit, passwordAgainEdit;
	private TextView confirmButton;
	private Context context;
	private RefreshLayout refreshLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_g_forget_pwd_t);
		// onDestroy removes this same tag string.
		ActivityManager.addActivity(this, "ForgetPwdActivityT");
	}

	@Override
	protected void initView() {
		// Sets the refresh layout's options; no refresh listener is attached.
		loadSystemUnreadCount();
		passwordEdit = getView(R.id.et_pwd);
		passwordAgainEdit = getView(R.id.et_pwd_again);
        confirmButton = getView(R.id.tv_modify_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.base_btn_normal);
	}

	@Override
	protected void initData() {
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		passwordEdit.addTextChangedListener(new PasswordTextWatcher());
		// One watcher class serves both fields because it reads both fields instead of its own
		// text.
		passwordAgainEdit.addTextChangedListener(new PasswordTextWatcher());
        confirmButton.setOnClickListener(new ConfirmClickListener());
	}

	@Override
	protected void initListeners() {

	}

	private void showLoading(String msg) {
		LoadDialog.show(context, msg, false, true);
	}

	private void dismissLoading() {
		LoadDialog.dismiss(context);
	}

	// 获取从前个界面传递过来的数据
	private Bundle getIntentExtras() {
		return getIntent().getExtras();
	}

	private String getPhone() {
		Bundle args = getIntentExtras();
		if (args == null) {
			return "";
		} else {
			// Returns "" only when there are no extras; a missing "phone" key gives null from
			// getString.
			return args.getString("phone");
		}
	}

	private String getRandom() {
		Bundle args = getIntentExtras();
		if (args == null) {
			return "";
		} else {
			return args.getString("random");
		}
	}

	private String getPassword() {
		// Trims the text and then removes every space, so " ab c " becomes "abc"; both the
		// comparison and the submitted password use this form.
		return passwordEdit.getText().toString().trim().replace(" ", "");
	}

	private String getPasswordAgain() {
		return passwordAgainEdit.getText().toString().trim().replace(" ", "");
	}

	// 提交数据检查
	private void checkAndSubmit() {
		// Checks run in order: first password, second password, then equality, stopping at the
		// first failure.
		if ("".equals(getPassword())) {
			showToast2("密码不能为空");
			passwordAgainEdit.setShakeAnimation();
			return;
		}

		if ("".equals(getPasswordAgain())) {
			showToast2("请再输入一次密码");
			passwordEdit.setShakeAnimation();
			return;
		}

		// 密码和确认密码是否一致
		if (!getPassword().equals(getPasswordAgain())) {
			showToast2("密码不一致,请重新输入");
			passwordAgainEdit.setShakeAnimation();
			passwordEdit.setShakeAnimation();
			return;
		}
		showLoading("提交中...");
		// A Handler with no arguments uses the main looper here; it shows the dialog for 1 500 ms
		// before the request is sent.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				submitPassword();
			}
		}.sendEmptyMessageDelayed(0, 1500);
	}

	// 界面返回监听
	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 提交修改后的密码
	 */
	private void submitPassword() {
		RestUrlBuilder urlBuilder = new RestUrlBuilder();
		HttpParams contentValues = new HttpParams();
		contentValues.put("phone", getPhone());
		contentValues.put("random", getRandom());
		contentValues.put("password", getPassword());
		// tag(this) lets applyStatusBarTint cancel this request by the activity instance.
		OkGo.<String>post(urlBuilder.buildUrl(ApiUrls.forgetPasswordUrl, null))
				.tag(this)
				.params(contentValues)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						GForgetPwdActivityT.this.handleResult(response.body());
					}

					@Override
					public void onError(Response<String> response) {
						GForgetPwdActivityT.this.showToast2("网络错误,请稍后重试");
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and error, so the dialog is always
						// closed here.
						GForgetPwdActivityT.this.dismissLoading();
					}
				});
	}

	private void handleResult(String result) {
		LogManager.w("TAG", "getUpDatePwdResult>>>>>>>>>>>>>" + result);
		BaseJson baseJson = new BaseJson(result);
		// onCheckToken is called on the response before its state is read.
		baseJson.onCheckToken(this);
		// A state of 0 is treated as failure and shows the server message; any other value counts
		// as success.
		if (baseJson.getState() == 0) {
			// 显示错误提示
			showToast2(baseJson.getMsg());
			return;
		}
		showToast2("密码修改成功,去登录");
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Finishes the code-entry screen through its registered tag before closing this
				// one, so going back does not return to it.
				if (ActivityManager.getActivity("GForgetPwdActivity") != null) {
					ActivityManager.getActivity("GForgetPwdActivity").finish();
					ActivityManager.removeActivity("GForgetPwdActivity");
				}
				finish();
			}
		}.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight that submitPassword tagged with this activity.
		applyStatusBarTint();
		ActivityManager.removeActivity("ForgetPwdActivityT");
	}

	public void applyStatusBarTint() {
		OkGo.getInstance().cancelTag(this);
	}

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            checkAndSubmit();
        }
    }

    public class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "abc" in the first field and nothing in the second gives lengths 3 and 0,
            // so the button stays disabled until the second field has a character that is not a
            // space.
            if (getPassword().length() > 0 && getPasswordAgain().length() > 0) {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void loadSystemUnreadCount() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.N(false);
        refreshLayout.M(false);
    }
}
