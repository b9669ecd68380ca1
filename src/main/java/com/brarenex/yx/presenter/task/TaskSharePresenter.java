/*
 * Shares a product's images to WeChat, then reports the share to the server. getShareMultiAction
 * first tries to build the images locally through ShareSyntheticImgUtils. That needs a layout, a
 * bitmap callback and share info to have been set; otherwise one image is downloaded from the
 * server into a shared directory. Either way, onShareImgs decodes the files to bitmaps and records
 * the device's sent-byte count. When the share screen returns, onActivityResult compares the byte
 * count against a threshold to judge whether anything was sent. It then either asks the user to
 * retry or records the share with the server.
 */
package com.brarenex.yx.presenter.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils.IBitmapCallback;
import com.brarenex.yx.utils.TaskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 分享类
 */
public class TaskSharePresenter {

    /**
     * Set through setBitmapCallback together with the layout and share info; all three must be
     * non-null for local image building to run.
     */
    private IBitmapCallback mBitmapCallback;// 本地合成图片接口
    /**
     * Created the first time onSyntheticImgAction runs and reused for later shares.
     */
    private ShareSyntheticImgUtils mSyntheticImgUtils;// 本地合成类

    private LinearLayout mIncludeLayout;// 生成图片View
    private List<ShareInfo> mShareInfo;
    private String msg = ""; // 分享内容
    private ShareTaskDelegate delegate = null;
    private String mPId;
    private String mImgUrl;
    private Context mContext;
    /**
     * -1 means no task id was given; only then is the task image cache skipped in getData.
     */
    private int taskId = -1;
    /**
     * True means the next failed traffic check is the first one in a row; a second failure in a
     * row becomes a plain error.
     */
    private boolean isFirstFail = true;
    /**
     * Read from TrafficStats just before the share starts; isShareSuccess subtracts it from the
     * count taken when the share screen returns.
     */
    private long startTxBytes;// 开始上行流量
    private long endTxBytes;// 结束上行流量
    /**
     * Static, so every instance writes into and deletes from the same directory.
     */
    private static String dir_path = Contact.SAVE_SD_PATH + "shareImgs/";

    public TaskSharePresenter(Context context, ShareTaskDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    public void setBitmapCallback(LinearLayout view, List<ShareInfo> shareInfo, IBitmapCallback callback) {
        this.mIncludeLayout = view;
        this.mShareInfo = shareInfo;
        this.mBitmapCallback = callback;
    }

    /**
     * Forwards to the helper, so it must only be called after onSyntheticImgAction has created it.
     */
    public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg img) {
        mSyntheticImgUtils.setBitmapResult(bitmap, file, img);
    }

    // 图片生成完成后执行回调
    public void onSyntheticImgSuccess(List<File> filePahts) {
        LoadDialog.dismiss(mContext);
        onShareImgs(filePahts);
    }

    /**
     * 设置任务Id
     */
    public void setTaskId(String intentTaskId) {
        // A null or empty id leaves the previous value in place; a non-numeric id makes
        // Integer.valueOf throw NumberFormatException.
        if (intentTaskId == null || intentTaskId.isEmpty()) {
            return;
        }
        taskId = Integer.valueOf(intentTaskId);
    }

    public int getTaskId() {
        return taskId;
    }

    private void setProductId(String productId) {
        this.mPId = productId;
    }

    private void setProductImgUrl(String productUrl) {
        this.mImgUrl = productUrl;
    }

    /**
     * 多图分享
     */
    public void getShareMultiAction(String productId, String shareMsg, String productUrl) {
        this.msg = shareMsg;
        // 先删除本地的图片文件
        deleteShareFiles();
        if (delegate == null) {
            return;
        }
        // WeChat is checked before any image work, so nothing is built or downloaded when it is
        // absent.
        if (!isWXAppInstalled()) {
            delegate.loadError("您未安装微信，不能使用分享到朋友圈功能！！！！");
            return;
        }
        setProductId(productId);
        setProductImgUrl(productUrl);
        // A true result only means local building was started on its thread; the files arrive
        // later through onSyntheticImgSuccess. Otherwise one image is downloaded from the server
        // instead.
        boolean isSuccess = onSyntheticImgAction();
        if (isSuccess) {
            LoadDialog.show(mContext, "分享中，请稍等...", false, true);
        } else {
            getImgsByServer();
        }
    }

