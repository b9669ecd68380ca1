/*
 * Login screen that keeps the login button styled by whether both fields hold text. On an allowed
 * click it requests config, shows a loading dialog and, 500 ms later, passes the trimmed account
 * and password to the GLoginPresenter. On success, onLoginSuccess writes the user's fields to
 * SPUtils and lets only type "3" accounts continue to UTabActivity, then starts a WYManager login
 * with the stored UUID and IM token and closes this screen after it succeeds. A
 * "LoginSalesroomAction" broadcast refills both fields from SPUtils and logs in again when the
 * stored registration flag is false. setToken puts the token on every later OkGo request.
 */
package com.brarenex.yx.ui.activity.g;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.presenter.config.GetConfigPresenter;
import com.brarenex.yx.presenter.g.GLoginPresenter;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.viewinterface.g.IGLoginViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.wy.login.LogoutHelper;

/**
 * 登录
 */

public class GLoginActivity extends MvpActivity implements IGLoginViewInfo {

    public CustomEditText usernameInput;
    public CustomEditText passwordInput;
    private Button loginButton;

    /**
     * Null until the first allowed login click, then reused for later clicks; onDestroy releases
     * it only if it was created.
     */
    private GetConfigPresenter configPresenter;


    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Returns a fresh GLoginPresenter; the code below casts the inherited presenter to
        // GLoginPresenter, so this must keep returning that type.
        return createLoginPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_g_login);
        // Registered under the same key that onDestroy removes.
        ActivityManager.addActivity(this, "GLoginActivity");
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSalesroomAction");
        // Registered here and unregistered in onDestroy, so each create is paired with one
        // unregister.
        registerReceiver(salesroomReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(salesroomReceiver);
        ((GLoginPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GLoginActivity");
        if (configPresenter != null) {
            configPresenter.onDestroy();
        }
    }

    /**
     * API 19及以上调用沉浸式状态栏
     */
    private void initStatusBar() {
        // The translucent status flag exists from KITKAT (API 19) on, so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentFlag(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared, leaving the other window flags as
        // they were; the change applies once the attributes are set back on the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initView() {
        usernameInput = getView(R.id.et_username);
        passwordInput = getView(R.id.et_userpwd);
        loginButton = getView(R.id.btn_login);
        getView(R.id.tv_login_register).setOnClickListener(new RegisterClickListener());
        //邀请码注册
        getView(R.id.tv_invitation_register).setOnClickListener(new InvitationRegisterClickListener());
        getView(R.id.tv_forget_pwd).setOnClickListener(new ForgetPwdClickListener());
    }

    @Override
    protected void initData() {
        usernameInput.addTextChangedListener(new LoginInputWatcher());
        passwordInput.addTextChangedListener(new LoginInputWatcher());
        loginButton.setOnClickListener(new LoginClickListener());
    }

    @Override
    public String getUserName() {
        // Trimmed, so a value of only spaces counts as empty for the button style and is sent
        // without its outer spaces.
        return usernameInput.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    protected void initListeners() {
        // Pre-fills the account with the last stored phone, or an empty string on first run, then
        // runs LogoutHelper.logout() before any new login.
        usernameInput.setText((String) SPUtils.get(Contact.PHONE, ""));
        LogoutHelper.logout();
    }

    @Override
    public void showUserNameShakeAnimation(String msg) {
        usernameInput.setShakeAnimation();
        showToast2(msg);
    }

    @Override
    public void showUserPwdShakeAnimation(String msg) {
        passwordInput.setShakeAnimation();
        showToast2(msg);
    }

    /**
     * 显示等待对话框
     */
    @Override
    public void showLoading(String loadText) {
        LoadDialog.show(this, loadText, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    /**
     * @param errMsg 显示加载失败信息
     */
    @Override
    public void loadError(String errMsg) {
        showToast2(errMsg);
        hideLoading();
    }

    /**
     * @param msg 显示加载成功信息
     */
    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    public GLoginPresenter createLoginPresenter() {
        return new GLoginPresenter();
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // The session fields are written before the type check; for an account whose type is not
        // "3" they are written and then wiped by SPUtils.clear().
        SPUtils.put(Contact.ISLOGIN, true);
        //存储登录数据
        SPUtils.put(Contact.PWD, getPwd());
        SPUtils.put(Contact.UUID, userBean.uuid);
        SPUtils.put(Contact.TYPE, userBean.type);
        SPUtils.put(Contact.LIMIT_TYPE, userBean.limitType);
        SPUtils.put(Contact.LOGIN_NAME, userBean.loginName);
        SPUtils.put(Contact.NICK_NAME, userBean.nickName);
        SPUtils.put(Contact.PHONE, userBean.phone);
        SPUtils.put(Contact.SITE_ID, userBean.siteId);
        SPUtils.put(Contact.SITE_NAME, userBean.siteName);
        // An empty avatar stays empty; any other value is stored with the API host prefixed.
        SPUtils.put(Contact.AVATAR_URL, "".equals(userBean.avatar) ? "" : "http://api.salesroom.example/" + userBean.avatar);
        SPUtils.put(Contact.BUSSINESS_ID, userBean.businessId);
        // A null id or IM token is stored as an empty string.
        SPUtils.put(Contact.UID, userBean.id == null ? "" : userBean.id);
        SPUtils.put(Contact.IM_TOKEN, userBean.imToken == null ? "" : userBean.imToken);
        // The version string with its dots removed is stored as a number, e.g. "1.2.3" becomes
        // 123; parseLong throws if any other non-digit remains.
        String codeTemp = DeviceInfoUtil.getVersionCode(getContext()).replaceAll("\\.", "");
        SPUtils.put(Contact.IS_LOGIN_CODE, Long.parseLong(codeTemp));

        loadSuccess("登录成功");
        hideLoading();
        // The type is read back from SPUtils rather than from userBean; any other type shows an
        // error, clears every stored preference, token and phone included, and returns before the
        // IM login.
        if ("3".equals(SPUtils.get(Contact.TYPE, ""))) {
            openActivity(getContext(), UTabActivity.class);
        } else {
            loadError("您是供应商账号，请下载超旅通-供应商客户端。");
            SPUtils.clear();
            return;
        }

        // The IM token stored above is passed as the password argument.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String pwd = (String) SPUtils.get(Contact.IM_TOKEN, "");
        final WYManager wyManager = new WYManager();
        wyManager.onLoginJMessage(uuid, pwd);
        wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
            @Override
            public void onLoginSuccess() {
                // Closes this screen 1500 ms after the IM login succeeds; UTabActivity was already
                // opened above.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        finishWithoutAnimation();
                    }
                }.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onLoginFail(String errorCode) {
                // On IM failure the screen stays open with the error toast and the loading dialog
                // dismissed.
                loadError("登录失败errorCode：" + errorCode);
                LogManager.w("TAG", "网易云onLoginFail>>>>>>>>>>>>>" + errorCode);
            }
        });

    }

    @Override
    public void setToken(String token) {
        // Every later OkGo request carries this token as the Authorization header; it is also
        // stored under Contact.TOKEN.
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
        SPUtils.put(Contact.TOKEN, token);
    }

    public class LoginClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            //判断登录按钮是否允许点击
            if (!((GLoginPresenter) presenter).isLogin()) return;

            if (configPresenter == null) {
                configPresenter = new GetConfigPresenter();
            }
            // The config request is sent on each allowed click, and the login follows 500 ms later
            // through a Handler on the current thread's looper.
            configPresenter.getConfigAction();
            showLoading("登录中...");
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((GLoginPresenter) presenter).onLoginAction(getUserName(), getPwd());
                }
            }.sendEmptyMessageDelayed(0, 500);

        }
    }

    /**
     * 登录输入框的观察者
     */
    public class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share one check: each change restyles the button from the trimmed
            // contents of both fields, not just the edited one.
            if (getUserName().length() > 0 && getPwd().length() > 0) {
                loginButton.setTextColor(Color.parseColor("#ffffff"));
                loginButton.setBackgroundResource(R.drawable.g_login_btn_select);
            } else {
                loginButton.setTextColor(Color.parseColor("#999999"));
                loginButton.setBackgroundResource(R.drawable.g_login_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class RegisterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(getContext(), GRegisterActivity.class);
        }
    }

    public class InvitationRegisterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(getContext(), GRegisterInvitationActivity.class);
        }
    }

    public class ForgetPwdClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(getContext(), GForgetPwdActivity.class);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithoutAnimation();
                break;
        }
        // Returns true for every key, so all key-up events are consumed; only back also closes the
        // screen without animation.
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * 接收登录广播，根据审核状态自动登录
     */
    protected BroadcastReceiver salesroomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the account and password stored by an earlier onLoginSuccess; both default to
            // empty.
            final String account = (String) SPUtils.get(Contact.LOGIN_NAME, "");
            final String password = (String) SPUtils.get(Contact.PWD, "");
            // The flag defaults to true when absent, which shows the waiting message; only false
            // starts an automatic login 1000 ms later with the stored credentials.
            boolean loginState = (boolean) SPUtils.get(Contact.REGSTATE, true);
            usernameInput.setText(account);
            passwordInput.setText(password);
            if (loginState == false) {      //登陆状态为true，需要审核
                showLoading("登录中...");
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ((GLoginPresenter) presenter).onLoginAction(account, password);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            } else {
                loadError("需要等待后台工作人员审核通过之后登录...");
            }
        }
    };

}
