/*
 * Runs a product release form: it collects a plate, title, description, price, destination, image,
 * sites, file attachments and a weidan switch, and sends every user action to a BReleasePresenter.
 * The presenter calls back view methods such as onTitleAction that start picker activities. Their
 * results come back through onActivityResult into presenter.callBackActivityResult and then into
 * the matching setXResult method. Text watchers on the fields re-run updateReleaseButton, which
 * only changes the release button's background. Refreshing asks the presenter for limits and
 * prompts, and updatePrompt fills the flipper and clears the form. Site and destination choices
 * live in the ScreeningReleaseSite and ScreeningDestination singletons, which this class shares
 * with the picker screens.
 */
package com.brarenex.yx.ui.fragment.b;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.presenter.b.BReleasePresenter;
import com.brarenex.yx.ui.activity.b.BReleaseDestinationActivity;
import com.brarenex.yx.ui.activity.b.BReleaseEditTextActivity;
import com.brarenex.yx.ui.activity.b.BReleasePlateActivity;
import com.brarenex.yx.ui.activity.b.BReleaseSiteActivity;
import com.brarenex.yx.ui.activity.g.GPreviewImageDeleteActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtilsNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.utils.UriPathUtils;
import com.brarenex.yx.utils.ViewFindUtils;
import com.brarenex.yx.viewinterface.b.IBReleaseViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class BReleaseFragment extends BaseFragment implements View.OnClickListener, IBReleaseViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    private View contentLine;

    private View topLine;

    private TextView contentTitle;

    private TextView topTitle;

    private ViewFlipper flipper;

    private TextView plateButton;

    private TextView titleButton;

    private TextView describeButton;

    private CustomEditText priceEdit;

    private TextView destinationButton;

    private ImageView productImage;

    private LinearLayout attachmentLayout;

    private TextView siteButton;

    private ToggleButton weidanToggle;

    private TextView releaseButton;

    /**
     * Created in initPresenter; the click, toggle and refresh listeners all call into it, so they
     * rely on that method having run first.
     */
    private BReleasePresenter presenter;

    /**
     * Owns the camera and gallery flows: onPicCallBack forwards activity results to it, and its
     * listener stores the chosen file.
     */
    private LQRPhotoSelectUtilsNew photoSelector;

    private String productImagePath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
        initRefresh();
        initWeidan();
        initPhotoSelector();
    }

    private void initViews() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts fully transparent; onScrollChanged sets it to 1 or 0 depending on
        // how far the view has scrolled.
        topTitle.setAlpha(0f); // 默认隐藏

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_release);
        scrollView.setScrollListener(this);

        final View parentView = findView(R.id.ll_parent);
        ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
        // Re-applies the scroll layout on every global layout pass, so the divider and title are
        // placed correctly even before the user scrolls, and again after views are added or
        // removed.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        flipper = (ViewFlipper) findView(R.id.filpper);
        plateButton = (TextView) findView(R.id.btn_plate);
        titleButton = (TextView) findView(R.id.btn_title);
        // Tag 0 marks the title as not yet entered by the user; setTitleResult sets it to 1 and
        // resetForm sets it back to 0. onTitleAction reads it to decide what text to prefill.
        titleButton.setTag(0);

        destinationButton = (TextView) findView(R.id.btn_label);
        describeButton = (TextView) findView(R.id.btn_describe);
        // Same tag rule as the title button: 0 means no user description yet, 1 means
        // setDescribeResult has filled it.
        describeButton.setTag(0);

        priceEdit = (CustomEditText) findView(R.id.et_price);
        productImage = (ImageView) findView(R.id.iv_upload_img);

        siteButton = (TextView) findView(R.id.btn_site);
        attachmentLayout = (LinearLayout) findView(R.id.ll_attachment);
        releaseButton = (TextView) findView(R.id.tv_release);

        // Starts in the disabled-looking style; updateReleaseButton switches between this drawable
        // and the selected one.
        releaseButton.setBackgroundResource(R.drawable.b_release_normal);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.y(false);
        refreshLayout.G(false);
        // Pulling to refresh, or calling autoRefresh, runs ProductRefreshListener, which asks the
        // presenter for release limits.
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
    }

    private void initWeidan() {
        weidanToggle = (ToggleButton) findView(R.id.tb_weidan);
        //去除TextView
        weidanToggle.setText("");
        weidanToggle.setTextOn("");
        weidanToggle.setTextOff("");
        // Runs on user taps and also on programmatic setChecked calls, such as the one in
        // onReleaseWeiDanFail, so each of them also updates the presenter's weidan flag.
        weidanToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weidanToggle.setBackgroundResource(isChecked ? R.drawable.b_release_weidan_true : R.drawable.b_release_weidan_false);
                if (isChecked){
                    // The presenter receives the flag as the string "1" or "0", not as a boolean.
                    presenter.setIsWeiDan("1");
                }else {
                    presenter.setIsWeiDan("0");
                }
            }
        });

    }

    private void initPhotoSelector() {
        photoSelector = new LQRPhotoSelectUtilsNew(activity, new LQRPhotoSelectUtilsNew.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                productImagePath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(productImagePath, productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
                // Re-checks the button here because choosing an image changes no TextView, so the
                // text watchers would not fire.
                updateReleaseButton();
            }
        }, false);
    }

    @Override
    protected void afterViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners() {
        plateButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        describeButton.setOnClickListener(this);
        destinationButton.setOnClickListener(this);
        productImage.setOnClickListener(this);
        siteButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        AttachmentClickListener attachmentClickListener = new AttachmentClickListener();
        findView(R.id.btn_attachment).setOnClickListener(attachmentClickListener);
        // The decimal watcher is added before the release-state watcher, so the price is trimmed
        // to two decimals first in each text change.
        priceEdit.addTextChangedListener(new DecimalTextWatcher());

        // One watcher instance is shared by every text field; any edit to any of them re-evaluates
        // the release button.
        ReleaseStateWatcher watcher = new ReleaseStateWatcher();
        plateButton.addTextChangedListener(watcher);
        titleButton.addTextChangedListener(watcher);
        describeButton.addTextChangedListener(watcher);
        priceEdit.addTextChangedListener(watcher);
        destinationButton.addTextChangedListener(watcher);
        siteButton.addTextChangedListener(watcher);
    }

    @Override
    protected void initPresenter() {
        presenter = new BReleasePresenter(this);

        // 初始化刷新数据
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_describe:
                presenter.setDescribeAction();
                break;
            case R.id.btn_label:
                presenter.setDestinationAction();
                break;
            case R.id.btn_plate:
                presenter.setPlateAction();
                break;
            case R.id.btn_site:
                presenter.setSiteAction();
                break;
            case R.id.btn_title:
                presenter.setTitleAction();
                break;
            case R.id.iv_upload_img:
                // Passes the current path so the presenter can decide between picking a new image
                // (empty) and previewing the existing one.
                presenter.setProductImgAction(productImagePath);
                break;
            case R.id.tv_release:
                presenter.onUpLoadProduct();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the button only when plate, title, description, price, image path and the site
     * singleton's ids are all non-empty. Destination and weidan are not required. Example: with
     * every field filled but getSiteIds() returning "", the normal drawable stays. Only the look
     * changes; the click handler still calls the presenter either way.
     */
    private void updateReleaseButton() {
        if ("".equals(plateButton.getText().toString())
                || "".equals(titleButton.getText().toString())
                || "".equals(describeButton.getText().toString())
                || "".equals(priceEdit.getText().toString())
                || "".equals(productImagePath)
                || "".equals(ScreeningReleaseSite.getInstance().getSiteIds())) {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }
    }

    @Override
    public void showLoading(String title) {
        LoadDialog.show(activity, title, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(activity);
        // Also ends any running pull-to-refresh, so one hide call from the presenter closes both
        // the dialog and the refresh indicator.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }


    @Override
    public void showTip(String msg) {
        toast(msg);
    }

    @Override
    public void updatePrompt(List<String> promptList) {
        // Adds each prompt string as a new child view of the flipper; children already in the
        // flipper are kept.
        for (String str : promptList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_flipper_item, null);
            TextView promptTV = (TextView) ViewFindUtils.find(view, R.id.tv_prompt);
            promptTV.setText(str);
            flipper.addView(view);
        }
        // A completed prompt load also clears the whole form, so after a refresh (including the
        // delayed one in onUpLoadSuccess) the user starts with empty fields.
        resetForm();
    }

    @Override
    public void onReleaseFail(String msg) {
        new AlertDialogNew(activity).builder().setMsg(msg).setCancelable(true)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onReleaseWeiDanFail(final String msg) {
        // This setChecked call fires the checked-change listener, which resets the background and
        // sends "0" to the presenter.
        weidanToggle.setChecked(false);
        // From now on, each tap on the toggle is reversed right away. CompoundButton toggles the
        // state before calling the click listener, so this handler sets it back to false and shows
        // the failure message.
        weidanToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weidanToggle.setChecked(false);
                new AlertDialog(activity).builder().setMsg(msg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }

    @Override
    public void setSiteLimit(int limitNumber) {
        // Stores the limit in the shared site singleton so the site picker screen can enforce it.
        ScreeningReleaseSite.getInstance().setMaxAmount(limitNumber);
    }

    @Override
    public void setDestinationLimit(int limitNumber) {
        // Stores the limit in the shared destination singleton so the destination picker can
        // enforce it.
        ScreeningDestination.getInstance().setMaxAmount(limitNumber);
    }

    @Override
    public void onPlateAction(int requestCode, String errorContext) {
        Intent intent = new Intent(activity, BReleasePlateActivity.class);
        // Sends the presenter's value under the extra key "lastChildId" to the plate picker.
        intent.putExtra("lastChildId", errorContext);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onTitleAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        // Type 1 tells BReleaseEditTextActivity to edit the title; onDescribeAction uses type 2
        // for the description.
        bundle.putInt("type", 1);
        bundle.putString("title", "产品标题");

        int tag = (int) titleButton.getTag();
        // A tag of 0 means the button shows no user text, so the editor opens empty instead of
        // prefilled.
        String msg = tag == 0 ? "" : titleButton.getText().toString();
        bundle.putString("msg", msg);

        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onDescribeAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("title", "产品描述");

        int tag = (int) describeButton.getTag();
        // Prefills the editor only after the user has set a description (tag 1); otherwise it
        // sends "".
        String msg = tag == 0 ? "" : describeButton.getText().toString();
        bundle.putString("msg", msg);

        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onDestinationAction(int requestCode, String errorContext) {
        Intent intent = new Intent(activity, BReleaseDestinationActivity.class);
        // The presenter's value goes into the extra key "boardId" for the destination picker.
        intent.putExtra("boardId", errorContext);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onProductImgAction() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity).builder();
        actionSheetDialog.setTitle("选择");
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Both sheet items go back through the presenter, which then calls
                        // onTakePhoto or onSelectedPic here.
                        presenter.onTakePhotoAction();
                    }
                }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onSelectedPicAction();
                    }
                }).show();
    }

    @Override
    public void onPreViewImage(int requestCode) {
        Intent intent = new Intent(activity, GPreviewImageDeleteActivity.class);
        intent.putExtra("path", productImagePath);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void onTakePhoto() {
        //拍照
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onSelectedPic() {
        // 存储读写
        PermissionGen.with(this)
                .addRequestCode(10002)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // The photo selector reads the camera or gallery result and, on success, calls the
        // onFinish listener set up in initPhotoSelector.
        photoSelector.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhotoWithPermission() {
        photoSelector.takePhoto(new LQRPhotoSelectUtilsNew.TakePhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                // Reuses 10001 as the activity request code, so the camera result reaches
                // onActivityResult with that code.
                startActivityForResult(intent, 10001);
            }
        });
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoWithPermission() {
        photoSelector.selectPhoto(new LQRPhotoSelectUtilsNew.SelectPhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                // Reuses 10002 as the activity request code for the gallery result.
                startActivityForResult(intent, 10002);
            }
        });
    }

    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        //缺少权限提示
        showPermissionSettingDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        //缺少权限提示
        showPermissionSettingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen needs this forwarding to call the @PermissionSuccess or @PermissionFail
        // method that matches the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 权限验证提示
     */
    public void showPermissionSettingDialog() {
        new AlertDialog(activity).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system details screen for this app's own package, where the
                        // user can grant camera and storage access.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        // The new-task flag lets the settings screen open as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onAttachmentAction() {
        // 存储读写
        PermissionGen.with(this)
                .addRequestCode(7000)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 7000)
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser accepts any MIME type; setAttachmentResult later keeps only doc, docx and
        // pdf files.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Uses request code 7000 again, so the presenter can send the picked file back through
            // setAttachmentResult.
            startActivityForResult(Intent.createChooser(intent, "请选择文件！"), 7000);
        } catch (ActivityNotFoundException e) {
            // Shown when no app on the device can handle the openable-content intent.
            showTip("未安装文件管理器！");
        }
    }

    @Override
    public void onSiteAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseSiteActivity.class);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void setPlateResult(String txt) {
        // 选择板块
        plateButton.setTextColor(Color.parseColor("#333333"));
        plateButton.setText(txt);
    }

    @Override
    public void setTitleResult(Bundle bundle) {
        // 设置标题
        String title = bundle.getString("title");
        titleButton.setTextColor(Color.parseColor("#333333"));
        titleButton.setText(title);
        // Tag 1 lets the next onTitleAction prefill the editor with this text.
        titleButton.setTag(1);
    }

    @Override
    public void setDescribeResult(Bundle bundle) {
        // 设置描述
        String describe = bundle.getString("describe");
        describeButton.setTextColor(Color.parseColor("#333333"));
        describeButton.setText(describe);
        // Tag 1 lets the next onDescribeAction prefill the editor with this text.
        describeButton.setTag(1);
    }

    @Override
    public void setDestinationResult(String msg) {
        destinationButton.setText(msg);
        destinationButton.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setDestinationHint(String msg) {
        destinationButton.setText(msg);
        // Uses the grey hint colour instead of the dark text colour, to show placeholder text
        // rather than a chosen value.
        destinationButton.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void setPreViewImageDelete() {
        // Clears the path so the release checks treat the image as missing again.
        productImagePath = "";
        productImage.setImageResource(R.drawable.g_upload_img);
    }

    @Override
    public void setSiteResult(Bundle bundle) {
        String sites = bundle.getString("msg");
        siteButton.setText(sites);
        siteButton.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setAttachmentResult(Intent data) {
        Uri uri = data.getData();
        // Turns the returned content URI into a file path, and the name and extension are taken
        // from that path.
        String path = UriPathUtils.getRealFilePath(activity, uri);

        String fileName = FileUtil.getFileNameFromPath(path);
        String extension = FileUtil.getExtensionName(path);
        // The extension check is an exact, case-sensitive string match against doc, docx and pdf.
        if ("doc".equals(extension) || "docx".equals(extension) || "pdf".equals(extension)) {
            final File file = new File(path);
            // The presenter keeps the File; the inflated row below is only its visible entry, and
            // the click handler removes both together.
            presenter.addAttachment(file);

            final View view = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_attachment_item, null);
            TextView attachmentTV = (TextView) ViewFindUtils.find(view, R.id.tv_attachment);
            attachmentTV.setText(fileName);
            attachmentLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogNew(activity).builder()
                            .setMsg("是否删除该附件？")
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.removeAttachment(file);
                            attachmentLayout.removeView(view);
                        }
                    }).show();
                }
            });
        } else {
            showTip("附件上传只支持doc、 docx、 pdf三种格式");
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getTitleMsg() {
        // Removes every space, not only the outer ones. For example, " My  Item " becomes
        // "MyItem".
        String titleStr = titleButton.getText().toString().trim().replace(" ", "");
        if ("".equals(titleStr)) {
            // Only shows a tip; the empty string is still returned, so the presenter must check it
            // before uploading.
            showTip("产品标题不能为空");
        }
        return titleStr;
    }

    @Override
    public String getDetail() {
        // Same rule as the title: all spaces are stripped, and an empty result only produces a
        // tip.
        String detailStr = describeButton.getText().toString().trim().replace(" ", "");
        if ("".equals(detailStr)) {
            showTip("产品描述不能为空");
        }
        return detailStr;
    }

    @Override
    public String getStartPrice() {
        // The price text has already been cut to two decimals by DecimalTextWatcher; here spaces
        // are removed and an empty value only shows a tip.
        String startPrice = priceEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(startPrice)) {
            showTip("产品价格不能为空");
        }
        return startPrice;
    }

    @Override
    public String getSiteId() {
        // Site ids come from the shared singleton that the site picker fills, not from the
        // button's text.
        String siteIds = ScreeningReleaseSite.getInstance().getSiteIds();

        if ("".equals(siteIds)) {
            showTip("请选择发布站点");
        }
        return siteIds;
    }

    @Override
    public String getProductImagePath() {
        if ("".equals(productImagePath)) {
            showTip("请选择产品图片");
        }
        return productImagePath;
    }

    @Override
    public String getDestinationId() {
        // Returned without an empty check, because destination is optional in updateReleaseButton
        // as well.
        return ScreeningDestination.getInstance().getDestinationIds();
    }

    /**
     * 滚动或布局变化时调整顶部分割线位置和标题透明度
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, final int y) {
        // Keeps the divider no higher than its place in the content while letting it follow the
        // scroll. Example: with contentLine top at 120, y=0 gives 120, and y=300 gives 300, which
        // keeps the line at the top edge of the visible area.
        int hairlineY = Math.max(y, contentLine.getTop());// 线不能在标题上面

        //第一个参数表示：线的左边距
        //第二个参数表示：线的上边距
        //第三个参数表示：线的右边距
        //第四个参数表示：线的下边距，也就是上边距+线的高度
        topLine.layout(0, hairlineY, topLine.getWidth(), hairlineY + topLine.getHeight());

        // Example: if contentTitle's bottom is 80, any y of 80 or more shows the top title and any
        // y below 80 hides it.
        if (y >= contentTitle.getBottom()) {
            //content_title完全移出屏幕，显示标题
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void onUpLoadSuccess() {
        showToast("发布成功");

        // A Handler made with no arguments uses the current thread's looper; after 1000 ms it
        // starts a refresh, which reloads prompts and clears the form through updatePrompt.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshLayout.autoRefresh();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void resetForm(){
        // Lets the presenter reset its own state first, then each field is cleared and given its
        // hint.
        presenter.setInit();
        plateButton.setText("");
        plateButton.setHint("请选择发布版块");
        plateButton.setHintTextColor(getResources().getColor(R.color.colorHint));

        titleButton.setText("");
        titleButton.setHint("请输入标题");
        // Tag 0 makes the next title edit open empty.
        titleButton.setTag(0);
        titleButton.setHintTextColor(getResources().getColor(R.color.colorHint));

        describeButton.setText("");
        describeButton.setHint("请输入描述");
        describeButton.setTag(0);
        describeButton.setHintTextColor(getResources().getColor(R.color.colorHint));

        priceEdit.setText("");
        priceEdit.setHint("请输入价格");
        priceEdit.setHintTextColor(getResources().getColor(R.color.colorHint));

        destinationButton.setText("");
        destinationButton.setHint("请选择产品目的地");
        destinationButton.setHintTextColor(getResources().getColor(R.color.colorHint));

        productImage.setImageResource(R.drawable.g_upload_img);
        productImagePath = "";

        // Clears only the attachment rows; the presenter's attachment list was handled by setInit
        // above.
        attachmentLayout.removeAllViews();

        siteButton.setText("");
        siteButton.setHint("请选择发布站点");
        siteButton.setHintTextColor(getResources().getColor(R.color.colorHint));

        // Only the toggle's background is set to the unchecked drawable; its checked state is not
        // changed here.
        weidanToggle.setBackgroundResource(R.drawable.b_release_weidan_false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks for null because the fragment can be destroyed before initPresenter has run.
        if (presenter != null) {
            presenter.stopOkGoRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is ignored entirely and does not reach the presenter.
        if (requestCode == 0) {
            return;
        }

        // Runs before the presenter handles the result; results that set text trigger the watcher
        // again, and the image path triggers it in onFinish.
        updateReleaseButton();
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    public class ProductRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The loading flow that follows ends with hideLoading, which closes this refresh.
            presenter.getReleaseProductLimit();
        }
    }

    public class AttachmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only attachment buttons use this listener; the presenter replies by calling
            // onAttachmentAction.
            presenter.setAttachmentAction();
        }

    }

    class DecimalTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Limits the price to two decimal places. Example: "12.345" has its dot at index 2 and
            // length 6, which is more than 5, so it becomes "12.34" with the cursor at the end.
            String str = s.toString();
            if (str.contains(".")) {
                int posDot = str.indexOf(".");
                if (str.length() > posDot + 3) {
                    str = str.substring(0, posDot + 3);
                    // setText runs this watcher again; the cut string is now exactly posDot + 3
                    // long, so the second pass stops.
                    priceEdit.setText(str);
                    priceEdit.setSelection(str.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class ReleaseStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any field change re-checks all required fields, not just the one that changed.
            updateReleaseButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
