/*
 * Loads a product's detail data and prepares the images used to share it. getProductDetailAction
 * requests the details for the view's product id. getDetailResult unpacks the response into the
 * presenter's fields and pushes each piece to the view: picture, details, joined destination and
 * start-city text, date stages, atlas, trip pictures and attachments. Sharing either composes the
 * images locally through ShareSyntheticImgUtils, reporting back through onSyntheticImgSuccess, or
 * fetches a bitmap from the server. In both cases the isCircle choice sends the bitmap to
 * setSharePImgToCircle or setSharePImgToFriend. getTaskDetails and getData read the loaded
 * details, so getDetailResult must have run before either.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ProductDestination;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.bean.ProductStage;
import com.brarenex.yx.bean.ProductStartCity;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.UProductDetails;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.viewinterface.g.IGProductDetailsInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GProductDetailsPresenter extends BasePresenter<IGProductDetailsInterface>{

    private List<ProductDestination> mDestinationList = new ArrayList<>();
    private UProductDetails mProductDetails ;
    private Business mBusiness;
    private List<ProductStage> mProductDate = new ArrayList<>();
    private List<ProductStartCity> mCityList = new ArrayList<>();
    public List<ProductPic> mTripPics = new ArrayList<>();
    public List<ProductPic> mAtlas = new ArrayList<>();
    /**
     * Folder for share image files; getShareProductImg empties it before each share.
     */
    private static final String dir_path = Contact.SAVE_SD_PATH + "shareImgs/";
    private ShareSyntheticImgUtils mSyntheticImgUtils;
    /**
     * Stored by getShareProductImg so that onSyntheticImgSuccess, which runs later and receives no
     * flag, can route the locally composed bitmap.
     */
    private boolean isCircle ;
    public ProductPic mPic;
    //行程路线
    public Attachment mTrip;
    //其他附件
    public List<Attachment> mAttachmentList = new ArrayList<>();
    /**
     * Set by setAttachmentByPosition and read back through getSelectedAttachment.
     */
    private Attachment mSelectAttachment;

    public void getProductDetailAction(){
        if(mView == null) return;
        // The attachment list is emptied here, when the request starts, because getDetailResult
        // only appends to it. Without this clear, a second load would duplicate the attachments.
        if(mAttachmentList.size()>0) mAttachmentList.clear();
        ContentValues params = new ContentValues();
        params.put("productId", mView.getPId());
        GetRequest<String> request = OkGo.<String>get( new RestUrlBuilder().buildUrlWithParams(ApiUrls.productViewUrl, params)).tag( this );
        request.execute(new StringCallback() {
            @Override public void onSuccess(Response<String> response) {
                // The view may have been detached while the request was running, so the callbacks
                // stop when mView is null.
                if(mView == null) return;
                getDetailResult(response.body());
            }

            @Override public void onError(Response<String> response) {
                if(mView == null) return;
                mView.loadError("网络错误，请稍后重试");
            }

            // onFinish runs after either success or error, so the loading indicator is hidden in
            // both cases.
            @Override public void onFinish() {
                if(mView == null) return;
                mView.hideLoading();

            }
        });
    }

    private void getDetailResult(String result){
        LogManager.w2length("TAG","product>>view>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 is treated as failure: its message is shown instead of any data.
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        // Details mirrors the response's data object. Lists the server leaves out stay null, which
        // is why each list is null-checked before it is copied below.
        Details details =(Details) JsonUitl.stringToObject(baseJson.getData(), Details.class);
        mPic = details.pic;
        mView.setProductPic(mPic.getThumbImgUrl());
        mProductDetails = details.product;
        mView.setProductDetails(mProductDetails);
        List<ProductDestination> destinationList = details.siteBoardDestinationList;
        // The list fields keep their own instances and are cleared and refilled rather than
        // replaced. A view that keeps the reference it was handed therefore sees the new content.
        mDestinationList.clear();
        if(destinationList != null) mDestinationList.addAll(destinationList);
        //目的地
        String destination = "";
        // Each destination adds one name followed by " - ". Entries with boardParentId 1 use the
        // parent board name and the others use their own destinationName. The trailing separator
        // is then cut at the last dash, so "A - B - " becomes "A - B ", which keeps a trailing
        // space.
        for (ProductDestination dest :mDestinationList) {
            if(dest.getBoardParentId() == 1){
                destination += dest.getBoardParentName() + " - ";
            }else {
                destination += dest.destinationName + " - ";
            }
        }
        // With no destinations the string stays empty and the cut is skipped; lastIndexOf would
        // return -1 and substring would throw.
        if(!destination.isEmpty()){
            destination = destination.substring(0,destination.lastIndexOf("-"));
        }
        mView.setDestinationResult(destination);
        List<ProductStartCity> cities = details.startCityList;
        mCityList.clear();
        if(cities != null) mCityList.addAll(cities);
        String startCity = "";
        // Joined the same way as the destinations. A city with an empty cityName is shown by its
        // provinceName instead.
        for (ProductStartCity city : mCityList) {
            String cName = city.cityName;
            if(cName.isEmpty()){
                startCity += city.provinceName + " - ";
            }else {
                startCity +=  cName  + " - ";
            }

        }
        if(!startCity.isEmpty()){
            startCity = startCity.substring(0,startCity.lastIndexOf("-"));
        }
        mView.setProductSetoutResult(startCity);
        List<ProductStage> productStages = details.productDate;
        mProductDate.clear();
        if(productStages != null) mProductDate.addAll(productStages);
        ((IGProductDetailsInterface)mView).setProductStageResult(mProductDate);
        List<ProductPic> atlas = details.atlas;
        mAtlas.clear();
        if(atlas != null) mAtlas.addAll(atlas);
        ((IGProductDetailsInterface)mView).setProductPicsResult(mAtlas);
        mView.setProductDetailsResult(mProductDetails.detail,mProductDetails.videoLink);
        List<ProductPic> tripPics = details.tripPics;
        mTripPics.clear();
        if(tripPics != null) mTripPics.addAll(tripPics);
        ((IGProductDetailsInterface)mView).setAttachmentTripPicResult(mTripPics);
        // The trip attachment is only stored here; it is not passed to the view.
        mTrip = details.trip;
        List<Attachment> attachmentList = details.attachmentList;
        // Appends only; the list was already emptied when the request was sent.
        if(attachmentList != null) mAttachmentList.addAll(attachmentList);
        ((IGProductDetailsInterface)mView).setOtherAttachmentList(mAttachmentList);
        mBusiness = details.business;
    }

    /**
     * 有布局、分享信息和回调时先在本地合成分享图片，否则从后台接口获取
     */
    public void getShareProductImg(boolean isCircle, LinearLayout layout, List<ShareInfo> infoList, ShareSyntheticImgUtils.IBitmapCallback callback) {
        if(mView == null) return;
        // Old share images are deleted before every share attempt, whichever path produces the new
        // one.
        deleteShareFiles();
        this.isCircle = isCircle;
        // True means local composition has started; the dialog shown then is closed in
        // onSyntheticImgSuccess. False means the share image is fetched from the server instead.
        boolean flag = onSyntheticImgAction(layout,infoList,callback);
        if(flag){
            LoadDialog.show(mView.getContext(), "分享中，请稍等...",false,true);
        }else {
            getImgsByServer(isCircle);
        }
    }

    /**
     * Posts the product id as a URL parameter and receives the share image as a Bitmap. The
     * isCircle argument chooses which view method receives it.
     */
    private void getImgsByServer(final boolean isCircle){
        ContentValues params = new ContentValues();
        params.put("productId", mView.getPId());
        PostRequest<Bitmap> request = OkGo.<Bitmap>post( new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareImgUrl, params)).tag( this );
        request.execute(new BitmapCallback() {
            @Override public void onStart(Request<Bitmap, ? extends Request> request) {
                mView.showLoading("分享中，请稍等...");
            }
            @Override public void onSuccess(Response<Bitmap> response) {
                if(mView == null) return;
                if (isCircle) {
                    getSharePImageToCircleResult(response);
                } else {
                    getSharePImageToFriendResult(response);
                }
            }
            @Override public void onError(Response<Bitmap> response) {
                if(mView == null) return;
                mView.loadError("网络错误");
            }
            // Runs after success or error, so the loading dialog is closed either way.
            @Override public void onFinish() {
                if(mView == null) return;
                mView.hidDialogLoading("");
            }
        });

    }

    private void getSharePImageToCircleResult(Response<Bitmap> response){
        // A missing response or empty body is reported as a share failure instead of being passed
        // to the view.
        if(response == null || response.body() == null){
            mView.loadError("分享失败，请稍候重试！");
            return;
        }
        Bitmap bitmap = response.body();
        mView.setSharePImgToCircle(bitmap);
    }

    private void getSharePImageToFriendResult(Response<Bitmap> response){
        if(response == null || response.body() == null){
            mView.loadError("分享失败，请稍候重试！");
            return;
        }
        Bitmap bitmap = response.body();
        mView.setSharePImgToFriend(bitmap);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public UProductDetails getProductDetails(){
        return this.mProductDetails;
    }

    public List<ProductStage> getProductStages(){
        return this.mProductDate;
    }

    /**
     * position must index mAttachmentList as filled by the last details response, otherwise get
     * throws IndexOutOfBoundsException.
     */
    public void setAttachmentByPosition(int position){
        mSelectAttachment = mAttachmentList.get(position);
    }

    public Attachment getSelectedAttachment(){
        return this.mSelectAttachment;
    }

    public ProductPic getPic() {
        return mPic;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public void getTaskDetails(){
        // The request is sent only when the view has a recorded task id, the stored user type is
        // "3" and the loaded product has isTaskRedpack equal to 1. getProductDetails is
        // dereferenced, so the details must already be loaded.
        if(mView == null || mView.getRecordTaskId() == null) return;
        if("3".equals(SPUtils.get(Contact.TYPE,""))
                && getProductDetails().isTaskRedpack == 1){ //任务红包
            ContentValues params = new ContentValues();
            //获取任务话描述
            params.put("taskId",mView.getRecordTaskId());
            params.put("productId", mView.getPId());
            GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.friendDescribeUrl,params)).tag(this);
            request.execute(new StringCallback() {
                @Override public void onSuccess(Response<String> response) {
                    if(mView == null) return;
                    getTaskDetailsResult(response.body());
                }
                // Errors and finish are both ignored, so a failed task request leaves the view
                // unchanged and shows no message.
                @Override public void onError(Response<String> response) {

                }
                @Override public void onFinish() {

                }
            });
        }
    }

    private void getTaskDetailsResult(String result){
        LogManager.w("TAG","getFriendDescribe>>>>>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        String describe = "";
        // describe stays "" if friendDescribe is absent. If only taskId is missing, the
        // description read first survives the caught exception. The taskId read has no other
        // effect. showTaskDetails is called in every case once the state check passes.
        try {
            JSONObject jsonObject= new JSONObject(baseJson.getData());
             describe = jsonObject.getString("friendDescribe").toString();
             jsonObject.getString("taskId").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mView.showTaskDetails(describe);
    }

    public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg img) {
        // Forwards the bitmap to the share utility. mSyntheticImgUtils exists only after
        // onSyntheticImgAction has started a local composition.
        mSyntheticImgUtils.setBitmapResult(bitmap,file,img);
    }

    public void onSyntheticImgSuccess(List<File> imgs){
        // Closes the dialog opened in getShareProductImg before the result is checked. Only the
        // first file is used; a null list or a null first file is reported as failure.
        LoadDialog.dismiss(mView.getContext());
        if(imgs == null){mView.loadError("分享失败！");return;}
        File file =imgs.get(0);
        if (file == null) {mView.loadError("分享失败！");return;}
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Uses the isCircle value stored by getShareProductImg, because this callback carries no
        // share target.
        if(isCircle){
            mView.setSharePImgToCircle(bitmap);
        }else {
            mView.setSharePImgToFriend(bitmap);
        }
    }

    private boolean onSyntheticImgAction(LinearLayout layout, List<ShareInfo> infoList, ShareSyntheticImgUtils.IBitmapCallback callback){
        // Local composition needs all three arguments. If any is null, this returns false and the
        // caller falls back to the server image.
        if(layout != null && callback != null && infoList != null){
            // The utility is created only once, so it keeps the layout and callback from the first
            // call. Later calls only replace the image data and start it again.
            if(mSyntheticImgUtils == null){
                mSyntheticImgUtils = new ShareSyntheticImgUtils(mView.getContext(),layout);
                mSyntheticImgUtils.setBitmapCallback(callback);
            }
            mSyntheticImgUtils.setSyntheticImgs(getData(infoList));
            mSyntheticImgUtils.startThread();
            return true;
        }else {
            LogManager.w("TAG","本地合成图片参数错误。。。");
            return false;
        }
    }

    /**
     * 设置合成图片的数据
     */
    private List<SyntheticImg> getData(List<ShareInfo> infoList){
        // Builds one SyntheticImg per ShareInfo. All of them share the product id and the main
        // picture URL from the loaded details; each gets its own three text lines and link. getPId
        // must parse as a long or Long.parseLong throws NumberFormatException, and getPic is null
        // until the details have loaded.
        List<SyntheticImg> syntheticImgs = new ArrayList<>();
        for (ShareInfo info : infoList) {
            SyntheticImg synthetic = new SyntheticImg();
            synthetic.setId(Long.parseLong(mView.getPId()));
            synthetic.setImgUrl(getPic().getImgUrl());
            synthetic.setNickName(info.getLine1()); //姓名
            synthetic.setPhone(info.getLine2());    //电话
            synthetic.setAddress(info.getLine3());
            synthetic.setScanUrl(info.getUrl());    //链接
            synthetic.isSynthetic = true;
            syntheticImgs.add(synthetic);
        }
        return syntheticImgs;
    }

    private String getUid() {
        return (String) SPUtils.get(Contact.UID,"");
    }

    public void deleteShareFiles(){
        FileUtil.deleteAllFiles(dir_path);
    }


    /**
     * Shape of the detail response's data object, filled by JsonUitl.stringToObject in
     * getDetailResult.
     */
    public class Details{
        public ProductPic pic;
        public Attachment trip;
        public List<ProductDestination> siteBoardDestinationList;
        public UProductDetails product;
        public List<ProductStage> productDate;
        public List<ProductStartCity> startCityList;
        public List<Attachment> attachmentList;
        public List<ProductPic> atlas;
        public List<ProductPic> tripPics;
        public Business business;
    }
}
