/*
 * Shares an album's images to WeChat friends or moments from a bottom action sheet.
 * showShareDialog stores the share type and shows the sheet, and its click listener stores the
 * chosen item and calls getShareMultiZipAction. When the album has images, that method gets files
 * by local composition through ShareSyntheticImgUtils (returning in onSyntheticImgSuccess), by
 * copying disk-cached images for non-product albums, or by downloading and unzipping a server
 * archive. Each route fills mFileList and ends in onShareImgs, which decodes the files to bitmaps
 * and passes them to the com.sch.share calls. The onRecord methods then compare uploaded bytes
 * with a threshold and report to the server or the delegate, with isFirstFail choosing the failure
 * prompt.
 */
package com.brarenex.yx.presenter.photo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.yx.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.ImageLoaderCacheUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.utils.mediascanner.SingleMediaScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 *分享的presenter
 */
public class GPhotoSharePresenter {

    /**
     * Cast to Activity in onShareText, onShareImgs and getShareIntent callers' paths, so the
     * context given to the constructor must be an Activity for any share to run; onDestroy sets it
     * to null.
     */
    private Context mContext;
    //分享类型 商户 和 个人
    private String mShareType;
    // 选择分享项
    private ActionSheetDialogCustomShareImgs share;
    //需要下载的图片文件列表
    private List<File> mFileList;
    // 要分享的数据
    private PhotoAlbum mSelectPhotoAlbum;
    /**
     * Set by the sheet listener before any share route starts; onShareImgs and the onRecord
     * methods read its type, so a sheet item must have been chosen first.
     */
    private ActionSheetDialogCustomShareImgs.ShareItem mSelectShareItem;

    /**
     * Gets all feedback from this presenter; onDestroy sets it to null, which is why the network
     * callbacks check it before use.
     */
    private SharePhotoDelegate delegate = null;

    /**
     * Set by updateShareInfo; getData matches entries by product id to fill the text lines and
     * scan URL of composed images.
     */
    private List<ShareInfo> mShareInfoList;

    // 合成图片文件夹路径
    private static String dir_path = Contact.SAVE_SD_PATH + "shareImgs/";
    /**
     * Static, so every presenter instance shares these directories and isSdcardData;
     * deleteShareFiles empties both before each image share.
     */
    private static String copy_sharePath = Contact.SD_PATH + "ylyqClt/cltTempFile/";

    //判断图片是否为sdcard 的图片
    private static boolean isSdcardData = false;

    // 分享红包、任务任务id
    private int taskId=-1;


    // 本地图片合成器引用
    private ShareSyntheticImgUtils mSyntheticImgUtils;
    /**
     * Set together with mBitmapCallback by setBitmapCallback; if either is null,
     * onSyntheticImgAction refuses and the disk-cache or server route is used.
     */
    private LinearLayout mIncludeLayout;

    private ShareSyntheticImgUtils.IBitmapCallback mBitmapCallback;

    /**
     * loadError and loadSuccess, inherited from LoadCallback, carry the error and hint messages
     * sent from this presenter.
     */
    public interface SharePhotoDelegate extends LoadCallback {

        void  showShareSuccess(String msg);

        /**
         * Receives, unchanged, the Intent handed to onWXShareMultiImageCallback.
         */
        void onShareAction(final Intent intent);

        /**
         * Called only when a failed check follows a success or a second failure; see the
         * isFirstFail gate in the onRecord methods.
         */
        void  showFirstShareFail();
    }

    public GPhotoSharePresenter(Context context,SharePhotoDelegate dlg){
        mContext = context;
        delegate = dlg;
    }


    /**
     * The composer copies these two values only when it is first built in onSyntheticImgAction, so
     * later calls change the fields but not the composer already created.
     */
    public void setBitmapCallback(LinearLayout container, ShareSyntheticImgUtils.IBitmapCallback back){
        mIncludeLayout = container;
        mBitmapCallback = back;
    }

    /**
     * Must run before a sheet item is clicked, since getShareMultiZipAction and getData read both
     * values.
     */
    public void updateShareInfo(List<ShareInfo> list,PhotoAlbum album){
        mShareInfoList = list;
        mSelectPhotoAlbum = album;
    }

