/*
 * Contract for a user registration step: the view supplies phone, code, passwords and name,
 * handles picking pictures from gallery or camera and their activity result, and plays per-field
 * shake animations, each taking a type string.
 */
package com.brarenex.yx.viewinterface.g;

import android.content.Intent;

import com.brarenex.yx.base.LoadCallback;

public interface IGRegisterViewInfo extends LoadCallback {

    String getPhone();

    String getCode();

    String getPwd();

    String getPwdAgain();

    void showLoading(String content);

    String getName();

    void onSelectedPic();

    void onSelecteIcon();

    void onNextAction();

    void onTakePhoto();

    void onPicCallBack(int requestCode, int resultCode, Intent data);

    void setPreViewImageDelete();

    void showPhoneShakeAnimation(String type);

    void showCodeShakeAnimation(String type);

    void showPwdShakeAnimation(String type);

    void showPwdAgainShakeAnimation(String type);

    void showPwdDifShakeAnimation(String type);

    void showNickNameShakeAnimation(String type); //展示昵称抖动动画

}
