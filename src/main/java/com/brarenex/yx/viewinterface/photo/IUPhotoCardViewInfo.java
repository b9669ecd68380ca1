package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;

/**
 * Shows the user's QR code card.
 */
public interface IUPhotoCardViewInfo extends LoadCallback {

    void setUserQrcode(String qrCodeUrl);
}
