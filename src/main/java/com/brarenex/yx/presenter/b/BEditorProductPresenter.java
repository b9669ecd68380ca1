/*
 * Edits one of the business's existing products, from loading its details to uploading the
 * changes. getProductDetails fetches the product and fills the view and this presenter's state.
 * That state covers board ids and names, the current product image, already uploaded attachments,
 * and site and destination labels held in the ScreeningReleaseSite and ScreeningDestination
 * singletons. The set*Action methods open picker screens with distinct request codes, and
 * callBackActivityResult routes their results back into the view by those codes. onUpLoadProduct
 * checks the view's fields, then posts a multipart update built from the view and the stored
 * state. A successful update clears both label singletons.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.EditorProduct;
import com.brarenex.yx.bean.Image;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.viewinterface.b.IBEditorProductViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B端编辑自己的产品
 */
public class BEditorProductPresenter extends BasePresenter<IBEditorProductViewInfo> {

    /**
     * Effective board id: the parent id when the parent is "1", otherwise the child id; an empty
     * value means no board has been chosen yet.
     */
    private String mBoardId = "";
    private String mBrandId = "";
    private String mBrandName = "";
    private String mChildId = "";
    private String mChildName = "";
    /**
     * These request codes are handed to the view when a picker opens and matched again in
     * callBackActivityResult, so each must stay distinct from the others and from 10001 and 10002.
     */
    private static final int RESULT_PLATE_CODE = 1000;
    private static final int RESULT_TITLE_CODE = 2000;
    private static final int RESULT_DESCRIBE_CODE = 3000;
    private static final int RESULT_DESTINATION_CODE = 4000;
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;
    private static final int RESULT_SITE_CODE = 6000;
    private static final int RESULT_ATTACHMENT_CODE = 7000;
    private static final int RESULT_SELECT_PIC = 8000;

    //附件
    private List<File> mAttachmentList = new ArrayList<>();
    //产品详情已上传的附件列表
    private List<Attachment> mEditorAttachmentList = new ArrayList<>();

    //产品图
    private Image mProductImage = new Image();

    //是否为微单
    private String isWeiDan = "0";

