/*
 * Asks the user to confirm, then downloads a URL into an "附件/" folder under the SD save path and
 * opens the result in GOpenAttachmentActivity. The request is tagged with the context, and a
 * loading dialog tied to that context covers the transfer.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lzy.c.b.c;
import com.lzy.okgo.OkGo;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.g.GOpenAttachmentActivity;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * down load attachment file 下载附件文件
 */
public class DownLoadAttachmentFileUtils {
    public static void downLoadAttachmentFile(final Context context, final String url, final String fileName) {
        new AlertDialogNew(context).builder().setMsg("是否下载该文件？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAction(context, url, fileName);
            }
        }).setNegativeButton("取消", null).show();
    }

    private static void downAction(final Context context, String url, String name) {
        OkGo.<File>get(url).tag(context)
                .execute(new c(Contact.SAVE_SD_PATH + "附件/", name) {
                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Runs on each progress update, so show is called many times during one
                        // download.
                        LoadDialog.show(context, "下载中...", false, true);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Bundle b = new Bundle();
                        b.putString("filePath", file.getAbsolutePath());
                        Intents.getIntents().Intent(context, GOpenAttachmentActivity.class, b);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failure only closes the dialog; no message is shown and nothing retries.
                        LoadDialog.dismiss(context);
                    }
                });
    }
}
