/*
 * Screen for composing a release of text (at most 500 characters) and up to nine pictures held in
 * a sortable grid, where album photos are wrapped with a third argument of 1 and product pictures
 * with 2. The grid reports add, delete, click and reorder events to this activity. Adding first
 * asks for camera and storage permission, and on success the presenter's onSelectPhoto is called.
 * showStoreCompany opens an action sheet that starts the photo picker or a product screen for a
 * result, and onActivityResult merges what comes back into the grid. The release button passes the
 * grid data to the presenter, and upLoadSuccess closes the screen with result code 10004 after one
 * second.
 */
package com.brarenex.yx.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.yx.presenter.photo.GPhotoReleasePresenter;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.viewinterface.photo.IGPhotoReleaseViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 发布
 */
public class GPhotoReleaseActivity extends MvpActivity implements
        BGASortableNinePhotoLayout.Delegate, IGPhotoReleaseViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * 选择照片
     */
    private final static int REQUEST_PICK_PHOTO = 1;
    /**
     * 预览图片
     */
    private final static int REQUEST_PREVIEW_PHOTO = 2;
    /**
     * 权限返回码
     */
    private final static int REQUEST_CAMERA_PERMISSION = 10002;
    /**
     * 商品选择
     */
    private final static int REQUEST_SELECT_PRODUCT = 10003;


    /**
     * 顶部标题
     */
    private TextView topTitle;
    /**
     * 顶部布局线条
     */
    private View topLine;
    /**
     * 发布按钮
     */
    private TextView releaseButton;
    /**
     * 图片选择布局
     */
    private BGASortableNinePhotoLayout photoLayout;
    /**
     * 文本内容输入
     */
    private EditText msgEditText;
    /**
     * 标题
     */
    private TextView contentTitle;
    /**
     * 内容布局上面线条
     */
    private View contentLine;
    /**
     * 当前文本内容长度
     */
    private TextView numberText;

    /**
     * Returns a fresh GPhotoReleasePresenter through newPresenter. The field presenter is cast to
     * GPhotoReleasePresenter in onDestroy, in the permission callback and in the release listener,
     * so it must hold that type or those casts throw ClassCastException.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    public void showStoreUser() {

    }

    @Override
    public void showStoreCompany() {
        // Each of the three sheet items starts another screen for a result, and onActivityResult
        // handles what it returns.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.SAVE_SD_PATH, "TakePhoto");
                // Only free slots can be chosen: with the grid maximum 9 and 4 pictures already
                // present, the picker allows 5 more.
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
            }
        }).addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                // Uses a fixed 9 instead of getMaxItemCount, so it must stay in step with
                // setMaxItemCount(9) in initPhotoLayout. For example, 6 pictures already present
                // gives maxCount 3.
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                // Both product screens share REQUEST_SELECT_PRODUCT. onActivityResult recognises
                // their answer by a result code equal to that value rather than by RESULT_OK.
                openActivityForResult(getContext(), UPhotoProductFocusActivity.class, bundle, REQUEST_SELECT_PRODUCT);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                openActivityForResult(getContext(), GPhotoProductSearchActivity.class, bundle, REQUEST_SELECT_PRODUCT);
            }
        }).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_release);
        // The same key string is removed again in onDestroy, so the two must match.
        ActivityManager.addActivity(this, "GPhotoReleaseActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPhotoReleasePresenter) presenter).stopOkGoRequest();
        // Must use the exact key that onCreate registered.
        ActivityManager.removeActivity("GPhotoReleaseActivity");
    }

    @Override
    protected void initView() {
        // The order matters. updateReleaseButton, called at the end of initPhotoLayout, reads
        // releaseButton, msgEditText and photoLayout, so the first two must already be assigned.
        initTopViews();
        initMsgEditText();
        initPhotoLayout();
    }

    /**
     * 顶部布局
     */
    private void initTopViews() {
        releaseButton = (TextView) getView(R.id.tv_release);
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = (View) getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title stays hidden until onScrollChanged sees the content title scrolled out of
        // view.
        topTitle.setAlpha(0);
        topLine = (View) getView(R.id.v_top_line);
        numberText = (TextView) getView(R.id.tv_number);
        // Starts at zero characters. onTextChanged rewrites this text on every edit using the same
        // 500 limit.
        numberText.setText("0/500字");
        CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        View view = getView(R.id.ll_parent);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Positions set with View.layout are replaced by the next layout pass, so the scroll
        // handler is run again after every global layout to put topLine back. The listener is
        // never removed.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 添加图片
     */
    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // The maximum of 9 also drives the picker limits in showStoreCompany and the preview's
        // maxChooseCount.
        photoLayout.setMaxItemCount(9);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        // Three columns with at most nine items gives at most three rows.
        photoLayout.setItemSpanCount(3);
        updateReleaseButton();
    }

    /**
     * 内容布局
     */
    private void initMsgEditText() {
        msgEditText = (EditText) getView(R.id.et_msg);
        // The length filter and the counter below both use 500, so the counter can never go past
        // 500/500.
        msgEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the untrimmed length while getMsg trims. Spaces alone raise the
                // counter but leave the button in its normal state.
                updateReleaseButton();
                numberText.setText(s.length() + "/500字");
                // Once the text reaches 500, every further change that keeps it at 500 shows the
                // toast again.
                if (s.length() >= 500) {
                    showToast2("最多输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        BGAImage.setImageLoader(new BGAUILImageLoader());
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        releaseButton.setOnClickListener(new ReleaseClickListener());
        //输入框滑动处理
        msgEditText.setOnTouchListener(new EditTextTouchListener());
    }

    /**
     * 点击添加图片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Nothing opens here directly. The outcome arrives through onRequestPermissionsResult and
        // the annotated granted or denied method.
        requestCameraPermission();
    }

    /**
     * 点击删除图片
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removes by the position the grid reported, then refreshes the button, because the grid
        // may now be empty.
        photoLayout.removeItem(position);
        updateReleaseButton();
    }

    /**
     * 点击图片
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Passes the same path list as both the previews and the selection. Anything unchecked in
        // the preview is then missing from the returned selection and is pruned in
        // onActivityResult.
        ArrayList<String> previewPhotos = new ArrayList<>();
        for (PhotoSelectProduct photoSelectProduct : models) {
            previewPhotos.add(photoSelectProduct.getPath());
        }
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(previewPhotos) // 当前预览的图片路径集合
                .selectedPhotos(previewPhotos) // 当前已选中的图片路径集合
                .maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, REQUEST_PREVIEW_PHOTO);
    }

    /**
     * 排序发生变化
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        // Only logs. A later release sends photoLayout.getData() in the order the layout holds at
        // that moment.
        LogManager.w("TAG", "排序发生变化");
    }

    /**
     * 获取发布类型
     */
    @Override
    public String getReleaseType() {
        // With no extras the result is "". If extras exist but lack "releaseType",
        // Bundle.getString returns null.
        if (getIntentExtras() == null) {
            return "";
        } else {
            return getIntentExtras().getString("releaseType");
        }
    }

    /**
     * Returns null when the launching intent carried no extras.
     */
    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // topLine's top becomes the larger of scrollY and contentLine's top. With
        // contentLine.getTop() at 300, scrollY 120 gives 300 and scrollY 450 gives 450.
        int y = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, y, topLine.getWidth(), y + topLine.getHeight());
        // The title switches fully on or off, with no fade, once the scroll passes the bottom of
        // the content title.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 获取输入内容
     */
    @Override
    public String getMsg() {
        // Trimmed, so text made only of whitespace counts as empty in updateReleaseButton and in
        // the release click check.
        return msgEditText.getText().toString().trim();
    }

    @Override
    public void showLoading(String showMessage) {
        LoadDialog.show(getContext(), showMessage, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String showMessage) {
        showToast2(showMessage);
    }

    @Override
    public void loadError(String showMessage) {
        showToast2(showMessage);
    }

    public GPhotoReleasePresenter newPresenter() {
        return new GPhotoReleasePresenter();
    }

    /**
     * 上传成功
     */
    @Override
    public void upLoadSuccess(String showMessage) {
        loadSuccess(showMessage);
        // The one-second delay lets the success toast show before finish. Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Result code 10004 is what the launching screen receives on a successful upload.
                setResult(10004);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private class EditTextTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the text can scroll, the parent is stopped from taking the drag so the
            // EditText scrolls itself. On ACTION_UP the parent gets interception back. Returning
            // false leaves normal EditText handling in place.
            if (v.getId() == R.id.et_msg) {
                if (isTextScrollable(msgEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Masking removes the pointer index bits, so ACTION_UP is matched whatever the
                // pointer.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        }
    }

    /**
     * 申请拍摄权限
     **/
    private void requestCameraPermission() {
        // Both permissions are requested under one code, so the success and fail methods below
        // fire for the pair as a whole.
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CAMERA_PERMISSION)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches the request code and calls the @PermissionSuccess or
        // @PermissionFail method for it.
        PermissionGen.onRequestPermissionsResult(GPhotoReleaseActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 权限申请成功后要做的操作
     **/
    @PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionGranted() {
        //选择图片
        ((GPhotoReleasePresenter) presenter).onSelectPhoto();
    }

    /**
     * 权限申请失败之后要做的操作
     **/
    @PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionDenied() {
        loadError("授权失败！！！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album paths are wrapped with id 0 and a third argument of 1, unlike product items, which
        // keep their id and use 2.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> add = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> photoList = new ArrayList<>();
            for (String path : add) {
                photoList.add(new PhotoSelectProduct(0, path, 1));
            }
            photoLayout.addMoreData(photoList);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_PHOTO) {
            List<String> selected = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            // Walks backwards so each removal shifts only indices already visited. For example,
            // with three items where indices 0 and 2 are deselected, index 2 goes first and index
            // 0 stays valid.
            for (int i = photoLayout.getData().size() - 1; i >= 0; i--) {
                // Product items are previewed too, so they are removed in the same way when their
                // path is missing from the returned selection.
                if (!selected.contains(photoLayout.getData().get(i).getPath())) {
                    photoLayout.removeItem(i);
                }
            }
        } else if (requestCode != REQUEST_PREVIEW_PHOTO
                && resultCode == REQUEST_SELECT_PRODUCT) {
            // Reached when the result code equals REQUEST_SELECT_PRODUCT, whatever the request
            // code, unless it is the preview request. Products are read from the shared
            // PhotoScreeningProduct instance, not from the intent, and are rewrapped with their id
            // and path and a third argument of 2.
            ArrayList<PhotoSelectProduct> photoList = new ArrayList<>();
            List<PhotoSelectProduct> productList = PhotoScreeningProduct.getInstance().getSelectProductList();
            for (PhotoSelectProduct photoSelectProduct : productList) {
                photoList.add(new PhotoSelectProduct(photoSelectProduct.getId(), photoSelectProduct.getPath(), 2));
            }
            photoLayout.addMoreData(photoList);
        }
        // Runs after every result, cancelled ones included, so the button always reflects the
        // current grid.
        updateReleaseButton();
    }

    private void updateReleaseButton() {
        // The button looks inactive only when both the trimmed text and the grid are empty. A
        // single picture or any non-blank character activates it.
        if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    public class ReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors the check in updateReleaseButton, so a click on the inactive-looking button
            // does nothing.
            if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
                return;
            }
            ((GPhotoReleasePresenter) presenter).onReleaseListener(photoLayout.getData());
        }
    }

    /**
     * 内容是否可以滑动
     */
    public static boolean isTextScrollable(EditText editText) {
        // scrollRange is the text layout height minus the inner visible height. For example, a
        // layout of 800, a view of 400 and paddings of 20 and 20 give 800 - 360 = 440.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        // A range of zero means the text exactly fills the view, so there is nothing to scroll.
        if (scrollRange == 0) {
            return false;
        }
        // True unless at the top with no room to move down. With range 440 and scrollY 0 the test
        // is 0 < 439, which is true. With range -100 and scrollY 0 both tests fail, so text
        // shorter than the view is not treated as scrollable.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context for dialogs, toasts and intents.
        return this;
    }
}
