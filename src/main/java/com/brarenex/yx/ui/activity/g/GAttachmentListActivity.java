/*
 * Lists the files saved in the attachment folder under Contact.SAVE_SD_PATH; a tap opens one in
 * GOpenAttachmentActivity and a long press deletes it after confirmation. The list is filled only
 * after storage permission is granted: initListeners asks PermissionGen with request code 1002,
 * onRequestPermissionsResult hands the answer back, and PermissionGen then calls loadAttachments.
 * applyStatusBarTint rescans the folder to choose between the list and the empty hint, and runs in
 * initView before permission and again after each load or delete. A scroll listener and a global
 * layout listener pin the divider and show the top title once the content title scrolls off.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.AttachmentListAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * @Description:附件下载记录
 */
public class GAttachmentListActivity extends BaseActivity implements CustomNestedScrollView.NestedScrollViewListener {
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private AttachmentListAdapter attachmentAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_attachment_list);
        ActivityManager.addActivity(this, "GAttachmentListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GAttachmentListActivity");
    }

    @Override
    protected void initView() {
        initTopViews();
        initList();
        // Runs before permission is asked, so the empty hint can show until loadAttachments scans
        // again.
        applyStatusBarTint();
    }

    private void initTopViews() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = getView(R.id.v_top_line);
        CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.ns_g_attachment);
        scrollView.setScrollListener(this);
        // Reapplies the scroll-based positions after each layout pass, including the first one
        // before any scroll.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
    }

    private void initList() {
        recyclerView = (RecyclerView) getView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        attachmentAdapter = new AttachmentListAdapter(recyclerView);
        recyclerView.setAdapter(attachmentAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int w, int h) {
        // The divider sits at the larger of the scroll offset and its own place: with contentLine
        // top 120, scrollY 200 puts it at 200. The top title is fully shown or hidden, switching
        // when scrollY reaches the content title's bottom.
        int top = Math.max(h, contentLine.getTop());
        topLine.layout(0,top,topLine.getWidth(), top + topLine.getHeight());
        if (h >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        attachmentAdapter.setOnItemChildClickListener(new OpenAttachmentListener());
        attachmentAdapter.setOnItemChildLongClickListener(new DeleteLongClickListener());
    }

    @Override
    protected void initListeners() {
        PermissionGen.with(GAttachmentListActivity.this).addRequestCode(1002)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding here is what lets PermissionGen call the @PermissionSuccess method
        // loadAttachments for code 1002.
        PermissionGen.onRequestPermissionsResult(GAttachmentListActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 获取数据执行
     */
    @PermissionSuccess(requestCode = 1002)
    private void loadAttachments() {
        // Each call scans the folder twice, once for the visibility check and once for the adapter
        // data.
        applyStatusBarTint();
        attachmentAdapter.setData(scanAttachments());
    }

    /**
     * 扫描附件路径
     */
    private List<Attachment> scanAttachments() {
        List<Attachment> attachmentList = new ArrayList();
        // The folder is created if missing, using mkdir, which creates only the last path element,
        // so its parent must already exist.
        final File fileAsk = new File(Contact.SAVE_SD_PATH + "附件");
        if (!fileAsk.exists()) {
            fileAsk.mkdir();                                    //如果不存在则重新创建
        }
        try {
            // Each entry, subfolders included, becomes one Attachment with its name, full path and
            // extension. If listing throws or gives null, the exception is swallowed and the rows
            // gathered so far, none in that case, are returned.
            File listfile[] = fileAsk.listFiles();

            for (File file : listfile) {
                Attachment attachment = new Attachment();
                attachment.fileName = file.getName();
                attachment.fileUrl = file.getPath();
                attachment.fileType = FileUtil.getExtensionName(file.getName());
                attachmentList.add(attachment);
            }
        } catch (Exception e) {

        }
        return attachmentList;
    }

    public void applyStatusBarTint() {
        // Decides from a fresh scan of the folder, not from what the adapter holds.
        if (scanAttachments().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            setTranslucentFlag(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean show) {
        LinearLayout baseEmptyLayout = (LinearLayout) getView(R.id.ll_base_empty);
        if (show) {
            baseEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            baseEmptyLayout.setVisibility(View.GONE);
        }
        TextView text = (TextView) getView(R.id.tv_empty_msg);
        text.setText("暂无附件下载记录~");
    }

    private Context getActivityContext() {
        return this;
    }
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class DeleteLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, final int position) {
            new AlertDialogNew(getActivityContext()).builder()
                    .setMsg("是否删除该附件？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the one captured at the long press; after deleting, the
                            // folder is rescanned so positions and the empty hint match the files
                            // left.
                            FileUtil.delFile(((Attachment) attachmentAdapter.getItem(position)).fileUrl);
                            attachmentAdapter.setData(scanAttachments());
                            applyStatusBarTint();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return true;
        }
    }

    class OpenAttachmentListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, final int position) {
            Bundle bundle = new Bundle();
            // Only the file path is passed, under the key filePath.
            bundle.putString("filePath", ((Attachment) attachmentAdapter.getItem(position)).fileUrl);
            Intents.getIntents().Intent(getActivityContext(), GOpenAttachmentActivity.class, bundle);
        }
    }
}
