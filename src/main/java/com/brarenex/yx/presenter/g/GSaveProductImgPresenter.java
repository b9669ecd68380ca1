/*
 * Downloads a product's share image to local storage and reports the outcome to a delegate.
 * onSaveImgAction builds the image URL from the product id, starts an OkGo file download tagged
 * with this presenter, and routes success, failure and completion to the delegate. onDestroy
 * cancels the tagged requests and drops the delegate, which every callback checks before use, so
 * late callbacks do nothing.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.net.RestUrlBuilder;

import java.io.File;
import java.util.UUID;

public class GSaveProductImgPresenter {

    private SaveImgDelegate delegate = null;

    public GSaveProductImgPresenter(SaveImgDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Puts productId into the query values that RestUrlBuilder joins with the share-image
     * endpoint.
     */
    private String getShareImgPath(String productId) {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        return new RestUrlBuilder().buildUrl(ApiUrls.shareImgUrl, values);
    }


    public void onSaveImgAction(String productId) {
        if (delegate == null) return;
        // A random UUID name means repeated saves of the same product create separate files rather
        // than overwriting one.
        String fileName = UUID.randomUUID() + ".jpg";
        OkGo.<File>get(getShareImgPath(productId))
                .tag(this)
                .execute(new FileCallback(Contact.SAVE_SD_PATH + "saveImg/", fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (delegate == null) return;
                        delegate.showSaveResult("下载成功\n路径：" + Contact.SAVE_SD_PATH + "saveImg/" + fileName);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        if (delegate == null) return;
                        delegate.loadError("下载失败!");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancel first, then clear the delegate; any callback that still arrives sees null and
     * returns.
     */
    public void onDestroy() {
        stopOkGoRequest();
        this.delegate = null;
    }

    public interface SaveImgDelegate extends LoadCallback {
        void showSaveResult(String savePath);
    }

}
