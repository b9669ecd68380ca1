/*
 * Lets a presenter run a product edit form. It reads the form fields as strings and passes back
 * titles, descriptions, attachments, site, destination and plate choices, and image results.
 */
package com.brarenex.yx.viewinterface.b;

import android.content.Intent;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Attachment;

import java.util.List;

public interface IBEditorProductViewInfo extends BaseView {

    void updateTitleBar(String title);
    void showLoading(String msg);
    void onProductImgAction();
    void onUpLoadSuccess();
    /**
     * Each getter returns raw text, including the price, so the caller does any parsing or
     * checking.
     */
    String getProductId();
    String getTitleMsg();
    String getSiteId();
    String getDestinationId();
    String getStartPrice();
    String getDetail();
    String getProductImagePath();
    String getProductImageUrl();
    void onSelectedPic();
    void onTakePhoto();
    void setPreViewImageDelete();
    void onReleaseFail(String msg);
    void onReleaseWeiDanFail(String msg);

    /**
     * Each on...Action method takes an int type, and the matching set...Result method then
     * receives the chosen value as a String.
     */
    void onTitleAction(int type);
    void onDescribeAction(int type);
    void setTitleResult(String content);
    void setDescribeResult(String content);

    void onAttachmentAction(int type);
    void setAttachmentResult(Intent intent);
    void setAttachmentList(List<Attachment> list);

    void onSiteAction(int type);
    void setSiteResult(String name);
    void setSiteLimit(int count);

    void onDestinationAction(int type,String siteId) ;
    void setDestinationResult(String name);
    void setDestinationLimit(int count);
    void setDestinationHint(String val);

    void onPlateAction(int type,String siteId) ;
    void setPlateResult(String name);

    void setStartPrice(String startPrice);

    /**
     * Takes the same result code and Intent that an activity result delivers, plus a type that
     * tells the callbacks apart.
     */
    void onPicCallBack(int type,int resultCode,Intent data);
    void onPreViewImage(int index,String path);
    /**
     * Stores both a local path and a URL for the product image, matching getProductImagePath and
     * getProductImageUrl.
     */
    void setProductImage(String path,String url);
}
