/*
 * Runs the screen for composing a photo-album post: a message with a 500-character counter, plus
 * up to nine reorderable PhotoSelectProduct items in photoLayout. GPhotoEditorPresenter drives the
 * data. initListeners passes it the PhotoAlbum from the intent extras via onResetData, it fills
 * the screen through setMsg and setPhotos, and it is called again when camera permission is
 * granted (onSelectPhoto) and when the user releases (onReleaseListener). Items come back through
 * onActivityResult from the photo picker, the preview screen and the product-selection screens.
 * After each change, updateReleaseButton recomputes the release button's look.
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
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.yx.presenter.photo.GPhotoEditorPresenter;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.viewinterface.photo.IGPhotoEditorViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * @desc 产品图集编辑
 */
public class GPhotoEditorActivity extends MvpActivity
        implements BGASortableNinePhotoLayout.Delegate,
        IGPhotoEditorViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * REQUEST_SELECT_PRODUCT is the request code for opening both product screens, and
     * onActivityResult also matches it against resultCode, not requestCode.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_PREVIEW_PHOTO = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 10002;
    private static final int REQUEST_SELECT_PRODUCT = 10003;

    private TextView topTitleView, contentTitleView;

    private View contentLineView, topLineView;
    private TextView releaseButton;

    private EditText msgEditText;

    private BGASortableNinePhotoLayout photoLayout;
    private TextView numberTextView;

    /**
     * Returns a new presenter on each call; every cast of presenter to GPhotoEditorPresenter in
     * this class depends on presenter holding that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_editor);
        // The key string must match the one onDestroy passes to removeActivity, or the entry stays
        // registered.
        ActivityManager.addActivity(this, "GPhotoEditorActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPhotoEditorPresenter) presenter).onDestroy();
        ActivityManager.removeActivity("GPhotoEditorActivity");
    }


    @Override
    protected void initView() {
        // Order matters: initPhotoLayout ends with updateReleaseButton, which reads releaseButton
        // (set in bindViews) and msgEditText (set in initMsgEditText).
        bindViews();
        initMsgEditText();
        initPhotoLayout();
    }

    private void bindViews() {
        releaseButton = (TextView) getView(R.id.tv_release);
        contentTitleView = (TextView) getView(R.id.tv_content_title);
        contentLineView = getView(R.id.v_content_line);
        topTitleView = (TextView) getView(R.id.tv_top_title);
        // The top title stays invisible until onScrollChanged finds the content title scrolled
        // past.
        topTitleView.setAlpha(0);
        topLineView = getView(R.id.v_top_line);
        numberTextView = (TextView) getView(R.id.tv_number);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // onScrollChanged places topLineView by hand with layout(), so this listener reapplies
        // that placement after every layout pass of the parent.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Nine is also hard-coded in the two product options of showStoreCompany, so a change here
        // must be made there too.
        photoLayout.setMaxItemCount(9);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        photoLayout.setItemSpanCount(3);
        // Sets the initial button look; the list is empty at this point, so only the message can
        // make it active.
        updateReleaseButton();
    }

    private void initMsgEditText() {
        msgEditText = (EditText) getView(R.id.et_msg);
        msgEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReleaseButton();
                // Shows the current length, e.g. "120/500字". The toast fires on every change while
                // the length is 500 or more, not just once.
                numberTextView.setText(s.length() + "/500字");
                if (s.length() >= 500) {
                    showToast2("最多输入500字");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        // Only view listeners are attached here; the presenter's data load happens in
        // initListeners.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        releaseButton.setOnClickListener(new ReleaseClickListener());
        msgEditText.setOnTouchListener(new EditTextTouchListener());
    }

    @Override
    protected void initListeners() {
        //清空筛选产品库
        PhotoScreeningProduct.getInstance().clearLables();
        // The image loader is set before the presenter loads the album, so photos shown through
        // setPhotos can be drawn.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        ((GPhotoEditorPresenter) presenter).onResetData(getPhotoAlbum());
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Tapping the plus tile only asks for camera and storage permission; the flow continues in
        // onCameraPermissionGranted or onCameraPermissionDenied.
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // The button is refreshed because removing the last photo can make the post empty.
        photoLayout.removeItem(position);
        updateReleaseButton();
    }


    /**
     * 查看图片
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Only paths go to the preview screen, and the same list is passed as both previewed and
        // selected, so every photo starts selected; onActivityResult later removes any item the
        // user deselected there.
        ArrayList<String> data = new ArrayList<>();
        for (PhotoSelectProduct item : models) {
            data.add(item.getPath());
        }
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(data) // 当前预览的图片路径集合
                .selectedPhotos(data) // 当前已选中的图片路径集合
                .maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false)// 是否是拍完照后跳转过来
                .build(),
                REQUEST_PREVIEW_PHOTO);
    }

    /**
     * 排序发生变化
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        // Nothing is stored here; the new order already lives in photoLayout.getData(), which the
        // release click sends as it is.
        LogManager.w("TAG", "排序发生变化");
    }


    @Override
    public String getReleaseType() {
        // Gives "" when the intent has no extras, but null when extras exist without
        // "releaseType".
        if (getIntentBundle() == null) {
            return "";
        }
        return getIntentBundle().getString("releaseType");
    }

    public Bundle getIntentBundle() {
        return getIntent().getExtras();
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The line keeps the larger of the scroll offset and the content line's top. With
        // contentLine top at 300, y=100 places it at 300, under the content title, while y=450
        // places it at 450, following the scroll.
        int top = Math.max(y, contentLineView.getTop());
        topLineView.layout(0, top, topLineView.getWidth(), top + topLineView.getHeight());
        // The top title becomes fully visible once the scroll passes the content title's bottom
        // edge, and is hidden again when scrolling back above it.
        if (y >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1);
        } else {
            topTitleView.setAlpha(0);
        }
    }


    @Override
    public PhotoAlbum getPhotoAlbum() {
        if (getIntentBundle() == null) {
            return null;
        }
        // Returns null when there are no extras or no "PhotoAlbum" entry, and that null is what
        // initListeners passes to onResetData.
        return (PhotoAlbum) getIntentBundle().getSerializable("PhotoAlbum");
    }

    @Override
    public void setMsg(String msg) {
        msgEditText.setText(msg);
    }

    @Override
    public void setPhotos(ArrayList<PhotoSelectProduct> data) {
        // The button is refreshed because loaded photos can turn an empty post into one that can
        // be released.
        photoLayout.addMoreData(data);
        updateReleaseButton();
    }

    @Override
    public String getMsg() {
        // Because of the trim, a message of only spaces counts as empty for both the button look
        // and the release click.
        return msgEditText.getText().toString().trim();
    }

    @Override
    public void showLoading(String message) {
        LoadDialog.show(getContext(), message, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String str) {
        showToast2(str);
    }

    @Override
    public void loadError(String str) {
        showToast2(str);
    }

    public GPhotoEditorPresenter createPresenter() {
        return new GPhotoEditorPresenter();
    }

    @Override
    public void upLoadSuccess(String str) {
        loadSuccess(str);
        // The Handler uses the looper of the calling thread. The one-second delay lets the success
        // toast show before the screen closes with result code 10004.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setResult(10004);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private void requestCameraPermission() {
        // Both permissions are requested under one request code, so the success and fail methods
        // below fire for the pair together.
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CAMERA_PERMISSION)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This forwarding is what lets PermissionGen invoke the annotated methods below; without
        // it, neither runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionGranted() {
        ((GPhotoEditorPresenter) presenter).onSelectPhoto();
    }

    @PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionDenied() {
        loadError("授权失败！！！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker photos are built with 0 and 1, while product picks use the product id and 2, so
        // the two sources stay distinct in the list sent on release.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> ProductList = new ArrayList<>();
            for (String path : selectedPhotos) {
                ProductList.add(new PhotoSelectProduct(0, path, 1));
            }
            photoLayout.addMoreData(ProductList);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_PHOTO) {
            List<String> selectedPhotos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            // The loop runs backwards so that removing index i does not shift the indices still to
            // be visited. With three items and index 1 removed, index 0 is still valid next.
            for (int i = photoLayout.getData().size() - 1; i >= 0; i--) {
                if (!selectedPhotos.contains(photoLayout.getData().get(i).getPath())) {
                    photoLayout.removeItem(i);
                }
            }
        } else if (requestCode != REQUEST_PREVIEW_PHOTO && resultCode == REQUEST_SELECT_PRODUCT) {
            // Items are rebuilt from the PhotoScreeningProduct singleton's selection rather than
            // from the intent data, so the product screens must have filled that list before
            // returning.
            ArrayList<PhotoSelectProduct> ProductList = new ArrayList<>();
            for (PhotoSelectProduct itemSelectProduct : PhotoScreeningProduct.getInstance().getSelectProductList()) {
                ProductList.add(new PhotoSelectProduct(itemSelectProduct.getId(), itemSelectProduct.getPath(), 2));
            }
            photoLayout.addMoreData(ProductList);
        }
        // Runs for every result, including cancelled ones, so the button always matches the
        // current list.
        updateReleaseButton();
    }

    @Override
    public void showStoreUser() {

    }

    @Override
    public void showStoreCompany() {

        // Offers three sources: the phone album or camera through the picker, followed products,
        // and product search. The last two return through REQUEST_SELECT_PRODUCT.
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.SAVE_SD_PATH, "TakePhoto");
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount()) // 图片选择张数的最大值
                        .selectedPhotos(null) // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
            }
        }).addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                // The product screen receives the free slots the same way, e.g. 9 - 6 = 3.
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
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
    public Context getContext() {
        return this;
    }

    // 设置按钮当前的状态
    private void updateReleaseButton() {
        // The button looks active when either the trimmed message or the photo list is non-empty,
        // the same test the release click uses to go ahead.
        if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }
    }

    // 返回按钮的点击事件
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // 发布按钮的点击事件
    public class ReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty post is ignored without a message. Otherwise the presenter receives the
            // layout's live list in its current sorted order.
            if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
                return;
            }
            ((GPhotoEditorPresenter) presenter).onReleaseListener(photoLayout.getData());
        }
    }

    private class EditTextTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the message box can scroll, the parent is kept from taking over the gesture so
            // the text scrolls instead of the page. The block is released on ACTION_UP, and
            // returning false leaves normal handling to the EditText.
            if (v.getId() == R.id.et_msg) {
                if (isEditTextScrollable(msgEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        }
    }

    /**
     * @param editText 要判断的 EditText
     * @return true：可以滚动   false：不可以滚动
     */
    public static boolean isEditTextScrollable(EditText editText) {
        // The text layout's height is compared with the visible height inside the compound
        // padding. For example, a layout of 600 and an extent of 400 give a difference of 200, so
        // scrollY 0 returns true because 0 < 199. A short text with layout 300 and extent 400
        // gives -100, and scrollY 0 returns false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
