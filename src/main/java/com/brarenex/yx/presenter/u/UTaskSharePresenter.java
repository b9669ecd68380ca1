/*
 * Shares a product image to the com.tencent.mm timeline and then reports the share to the server.
 * getShareMultiAction clears the share directory, checks that the app is installed and stores the
 * product id and image URL. It then starts local image synthesis if setBitmapCallback has supplied
 * a layout, share info and callback; otherwise it downloads one image from the server into
 * dir_path. Both paths end in onShareImgs, which builds a send-multiple intent, records the
 * device's transmitted byte count and passes the intent to the delegate. When the share screen
 * returns, onActivityResult judges the share by the bytes sent since then, allows one retry
 * prompt, and on success records the share with the server.
 */
package com.brarenex.yx.presenter.u;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.TaskCacheUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UTaskSharePresenter {

    /**
     * Shared by every instance; deleteShareFiles empties it before each share and again after each
     * return from the share screen.
     */
    private static String dir_path = Contact.SAVE_SD_PATH + "shareImgs/";

    private ShareTaskDelegate delegate = null;
    private Context mContext;
    /**
     * -1 means no task, and getData looks up a cached task image only when this has been set.
     */
    private int taskId = -1;

    private ShareInfo mShareInfo;
    private ShareSyntheticImgUtils.IBitmapCallback mBitmapCallback;
    private ShareSyntheticImgUtils mSyntheticImgUtils;
    private LinearLayout mIncludeLayout;

    private String mPId;
    private String mImgUrl;

    //开始流量
    private long startTxBytes;
    //结束流量
    private long endTxBytes;

    /**
     * True until an unverified share has been answered with the first-failure prompt; see
     * onRecordTaskShare.
     */
    private boolean isFirstFail = true;

    public UTaskSharePresenter(Context context, ShareTaskDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    public void setBitmapCallback(LinearLayout includelayout, ShareInfo shareInfo, ShareSyntheticImgUtils.IBitmapCallback bitmapCallback) {
        mIncludeLayout = includelayout;
        mShareInfo = shareInfo;
        mBitmapCallback = bitmapCallback;
    }

    /**
     * Needs onSyntheticImgAction to have created mSyntheticImgUtils first; until then the field is
     * null.
     */
    public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg img) {
        mSyntheticImgUtils.setBitmapResult(bitmap, file, img);
    }

    /**
     * 分享图片合成成功回调
     */
    public void onSyntheticImgSuccess(List<File> localImgs) {
        // Called when local synthesis finishes; it closes the dialog that getShareMultiAction
        // opened before handing the files on.
        LoadDialog.dismiss(mContext);
        onShareImgs(localImgs);
    }

    public void setTaskId(String TaskId) {
        if (TaskId == null || TaskId.isEmpty()) {
            return;
        }
        // A null or empty id keeps the previous value; a non-numeric id throws
        // NumberFormatException from Integer.valueOf.
        this.taskId = Integer.valueOf(TaskId);
    }

    public int getTaskId() {
        return taskId;
    }

    private void setProductId(String productId) {
        mPId = productId;
    }

    private void setProductImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void getShareMultiAction(String productId, String imgUrl) {
        // Deleting comes before the install check, so old images are removed even when the share
        // stops early.
        deleteShareFiles();
        if (null == delegate) return;
        if (!isWXAppInstalled()) {
            delegate.showError("您未安装微信，不能使用分享到朋友圈功能！！！！");
            return;
        }
        setProductId(productId);
        setProductImgUrl(imgUrl);
        // 1.走本地
        if (onSyntheticImgAction()) {
            // Only the local path shows the dialog here; the server path shows its own in
            // FileCallback.onStart.
            LoadDialog.show(mContext, "分享中，请稍等...", false, false);
            return;
        }
        // 2.走服务器
        getImgsByServer();
    }

    private boolean onSyntheticImgAction() {
        if (mIncludeLayout != null && mBitmapCallback != null && mShareInfo != null) {
            // The utility is created once and reused, and later calls only give it fresh data and
            // start another thread, so a layout or callback passed to a later setBitmapCallback
            // does not reach it.
            if (null == mSyntheticImgUtils) {
                mSyntheticImgUtils = new ShareSyntheticImgUtils(mContext, mIncludeLayout);
                mSyntheticImgUtils.setBitmapCallback(mBitmapCallback);
            }
            mSyntheticImgUtils.setSyntheticImgs(getData());
            mSyntheticImgUtils.startThread();
            return true;
        } else {
            LogManager.w("TAG", "本地合成图片参数错误。。。");
            return false;
        }
    }

    // 走服务器图片
    private void getImgsByServer() {
        ContentValues params = new ContentValues();
        params.put("productId", mPId);
        PostRequest<File> builder = OkGo.<File>post(new ApiRequest().buildUrl("share", "shareImg", params)).tag(this);
        // Each download gets a random file name under dir_path, so repeated shares do not
        // overwrite one another before the directory is cleared.
        builder.execute(new FileCallback(dir_path, UUID.randomUUID() + ".jpg") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                LoadDialog.show(mContext, "分享中，请稍等...", false, false);
            }

            @Override
            public void onSuccess(Response<File> response) {
                getImgsByFile(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                if (null != delegate) {
                    delegate.showError("分享失败，请稍候重试！");
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so the dialog closes either way.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    private void getImgsByFile(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        onShareImgs(files);
    }

    private void onShareImgs(List<File> files) {
        Intent intentMultiple = getShareIntent(SHARE_MEDIA.WEIXIN_CIRCLE, "", files);
        // The baseline is taken just before the intent goes out, and isShareSuccess subtracts it
        // from the later device-wide total, so any app's traffic in between also counts.
        startTxBytes = TrafficStats.getTotalTxBytes();
        if (null != delegate) delegate.showShareSuccess(intentMultiple);
    }

    public Intent getShareIntent(SHARE_MEDIA platform, String shareContent, List<File> listFiles) {
        Intent intentFriend = new Intent();
        ComponentName comp;
        // Any platform other than WEIXIN, including the WEIXIN_CIRCLE used here, targets the
        // timeline activity and sets the description extra.
        if (platform == SHARE_MEDIA.WEIXIN) {
            // 微信分享
            comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            // 微信朋友圈分享
            comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intentFriend.putExtra("Kdescription", shareContent);
        }
        intentFriend.setComponent(comp);
        intentFriend.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentFriend.setType("image/*");

        ArrayList<Uri> imgUris = new ArrayList<>();
        // 根据文件路径生成uri集合
        for (File file : listFiles) {
            imgUris.add(Uri.fromFile(file));
        }
        intentFriend.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgUris);
        return intentFriend;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, String uid) {
        deleteShareFiles();
        // Only request code 9999 leads to the share check; any other result just clears the files.
        if (requestCode == 9999) {
            onRecordTaskShare(mPId, uid);
        }
    }

    public void onRecordTaskShare(String productId, String uid) {
        // The first unverified share shows the retry prompt, a second unverified share in a row
        // shows an error and resets, and a verified share resets and records; for example fail,
        // fail, succeed gives prompt, error, record.
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }
        if (!isFirstFail && !isShareSuccess()) {
            delegate.showError("分享失败！");
            isFirstFail = true;
            return;
        }
        isFirstFail = true;
        // "2" is the timeline share type given in onRecordShare's documentation.
        onRecordShare(productId, "2", uid);

    }

    private boolean isShareSuccess() {
        endTxBytes = TrafficStats.getTotalTxBytes();
        long totalTxBytes = endTxBytes - startTxBytes;
        long flowMinNum;
        // The stored threshold is a byte count kept as a string; an empty value falls back to 20 *
        // 1024 = 20480 bytes, and a non-numeric value throws NumberFormatException.
        String ShareFlowMinNum = (String) SPUtils.get(Contact.SHARE_FLOW_MIN_NUM, "");
        if (!ShareFlowMinNum.isEmpty()) {
            flowMinNum = Long.parseLong(ShareFlowMinNum);
        } else {
            flowMinNum = 20 * 1024;
        }
        LogManager.w("TAG", "流量阈值>>>>>>>>>>>>>>>>>" + flowMinNum);
        LogManager.w("TAG", "上行流量之差>>>>>>>>>>>>>>>>>" + totalTxBytes);

        // For example, 15000 bytes sent against the 20480 default counts as failure, while 20480
        // or more counts as success.
        if (totalTxBytes < flowMinNum) {
            LogManager.w("TAG", "分享失败");
            return false;
        }
        LogManager.w("TAG", "分享成功");
        return true;
    }

    /**
     * 记录任务分享
     *
     * @param productId 产品ID
     * @param isFriend  分享类型，朋友圈分享为2
     * @param uid       任务ID，可为空
     */
    public void onRecordShare(String productId, String isFriend, String uid) {
        ContentValues params = new ContentValues();
        params.put("productId", productId);
        // isFriend and taskId are sent together or not at all; an empty isFriend or a null uid
        // sends only productId, and a null isFriend throws here.
        if (!isFriend.isEmpty() && uid != null) {
            params.put("isFriend", isFriend);
            params.put("taskId", uid);
        }
        OkGo.<String>get(new ApiRequest().buildUrl("share", "doShare", params)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseJson baseJson = new BaseJson(response.body());
                baseJson.onCheckToken(mContext);
                // A state of 0 ends silently, and only onSuccess is handled, so a failed request
                // also shows nothing.
                if (baseJson.getState() == 0) {
                    return;
                }
                delegate.showMessage("分享成功");
            }
        });
    }

    /**
     * 判断是否安装了微信
     */
    public boolean isWXAppInstalled() {
        // A new API object is created on each call, and only its install check is used.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);
        return wxapi.isWXAppInstalled();
    }

    /**
     * 删除分享图片目录下的文件
     */
    public void deleteShareFiles() {
        FileUtil.deleteAllFiles(dir_path);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    private List<SyntheticImg> getData() {
        List<SyntheticImg> imgs = new ArrayList<>();

        TaskCacheUtils mTaskCache = null;
        // The task cache is consulted only when setTaskId has supplied an id.
        if (getTaskId() != -1) {
            mTaskCache = TaskCacheUtils.getInstance();
        }

        SyntheticImg img1 = new SyntheticImg();

        // mPId must be numeric, or Long.parseLong throws NumberFormatException.
        img1.setId(Long.parseLong(mPId));
        img1.setImgUrl(mImgUrl);
        img1.setNickName(mShareInfo.getLine1());
        img1.setPhone(mShareInfo.getLine2());
        img1.setAddress(mShareInfo.getLine3());
        // The scan target is the share URL followed by the product id, a hyphen and the stored
        // uid; product 12 with uid 34 gives url + "12-34".
        img1.setScanUrl(mShareInfo.url + mPId + "-" + getUid());
        img1.isSynthetic = true;
        if (getTaskId() != -1 && mTaskCache != null) {
            img1.isTask = true;
            // Passes order 0 together with the task id to pick the cached image file.
            img1.imgFilePath = mTaskCache.getImgFilePathByTaskIdAndOrderby(getTaskId(), 0);
        }
        imgs.add(img1);
        return imgs;
    }

    //从本地缓存读取UID
    private String getUid() {
        return (String) SPUtils.get(Contact.UID, "");
    }

    public void onDestroy() {
        stopOkGoRequest();
        // With context and delegate cleared, the presenter must not be reused after onDestroy.
        mContext = null;
        delegate = null;
        startTxBytes = 0;
        endTxBytes = 0;
    }

    /**
     * Extends BaseView with the two outcomes of a share attempt: the intent to launch, and the
     * first-failure prompt.
     */
    public interface ShareTaskDelegate extends BaseView {

        public void showShareSuccess(Intent intent);

        public void showFirstShareFail();
    }

}
