/*
 * Downloads one URL to a named file under the SD save path behind a modal progress dialog.
 * dowmLoadAction stores the URL, shows the dialog and starts a worker thread. The thread streams
 * the response to disk in 1 KB chunks and posts progress, finish or failure codes to mHandler,
 * which updates the dialog and calls the listener. The thread and the handler share progress,
 * mSavePath and cancelUpdate through fields. Set the listener before starting, since the handler
 * reads it only when messages arrive.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.brarenex.yx.bean.Contact;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Down load manager 下载管理
 */
public class DownLoadManager {
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAIL = 3;
    private String fileUrl;// 文件下载的地址
    /**
     * Written by the worker thread and read by the handler; it holds a percentage from 0 to 100.
     */
    private int progress;
    private AlertDialogProgress mProgress;
    private Context mContext;
    /**
     * Set only once the thread finds storage mounted; the DOWNLOAD_FINISH case builds the result
     * path from it.
     */
    private String mSavePath;
    private String mFolders;
    private String mFileName;
    /**
     * When true, the write loop stops after the current chunk, and no finish message is sent.
     */
    private boolean cancelUpdate = false;
    private onDownLoadListener mListener = null;

    public DownLoadManager(Context context, String folder, String fileName) {
        this.mContext = context;
        this.mFileName = fileName;
        this.mFolders = folder;
    }

    public void setOnDownLoadListener(onDownLoadListener listener) {
        mListener = listener;
    }

    public void dowmLoadAction(String url) {
        this.fileUrl = url;
        showDownloadDialog();
    }

    private void showDownloadDialog() {
        mProgress = new AlertDialogProgress(mContext);
        mProgress.builder();
        mProgress.setCancelable(false);
        mProgress.show();
        // 下载文件
        downloadFile();
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        new downloadApkThread().start();
    }

    /**
     * Ignores close errors so that finally-block cleanup cannot replace the exception being
     * handled, and accepts null for streams that were never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 下载线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            // The body runs only when external storage is mounted. Otherwise nothing is downloaded
            // and neither a finish nor a fail message is sent, but the dialog is still dismissed.
            try {
                // 判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    mSavePath = Contact.SAVE_SD_PATH + mFolders + "/";
                    URL url = new URL(fileUrl);
                    // 创建连接
                    conn = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server sends no length; the progress
                    // step below skips that case, so the bar stays at its last value.
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // 文件
                    File apkFile = new File(mSavePath, mFileName);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // Example: 51200 of 204800 bytes gives (51200 / 204800) * 100 = 25.
                        if (numread > 0) count += numread;
                        // 计算进度条位置
                        if (length > 0) progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of -1 marks the end of the stream. The progress message is sent
                        // before this check, so the last update comes before the finish notice.
                        if (numread <= 0) {
                            // 下载完成通知
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 取消时停止下载
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) conn.disconnect();
            }
            // 取消下载对话框显示
            mProgress.dismiss();
        }
    }

    /**
     * 更新UI
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 正在下载
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    if (mListener != null) {
                        mListener.onSuccess(new File(mSavePath + mFileName));
                    }
                    break;
                case DOWNLOAD_FAIL:
                    if (mListener != null) {
                        mListener.onFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface onDownLoadListener {
        void onSuccess(File file);

        void onFail();
    }
}