    /**
     * 本地合成图片
     */
    private boolean onSyntheticImgAction() {
        boolean isSyntheticImgSuccess = false;
        // All three values come from setBitmapCallback; if any is missing, the server download is
        // used.
        if (mIncludeLayout != null && // 先看View够不够
                mBitmapCallback != null && // 然后看回调接口有没有
                mShareInfo != null) { // 然后看要不要合成图片
            if (mSyntheticImgUtils == null) {
                mSyntheticImgUtils = new ShareSyntheticImgUtils(mContext, mIncludeLayout);
                mSyntheticImgUtils.setBitmapCallback(mBitmapCallback);
            }
            // The image list is rebuilt on every call, so changes to the share info or task id
            // since the last share are picked up.
            mSyntheticImgUtils.setSyntheticImgs(getData());
            mSyntheticImgUtils.startThread();
            isSyntheticImgSuccess = true;
        } else {
            LogManager.w("TAG", "本地合成图片参数错误。。。");
        }
        return isSyntheticImgSuccess;
    }

    /**
     * 从服务器下载分享图片
     */
    public void getImgsByServer() {
        // Uses the product id stored by getShareMultiAction; the reply body is saved as a file
        // under dir_path.
        ContentValues cvalues = new ContentValues();
        cvalues.put("productId", mPId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareImgUrl, cvalues);
        // A random UUID file name means repeated downloads never overwrite each other before
        // deleteShareFiles clears the directory.
        OkGo.<File>get(url).tag(this).execute(new FileCallback(dir_path, UUID.randomUUID() + ".jpg") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                LoadDialog.show(mContext, "分享中，请稍等...", false, true);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // A single downloaded file is wrapped in a list so it follows the same share path
                // as locally built images.
                getImgsByFile(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                if (delegate != null) {
                    delegate.loadError("分享失败，请稍候重试！");
                }
            }

            @Override
            public void onFinish() {
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * 获取下载的文件
     */
    private void getImgsByFile(File file) {
        List<File> mSyntheticImgs = new ArrayList<>();
        mSyntheticImgs.add(file);
        onShareImgs(mSyntheticImgs);
    }

    /**
     * 分享多图
     */
    private void onShareImgs(List<File> file) {
        // Without a delegate the share is dropped, and the traffic start count is not recorded.
        if (delegate == null) {
            return;
        }
        // The start count is taken before decoding, so the bytes later counted include everything
        // the device sends until the share screen returns.
        startTxBytes = TrafficStats.getTotalTxBytes();
        List<Bitmap> mBitmaps = new ArrayList<>();
        for (File f : file) {
            Bitmap bitmap = null;
            try {
                // If a file cannot be decoded, the exception is printed and a null bitmap is still
                // added, so the list keeps one entry per file.
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(f));
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBitmaps.add(bitmap);
        }
        com.sch.share.d.a(new onWXShareMultiImageCallback());
        com.sch.share.d.b((Activity) mContext, mBitmaps, msg);
    }

    /**
     * 构建多图分享的Intent
     */
    public Intent getShareIntent(SHARE_MEDIA shareType, String content, List<File> file) {

        // Builds an explicit multi-image send Intent for WeChat. The WEIXIN type targets the chat
        // share screen and any other type targets the timeline screen. Only the timeline variant
        // carries the text, under the Kdescription extra. Each file is passed as a file Uri in
        // EXTRA_STREAM.
        ComponentName comp;
        Intent intent = new Intent();
        if (shareType == SHARE_MEDIA.WEIXIN) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", content);// 内容
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imagePath = new ArrayList<Uri>();
        for (File f : file) {
            imagePath.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePath); // 多图
        return intent;
    }

    public void onActivityResult(int requestCode, String recordId) {
        // The share files are deleted on every return, whatever the request code; only request
        // code 9999 goes on to record the share.
        deleteShareFiles();
        if (requestCode == 9999) {
            onRecordTaskShare(recordId);
        }
    }

    /**
     * 记录任务分享
     *
     * @param recordId 领取任务Id
     */
    public void onRecordTaskShare(String recordId) {
        // 先看流量
        if (isFirstFail && !isShareSuccess()) {
            // First failed traffic check in a row: the delegate is asked to show the first-failure
            // prompt, and the flag is cleared so the next failure is treated as final. Because of
            // short-circuit evaluation, isShareSuccess runs exactly once per call.
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }
        if (!isFirstFail && !isShareSuccess()) {
            // Second failure in a row: an error is reported and the flag is reset, so the next
            // attempt starts again with the first-failure prompt.
            delegate.loadError("分享失败！");
            isFirstFail = true;
            return;
        }
        // A passing check resets the failure sequence and records the share with isfriend set to
        // "2".
        isFirstFail = true;
        onRecordTaskShare("2", recordId);
    }

    // 根据流量判断是否分享成功
    private boolean isShareSuccess() {
        // Compares bytes sent since onShareImgs against a threshold. For example, a start of
        // 1,000,000 and an end of 1,030,000 gives 30,000 bytes, which is at least the default of
        // 20,480, so the check passes. A stored non-empty SHARE_FLOW_MIN_NUM replaces the default;
        // a non-numeric stored value makes Long.parseLong throw.
        endTxBytes = TrafficStats.getTotalTxBytes();
        long txStatsBytes = endTxBytes - startTxBytes;

        long minNum = 20480;
        String num = (String) SPUtils.get(Contact.SHARE_FLOW_MIN_NUM, "");
        if (!num.isEmpty()) {
            minNum = Long.parseLong(num);
        }

        LogManager.w("TAG", "流量阈值>>>>>>>>>>>>>>>>>" + minNum);
        LogManager.w("TAG", "上行流量之差>>>>>>>>>>>>>>>>>" + txStatsBytes);

        if (txStatsBytes < minNum) {
            LogManager.w("TAG", "分享失败");
            return false;
        }
        LogManager.w("TAG", "分享成功");
        return true;
    }

    /**
     * 提交分享记录
     *
     * @param isFriend 是否发送好友圈
     * @param recordId 领取任务Id
     */
    private void onRecordTaskShare(String isFriend, String recordId) {
        // A null record id sends nothing; an empty one is still sent.
        if (recordId == null) {
            return;
        }
        ContentValues cvalues = new ContentValues();
        cvalues.put("isfriend", isFriend);
        cvalues.put("recordId", recordId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackDoProductShareUrl, cvalues);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The token check runs before the delegate null check, so it still happens after
                // onDestroy has cleared the delegate.
                BaseJson utils = new BaseJson(response.body());
                utils.onCheckToken(mContext);
                if (delegate == null) return;
                if (utils.getState() == 0) {
                    delegate.loadError(utils.getMsg());
                } else {
                    delegate.loadSuccess("分享成功");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate != null) {
                    delegate.loadError("分享失败，请稍候重试！");
                }
            }
        });
    }