    /**
     * mSyntheticImgUtils exists only after onSyntheticImgAction has run once with a container and
     * callback set.
     */
    public void setBitmapResult(Bitmap bitmap,File file,SyntheticImg syntheticImg){
        mSyntheticImgUtils.setBitmapResult(bitmap, file, syntheticImg);
    }

    /**
     * Final step of the local composition route: replaces the list with the composed files and
     * clears isSdcardData so onShareImgs shares them without copying.
     */
    public void onSyntheticImgSuccess(List<File> fileList){
        LoadDialog.dismiss(mContext);
        if (mFileList == null) {
            mFileList = new ArrayList<>();
        }
        if(mFileList.size()>0){
            mFileList.clear();
        }

        mFileList.addAll(fileList);
        isSdcardData = false;
        onShareImgs(mSelectShareItem);
    }

    /**
     * Null or empty input keeps the previous value, initially -1; "42" gives 42, and a non-numeric
     * value throws NumberFormatException from Integer.valueOf.
     */
    public void setTaskId(String value) {

        if(value==null||value.isEmpty()){
            return;
        }
        taskId = Integer.valueOf(value);
    }

    /**
     * -1 means no task; getData uses any other value to pull per-image paths from TaskCacheUtils.
     */
    public int getTaskId() {
        return taskId;
    }

    private void setShareType(String shareType){
        mShareType = shareType;
    }

    // 获取分享生成多选图片路径——选择图片
    private void  getShareMultiZipAction(ActionSheetDialogCustomShareImgs.ShareItem shareItem){

        // Clears images from an earlier share so they are not mixed into this one's directories.
        deleteShareFiles();

        // Checked first, so without WeChat nothing is copied to the clipboard.
        if(!isWXAppInstalled()){
            delegate.loadError("\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u4e0d\u80fd\u4f7f\u7528\u4e00\u952e\u5206\u4eab\u529f\u80fd\uff01\uff01\uff01\uff01");
            return;
        }

        String moodDsc = mSelectPhotoAlbum.getMoodDsc();
        // The description is copied even when empty; the paste hint is shown only for non-empty
        // text.
        copyMsg(moodDsc);
        if(!moodDsc.isEmpty()){
            delegate.loadSuccess("\u8bf7\u76f4\u63a5\u7c98\u8d34\u5206\u4eab\u6587\u5b57\uff01");
        }

        if(delegate == null){
            return;
        }

        if(mFileList != null){
            mFileList.clear();
        }

        // Albums without images are shared as plain text through the UMeng ShareAction instead.
        if(mSelectPhotoAlbum.imgList.size()==0){
            this.onShareText(shareItem, moodDsc);
            return;
        }

        // Local composition is tried first; once started, the loading dialog stays up until
        // onSyntheticImgSuccess dismisses it.
        if(onSyntheticImgAction()){
            LoadDialog.show(mContext, "\u5206\u4eab\u4e2d\uff0c\u8bf7\u7a0d\u7b49...", false, true);
            return;
        }

        // A false result means cached images were already shared; true means the server archive is
        // still needed.
        if(!isProduct(mSelectPhotoAlbum)){
            return;
        }

        getImgsByServer();
    }


    // 生成本地合成图
    private boolean onSyntheticImgAction(){

        // Returns true only after starting composition; the result comes back through the callback
        // set in setBitmapCallback.
        if(mIncludeLayout == null || mBitmapCallback == null){
            LogManager.w("TAG","\u672c\u5730\u5408\u6210\u56fe\u7247\u53c2\u6570\u9519\u8bef\u3002\u3002\u3002");
            return false;
        }

        // The composer is built once and reused, while the list from getData is rebuilt from the
        // current album on every share.
        if(mSyntheticImgUtils == null){
            mSyntheticImgUtils = new ShareSyntheticImgUtils(mContext,mIncludeLayout);
            mSyntheticImgUtils.setBitmapCallback(mBitmapCallback);
        }
        mSyntheticImgUtils.setSyntheticImgs(getData());
        mSyntheticImgUtils.startThread();
        return  true;
    }


