package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;

/**
 * Releases an album: text and photos, by release type.
 */
public interface IGPhotoReleaseViewInfo extends LoadCallback {

    String getReleaseType();

    String getMsg();

    void showLoading(String message);

    void upLoadSuccess(String msg);

    void showStoreUser();

    void showStoreCompany();
}
