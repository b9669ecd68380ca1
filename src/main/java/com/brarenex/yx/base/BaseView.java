package com.brarenex.yx.base;

import android.content.Context;

/**
 * 界面接口的公共部分
 */
public interface BaseView {

    Context getContext();

    /** 请求结束，隐藏加载状态 */
    void hideLoading();

    /** 提示 */
    void showToast(String msg);

    void showMessage(String msg);

    void showError(String msg);

    void showTip(String msg);

    void showErrorToast(String msg);
}
