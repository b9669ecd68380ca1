/*
 * QR-scan result contract: each method takes one string, for a dialog, a PC login prompt, scan or
 * card-swap success, or an error dialog.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;

public interface IGScanQRCodeViewInfo extends LoadCallback{
    void showDialog(String message);
    void showPCLogin(String info);

    void showScanQrcodeSuccess(String message);

    void showSwapCardSuccess(String message);

    void showErrorDialog(String message);
}
