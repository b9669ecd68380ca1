/*
 * Shows a form for creating a union from a name, a description and a single logo image, and
 * submits it through UnionCreatePresenter. Tapping the plus cell asks for camera and storage
 * permission, and only the success callback opens the photo picker. onActivityResult adds picked
 * photos or drops ones the user unchecked in preview. updateCreateButton sets the button's
 * background after text edits, deletions and picker results. The create tap builds the presenter
 * on first use, shows a dialog and calls onCreateAction; the presenter reads the getters and
 * reports back through hideLoading and setCreateResult.
 */
package com.brarenex.yx.ui.activity.parameter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.presenter.parameter.UnionCreatePresenter;
import com.brarenex.yx.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UnionCreateActivity extends BaseActivity implements UnionCreatePresenter.IUnionCreateDelegate, BGASortableNinePhotoLayout.Delegate, CustomNestedScrollView.NestedScrollViewListener {


    /**
     * Request codes that let onActivityResult and the permission callbacks tell the picker, the
     * preview and the permission request apart.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;
    private static final int PERMISSION_REQUEST_CODE = 10002;
    /**
     * Holds the chosen logo, limited to one item.
     */
    private BGASortableNinePhotoLayout logoLayout;
    private TextView createButton;
    private CustomEditText nameEdit;
    private CustomEditText detailsEdit;
    private UnionCreatePresenter presenter;

    private View contentLine;
    private View topLine;
    private TextView topTitle;
    private TextView contentTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_union_create);
        ActivityManager.addActivity(this, "UnionCreateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("UnionCreateActivity");
    }


    @Override
    protected void initView() {
        // Order matters: updateCreateButton, called at the end of initPhotoLayout, uses
        // createButton and nameEdit, which the two earlier calls set.
        loadSystemUnreadCount();
        initEditTexts();
        initPhotoLayout();

    }

    /**
     * Looks up the create button and the header views, and wires the same pinned-line and title
     * behaviour as the scroll handler below.
     */
    private void loadSystemUnreadCount() {
        createButton = (TextView) getView(R.id.tvCreate);
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initPhotoLayout() {
        logoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Only one photo is allowed, so the picker and the preview below are also capped at one.
        logoLayout.setMaxItemCount(1);
        logoLayout.setEditable(true);
        logoLayout.setPlusEnable(true);
        logoLayout.setSortable(true);
        logoLayout.setDelegate(this);
        logoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        logoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);

        logoLayout.setItemSpanCount(1);
        // With no name and no logo yet, this starts the button on the gray background.
        updateCreateButton();
    }

    private void initEditTexts() {
        nameEdit = (CustomEditText) getView(R.id.etUnionName);
        detailsEdit = (CustomEditText) getView(R.id.etUnionMsg);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        createButton.setOnClickListener(new CreateClickListener());

        // Every edit to either field recomputes the button background, although only the name
        // affects it.
        nameEdit.addTextChangedListener(new InputWatcher());
        detailsEdit.addTextChangedListener(new InputWatcher());

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<PhotoSelectProduct> arrayList) {
        // The picker is not opened here; the PermissionSuccess method opens it once both
        // permissions are granted.
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, PhotoSelectProduct itemPath, ArrayList<PhotoSelectProduct> objects) {
        logoLayout.removeItem(i);
        updateCreateButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, PhotoSelectProduct itemPath, ArrayList<PhotoSelectProduct> objects) {
        // Opens preview with every current photo selected; on return, any photo the user unchecked
        // is removed in onActivityResult.
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoSelectProduct product : objects) {
            paths.add(product.getPath());
        }
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(paths)
                .selectedPhotos(paths)
                .maxChooseCount(logoLayout.getMaxItemCount())
                .currentPosition(i)
                .isFromTakePhoto(false)
                .build(), PREVIEW_REQUEST_CODE);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int i, int i1, ArrayList<PhotoSelectProduct> objects) {
        LogManager.w("TAG", "排序发生变化");
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView view, int x, int y) {
        // The line's top is the larger of y and contentLine's top, so with the top at 200, y = 50
        // leaves it at 200 and y = 350 moves it to 350.
        int min = Math.max(y, contentLine.getTop());
        topLine.layout(0, min, topLine.getWidth(), min + topLine.getHeight());

        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }


    @Override
    protected void initListeners() {
        // Sets the image loader the photo picker and photo layout use to show images.
        BGAImage.setImageLoader(new BGAUILImageLoader());
    }

    //--------------------------接口方法, 与infoView相关------------------------------------
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this.getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        showToast2(message);
    }
