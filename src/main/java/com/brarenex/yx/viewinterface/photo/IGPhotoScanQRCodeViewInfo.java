package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.BaseView;

/**
 * Scan result handling: PC login, errors and success.
 */
public interface IGPhotoScanQRCodeViewInfo extends BaseView {

    void showPCLogin(String message);

    void showErrorDialog(String msg);

    void showDialog(String msg);

    void showScanQrcodeSuccess(String message);

    void showErrorMessage(String message);
}