    /**
     * 判断是否安装了微信
     *
     * @return false=未安装, true=安装
     */
    public boolean isWXAppInstalled() {
        // Creates a WeChat API instance each time it is called and asks it whether the app is
        // installed.
        IWXAPI wxAPi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);
        return wxAPi.isWXAppInstalled();
    }

    /**
     * 删除本地合成和保存的图片文件
     */
    public void deleteShareFiles() {
        // Removes every file in the shared share-image directory, both downloaded and locally
        // built.
        FileUtil.deleteAllFiles(dir_path); // 下载图片
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 生成图片参数
     */
    private List<SyntheticImg> getData() {
        // Builds one SyntheticImg per ShareInfo entry. Each one gets the stored product id and
        // image URL, the three text lines and the scan URL, and is marked for building. When a
        // task id is set, each also gets the cached image path for that task at order 0.
        List<SyntheticImg> mSyntheticImgs = new ArrayList<>();
        TaskCacheUtils cacheUtils = null;
        // 有任务Id时从本地任务缓存读取图片
        if (getTaskId() != -1) {
            cacheUtils = TaskCacheUtils.getInstance();
        }
        for (ShareInfo info : mShareInfo) {
            SyntheticImg img = new SyntheticImg();
            // The product id must be numeric; Long.parseLong throws on anything else, including
            // null.
            img.setId(Long.parseLong(mPId));
            img.setImgUrl(mImgUrl);
            img.setNickName(info.getLine1());
            img.setPhone(info.getLine2());
            img.setAddress(info.getLine3());
            img.setScanUrl(info.getUrl());
            img.isSynthetic = true;
            // Every image for a task points at the same cached file, the one at order 0.
            if (getTaskId() != -1 && cacheUtils != null) {
                img.isTask = true;
                img.imgFilePath = cacheUtils.getImgFilePathByTaskIdAndOrderby(getTaskId(), 0);
            }
            mSyntheticImgs.add(img);
        }
        return mSyntheticImgs;
    }

    private String getUid() {
        return (String) SPUtils.get(Contact.UID, "");
    }

    /**
     * The traffic counters are zeroed along with the references, so a later check cannot use
     * counts left from before this call.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mContext = null;
        delegate = null;
        startTxBytes = 0;
        endTxBytes = 0;
    }

    /**
     * Receives the built share Intent and the first-failure prompt; error and success messages
     * come from LoadCallback.
     */
    public interface ShareTaskDelegate extends LoadCallback {
        void showShareSuccess(Intent intent);

        void showFirstShareFail();
    }

    public class onWXShareMultiImageCallback implements com.sch.share.d.a_2 {

        @Override
        public void onCallback(Intent intent) {
            // Forwards the Intent it receives to the delegate without a null check.
            delegate.showShareSuccess(intent);
        }
    }
}