    // 下载服务器合成图
    public void getImgsByServer() {
        // One random name serves both the archive and its folder, e.g. <uuid>.zip is extracted
        // into dir_path + <uuid>, so repeated shares do not collide.
        String zip_file_name = UUID.randomUUID() + "";

        ContentValues values = new ContentValues();
        values.put("albumId", mSelectPhotoAlbum.id);
        values.put("zipFileName", zip_file_name + ".zip");

        String url = "";
        // mShareType is set by showShareDialog; "business" picks the business endpoint and any
        // other value the account endpoint.
        if (mShareType.equals("business")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessShareMultiZipUrl, values);
        } else {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumAccountShareMultiZipUrl, values);
        }

        // The tag lets stopOkGoRequest and onDestroy cancel this download.
        OkGo.<File>get(url).tag(this)
                .execute(new FileCallback(dir_path, zip_file_name + ".zip") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        LoadDialog.show(mContext, "\u5206\u4eab\u4e2d\uff0c\u8bf7\u7a0d\u7b49...", false, true);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (delegate == null) return;
                        // The archive is extracted next to itself, into the folder named without
                        // the .zip suffix.
                        unZipFile(response.body().getAbsolutePath(), dir_path + zip_file_name);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        if(delegate!=null){
                            delegate.loadError("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after both success and error, so the dialog is
                        // closed before extraction begins.
                        LoadDialog.dismiss(mContext);
                    }
                });
    }

    /**
     * For non-product albums the image loader's disk cache is tried; a null result returns true so
     * the server route is used. mFileList is appended to, relying on getShareMultiZipAction having
     * cleared it.
     */
    public boolean isProduct(PhotoAlbum album){


        if(!album.isProduct()){
            List<File> myFiles = ImageLoaderCacheUtils.getDiscCacheImages(album.getPhotos());
            if(myFiles==null){
                return  true;
            }

            if (mFileList == null) {
                mFileList = new ArrayList<>();
            }

            mFileList.addAll(myFiles);

            // Marks the files as cache copies, so onShareImgs first copies them into dir_path as
            // .jpg files.
            isSdcardData = true;
            onShareImgs(mSelectShareItem);

            return  false;
        }

        // Product albums always need the server archive, so the cache is skipped.
        isSdcardData = false;

        return true;
    }

    // 解压文件再获得文件
    private void unZipFile(String path, final String unzip_path) {
        com.leo618.zip.ZipManager.unzip(path, unzip_path, new com.leo618.zip.IZipCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success) {
                // A failed extraction ends the share with an error and no files.
                if (success) {
                    // Waits 1500 ms after a successful extraction before listing the folder.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getImgsByUnZipFile(unzip_path);
                        }
                    }.sendEmptyMessageDelayed(0, 1500);
                } else {
                    if(delegate!=null){
                        delegate.loadError("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                    }

                }
            }

            @Override
            public void onProgress(int percentDone) {

            }
        });
    }

    /**
     * Replaces mFileList with every entry of the folder, in listFiles order. A missing folder is
     * created, so an empty list is shared; if listing throws, the error is logged and whatever was
     * collected goes on.
     */
    private void getImgsByUnZipFile(String unzip_path) {
        List<File> list = new ArrayList<>();
        if (mFileList == null) {
            mFileList = new ArrayList<>();
        }

        if(mFileList.size()>0){
            mFileList.clear();
        }

        File file = new File(unzip_path);
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            File[] files = file.listFiles();
            for (File f : files) {
                list.add(f);
            }
        }catch (Exception e){
            LogManager.w("TAG","getImgsByUnZipFile error : "+e.getMessage());
        }

        mFileList.addAll(list);
        onShareImgs(mSelectShareItem);
    }



    // 返回选择的分享item
    public ActionSheetDialogCustomShareImgs.ShareItem getSelectShareItem() {
        return mSelectShareItem;
    }

    // 显示分享框
    public void showShareDialog(String shareType) {
        // The type is stored on every call, while the sheet and its listener are built once and
        // reused.
        setShareType(shareType);
        if (share == null) {
            share = new ActionSheetDialogCustomShareImgs(mContext);
            share.builder();
            share.setCancelable(true);
            share.setCanceledOnTouchOutside(true);
            share.setOnSelectShareItemListener(new onSelectedShareItemClickListener());
        }

        share.show();
    }

    private void onShareText(ActionSheetDialogCustomShareImgs.ShareItem shareItem,String text){
        SHARE_MEDIA shareMedia;
        // Any type other than "WEIXIN" goes to moments.
        if ("WEIXIN".equals(shareItem.type)) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }else{
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        }

        startTxBytes = TrafficStats.getTotalTxBytes();// 获取开始分享流量
        // Only text shares use shareListener, whose onResult calls onRecordShare against the
        // baseline just taken.
        new ShareAction((Activity) mContext).withText(text)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Two sources: cache files, which are copied first, or already prepared files, which are
     * shared as they are.
     */
    private void onShareImgs(ActionSheetDialogCustomShareImgs.ShareItem shareItem){

        List<File> myFiles = new ArrayList<>();
        if (isSdcardData) {
            isSdcardData = false;
            // Same directory as dir_path, without the trailing slash.
            File f = new File(Contact.SAVE_SD_PATH + "shareImgs");
            if (!f.exists()) {
                f.mkdirs();
            }

            for (File file : mFileList) {
                // Each copy gets a fresh UUID .jpg name; failed copies are dropped, and if none
                // succeed (or the list was empty) an error is shown and nothing is shared.
                File newFile = new File(dir_path + UUID.randomUUID() + ".jpg");
                boolean flag = FileUtil.copyFile(file, newFile);
                if (flag) {
                    myFiles.add(newFile);
                }
            }
            if (myFiles.size() < 1) {
                delegate.loadError("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                return;
            }

        } else {
            myFiles.addAll(mFileList);
        }

        // 开始分享
        if (delegate != null) {
            // Baseline read by isShareSuccess. onShareText sets it for text shares.
            startTxBytes = TrafficStats.getTotalTxBytes();// 获取开始分享流量
            // One bitmap per file in order; a file that fails to decode adds null, so positions
            // still match the file list.
            List<Bitmap> bmps = new ArrayList<>();

            Bitmap newBmp;
            for (File file : myFiles) {
                newBmp = null;
                try {
                    newBmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bmps.add(newBmp);
            }

            // A new onWXShareMultiImageCallback is passed on every share, ahead of the call for
            // the chosen target.
            com.sch.share.d.a(new onWXShareMultiImageCallback());

            // Only "WEIXIN" and "WEIXIN_CIRCLE" reach here from the sheet listener; any other type
            // shares nothing.
            if ("WEIXIN".equals(shareItem.type)) {// 微信好友
                com.sch.share.d.a((Activity) mContext,bmps,mSelectPhotoAlbum.getMoodDsc());
            } else if ("WEIXIN_CIRCLE".equals(shareItem.type)) {// 微信朋友圈
                com.sch.share.d.b((Activity) mContext,bmps,mSelectPhotoAlbum.getMoodDsc());
            }
        }
    }





    /**
     * Forwards the Intent to the delegate unchanged.
     */
    public class onWXShareMultiImageCallback implements com.sch.share.d.a_2 {
        @Override
        public void onCallback(final Intent intent) {
            delegate.onShareAction(intent);
        }
    }

    /**
     * Builds an ACTION_SEND_MULTIPLE intent aimed at WeChat activities. For friends every file
     * goes into EXTRA_STREAM. For moments only the first file goes in, with the description as an
     * extra, while the rest are copied to copy_sharePath and announced to the media scanner; files
     * must then be non-empty.
     */
    public Intent getShareIntent(SHARE_MEDIA shareMedia,String description,List<File> files){
        Intent intent = new Intent();
        ComponentName comp = null;

        if(shareMedia == SHARE_MEDIA.WEIXIN){
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        }else{
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", description);
        }

        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File file : files) {
            imageUris.add(Uri.fromFile(file));
        }

        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {

            ArrayList<Uri> mUris = new ArrayList<>();
            mUris.add(imageUris.get(0));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);


            // Runs from the last file to the first and skips index 0; with three files, indexes 2
            // then 1 are copied.
            for (int index = files.size() - 1; index >= 0; index--) {
                File multiImageFile = files.get(index);
                if (index != 0) {// 除第一张外，其余图片复制到临时目录并通知媒体库扫描

                    File multiImageDir = new File(copy_sharePath);
                    if (!multiImageDir.exists()) {
                        multiImageDir.mkdirs();
                    }

                    File shareFile = new File(copy_sharePath + UUID.randomUUID() + ".jpg");
                    boolean flag = FileUtil.copyFile(multiImageFile, shareFile);
                    if (flag) {
                        LogManager.w("TAG", "\u91cd\u65b0\u5199\u5165\u6587\u4ef6\u6210\u529f\uff01");
                    }

                    // The scan broadcast is sent whether or not the copy succeeded.
                    Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shareFile));
                    mContext.sendBroadcast(updateIntent);
                }
            }
        }
        return  intent;
    }

    // 删除分享文件
    public void deleteShareFiles() {
        // Empties the composed and downloaded images, the moments copies and a download folder,
        // then calls com.sch.share.d.d with the context.
        FileUtil.deleteAllFiles(dir_path);
        FileUtil.deleteAllFile(copy_sharePath);
        FileUtil.deleteAllFile(Contact.SD_PATH + "/Download/com.brarenex.yx/");

        com.sch.share.d.d(mContext);
    }


    // 记录分享
    public void onRecordShare(String shareType,String cartId) {

        // Failure gate: the first failed check shows showFirstShareFail and clears the flag, a
        // second failure in a row shows an error and sets it again, and a success sets it.
        // isShareSuccess takes a fresh reading on each call.
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }else if(!isFirstFail && !isShareSuccess()){
            delegate.loadError("\u5206\u4eab\u5931\u8d25\uff01");
            isFirstFail = true;
            return;
        }else{
            isFirstFail = true;
        }


        // 区分是微信还是朋友圈
        String shareTargetType;

        // Target codes sent to the server: "1" friends, "2" moments, "3" any other type.
        if ("WEIXIN".equals(mSelectShareItem.type)) {// 微信好友
            shareTargetType = "1";
        } else if ("WEIXIN_CIRCLE".equals(mSelectShareItem.type)) {// 微信朋友圈
            shareTargetType = "2";
        } else {
            shareTargetType = "3";
        }


        ContentValues values = new ContentValues();
        values.put("albumId", cartId);
        values.put("shareTargetType", shareTargetType);

        String url = "";
        if (shareType.equals("business")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessShareMultiUrl, values);
        } else {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumAccountShareMultiUrl, values);
        }

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // onCheckToken runs on every response; state 0 ends silently and any other
                        // state shows success.
                        BaseJson json = new BaseJson(response.body());
                        json.onCheckToken(mContext);
                        if (json.getState() == 0) {
                            return;
                        }
                        if (delegate == null) return;
                        delegate.showShareSuccess("\u5206\u4eab\u6210\u529f\uff01");
                    }
                });
    }


    // 记录分享任务
    public void onRecordTaskShare(final String shareType, final String cartId, final String isTask,final String taskId) {

        // Same gate as onRecordShare; after it, only moments shares are recorded, and isTask "2"
        // goes to the red pack endpoint with taskId as the record id.
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }else if(!isFirstFail && !isShareSuccess()){
            delegate.loadError("\u5206\u4eab\u5931\u8d25\uff01");
            isFirstFail = true;
            return;
        }else{
            isFirstFail = true;
        }



        if (!"WEIXIN_CIRCLE".equals(mSelectShareItem.type)) {// 微信朋友圈
            return;
        }

        if("2".equals(isTask)){
            onRecordTaskShareSuccess2(taskId);
            return;
        }


        onRecordTaskShareSuccess(shareType, cartId, isTask,taskId);
    }


    private void onRecordTaskShareSuccess(String shareType, String cartId, String isTask,String taskId){
        ContentValues values = new ContentValues();
        values.put("albumId", cartId);
        values.put("shareTargetType", "2");
        // Task fields are sent only when both are non-empty; the target is always "2" because only
        // moments shares reach here.
        if(!isTask.isEmpty()&&!taskId.isEmpty()){
            values.put("isTask", isTask);
            values.put("taskId", taskId);
        }

        String url ;
        if (shareType.equals("business")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessShareMultiUrl, values);
        } else {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumAccountShareMultiUrl, values);
        }

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson json = new BaseJson(response.body());
                        json.onCheckToken(mContext);
                        if (json.getState() == 0) {
                            return;
                        }
                        if (delegate == null) return;
                        delegate.showShareSuccess("\u5206\u4eab\u6210\u529f\uff01");
                    }
                });
    }

    // 记录转发红包任务
    private void onRecordTaskShareSuccess2(String recordId){
        ContentValues values = new ContentValues();
        values.put("recordId", recordId);
        // "2" marks a moments share, matching the WEIXIN_CIRCLE check in onRecordTaskShare.
        values.put("isfriend", "2");// 转发朋友圈

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackDoShareUrl, values);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson json = new BaseJson(response.body());
                        json.onCheckToken(mContext);
                        if (json.getState() == 0) {
                            return;
                        }

                        if (delegate == null) return;
                        delegate.showShareSuccess("\u5206\u4eab\u6210\u529f\uff01");
                    }
                });
    }


    /**
     * Runs the same gate but makes no server call; a passing check reports success locally.
     */
    public void onRecordTaskShareNoGet(){

        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }else if(!isFirstFail && !isShareSuccess()){
            delegate.loadError("\u5206\u4eab\u5931\u8d25\uff01");
            isFirstFail = true;
            return;
        }else{
            isFirstFail = true;
        }

        delegate.loadSuccess("\u5206\u4eab\u6210\u529f\uff01");
    }

    // 首次分享提示
    private boolean isFirstFail = true;

    /**
     * Judges a share by upload volume: bytes sent since startTxBytes, taken when sharing
     * began, must reach the threshold. With the default 20480 bytes, a start of 1,000,000 and an
     * end of 1,015,000 gives 15,000, so the share counts as failed.
     */
    private boolean isShareSuccess(){

        // Each call reads the counter again, so a second call in the same gate compares a later
        // total.
        endTxBytes = TrafficStats.getTotalTxBytes();// 获取分享后流量

        long mLimit = 20480;//默认阈值20kb

        long changeNum = endTxBytes - startTxBytes;// 上行流量之差
        long mThreshold = mLimit;
        // A stored value overrides the 20480 default, e.g. "51200" needs 51200 bytes; a
        // non-numeric value throws NumberFormatException from Long.parseLong.
        String shareFlowMinNum = (String) SPUtils.get(Contact.SHARE_FLOW_MIN_NUM, "");
        if(!shareFlowMinNum.isEmpty()){
            mThreshold = Long.parseLong(shareFlowMinNum);
        }
        LogManager.w("TAG", "\u6d41\u91cf\u9608\u503c>>>>>>>>>>>>>>>>>" + mThreshold);

        LogManager.w("TAG", "\u4e0a\u884c\u6d41\u91cf\u4e4b\u5dee>>>>>>>>>>>>>>>>>" + changeNum);
        if (changeNum < mThreshold) {
            LogManager.w("TAG", "\u5206\u4eab\u5931\u8d25");
            return false;
        }else{
            LogManager.w("TAG", "\u5206\u4eab\u6210\u529f");
            return true;
        }
    }


    // 分享的开始时期流量值
    private long startTxBytes = 0;

    // 分享的结束时期流量值
    private long endTxBytes = 0;

    /**
     * Drives text shares only: onResult records the share, while errors and cancels are only
     * logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "\u5f00\u59cb\u5206\u4eab");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "\u5206\u4eab\u6210\u529f");
            // The numeric album id is sent as the albumId string.
            onRecordShare(mShareType,mSelectPhotoAlbum.id + "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "\u5206\u4eab\u51fa\u9519");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "\u5206\u4eab\u53d6\u6d88");
        }
    };


    private class onSelectedShareItemClickListener implements com.brarenex.yx.utils.ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {
        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem shareItem) {
            // Stored before the branch because every share route and the onRecord methods read it
            // later.
            mSelectShareItem = shareItem;
            share.dismiss();

            if ("WEIXIN".equals(shareItem.type)) {// 微信好友
                getShareMultiZipAction(shareItem);
            } else if ("WEIXIN_CIRCLE".equals(shareItem.type)) {// 微信朋友圈
                getShareMultiZipAction(shareItem);
            } else if ("CLT".equals(shareItem.type)) {// 保存到个人相册
                // Saving to the personal album opens GPhotoEditorActivity with releaseType "2" and
                // the selected album instead of sharing.
                delegate.loadSuccess("\u4fdd\u5b58\u5230\u4e2a\u4eba\u76f8\u518c");
                Bundle bundle = new Bundle();
                bundle.putString("releaseType","2");
                bundle.putSerializable("PhotoAlbum", mSelectPhotoAlbum);
                Intent intent = new Intent(mContext,GPhotoEditorActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Overwrites whatever the clipboard held, even with empty text.
     */
    public void copyMsg(String text){
        ClipboardManagerUtils.copyToClipboard(text);
    }

    public boolean isWXAppInstalled(){
        // A new API object is built on each check and only its installed flag is read.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        return mWxApi.isWXAppInstalled();
    }

    public void stopOkGoRequest(){
        // Cancels every OkGo request tagged with this presenter: the archive download and the
        // record requests.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * One SyntheticImg per album image, in order. Type 1 images are marked for composition and
     * filled from the ShareInfo with the same product id; if several match, the last one wins.
     * With a task set, each image takes its cached path by task id and index, e.g. task 7's third
     * image uses (7, 2).
     */
    private List<SyntheticImg> getData(){
        List<SyntheticImg> syntheticImgs = new ArrayList<>();

        // 获取任务缓存
        TaskCacheUtils taskCache = null;

        if(getTaskId()!=-1){
            taskCache = TaskCacheUtils.getInstance();
        }


        PhotoAlbum album = mSelectPhotoAlbum;
        PhotoAlbum.AlbumImg img;
        SyntheticImg syntheticImg;
        for(int i = 0; i<album.imgList.size(); i++) {
            img = album.imgList.get(i);
            syntheticImg = new SyntheticImg();
            syntheticImg.setId(img.albumId);
            syntheticImg.setImgUrl(img.getImgUrl());
            syntheticImg.isSynthetic = false;

            if(img.type==1){
                syntheticImg.isSynthetic = true;
                for(ShareInfo shareInfo:mShareInfoList){
                    if(shareInfo.getProductId()==img.productId){
                        syntheticImg.setNickName(shareInfo.getLine1());
                        syntheticImg.setPhone(shareInfo.getLine2());
                        syntheticImg.setAddress(shareInfo.getLine3());
                        syntheticImg.setScanUrl(shareInfo.getUrl());
                    }
                }
            }

            // 判断是否是任务
            if(getTaskId()!=-1&&taskCache!=null){
                syntheticImg.isTask=true;
                syntheticImg.imgFilePath = taskCache.getImgFilePathByTaskIdAndOrderby(getTaskId(),i);
            }
            syntheticImgs.add(syntheticImg);
        }

        return syntheticImgs;
    }


    private String getUid(){
        // Returns "" when no UID is stored.
        return  (String) SPUtils.get(Contact.UID,"");
    }


    /**
     * 生命周期结束
     */
    public  void onDestroy(){
        // Requests are cancelled before the delegate and context are cleared, so no callback
        // arrives for a destroyed host.
        stopOkGoRequest();
        mShareType = null;
        mSelectPhotoAlbum = null;
        if (mFileList != null) {
            mFileList.clear();
            mFileList = null;
        }
        mContext = null;
        delegate = null;
        if (share != null) {
            share.onDestroy();
            share = null;
        }
        mSelectShareItem = null;
        // Static, so it is reset here to keep a later presenter from copying files it did not load
        // from the cache.
        isSdcardData = false;
    }


    /**
     * Only logs the path of each finished scan.
     */
    private class ScanListener implements SingleMediaScanner.ScanListener {
        @Override
        public void onScanFinish(String filePath) {
            LogManager.w("TAG", "onScanFinish----------->" + filePath);
        }
    }
}