    /**
     * 获取详情页面接口
     */
    public void getProductDetails() {
        if (mView == null) {
            return;
        }
        ApiRequest request = new ApiRequest();
        ContentValues values = new ContentValues();
        values.put("productId", mView.getProductId());

        OkGo.<String>get(request.buildUrl("my", "product/loadProduct", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductDetailResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showMessage("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductDetailResult(String jsonData) {
        LogManager.w("TAG", "Editor>>>>>>>>>>>>>>>>>" + jsonData);
        BaseJson json = new BaseJson(jsonData);
        // A state of 0 shows the message and returns before the title bar or any field is filled.
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        mView.updateTitleBar("产品编辑");
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // Both limits arrive as strings and are converted with Integer.valueOf before reaching
            // the view.
            String siteLimit = jsonObject.getString("siteLimit");
            int limit = Integer.valueOf(siteLimit.toString());
            mView.setSiteLimit(limit);

            String destinationCount = jsonObject.getString("destinationCount");
            int destination = Integer.valueOf(destinationCount.toString());
            mView.setDestinationLimit(destination);

            EditorProduct product = (EditorProduct) JsonUitl.stringToObject(jsonObject.getString("product"), EditorProduct.class);
            //版块
            setEditorPlate(product);
            mView.setTitleResult(product.title);
            mView.setDescribeResult(product.detail);
            mView.setStartPrice(product.startPrice);


            // The same data string is parsed a second time into DataList to reach the destination,
            // image, attachment and site arrays.
            DataList data = (DataList) JsonUitl.stringToObject(json.getData(), DataList.class);
            /****************************目的地******************************/
            List<Destination> destinationList = data.destinationList;
            for (int i = 0; i < destinationList.size(); i++) {
                // Labels are added to the shared singleton by index; they stay there until a
                // successful upload clears them.
                ScreeningDestination.getInstance().addLable(i, destinationList.get(i));
            }
            mView.setDestinationResult(ScreeningDestination.getInstance().getLableStr());

            /********************产品图*******************/
            List<Image> imgList = data.imageList;
            for (Image imageUrl : imgList) {
                mView.setProductImage(ApiRequest.BASE_URL + imageUrl.thumbImgUrl, ApiRequest.BASE_URL + imageUrl.imgUrl);
                // Every image is passed to the view, but the field keeps only the last one, and
                // its id is later sent as imageId.
                mProductImage = imageUrl;
            }

            /********************附件**********************/
            mEditorAttachmentList = data.attachmentList;
            mView.setAttachmentList(mEditorAttachmentList);

            /****************************发布站点******************************/
            List<Site> siteList = data.siteList;
            for (int i = 0; i < siteList.size(); i++) {
                ScreeningReleaseSite.getInstance().addLable(i, siteList.get(i));
            }
            mView.setSiteResult(ScreeningReleaseSite.getInstance().getLableStr());

            //保留是否为微单的状态
            setIsWeiDan(product.isSeckill);
            mView.onReleaseWeiDanFail(product.isSeckill);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理选择版块
     */
    public void setPlateAction() {
        mView.onPlateAction(RESULT_PLATE_CODE, mBoardId);
    }

    /**
     * 处理编写标题
     */
    public void setTitleAction() {
        mView.onTitleAction(RESULT_TITLE_CODE);
    }

    /**
     * 处理编写描述
     */
    public void setDescribeAction() {
        mView.onDescribeAction(RESULT_DESCRIBE_CODE);
    }

    /**
     * 处理选择目的地
     */
    public void setDestinationAction() {
        // Board "1" needs no destination, and an empty board id means none is chosen yet; in both
        // cases the picker is not opened.
        if ("1".equals(mBoardId)) {
            mView.showMessage("周边游不用选择目的地");
            return;
        }
        if ("".equals(mBoardId)) {
            mView.showMessage("请先选择版块");
            return;
        }
        mView.onDestinationAction(RESULT_DESTINATION_CODE, mBoardId);
    }

    /**
     * 处理添加产品图片
     */
    public void setProductImgAction(String imgUrl) {
        // An empty URL means there is no image yet, so the pick flow starts; otherwise the
        // existing image opens in preview.
        if ("".equals(imgUrl)) {
            mView.onProductImgAction();
        } else {
            mView.onPreViewImage(RESULT_PRODUCT_IMG_CODE, imgUrl);
        }
    }


    /**
     * 处理产品的附件上传
     */
    public void setAttachmentAction() {
        mView.onAttachmentAction(RESULT_ATTACHMENT_CODE);
    }

    /**
     * 处理添加附件
     */
    public void addAttachment(File attachmentItem) {
        mAttachmentList.add(attachmentItem);
    }

    /**
     * 处理删除附件
     */
    public void removeAttachment(File attachmentItem) {
        if (mAttachmentList != null || mAttachmentList.size() > 0) {
            mAttachmentList.remove(attachmentItem);
        }
    }

    /**
     * 移除已添上传的附件
     */
    public void removeEditorAttachment(Attachment item) {
        mEditorAttachmentList.remove(item);
    }

    /**
     * 处理选择站点
     */
    public void setSiteAction() {
        mView.onSiteAction(RESULT_SITE_CODE);
    }

    public void setIsWeiDan(String type) {
        isWeiDan = type;
    }

    /**
     * 拍照
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Each picker case ignores resultCode and returns when data is null, so a cancelled
            // picker changes nothing.
            case RESULT_PLATE_CODE:
                if (data == null) {
                    return;
                }
                setPlate(data.getExtras());
                break;

            case RESULT_TITLE_CODE:
                if (data == null) {
                    return;
                }
                mView.setTitleResult(data.getExtras().getString("title"));
                break;

            case RESULT_DESCRIBE_CODE:
                if (data == null) {
                    return;
                }
                mView.setDescribeResult(data.getExtras().getString("describe"));
                break;

            case RESULT_DESTINATION_CODE:
                if (data == null) {
                    return;
                }
                mView.setDestinationResult(data.getExtras().getString("msg"));
                break;

            case RESULT_PRODUCT_IMG_CODE:
                if (data == null) {
                    return;
                }
                //已删除了产品图，需要重新添加
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    mView.setPreViewImageDelete();
                }
                break;

            case RESULT_SITE_CODE:
                if (data == null) {
                    return;
                }
                mView.setSiteResult(data.getExtras().getString("msg"));
                break;

            case RESULT_ATTACHMENT_CODE:
                if (data == null) {
                    return;
                }
                mView.setAttachmentResult(data);
                break;

            //拍照或相册选图的回传
            case 10001:
            // Camera and gallery results are forwarded with their resultCode and data, even when
            // data is null.
            case 10002:
                mView.onPicCallBack(requestCode, resultCode, data);

                break;
        }


    }

    /**
     * 选择 版块 结果回传
     */
    private void setPlate(Bundle bundle) {
        mBrandId = bundle.getString("brandId");
        mBrandName = bundle.getString("brandName");
        mChildId = bundle.getString("childId");
        mChildName = bundle.getString("childName");
        // Example: brandId "1" and childId "7" give "1"; brandId "2" and childId "7" give "7".
        mBoardId = "1".equals(mBrandId) ? mBrandId : mChildId;
        //版块名称
        mView.setPlateResult("".equals(mChildName) ? mBrandName : mChildName);
        //是否选中了最后一个分类
        boolean isLast = bundle.getBoolean("isLast", true);
        //判断是否时周边游，如果是提示周边游不需要发布目的地
        if ("1".equals(mBoardId)) {
            mView.setDestinationHint("周边游不需要选择目的地");
        } else {
            if (!isLast) {
                mView.setDestinationHint("请选择目的地");
            }
        }
    }

    /**
     * 编辑详情页面时，先传属性给版块
     */
    private void setEditorPlate(EditorProduct product) {
        mBrandId = product.boardParentId;
        mBrandName = product.boardParentName;
        mChildId = product.boardId;
        mChildName = product.boardName;
        // Uses the same board rule as setPlate, so destination checks behave the same for loaded
        // and newly picked boards.
        mBoardId = "1".equals(mBrandId) ? mBrandId : mChildId;
        mView.setPlateResult("".equals(mChildName) ? mBrandName : mChildName);
    }


    /**
     * 提交产品信息接口
     */
    public void onUpLoadProduct() {

        if (mView == null) {
            return;
        }

        //标题
        if ("".equals(mView.getTitleMsg())) {
            return;
        }
        //描述
        if ("".equals(mView.getDetail())) {
            return;
        }
        //起拍价
        if ("".equals(mView.getStartPrice())) {
            return;
        }
        //未选择目的地，且不是周边游
        if ("".equals(mView.getDestinationId())) {
            // An empty destination passes only when the effective board is "1".
            if (!("1".equals(mBoardId))) {
                mView.showMessage("请选择目的地标签");
                return;
            }
        }

        //产品图
        String mImgPath = mView.getProductImagePath();
        String mImgUrl = mView.getProductImageUrl();
        // The upload needs either a new local image path or an already uploaded image URL.
        if ("".equals(mImgPath) && "".equals(mImgUrl)) {
            mView.showMessage("请选择产品图片");
            return;
        }
        File productImage = null;
        if (!"".equals(mImgPath)) {
            // The first eight characters of the view's path are cut off before the File is built.
            productImage = new File(mImgPath.substring(8, mImgPath.length()));
        }


        //站点
        if ("".equals(mView.getSiteId())) {
            return;
        }

        HttpParams httpParams = new HttpParams();
        httpParams.put("productId", mView.getProductId());
        httpParams.put("boardParentId", mBrandId);
        httpParams.put("boardParentName", mBrandName);
        httpParams.put("boardId", mChildId);
        httpParams.put("boardName", mChildName);
        httpParams.put("title", mView.getTitleMsg());
        httpParams.put("detail", mView.getDetail());
        httpParams.put("startPrice", mView.getStartPrice());
        httpParams.put("siteId", mView.getSiteId());

        //产品图
        if (productImage != null) {
            httpParams.put("image", productImage);
        } else {
            // With no new file, "image" is sent as an empty string.
            httpParams.put("image", "");
        }
        //包含了已上传的产品图
        if (!"".equals(mImgUrl)) {
            // Sent whenever an uploaded image URL is present; the id comes from the last image
            // stored by getProductDetailResult.
            httpParams.put("imageId", mProductImage.id);
        }
        //附件
        if (mAttachmentList.size() > 0) {
            // Only newly added local files are sent as multipart attachments.
            httpParams.putFileParams("attachment", mAttachmentList);
        }
        //目的地参数
        httpParams.put("destinationId", mView.getDestinationId());
        //保留的已上传附件id
        String deleteAttachmentId = "";
        // Example: remaining attachments with ids 3 and 5 give "3,5,"; an empty list gives "".
        for (Attachment removeAttachment : mEditorAttachmentList
                ) {
            deleteAttachmentId += removeAttachment.id + ",";
        }
        httpParams.put("attachmentId", deleteAttachmentId);
        OkGo.<String>post(new ApiRequest().buildUrl("my", "product/update", null))
                .tag(this)
                .params(httpParams)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Unlike the other callbacks, this one does not check mView for null.
                        mView.showLoading("上传中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getUpLoadResult(response.body());
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showMessage("网络出错，请稍后重试");
                    }
                });

    }

    private void getUpLoadResult(String data) {
        LogManager.w("TAG", "update>>>>>>>>>>>>" + data);
        BaseJson json = new BaseJson(data);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        // The labels are cleared only after a successful update; a failed one keeps them for
        // another try.
        ScreeningReleaseSite.getInstance().clearLables();
        ScreeningDestination.getInstance().clearLables();
        mView.onUpLoadSuccess();

    }


    /**
     * Cancels both the details request and the update, since both carry this tag.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
