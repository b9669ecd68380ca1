/*
 * Checks the server for a newer app version and downloads the APK with OkGo. isUpdateAction
 * requests the version info, and getUpdateResult parses the reply, stores the external download
 * URL, then gives the listener either an error, or the server version as a number followed by
 * onUpdate or onNext. downLoadApk shows a non-cancelable progress dialog, empties the APK folder
 * and downloads the file into it, closing the dialog on success or error. Both requests are tagged
 * with this instance, so OkGo can cancel them together by that tag.
 */
package com.brarenex.yx.utils;

import android.content.ContentValues;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.bean.App;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.utils.update.IsUpdateUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateManager {
    private IOnUpdateListener mUpdataListener;
    private Context mContext;
    private IOnDownloadAPKListener mDownloadListener;
    /**
     * Stays empty until a version reply has been parsed; then holds the app's other URL.
     */
    private String mExternalDownloadUrl = "";
    /**
     * Built on the first download and kept for later calls.
     */
    private AlertDialogProgress mProgress;


    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public String getExternalDownloadUrl() {
        return mExternalDownloadUrl;
    }

    /**
     * 是否更新
     */
    public void isUpdateAction(IOnUpdateListener listener) {
        mUpdataListener = listener;
        ContentValues params = new ContentValues();
        params.put("type", "1");
        params.put("osType", "3");
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.appVersionUrl, params)).tag( this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        getUpdateResult(response.body());
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // The failure message asks the user to switch networks and retry.
                        if (mUpdataListener != null)
                            mUpdataListener.onError("网络错误，请切换网络后重试！！！");
                    }
                });
    }

    /**
     * 服务器更新结果
     */
    private void getUpdateResult(String result) {
        LogManager.w("TAG", "isUpdate>>>>>>>>>>>>" + result);
        BaseJson bJson = new BaseJson(result);
        // State 0 means failure; with no listener set, a failed reply still goes on to be parsed.
        if (bJson.getState() == 0 && mUpdataListener != null) {//0失败
            mUpdataListener.onError(bJson.getMsg());
            return;
        }
        DataList data = (DataList) JsonUitl.stringToObject(bJson.getData(), DataList.class);
        // An unparsable data field ends here with no callback at all.
        if (data == null) return;

        App app = data.app;
        mExternalDownloadUrl = app.getOtherUrl();
        try {
            String serverVersion = app.getVersion();// 服务器版本
            String localVersion = DeviceInfoUtil.getVersionCode(mContext);// 当前版本
            // Dots are stripped before parsing, so "1.2.3" gives 123; a non-numeric version throws
            // and is caught below.
            long curVersion = Long.parseLong(serverVersion.replaceAll("\\.", ""));//服务器最新版版本号
            // With no listener nothing is reported, but mExternalDownloadUrl has already been
            // updated.
            if (mUpdataListener == null) return;
            mUpdataListener.getVersion(curVersion);

            // The comparison uses the raw version strings, not the stripped number passed to
            // getVersion.
            if (IsUpdateUtil.isUpgrade(serverVersion, localVersion)) {
                mUpdataListener.onUpdate(app.getLog(), app.getVersion());
            } else {
                mUpdataListener.onNext();
            }
        } catch (Exception e) {
            LogManager.w("TAG", "异常》》》" + e.getMessage());
        }
    }

    /**
     * 下载APK
     */
    public void downLoadApk(final String version, IOnDownloadAPKListener listener) {
        mDownloadListener = listener;
        if (mProgress == null) {
            mProgress = new AlertDialogProgress(mContext);
            mProgress.builder();
            mProgress.setCancelable(false);
            mProgress.show();
        }
        // Empties the APK folder first, so the new download does not sit beside an older file.
        FileUtil.deleteAllFiles(Contact.SAVE_SD_PATH + "APK");
        ContentValues downloadParams = new ContentValues();
        downloadParams.put("type", "1");
        downloadParams.put("version", version);
        GetRequest<File> downloadRequest = OkGo.<File>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.downloadAppUrl, downloadParams)).tag( this);
        downloadRequest.execute(new com.lzy.c.b.c(Contact.SAVE_SD_PATH + "APK/", Contact.APK_NAME) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // A progress of 0.42 sets the bar to 42; a negative value is only logged.
                if (progress >= 0) {
                    mProgress.setProgress((int) (progress * 100));
                } else {
                    LogManager.e("TAG", "error：文件不存在或已被删除！");
                }
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // The dialog is closed on both success and error, before the listener is told.
                mProgress.dismiss();
                if (mDownloadListener != null) {
                    mDownloadListener.downloadSuccess();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mProgress.dismiss();
                if (mDownloadListener != null) {
                    mDownloadListener.downloadFail(e.getMessage());
                }
            }
        });
    }

    /**
     * After a parsed reply the listener gets getVersion, then either onUpdate or onNext; onError
     * covers request failures and a failed state.
     */
    public interface IOnUpdateListener {
        void onError(String error);

        void onUpdate(String log, String version);

        void onNext();

        void getVersion(long version);
    }

    public interface IOnDownloadAPKListener {
        void downloadSuccess();

        void downloadFail(String error);

    }

}