//--------------------------UI处理方法------------------------------------


    public void showLoading(String message) {
        LoadDialog.show(this.getContext(), message, false, false);
    }

    private void requestCameraPermission() {
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_REQUEST_CODE)
                .permissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code for success or failure.
        PermissionGen.onRequestPermissionsResult(UnionCreateActivity.this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = PERMISSION_REQUEST_CODE)
    private void openCameraWithPermission() {
        // Opens the photo picker now that permission has been granted.
        applyStatusBarTint();
    }

    @PermissionFail(requestCode = PERMISSION_REQUEST_CODE)
    private void onCameraPermissionDenied() {
        showToast2("授权失败！！！");
    }


    public void applyStatusBarTint() {
        // Photos taken with the camera are saved in a TakePhoto folder under Contact.SAVE_SD_PATH.
        File takePhotoDir = new File(Contact.SAVE_SD_PATH, "TakePhoto");
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this.getContext())
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(logoLayout.getMaxItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build(), CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each path from the picker is wrapped in a PhotoSelectProduct and appended to the layout.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            List<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> selectProductList = new ArrayList<>();
            for (String photo : photos) {
                selectProductList.add(new PhotoSelectProduct(0, photo, 1));
            }
            logoLayout.addMoreData(selectProductList);
        } else if (resultCode == RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            List<String> selected = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            List<PhotoSelectProduct> products = logoLayout.getData();
            // Walks backwards so that removing index i does not shift the indexes still to be
            // checked. A null list starts at -1 and skips the loop, and a null selection removes
            // every photo.
            for (int i = products == null ? -1 : products.size() - 1; i >= 0; i--) {
                if (selected == null || !selected.contains(products.get(i).getPath())) {
                    logoLayout.removeItem(i);
                }
            }
        }
        // Runs after every result, including a cancelled one, so the button always matches the
        // current logo.
        updateCreateButton();
    }

    private void updateCreateButton() {
        // Gray when the name or the logo is empty, blue otherwise. The description plays no part,
        // and the click listener does not check this state.
        if (getUnionnName().isEmpty() || getLogoPath().isEmpty()) {
            createButton.setBackgroundResource(R.drawable.base_circle_gray_btn);
        } else {
            createButton.setBackgroundResource(R.drawable.base_circle_blue_btn);
        }
    }

    // Whether the text is taller than the visible area of the EditText
    public static boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

        if (scrollRange == 0) return false;

        return (scrollY > 0 || scrollY < (scrollRange - 1)) ? true : false;
    }

    //-------------------------实现IUnionCreateDelegate接口, 并为presenter提供数据--------------------------------------------------
    @Override
    public String getUnionnName() {
        // Trims the name and removes every space character, so " my union " becomes "myunion".
        // updateCreateButton checks this value for emptiness.
        return nameEdit.getText().toString().trim().replaceAll(" ", "");
    }

    @Override
    public String getUnionDetails() {
        return detailsEdit.getText().toString().trim().replaceAll(" ", "");
    }

    @Override
    public String getLogoPath() {
        // Returns the first photo's path, or "" when there is none, so callers can test with
        // isEmpty.
        List<PhotoSelectProduct> products = logoLayout.getData();
        if (products != null && products.size() != 0) {
            return products.get(0).getPath();
        }
        return "";
    }

    @Override
    public void setCreateResult(String message) {
        loadSuccess(message);
        // Needs a thread with a Looper, since the Handler binds to the caller's looper. finish is
        // called 1000 ms after the toast.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class CreateClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The presenter is built on the first create tap and reused on later taps until
            // onDestroy releases it.
            if (presenter == null) {
                presenter = new UnionCreatePresenter(UnionCreateActivity.this);
            }
            showLoading("创建中...");
            presenter.onCreateAction();
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {

            finish();

        }
    }

    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCreateButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
