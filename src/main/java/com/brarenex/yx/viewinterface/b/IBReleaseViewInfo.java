/*
 * Lets a presenter run a new-release form. It reads form fields as strings and passes back
 * prompts, choices and image results.
 */
package com.brarenex.yx.viewinterface.b;

import android.content.Intent;
import android.os.Bundle;

import com.brarenex.yx.base.BaseView;

import java.util.List;

public interface IBReleaseViewInfo extends BaseView {

    void updatePrompt(List<String> prompt);
    void showLoading(String msg);
    void onProductImgAction();
    void onUpLoadSuccess();
    String getTitleMsg();
    String getSiteId();
    String getDestinationId();
    String getStartPrice();
    String getDetail();
    String getProductImagePath();
    void onSelectedPic();
    void onTakePhoto();
    void setPreViewImageDelete();
    void onReleaseFail(String msg);
    void onReleaseWeiDanFail(String msg);

    void onTitleAction(int type);
    void onDescribeAction(int type);
    /**
     * Unlike the editor interface, these result setters take a Bundle rather than a String.
     */
    void setTitleResult(Bundle bundle);
    void setDescribeResult(Bundle bundle);

    void onAttachmentAction();
    void setAttachmentResult(Intent intent);

    void onSiteAction(int type);
    void setSiteResult(Bundle bundle);
    void setSiteLimit(int count);

    void onDestinationAction(int type,String siteId) ;
    void setDestinationResult(String name);
    void setDestinationLimit(int count);
    void setDestinationHint(String val);

    void onPlateAction(int type,String siteId) ;
    void setPlateResult(String name);

    void onPicCallBack(int type,int resultCode,Intent data);
    /**
     * Takes only an index, where the editor's version also takes a path.
     */
    void onPreViewImage(int index);
}
