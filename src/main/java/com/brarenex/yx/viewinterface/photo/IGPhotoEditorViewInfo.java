package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.PhotoSelectProduct;

import java.util.ArrayList;

/**
 * Edits an album (or saves a copy to my albums): text, photos and the release type.
 */
public interface IGPhotoEditorViewInfo extends LoadCallback {

    String getReleaseType();

    PhotoAlbum getPhotoAlbum();

    void setMsg(String msg);

    void setPhotos(ArrayList<PhotoSelectProduct> data);

    String getMsg();

    void showLoading(String message);

    void upLoadSuccess(String msg);

    void showStoreUser();

    void showStoreCompany();
}
