/*
 * Contract for a product-detail screen: the view supplies the product id and a record task id, and
 * receives the details bean, picture, trip and stage lists, attachments, Bitmaps for sharing, text
 * results, toasts and loading changes.
 */
package com.brarenex.yx.viewinterface.g;

import android.graphics.Bitmap;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.bean.ProductStage;
import com.brarenex.yx.bean.UProductDetails;

import java.util.List;

public interface IGProductDetailsInterface extends LoadCallback {
    void setProductPic(String btnStatus);

    void setProductDetails(UProductDetails pd);

    String getPId();

    String getRecordTaskId();

    void setProductSetoutResult(String result);

    void setDestinationResult(String result);

    void setAttachmentTripPicResult(List<ProductPic> pps);

    void setOtherAttachmentList(List<Attachment> attachments);

    void setSharePImgToFriend(Bitmap pImg);

    void setSharePImgToCircle(Bitmap pImg);

    void setProductStageResult(List<ProductStage> productStages);

    void showLoading(String content);

    void showToast(String content);

    void setProductPicsResult(List<ProductPic> pps);

    void hidDialogLoading(String type);

    void showTaskDetails(String info);

    /**
     * Unlike setProductDetails, this receives the result as a raw string with a type tag instead
     * of a UProductDetails bean.
     */
    void setProductDetailsResult(String data, String type);
}
