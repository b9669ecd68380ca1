/*
 * Provides the Android screen for editing an existing product listing: board, title, description,
 * price, tags, product image, release sites and file attachments. Each tap goes to
 * BEditorProductPresenter. The presenter calls back through the IBEditorProductViewInfo methods
 * here, either to open a picker or editor with a request code or to fill in a field. Results from
 * child screens come back through onActivityResult to the presenter's callBackActivityResult,
 * which in turn can call the setXxxResult methods. Pull-to-refresh asks the presenter for the
 * product details of the "id" extra, and the release button starts the presenter's upload, which
 * can read the entered values through the getters. The image state lives in productImagePath and
 * productImageUrl, while the chosen sites and destinations and their limits live in the
 * ScreeningReleaseSite and ScreeningDestination singletons.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.presenter.b.BEditorProductPresenter;
import com.brarenex.yx.ui.activity.g.GPreviewImageDeleteActivity;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.utils.UriPathUtils;
import com.brarenex.yx.utils.ViewFindUtils;
import com.brarenex.yx.viewinterface.b.IBEditorProductViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 内容编辑页
 */

public class BEditorProductActivity extends MvpActivity implements View.OnClickListener, IBEditorProductViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * The activity itself, stored in onCreate so anonymous listeners can build dialogs and
     * inflaters without `this` meaning the listener.
     */
    private Context context;

    private RefreshLayout refreshLayout;

    /**
     * The in-page title and divider; onScrollChanged measures the scroll offset against their
     * layout positions to place topLineView and to show or hide topTitleText.
     */
    private TextView contentTitleText; //中间标题
    private View contentLineView;
    private View topLineView;

    /**
     * Starts fully transparent and becomes opaque only once the in-page title has scrolled past.
     */
    private TextView topTitleText;//顶部固定标题

    /***基本信息*****/
    private TextView plateText;  //版块按钮
    /**
     * Its tag is 0 while it still shows its initial text and 1 after setTitleResult; onTitleAction
     * reads the tag to decide whether to pass the current text on.
     */
    private TextView titleText;  //标题按钮
    private TextView describeText;  //内容按钮
    /**
     * PriceTextWatcher keeps at most two digits after the decimal point, including for text set by
     * setStartPrice.
     */
    private CustomEditText priceEdit; //定价
    private TextView labelText;  //内容标签
    private ImageView productImageView;//产品图片
    private TextView siteText;    //发布站点
    private LinearLayout attachmentLayout;//上传附件


    /**
     * Sits in a hidden row and is disabled, so only onReleaseWeiDanFail changes its checked state.
     */
    private ToggleButton weiDanToggle;  //威单
    private TextView releaseText;  //发布按钮
    /**
     * Created in initPhotoSelect; camera and gallery results reach it through onPicCallBack.
     */
    private LQRPhotoSelectUtils photoSelectUtils;

    private String productImagePath = "";
    /**
     * The value the presenter passed to setProductImage; cleared when a local photo is chosen or
     * the image is deleted, so at most one of the two image fields is non-empty.
     */
    private String productImageUrl = "";

    /**
     * Delegates to newPresenter, so the presenter field holds a BEditorProductPresenter; every
     * `(BEditorProductPresenter) presenter` cast in this class depends on that.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_b_editor_product);
        // Registered under the simple class name; onDestroy removes it by the same key.
        ActivityManager.addActivity(this, BEditorProductActivity.class.getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BEditorProductPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity(BEditorProductActivity.class.getSimpleName());
    }

    /**
     * Finds the views first; initListener and the view callbacks dereference the fields assigned
     * here, so these must be set before either runs.
     */
    @Override
    protected void initView() {
        initRefreshLayout();
        initPageViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        // Pulling to refresh asks the presenter to reload the product details; finishRefresh
        // starts the same path from code.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initPageViews() {
        contentTitleText = (TextView) findView(R.id.tv_content_title);
        contentLineView = findView(R.id.v_content_line);
        topLineView = findView(R.id.v_top_line);
        topTitleText = (TextView) findView(R.id.tv_top_title);

        // Hidden until onScrollChanged sees the in-page title scrolled out.
        topTitleText.setAlpha(0);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_release);
        scrollView.setScrollListener(this);
        // After every layout pass, onScrollChanged is re-run with the current offset. This
        // reapplies the position set by hand on topLineView, which a layout pass can move back,
        // and the title's alpha.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        plateText = (TextView) findView(R.id.btn_plate);
        titleText = (TextView) findView(R.id.btn_title);
        // Tag 0 marks placeholder text; setTitleResult switches it to 1.
        titleText.setTag(0);
        labelText = (TextView) findView(R.id.btn_label);

        describeText = (TextView) findView(R.id.btn_describe);
        // Same placeholder marker as the title, switched to 1 by setDescribeResult.
        describeText.setTag(0);
        priceEdit = (CustomEditText) findView(R.id.et_price);
        productImageView = (ImageView) findView(R.id.iv_upload_img);
        siteText = (TextView) findView(R.id.btn_site);
        attachmentLayout = (LinearLayout) findView(R.id.ll_attachment);

        releaseText = (TextView) findView(R.id.tv_release);

        initWeiDanView();
        initPhotoSelect();
    }

    private void initWeiDanView() {
        ((RelativeLayout) findView(R.id.rl_weidan_layout)).setVisibility(View.GONE);
        weiDanToggle = (ToggleButton) findView(R.id.tb_weidan);
        weiDanToggle.setEnabled(false);
        // Blanks all toggle captions so the state is shown only by the background drawable set in
        // the listener.
        weiDanToggle.setText("");
        weiDanToggle.setTextOn("");
        weiDanToggle.setTextOff("");
        // Fires on every change of the checked state, including changes made by setChecked in
        // onReleaseWeiDanFail, and swaps the true/false background.
        weiDanToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weiDanToggle.setBackgroundResource(isChecked ? R.drawable.b_release_weidan_true : R.drawable.b_release_weidan_false);
            }
        });
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                productImagePath = "file://" + outputFile.getAbsolutePath();
                productImageUrl = "";
                ImageLoader.getInstance().displayImage(productImagePath, productImageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }, false);
    }

    @Override
    protected void initListener() {
        // Leaves the screen without saving.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        plateText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        describeText.setOnClickListener(this);
        labelText.setOnClickListener(this);
        productImageView.setOnClickListener(this);
        siteText.setOnClickListener(this);
        // Attachment taps go through the presenter, which can call onAttachmentAction with its
        // request code.
        findView(R.id.btn_attachment).setOnClickListener(new AttachmentClickListener());
        releaseText.setOnClickListener(this);
        // Enforces the two-decimal limit while typing.
        priceEdit.addTextChangedListener(new PriceTextWatcher());
    }

    @Override
    public void onClick(View v) {
        // Each tap only forwards to the presenter. The presenter chooses the request codes and
        // answers through the onXxxAction callbacks below.
        switch (v.getId()) {
            case R.id.btn_plate:
                ((BEditorProductPresenter) presenter).setPlateAction();
                break;
            case R.id.btn_title:
                ((BEditorProductPresenter) presenter).setTitleAction();
                break;
            case R.id.btn_describe:
                ((BEditorProductPresenter) presenter).setDescribeAction();
                break;
            case R.id.btn_label:
                ((BEditorProductPresenter) presenter).setDestinationAction();
                break;
            case R.id.iv_upload_img:
                ((BEditorProductPresenter) presenter).setProductImgAction("".equals(productImageUrl) ? productImagePath : productImageUrl);
                break;
            case R.id.btn_site:
                ((BEditorProductPresenter) presenter).setSiteAction();
                break;
            case R.id.tv_release:
                ((BEditorProductPresenter) presenter).onUpLoadProduct();
                break;
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Keeps the line at the content divider's top until the scroll offset passes it, then
        // tracks the offset. For example, with the divider top at 200, y=50 gives t=200 and y=350
        // gives t=350.
        int t = Math.max(y, contentLineView.getTop());

        // Moves the view directly with layout(), keeping its measured width and height and leaving
        // its layout params unchanged.
        topLineView.layout(0, t, topLineView.getWidth(), t + topLineView.getHeight());

        // The top title shows exactly when the offset reaches the in-page title's bottom: with
        // bottom 120, y=119 gives alpha 0 and y=120 gives alpha 1.
        if (y >= contentTitleText.getBottom()) {
            topTitleText.setAlpha(1);
        } else {
            topTitleText.setAlpha(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 are dropped; all others go to the presenter, which
        // dispatches them by request code.
        if (requestCode == 0) {
            return;
        }
        ((BEditorProductPresenter) presenter).callBackActivityResult(requestCode, resultCode, data);
    }

    /**
     * Despite its name, this starts a refresh, which fires RefreshListener and reloads the product
     * details.
     */
    @Override
    protected void finishRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void showLoading(String message) {
        LoadDialog.show(this, message, true, true);
    }

    @Override
    public void hideLoading() {
        // Also ends any running refresh animation, so a pull or auto refresh stops when the
        // presenter hides the loading state.
        refreshLayout.F(false);
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(this);
    }

    /**
     * Messages and errors are both shown as toasts.
     */
    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    public BEditorProductPresenter newPresenter() {
        return new BEditorProductPresenter();
    }

    /**
     * The current child id goes out as "lastChildId"; the choice comes back through
     * onActivityResult with the presenter's request code.
     */
    @Override
    public void onPlateAction(int requestCode, String id) {
        Intent intent = new Intent(this, BReleasePlateActivity.class);
        intent.putExtra("lastChildId", id);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onTitleAction(int requestCode) {
        Intent intent = new Intent(this, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        // Type 1 opens the shared text editor for the title; onDescribeAction uses type 2 for the
        // description.
        bundle.putInt("type", 1);
        bundle.putString("title", "产品标题");
        // Tag 0 means the view still shows placeholder text, so the editor opens empty; after
        // setTitleResult the tag is 1 and the current title is passed.
        String text = (Integer) titleText.getTag() == 0 ? "" : titleText.getText().toString();
        bundle.putString("msg", text);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onDescribeAction(int requestCode) {
        Intent intent = new Intent(this, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("title", "产品描述");
        // Same placeholder check as for the title, using the tag set by setDescribeResult.
        String text = (Integer) describeText.getTag() == 0 ? "" : describeText.getText().toString();
        bundle.putString("msg", text);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onDestinationAction(int requestCode, String boardId) {
        Intent intent = new Intent(this, BReleaseDestinationActivity.class);
        // Forwards the board id supplied by the presenter to the destination picker.
        intent.putExtra("boardId", boardId);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onProductImgAction() {
        // Both sheet items go back through the presenter, which decides whether onTakePhoto or
        // onSelectedPic runs.
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((BEditorProductPresenter) presenter).onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((BEditorProductPresenter) presenter).onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onTakePhoto() {
        // Requests storage and camera with code 10001. Once onRequestPermissionsResult forwards
        // the outcome, PermissionGen calls the method annotated with @PermissionSuccess or
        // @PermissionFail for that code.
        PermissionGen.with(this).addRequestCode(10001).permissions(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA").request();
    }

    @Override
    public void onSelectedPic() {
        // Gallery picking needs only storage permissions and uses code 10002, so its outcome
        // reaches the selectPhoto and storage-denied handlers.
        PermissionGen.needPermission(this, 10002, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Hands camera or gallery results to photoSelectUtils, which ends in the onFinish callback
        // set up in initPhotoSelect.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Runs only after all permissions for code 10001 are granted.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhotoWithPermission() {
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoWithPermission() {
        photoSelectUtils.selectPhoto();
    }

    /**
     * Both denial paths show the same dialog, which explains that camera and storage permissions
     * are needed.
     */
    @PermissionFail(requestCode = 10001)
    private void onCameraPermissionDenied() {
        showPermissionDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onStoragePermissionDenied() {
        showPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, none of the annotated permission methods above would be called.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionDialog() {
        new AlertDialog(context).builder().setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system details page for this app, identified by a "package:"
                        // URI, so the user can grant the permissions there.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Opens the preview screen that allows deleting; its result comes back through
     * onActivityResult to the presenter, which can then call setPreViewImageDelete.
     */
    @Override
    public void onPreViewImage(int requestCode, String path) {
        Intent intent = new Intent(this, GPreviewImageDeleteActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void onAttachmentAction(int requestCode) {
        // Lets the user pick any openable file of any type; the doc/docx/pdf check happens later
        // in setAttachmentResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");// 设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择文件！"), requestCode);
        } catch (ActivityNotFoundException e) {
            // Shown when no app can handle the chooser intent, in place of a crash.
            showError("未安装文件管理器！");
        }
    }

    @Override
    public void setPlateResult(String structure) {
        // Switches from the hint's gray to dark text once a real value is set.
        plateText.setTextColor(Color.parseColor("#333333"));
        plateText.setText(structure);
    }

    @Override
    public void setTitleResult(String msg) {
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setText(msg);
        // Marks the title as real content, so the next edit starts from it.
        titleText.setTag(1);
    }

    @Override
    public void setDescribeResult(String msg) {
        describeText.setTextColor(Color.parseColor("#333333"));
        describeText.setText(msg);
        describeText.setTag(1);
    }

    @Override
    public void setStartPrice(String value) {
        // Setting the text runs PriceTextWatcher, so a value like "9.999" is shown as "9.99".
        priceEdit.setText(value);
    }

    @Override
    public void setDestinationResult(String msg) {
        labelText.setText(msg);
        labelText.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setDestinationHint(String msg) {
        labelText.setText(msg);
        // The lighter color #999999 marks the text as a hint, unlike #333333 in
        // setDestinationResult.
        labelText.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void setPreViewImageDelete() {
        // Clears both image fields and shows the upload placeholder, so the next image tap passes
        // "" to setProductImgAction.
        productImagePath = "";
        productImageUrl = "";
        productImageView.setImageResource(R.drawable.g_upload_img);
    }

    @Override
    public void setProductImage(final String imageView, final String image) {
        productImagePath = "";
        productImageUrl = image;
        ImageLoader.getInstance().displayImage(imageView, productImageView);
    }

    @Override
    public void onSiteAction(int requestCode) {
        // The site picker's selection ends up in the ScreeningReleaseSite singleton, which
        // getSiteId reads.
        startActivityForResult(new Intent(this, BReleaseSiteActivity.class), requestCode);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void setSiteResult(String msg) {
        siteText.setText(msg);
        siteText.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setAttachmentResult(Intent data) {
        // 获取文件路径
        Uri uri = data.getData();
        // Turns the picked content URI into a file path; the name and extension are both taken
        // from that path.
        String path = UriPathUtils.getRealFilePath(this, uri);
        String fileName = FileUtil.getFileNameFromPath(path);
        String fileType = FileUtil.getExtensionName(path);
        // Only the exact extensions "doc", "docx" and "pdf", as returned by getExtensionName, are
        // accepted; anything else shows an error, and nothing is added.
        if (!"doc".equals(fileType) && !"docx".equals(fileType) && !"pdf".equals(fileType)) {
            showError("附件上传只支持doc、 docx、 pdf三种格式");
            return;
        }
        final File file = new File(path);
        ((BEditorProductPresenter) presenter).addAttachment(file);
        final View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_b_release_attachment_item, null);
        TextView textView = (TextView) ViewFindUtils.find(itemView, R.id.tv_attachment);
        textView.setText(fileName);
        attachmentLayout.addView(itemView);

        // Tapping a row asks for confirmation; confirming removes the file from the presenter and
        // the row from the layout, keeping the two in step.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogNew(context).builder()
                        .setMsg("是否删除该附件？")
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((BEditorProductPresenter) presenter).removeAttachment(file);
                                        attachmentLayout.removeView(itemView);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    @Override
    public void setAttachmentList(List<Attachment> list) {
        // Builds a row for each attachment already stored with the product; rows are appended to
        // whatever attachmentLayout already holds.
        for (int i = 0; i < list.size(); i++) {
            final Attachment attachment = list.get(i);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_b_release_attachment_item, null);
            TextView textView = (TextView) ViewFindUtils.find(itemView, R.id.tv_attachment);
            textView.setText(attachment.fileName);
            attachmentLayout.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogNew(context).builder()
                            .setMsg("是否删除该附件？")
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((BEditorProductPresenter) presenter).removeEditorAttachment(attachment);
                                            attachmentLayout.removeView(itemView);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }
    }

    @Override
    public String getProductId() {
        // The product to edit comes from the "id" extra of the launching intent; it is null if the
        // caller did not set it.
        return getIntent().getStringExtra("id");
    }

    @Override
    public void setSiteLimit(int limit) {
        // The site and destination pickers read these limits from the same singletons.
        ScreeningReleaseSite.getInstance().setMaxAmount(limit);
    }

    @Override
    public void setDestinationLimit(int limit) {
        ScreeningDestination.getInstance().setMaxAmount(limit);
    }

    @Override
    public void onReleaseFail(String message) {
        // Cannot be dismissed by back or outside tap; its only button closes the screen.
        new AlertDialogNew(context).builder()
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BEditorProductActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    public void onReleaseWeiDanFail(String massage) {
        // "1" checks the toggle, and any other value, including null, unchecks it; calling equals
        // on the literal avoids a null dereference.
        if ("1".equals(massage)) {
            weiDanToggle.setChecked(true);
        } else {
            weiDanToggle.setChecked(false);
        }
    }

    @Override
    public String getTitleMsg() {
        // Trims the text and then removes every space: " a b " becomes "ab". An empty result shows
        // a toast, but "" is still returned for the caller to handle.
        String msg = titleText.getText().toString().trim().replace(" ", "");
        if ("".equals(msg)) {
            showError("产品标题不能为空");
        }
        return msg;
    }

    @Override
    public String getDetail() {
        // Same space stripping and empty check as the title.
        String msg = describeText.getText().toString().trim().replace(" ", "");
        if ("".equals(msg)) {
            showError("产品描述不能为空");
        }
        return msg;
    }

    @Override
    public String getStartPrice() {
        // Same space stripping as the title; for an empty price the toast is shown and "" is
        // returned.
        String priceMsg = priceEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(priceMsg)) {
            showError("产品价格不能为空");
        }
        return priceMsg;
    }

    @Override
    public String getSiteId() {
        // The selected site ids come from the singleton filled by the site picker; an empty result
        // triggers a toast.
        String msg = ScreeningReleaseSite.getInstance().getSiteIds();
        if ("".equals(msg)) {
            showError("请选择发布站点");
        }
        return msg;
    }

    @Override
    public String getProductImagePath() {
        return productImagePath;
    }

    @Override
    public String getProductImageUrl() {
        return productImageUrl;
    }

    @Override
    public String getDestinationId() {
        // Unlike getSiteId, an empty destination selection shows no message.
        return ScreeningDestination.getInstance().getDestinationIds();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The presenter's title updates have no effect on this screen.
     */
    @Override
    public void updateTitleBar(String title) {
    }

    @Override
    public void onUpLoadSuccess() {
        showMessage("修改成功");
        // A Handler created here posts to the current thread's looper, so the finish runs on the
        // UI thread 1000 ms after the success toast.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BEditorProductActivity.this.finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BEditorProductActivity.this.finish();
        }
    }

    class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Truncates anything past two decimals. For "12.345", the point is at index 2, and
            // 2+3=5 < 6, so the text becomes "12.34" with the cursor at its end. "12.34" gives 5 <
            // 5, which is false, so the text is left alone. The nested onTextChanged caused by
            // setText therefore stops. Only the first "." is considered.
            String s0 = s.toString();
            // 价格最多保留两位小数
            if (s0.contains(".")) {
                int radixPointPlace = s0.indexOf(".");
                if (radixPointPlace + 3 < s0.length()) {
                    String truncation = s0.substring(0, radixPointPlace + 3);
                    priceEdit.setText(truncation);
                    priceEdit.setSelection(truncation.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class AttachmentClickListener implements View.OnClickListener {

        /**
         * Routes through the presenter like the other field buttons, which can lead to
         * onAttachmentAction.
         */
        @Override
        public void onClick(View v) {
            ((BEditorProductPresenter) presenter).setAttachmentAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        /**
         * Reloads the product given by getProductId; hideLoading ends the refresh animation
         * afterwards.
         */
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            ((BEditorProductPresenter) presenter).getProductDetails();
        }
    }

}
