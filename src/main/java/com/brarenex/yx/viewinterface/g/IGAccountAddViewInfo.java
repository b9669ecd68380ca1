/*
 * Contract for an account add-or-edit form: the view supplies field values and an account id as
 * strings, and receives loading text and add or update success callbacks.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;

public interface IGAccountAddViewInfo extends LoadCallback {
    String getCode();

    String getCaptchaRandom(); //获取验证码验证码图片id

    String getPhone();

    String getPwd();

    String getPwdAgain();

    String getNickName();

    void showLoading(String content);

    String getType();

    int isShow();

    String getAccountId();

    void onAddSuccess();

    void onUpdateSuccess();

    void showUpdateContentView();
}
