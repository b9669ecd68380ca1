/*
 * Fetches a server-built zip of product share images, extracts it, hands the extracted files to
 * the registered listener, and builds the send intent used to share those files. The path runs
 * from getImgFileByUrl, which wipes old files and downloads the zip into dir_path, to unZipFile,
 * which extracts it into a folder named after the zip. After a 1.5 s delay, getImgsByUnZipFile
 * lists that folder and calls onFilesSuccess. Download or extraction failures go to onFilesFail
 * instead. The listener must be set before a download starts, because every listener call is
 * skipped while mInterface is null; getShareIntent works on any file list, independent of the
 * download.
 */
package com.brarenex.yx.utils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.net.RestUrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareImgManager {
    /**
     * Receives both the downloaded zip and its extraction folder. It is the same path as
     * ShareSyntheticImgUtils.SAVE_SD_PATH.
     */
    private static String dir_path = Contact.SAVE_SD_PATH + "shareImgs/" ;
    /**
     * Holds the copies of the second and later files that getShareIntent makes for the media
     * scanner.
     */
    private static String copy_sharePath = Contact.SD_PATH+"ylyqClt/cltTempFile/";
    /**
     * Optional; each use is guarded by a null check, so without it results and errors are silently
     * dropped.
     */
    private IDownloadShareImgFileInterface mInterface = null;
    private Context mContext;
    public ShareImgManager(Context context) {
        this.mContext = context;
    }

    public void setShareImgFileInterface(IDownloadShareImgFileInterface i){
        mInterface = i ;
    }

    public interface IDownloadShareImgFileInterface{
        void onFilesSuccess(List<File> imgFiles) ;
        void onFilesFail(String message) ;
    }

    /**
     * 获取分享图片集合， 批量下载zip  //  得到图片文件集合
     * @param productIds  需要分享的商品ID
     */
    public void getImgFileByUrl(String productIds) {
        // Runs before the download so files left by an earlier share are cleared before the new
        // batch is written.
        deleteShareFiles();
        // One random UUID names both the zip file and its extraction sub-folder, so repeated calls
        // don't write into the same place.
        final String zip_file_name = UUID.randomUUID()+"";
        final ContentValues params = new ContentValues();
        params.put("productIds", productIds);
        params.put("zipFileName", zip_file_name+".zip");
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareMultiImgUrl, params);

        // tag(this) groups the request under this manager for OkGo's tag-based cancellation;
        // FileCallback stores the body as dir_path/<uuid>.zip.
        OkGo.<File>get(url).tag(this).execute(new FileCallback(dir_path, zip_file_name+".zip") {
            @Override
            public void onSuccess(Response<File> response) {
                // Extraction goes to the zip path without the extension, e.g. shareImgs/<uuid>.zip
                // unpacks into shareImgs/<uuid>.
                unZipFile(response.body().getAbsolutePath(), dir_path+zip_file_name );
            }
            @Override
            public void onError(Response<File> response) {
                if (mInterface != null) {
                    mInterface.onFilesFail("分享失败，请稍候重试！");
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and error, so the loading dialog closes either
                // way, even though extraction is still pending after success.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    public void unZipFile(String zipFilePath, final String unzip_path){
        com.leo618.zip.ZipManager.unzip(zipFilePath, unzip_path, new com.leo618.zip.IZipCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progressValue) {

            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // new Handler() binds to the Looper of the thread running this callback, so
                    // that thread must have one. The 1500 ms delay defers the folder listing.
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            getImgsByUnZipFile(unzip_path);
                        }
                    }.sendEmptyMessageDelayed(0,1500);
                } else {
                    if (mInterface != null) {
                        mInterface.onFilesFail("分享失败，请稍候重试！");
                    }
                }
            }
        });
    }

    /**
     * Lists the folder one level deep and returns every entry, sub-folders included. A missing
     * folder is created and reported as an empty success.
     */
    private void getImgsByUnZipFile(String unzipPath){
        List<File> list = new ArrayList<File>();
        File fileFolder = new File(unzipPath);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }
        try {
            // listFiles returns null when the path is not a readable directory; the resulting
            // exception is logged, and the listener still gets onFilesSuccess with an empty list.
            File[] files = fileFolder.listFiles();
            for (File file : files) {// 遍历目录
                list.add(file);
            }
        } catch (Exception e) {
            LogManager.w("TAG", "getImgsByUnZipFile error : "+e.getMessage());
        }
        if (mInterface != null) {
            mInterface.onFilesSuccess(list);
        }
    }

    /**
     * For SHARE_MEDIA.WEIXIN all files go in EXTRA_STREAM. Any other type attaches only the first file, with
     * content as "Kdescription". The rest are copied and sent to the media scanner so they can be
     * picked by hand. That branch reads get(0), so shareFiles must not be empty.
     */
    public Intent getShareIntent(SHARE_MEDIA shareType, final String content, List<File> shareFiles){
        Intent intent = new Intent();
        ComponentName comp;
        // Both branches target the same app package but different activities; only the non-WEIXIN
        // activity receives the text under Kdescription.
        if (shareType == SHARE_MEDIA.WEIXIN){
            comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", content);
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for(File f : shareFiles){
            imageUris.add(Uri.fromFile(f));
        }
        if (shareType == SHARE_MEDIA.WEIXIN){
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }else{
            ArrayList<Uri> imageUris2 = new ArrayList<>();
            imageUris2.add(imageUris.get(0));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris2);
            // Walks from the last index down to 1, skipping index 0 because it is already
            // attached. Each copy gets a new UUID name with a .jpg extension, whatever the source
            // type.
            for (int i = shareFiles.size()-1; i >= 0; i--) {
                File file = shareFiles.get(i);
                if (i != 0) {
                    File copyDir = new File(copy_sharePath);
                    if (!copyDir.exists()) {
                        copyDir.mkdirs();
                    }
                    File fileFile = new File(copy_sharePath + UUID.randomUUID() + ".jpg");
                    if (FileUtil.copyFile(file, fileFile)){
                        LogManager.w("TAG", "重新写入文件成功！");
                    }
                    // Asks the media scanner to index the copy so it shows up in the gallery
                    // picker.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileFile)));//向图库中添加图片
                }
            }
        }
        // The hint is sent only for WEIXIN_CIRCLE with two or more files; other non-WEIXIN types
        // also drop files after the first but get no hint. It travels through onFilesFail, 1.5 s
        // after the intent is returned.
        if (shareFiles.size() > 1 && shareType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // 延时传递
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (mInterface != null) {
                        mInterface.onFilesFail("剩余图片请点+号添加");
                    }
                }
            }.sendEmptyMessageDelayed(0,1500);
        }
        return intent;
    }

    /**
     * Public, so callers can also clear both share folders once sharing is done.
     */
    public void deleteShareFiles() {
        FileUtil.deleteAllFiles(dir_path);
        FileUtil.deleteAllFile(copy_sharePath);
    }

}
