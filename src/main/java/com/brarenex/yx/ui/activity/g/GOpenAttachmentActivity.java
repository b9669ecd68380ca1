/*
 * Previews a local file in a SuperFileView and can offer to share it through the UMeng share
 * board. Four intent extras drive it: "title" for the header, "filePath" for the file shown,
 * "fileUrl" for the shared link and its name, and "isShowShare" for the share button. The view
 * asks for the file through its OnGetFilePathListener, which calls displayFile. The share helper
 * is built on the first tap, and a board selection then fills in the file details and sends the
 * share.
 */
package com.brarenex.yx.ui.activity.g;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.FileSizeUtil;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.widget.SuperFileView;

import java.io.File;

public class GOpenAttachmentActivity extends BaseActivity {

    private String tag = "OpenAttachmentActivity";
    private SuperFileView fileView;

    private TextView shareView;
    private UMengShare shareHelper = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_openfile);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView() {

        applyStatusBarTint();

        fileView = (SuperFileView) getView(R.id.superFileView);

        // The listener is attached before show(), so the callback that loads the file is in place
        // when the view requests it.
        fileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView2) {
                displayFile(mSuperFileView2);
            }
        });
        fileView.show();

        shareView = (TextView) getView(R.id.tvShare);
        // The share button is hidden by default and shown only when the "isShowShare" extra is
        // true.
        shareView.setVisibility(View.GONE);
        if (isShowShare()) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        shareView.setOnClickListener(new ShareClickListener());
    }

    /**
     * Sets up the back button and the header title: "附件预览" is the default, and a non-empty "title"
     * extra replaces it.
     */
    private void applyStatusBarTint() {
        getView(R.id.iv_base_back).setOnClickListener(new BackClickListener());
        TextView tvTitle = (TextView) getView(R.id.tv_base_title);
        tvTitle.setText("附件预览");

        String title = getTitleArg();
        if (!title.isEmpty()) {
            tvTitle.setText(title);
        }
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    /**
     * A missing bundle or a missing key both give "", which leaves the default title.
     */
    private String getTitleArg() {
        if (getIntentExtras() == null) {return "";}
        String title = getIntentExtras().getString("title");
        if (title == null) {title = "";}
        return title;
    }

    /**
     * Gives "" when there is no bundle or key, which the share board then uses as both link and
     * file name.
     */
    private String getFileUrl() {
        if (getIntentExtras() == null) {return "";}
        String fileUrl = getIntentExtras().getString("fileUrl");
        if (fileUrl == null) {fileUrl = "";}
        return fileUrl;
    }

    private boolean isShowShare() {
        if (getIntentExtras() == null) {return false;}
        return getIntentExtras().getBoolean("isShowShare", false);
    }

    private void displayFile(SuperFileView mSuperFileView2) {
        mSuperFileView2.displayFile(new File(getFilePath()));
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listeners and share panel are set up once; later taps only reopen the panel.
            if (shareHelper == null) {
                shareHelper = new UMengShare(GOpenAttachmentActivity.this);
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanelToQQOrWEIXIN();
            }
            shareHelper.openNoCustorm();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast2("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.e("TAG", "" + throwable.getMessage());
            showToast2("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast2("分享取消");
        }
    };

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, SHARE_MEDIA share_media) {
            // A null platform is ignored, so nothing is shared.
            if (share_media != null) {
                String fileUrl = getFileUrl();
                // Takes the text after the last slash: "docs/2/report.pdf" gives "report.pdf".
                // With no slash lastIndexOf returns -1, so the whole string is kept.
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                String fileSizeTxt = FileSizeUtil.getAutoFileOrFilesSize(getFilePath());
                shareHelper.onShareInvoice(fileUrl, fileName, fileSizeTxt, share_media);
                shareHelper.share();
            }
        }
    };

    /**
     * Unlike the other getters it has no default value; both displayFile and the share size text
     * read it.
     */
    private String getFilePath() {
        return getIntent().getExtras().getString("filePath");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.d(tag, "FileDisplayActivity-->onDestroy");
        // fileView is assigned in initView, so it is null only if the screen is destroyed before
        // that runs.
        if (fileView != null) {
            fileView.onStopDisplay();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
