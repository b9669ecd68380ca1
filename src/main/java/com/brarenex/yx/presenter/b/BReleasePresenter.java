/*
 * Drives the product-publishing screen. It fetches the account's publishing limits and routes each
 * picker button to the view with a request code. It turns the pickers' results back into view
 * updates or board fields, and finally posts the whole form as a multipart upload. Board ids and
 * names from the board picker, the attachment files and the tail-order flag live in this
 * presenter, while title, description, price, image, site and destination are read back from the
 * view at upload time. A successful upload clears this state and two shared label holders, while
 * setInit clears only the presenter's own state.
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
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.viewinterface.b.IBReleaseViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BReleasePresenter extends BasePresenter<IBReleaseViewInfo> {

    /**
     * Held apart from the base class's view reference, and every call in this class goes through
     * it. Only getReleaseProductLimit and onUpLoadProduct check it for null.
     */
    private IBReleaseViewInfo mViewInfo;

    /**
     * Board id used by the destination rules: "1" means no destination is needed and "" means no
     * board is chosen yet. It is set by setPlate.
     */
    private String mBoardId = "";

    private String mBrandId = "";
    private String mBrandName = "";
    private String mChildId = "";
    private String mChildName = "";

    /**
     * Files queued by addAttachment and sent together under the "attachment" key. The list is
     * cleared by setInit and after a successful upload.
     */
    private List<File> mAttachmentList = new ArrayList<>();

    public BReleasePresenter(IBReleaseViewInfo viewInfo) {
        this.mViewInfo = viewInfo;
    }

    public void setInit() {
        mBoardId = "";
        mBrandId = "";
        mBrandName = "";
        mChildId = "";
        mChildName = "";
        mAttachmentList.clear();
        isWeiDan = "0";
    }

    /**
     * Loads the publishing quotas with an empty query. The answer is handled only on success, and
     * the loading indicator is hidden on success or error alike.
     */
    public void getReleaseProductLimit() {
        if (mViewInfo == null) return;
        ContentValues values = new ContentValues();
        String url = new ApiRequest().getUrl("my", "product/publishLimit", values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        getReleaseProductLimitResult(response.body());
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.showToast("网络出错，请稍后重试");
                    }
                });
    }

    private void getReleaseProductLimitResult(String result) {
        // A state of 0 shows the server message and stops, so no prompt or limit reaches the view.
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            mViewInfo.showToast(baseJson.getMsg());
            return;
        }

        List<String> promptList = new ArrayList<>();
        try {
            // All eight quota fields are read as strings and converted to ints. A missing key
            // throws JSONException before any view update, so the view keeps its earlier prompt
            // and limits.
            JSONObject object = new JSONObject(baseJson.getData());
            int totalPublishCount = Integer.valueOf(object.getString("totalPublishCount"));
            int publishCount = Integer.valueOf(object.getString("publishCount"));
            int totalSeckillCount = Integer.valueOf(object.getString("totalSeckillCount"));
            int seckillCount = Integer.valueOf(object.getString("seckillCount"));
            int seckillSameTimeLimitCount = Integer.valueOf(object.getString("seckillSameTimeLimitCount"));
            int siteLimit = Integer.valueOf(object.getString("siteLimit"));
            int destinationCount = Integer.valueOf(object.getString("destinationCount"));
            int attachmentLimitCount = Integer.valueOf(object.getString("attachmentLimitCount"));

            // Six of the numbers become four prompt lines. siteLimit and destinationCount go to
            // the view as limits rather than text.
            promptList.add("您可以发布的普通产品数量为：" + totalPublishCount + "个，已发布" + publishCount + "个；");
            promptList.add("尾单产品剩余总数为：" + totalSeckillCount + "个，已发布" + seckillCount + "个；");
            promptList.add("您可同时发布尾单数量为：" + seckillSameTimeLimitCount + "个；");
            promptList.add("最多可上传附件数量为：" + attachmentLimitCount + "个；");

            mViewInfo.updatePrompt(promptList);
            mViewInfo.setSiteLimit(siteLimit);
            mViewInfo.setDestinationLimit(destinationCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes let callBackActivityResult tell picker results apart; each value is distinct,
     * and only the attachment code is public.
     */
    public static final int RESULT_ATTACHMENT_CODE = 7000;

    private static final int RESULT_PLATE_CODE = 1000;
    private static final int RESULT_TITLE_CODE = 2000;
    private static final int RESULT_DESCRIBE_CODE = 3000;
    private static final int RESULT_DESTINATION_CODE = 4000;
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;
    private static final int RESULT_SITE_CODE = 6000;


    public void setPlateAction() {
        mViewInfo.onPlateAction(RESULT_PLATE_CODE, mBoardId);
    }

    public void setTitleAction() {
        mViewInfo.onTitleAction(RESULT_TITLE_CODE);
    }

    public void setDescribeAction() {
        mViewInfo.onDescribeAction(RESULT_DESCRIBE_CODE);
    }

    /**
     * The "1" check comes first, so a board of "1" gets its own message rather than the no-board
     * one.
     */
    public void setDestinationAction() {
        if ("1".equals(mBoardId)) {
            mViewInfo.showToast("周边游不用选择目的地");
            return;
        }
        if ("".equals(mBoardId)) {
            mViewInfo.showToast("请先选择版块");
            return;
        }
        mViewInfo.onDestinationAction(RESULT_DESTINATION_CODE, mBoardId);
    }

    /**
     * An empty path opens image picking. Any other path opens a preview, whose result may ask to
     * delete the image.
     */
    public void setProductImgAction(String imagePath) {
        if ("".equals(imagePath)) {
            mViewInfo.onProductImgAction();
        } else {
            mViewInfo.onPreViewImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    public void setAttachmentAction() {
        mViewInfo.onAttachmentAction();
    }

    public void addAttachment(File file) {
        mAttachmentList.add(file);
    }

    /**
     * Removes the first entry equal to file; a file not in the list leaves the list unchanged.
     */
    public void removeAttachment(File file) {
        if (mAttachmentList != null) {
            if (mAttachmentList.size() > 0) {
                mAttachmentList.remove(file);
            }
        }
    }

    public void setSiteAction() {
        mViewInfo.onSiteAction(RESULT_SITE_CODE);
    }

    /**
     * Sent as isSeckill. "0" is restored by setInit and after a successful upload.
     */
    private String isWeiDan = "0";

    public void setIsWeiDan(String isWeiDan) {
        this.isWeiDan = isWeiDan;
    }

    public void onTakePhotoAction() {
        mViewInfo.onTakePhoto();
    }

    public void onSelectedPicAction() {
        mViewInfo.onSelectedPic();
    }


    /**
     * Dispatches by request code only, and resultCode matters just for the photo and crop codes.
     * Each picker case returns without effect when data is null, while 10001 and 10002 pass data
     * to the view as it is, null included.
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_PLATE_CODE:
                if (data == null) return;
                Bundle bundlePlate = data.getExtras();
                setPlate(bundlePlate);
                break;

            case RESULT_TITLE_CODE:
                if (data == null) return;
                Bundle bundle = data.getExtras();
                mViewInfo.setTitleResult(bundle);
                break;

            case RESULT_DESCRIBE_CODE:
                if (data == null) return;
                mViewInfo.setDescribeResult(data.getExtras());
                break;

            case RESULT_DESTINATION_CODE:
                if (data == null) return;

                // The chosen destination's name arrives in the "msg" extra.
                String destinationName = data.getExtras().getString("msg");

                mViewInfo.setDestinationResult(destinationName);
                break;

            case RESULT_PRODUCT_IMG_CODE:
                if (data == null) return;
                // Deletion is reported through a boolean extra; when it is absent or false,
                // nothing changes.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    mViewInfo.setPreViewImageDelete();
                }
                break;
            case RESULT_ATTACHMENT_CODE:
                if (data == null) return;
                mViewInfo.setAttachmentResult(data);
                break;

            case RESULT_SITE_CODE:
                if (data == null) return;
                mViewInfo.setSiteResult(data.getExtras());
                break;

            // 拍照 / 裁剪图片的回调
            case 10001:
            case 10002:
                mViewInfo.onPicCallBack(requestCode, resultCode, data);
                break;
        }
    }

    private void setPlate(Bundle bundle) {
        // The four values are copied straight from the picker's bundle and later sent as the
        // upload's board fields. For example, brandId "1" with childId "5" gives board "1", while
        // brandId "3" with childId "7" gives board "7".
        mBrandId = bundle.getString("brandId");
        mBrandName = bundle.getString("brandName");
        mChildId = bundle.getString("childId");
        mChildName = bundle.getString("childName");

        // 周边游版块直接使用父级id
        mBoardId = "1".equals(mBrandId) ? mBrandId : mChildId;

        // The child name is shown when it is non-empty; otherwise the brand name is shown.
        String title = "";
        if ("".equals(mChildName)) {
            title = mBrandName;
        } else {
            title = mChildName;
        }
        mViewInfo.setPlateResult(title);

        // isLast defaults to true. So for a board other than "1", the destination hint changes
        // only when the bundle explicitly says false.
        boolean isLast = bundle.getBoolean("isLast",true);
        if ("1".equals(mBoardId)) {
            mViewInfo.setDestinationHint("周边游不需要选择目的地");
        } else {
            if (!isLast) {
                mViewInfo.setDestinationHint("请选择目的地");
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first gap. Only a missing destination, required
     * unless the board is "1", shows a message; the other checks return silently.
     */
    public void onUpLoadProduct() {
        if (mViewInfo == null) return;

        if ("".equals(mViewInfo.getTitleMsg())) return;//产品标题
        if ("".equals(mViewInfo.getDetail())) return;//产品描述
        if ("".equals(mViewInfo.getStartPrice())) return;//起步价格
        if ("".equals(mViewInfo.getDestinationId()) && !"1".equals(mBoardId)) {
            mViewInfo.showToast("请选择目的地标签");
            return;//目的地id
        }

        String productImagePath = mViewInfo.getProductImagePath();
        if ("".equals(productImagePath)) return;
        // The first eight characters of the view's path are dropped before the File is built. The
        // path must be at least eight characters long, or substring throws.
        productImagePath = productImagePath.substring(8, productImagePath.length());
        File file = new File(productImagePath);

        // Checked after the image, so an empty site id also ends the upload without a message.
        if ("".equals(mViewInfo.getSiteId())) return;//附加站点id

        HttpParams params = new HttpParams();
        // The board fields sent are the raw brand and child values, not mBoardId. So a board of
        // "1" still sends its childId as boardId.
        params.put("boardParentId", mBrandId);//版块父级id
        params.put("boardParentName", mBrandName);//版块父级名称
        params.put("boardId", mChildId);//版块id
        params.put("boardName", mChildName);//版块名称
        params.put("title", mViewInfo.getTitleMsg());//产品标题
        params.put("detail", mViewInfo.getDetail());//产品描述
        params.put("startPrice", mViewInfo.getStartPrice());//起步价格
        params.put("isSeckill", isWeiDan);//是否为尾单
        params.put("siteId", mViewInfo.getSiteId());//附加站点id
        params.put("image", file);//产品图片
        //设置文件list
        params.putFileParams("attachment", mAttachmentList);
        params.put("destinationId", mViewInfo.getDestinationId());  //目的地id
        String url = new ApiRequest().getUrl("my", "product/add", null);

        // Sent as multipart so the image and attachment list travel as files. The loading dialog
        // spans the request from start to finish.
        OkGo.<String>post(url).tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mViewInfo.showLoading("上传中...");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getUpLoadResult(response.body());
                    }
                });
    }

    /**
     * On state 0 all form state is kept, so a retry sends the same board, flag and attachments.
     * Otherwise the presenter's fields and the shared site and destination label holders are
     * cleared before the view hears of success.
     */
    private void getUpLoadResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            mViewInfo.showToast(baseJson.getMsg());
            return;
        }
        mBoardId = "";
        mBrandId = "";
        mBrandName = "";
        mChildId = "";
        mChildName = "";
        mAttachmentList.clear();
        isWeiDan = "0";
        ScreeningReleaseSite.getInstance().clearLables();
        ScreeningDestination.getInstance().clearLables();
        mViewInfo.onUpLoadSuccess();
    }

    /**
     * Cancels every request tagged with this presenter, which covers both the quota load and the
     * upload.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
