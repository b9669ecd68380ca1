/*
 * Shows one image from the "path" extra and lets the user confirm that it should be deleted.
 * Confirming finishes with result code 5000, with an isDelete flag of true added to the launching
 * intent's extras for the caller to act on. Back finishes without setting that result, and cancel
 * leaves the screen open.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;

import uk.co.senab.photoview.PhotoView;

public class GPreviewImageDeleteActivity extends BaseActivity {
    private PhotoView photoView;
    /**
     * The activity itself, used to build the confirm dialog from inside the listener class.
     */
    private Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        setContentView(R.layout.activity_g_preview_image_delete);
        ActivityManager.addActivity(this,"GPreviewImageDeleteActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageDeleteActivity");
    }

    @Override
    protected void initView() {
        photoView = findView(R.id.pv_image);
    }
    private String readImagePath() {
        return getIntent().getExtras().getString("path");
    }
    @Override
    protected void initListener() {
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        findView(R.id.iv_delete).setOnClickListener(new DeleteClickListener());
    }

    @Override
    protected void initData() {
        ImageLoader.getInstance().displayImage(readImagePath(),photoView);
    }
    public class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AlertDialogNew(context).builder().setMsg("要删除这张图片吗？").
                    setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //返回删除结果
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("isDelete",true);
                            // The launch intent is reused as the result, so its original extras,
                            // including path, go back to the caller together with isDelete.
                            Intent intent=getIntent();
                            intent.putExtras(bundle);
                            // The caller receives result code 5000 with that intent, then this
                            // screen closes.
                            GPreviewImageDeleteActivity.this.setResult(5000, intent);
                            finish();
                        }
                    }).
                    setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        }
    }
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Back finishes without calling setResult, so the caller gets no delete flag.
            finish();
        }
    }
}
