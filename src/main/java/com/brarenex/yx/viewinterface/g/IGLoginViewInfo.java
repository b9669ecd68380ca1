/*
 * Login screen contract: the view supplies user name and password, and receives loading text, a
 * UserBean on success, a token and per-field shake animations.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.user.UserBean;

public interface IGLoginViewInfo extends LoadCallback {

    void showLoading(String content);

    String getUserName();

    String getPwd();

    void onLoginSuccess(UserBean userBean);

    void showUserNameShakeAnimation(String type); //展示账号抖动动画

    void showUserPwdShakeAnimation(String type); //展示密码抖动动画

    void setToken(String token);
}
