/*
 * Lets the user write a message and pick up to nine photos, then hands the photo list to
 * GPhotoSaveToMePresenter when the save button is pressed. Photos come from the phone album picker
 * or from the product focus and product search screens, offered in an action sheet after the
 * camera and storage permissions are granted. Each source returns through onActivityResult, where
 * the results are added to photoLayout. The trimmed text in messageEdit and the item count of
 * photoLayout together decide the save button's background. The presenter fills the screen through
 * setMsg and setPhotos, using the PhotoAlbum and releaseType passed in the intent extras.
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
import com.brarenex.yx.presenter.photo.GPhotoSaveToMePresenter;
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
 * 注释：保存图片到我的相册Activity
 */

public class GPhotoSaveToMeActivity extends MvpActivity implements BGASortableNinePhotoLayout.Delegate, IGPhotoEditorViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Request code for the album picker; onActivityResult adds the chosen paths as new items only
     * when the result is RESULT_OK.
     */
    private static final int requestPickPhoto=1;
    /**
     * Request code for the preview screen; on return, items the user deselected there are removed
     * from photoLayout.
     */
    private static final int requestPreviewPhoto=2;
    private static final int requestCameraPermission= 10002;
    /**
     * Request code given when opening the product focus screen and the product search screen.
     */
    private static final int requestSelectProduct=10003;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    private TextView releaseView;
    private EditText messageEdit;
    private BGASortableNinePhotoLayout photoLayout;
    private TextView numberText;

    /**
     * Returns a new GPhotoSaveToMePresenter; the casts of presenter elsewhere in this class hold
     * only if presenter is an object of that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_editor);

        //把GPhotoSaveToMeActivity加入到Stack中
        ActivityManager.addActivity(this, "GPhotoSaveToMeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((GPhotoSaveToMePresenter)presenter).onDestroy();

        ActivityManager.removeActivity("GPhotoSaveToMeActivity");
    }

    @Override
    protected void initView() {
        // The order matters: initTopViews sets numberText and releaseView, which the text watcher
        // uses. initMessageEdit must also run before initPhotoLayout, because updateReleaseButton
        // reads both messageEdit and photoLayout.
        initTopViews();
        initMessageEdit();
        initPhotoLayout();
    }

    private void initTopViews() {
        releaseView = (TextView) getView(R.id.tv_release);
        releaseView.setText("保存");

        contentTitle =(TextView)getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle =(TextView)getView(R.id.tv_top_title);
        // The compact top title starts hidden; onScrollChanged shows it once the content title has
        // scrolled out of view.
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);

        numberText = (TextView) getView(R.id.tv_number);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        View view = getView(R.id.ll_parent);
        // 布局完成后按当前滚动位置同步标题栏
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass, so the title and line positions stay correct
                // even when layout changes without a scroll.
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);

        //设置最大的图片数量
        photoLayout.setMaxItemCount(9);
        //是否可以点击Item进行编辑
        photoLayout.setEditable(true);
        //设置 +1号按钮是否可用
        photoLayout.setPlusEnable(true);
        //设置是否可排序
        photoLayout.setSortable(true);
        //设置Delegate
        photoLayout.setDelegate(this);

        //设置加号按钮图片样式
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        //设置删除符号图片样式
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        //设置每行的Item数量
        photoLayout.setItemSpanCount(3);

        // Sets the save button's first state; with empty text and no photos this is the normal
        // background.
        updateReleaseButton();
    }

    private void initMessageEdit(){
        messageEdit = (EditText) getView(R.id.et_msg);

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Called on each change, so typing the first character or clearing the last one
                // switches the button background at once.
                updateReleaseButton();

                // Shows the current length against the limit, for example "12/500字" after twelve
                // characters.
                numberText.setText(s.length() + "/" + 500+"字");

                // The toast appears on every change while the length is at least 500, so each edit
                // at the limit shows it again.
                if (s.length() >= 500) {
                    showToast2("最多输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void initData() {
        // Uses releaseView and messageEdit, so initView must have run before this.
        getView(R.id.ll_back).setOnClickListener(new GPhotoSaveToMeActivity.BackClickListener());
        releaseView.setOnClickListener(new GPhotoSaveToMeActivity.ReleaseClickListener());

        messageEdit.setOnTouchListener(new GPhotoSaveToMeActivity.MessageTouchListener());
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Adding a photo always goes through the permission request first; the source choice
        // follows only after the grant.
        requestCameraPermissions();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removes the item, then refreshes the button because deleting the last photo may leave
        // nothing to save.
        photoLayout.removeItem(position);

        updateReleaseButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        //预览已选的照片
        ArrayList<String> ntoptics = new ArrayList<>();
        // The preview screen is given the paths as both its preview list and its selected list, so
        // it opens with every current photo marked as chosen.
        for(PhotoSelectProduct product:models){

            ntoptics.add(product.getPath());
        }

        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(GPhotoSaveToMeActivity.this)
                        .previewPhotos(ntoptics) // 当前預覽的圖片路徑集合
                        .selectedPhotos(ntoptics) // 当前已选中的图片路径集合
                        .maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
                        .currentPosition(position) // 当前预览图片的索引
                        .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                        .build()
                , requestPreviewPhoto);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        LogManager.w("TAG", "排序发生变化");
    }

    @Override
    public String getReleaseType() {
        // Returns "" when there are no extras; if extras exist but have no "releaseType" key,
        // Bundle.getString returns null.
        if(getIntentExtras()==null){
            return "";

        }else{
            return getIntentExtras().getString("releaseType");

        }
    }

    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }
    /***********************************************************************************************************************
     * Title: onScrollChanged
     * Description: 响应：当滚动改变时（标题显示/隐藏）
     * @param scrollView 滚动视图
     * @param x 滚动位置
     * @param y 滚动位置
     ***********************************************************************************************************************/
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Pins topLine at the content line until the scroll passes it, then keeps it at the top of
        // the visible area. For example, with the content line at 120: y=0 gives top=120, and
        // y=300 gives top=300.
        int top = Math.max(y, contentLine.getTop());

        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The title is either fully shown or fully hidden, with no fade. With a content title
        // bottom of 80, y=79 hides it and y=80 shows it.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);

        } else {
            topTitle.setAlpha(0);

        }
    }

    /***********************************************************************************************************************
     * Title: initListeners
     * Description: 初始化数据对象
     ***********************************************************************************************************************/
    @Override
    protected void initListeners(){
        //清空已选的产品标签
        PhotoScreeningProduct.getInstance().clearLables();

        //设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());

        ((GPhotoSaveToMePresenter)presenter).onResetData(getPhotoAlbum());
    }

    @Override
    public PhotoAlbum getPhotoAlbum() {

        //传递的相册的组装好的数据
        if(getIntentExtras()==null){
            return null;
        }else{
            // The album built by the caller travels as a Serializable under "PhotoAlbum"; without
            // extras, null is passed to onResetData.
            return (PhotoAlbum) getIntentExtras().getSerializable("PhotoAlbum");
        }
    }

    @Override
    public void setMsg(String msg) {
        messageEdit.setText(msg);
    }

    @Override
    public void setPhotos(ArrayList<PhotoSelectProduct> photos) {

        // Appends to the photos already in the layout; it does not replace them.
        photoLayout.addMoreData(photos);

        updateReleaseButton();

    }

    @Override
    public String getMsg() {
        // Trimmed, so a message of only spaces counts as empty for the save button and the save
        // click.
        return messageEdit.getText().toString().trim();
    }

    @Override
    public void showLoading(String message) {
        LoadDialog.show(this,message,false,false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {

        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void upLoadSuccess(String msg) {

        loadSuccess(msg);

        // The Handler is tied to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. After 1000 ms it sets result 10004 and closes the
        // screen, while the success toast stays on screen.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {

                setResult(10004);
                finish();

            }

        }.sendEmptyMessageDelayed(0,1000);
    }

    public GPhotoSaveToMePresenter newPresenter(){
        return new GPhotoSaveToMePresenter();
    }

    /***********************************************************************************************************************
     * Title: requestCameraPermissions
     * Description: 打开相机的权限
     ***********************************************************************************************************************/
    private void requestCameraPermissions() {
        // Asks for CAMERA and WRITE_EXTERNAL_STORAGE together under requestCameraPermission; the
        // outcome arrives at onRequestPermissionsResult.
        PermissionGen.with(this)
                .addRequestCode(requestCameraPermission)
                .permissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen calls the method annotated with the matching request code:
        // onCameraPermissionGranted or onCameraPermissionDenied.
        PermissionGen.onRequestPermissionsResult(GPhotoSaveToMeActivity.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = requestCameraPermission)
    private void onCameraPermissionGranted() {

        ((GPhotoSaveToMePresenter)presenter).onSelectPhoto();

    }

    @PermissionFail(requestCode = requestCameraPermission)
    private void onCameraPermissionDenied() {
        loadError("授权失败！！！");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picked path becomes a PhotoSelectProduct with id 0 and last argument 1. Product
        // entries, by contrast, carry their own id and 2.
        if (resultCode == RESULT_OK && requestCode == requestPickPhoto) {
            List<String> models= BGAPhotoPickerActivity.getSelectedPhotos(data);

            ArrayList<PhotoSelectProduct> products=new ArrayList<>();
            for(String product:models){
                products.add(new PhotoSelectProduct(0,product,1));
            }
            photoLayout.addMoreData(products);

        }else if(requestCode==requestPreviewPhoto){
            if(resultCode==RESULT_OK){
                List<String> models=BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
                // Walks backwards so that removeItem(i) does not shift items still to be checked.
                // With data [a,b,c] and kept [a,c], i=2 keeps c, i=1 removes b, and i=0 keeps a. A
                // canceled preview leaves the list unchanged.
                for(int i=photoLayout.getData().size()-1;i>=0;i--){
                    if(!models.contains(photoLayout.getData().get(i).getPath())){
                        photoLayout.removeItem(i);
                    }
                }
            }
        }else if(resultCode==requestSelectProduct){

            ArrayList<PhotoSelectProduct> products=new ArrayList<>();

            // The chosen products are read from the shared PhotoScreeningProduct singleton rather
            // than from the returned intent.
            for(PhotoSelectProduct product:PhotoScreeningProduct.getInstance().getSelectProductList()){

                products.add(new PhotoSelectProduct(product.getId(),product.getPath(),2));
            }
            photoLayout.addMoreData(products);

        }

        // Runs after every result, including canceled ones, so the button always reflects the
        // final list.
        updateReleaseButton();
    }

    @Override
    public void showStoreUser() {

    }

    @Override
    public void showStoreCompany() {

        // Offers three photo sources. Each one limits the choice to the space left among the nine
        // slots.
        ActionSheetDialog dialog=new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener(){
                    @Override
                    public void onClick(int which) {

                        BGAImage.setImageLoader(new BGAUILImageLoader());
                        // Photos taken with the camera inside the picker are stored in a
                        // "TakePhoto" folder under Contact.SAVE_SD_PATH.
                        File takePhotoDir = new File(Contact.SAVE_SD_PATH, "TakePhoto");
                        Intent intent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                                .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                                .maxChooseCount(photoLayout.getMaxItemCount()-photoLayout.getItemCount()) // 图片选择張數的最大值
                                .selectedPhotos(null) // 当前已选中的图片路径集合
                                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                .build();
                        startActivityForResult(intent, requestPickPhoto);
                    }
                });

        dialog.addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        Bundle bundle=new Bundle();
                        bundle.putString("backType","返回");
                        // Uses a fixed 9, which matches setMaxItemCount(9); if one changes, the
                        // other must change too, or the product screens may allow too many.
                        bundle.putInt("maxCount",9-photoLayout.getItemCount());
                        openActivityForResult(getContext(),UPhotoProductFocusActivity.class,bundle,requestSelectProduct);
                    }
                });

        dialog.addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        Bundle bundle=new Bundle();
                        bundle.putString("backType","返回");
                        bundle.putInt("maxCount",9-photoLayout.getItemCount());
                        openActivityForResult(getContext(),GPhotoProductSearchActivity.class,bundle,requestSelectProduct);
                    }
                });

        dialog.show();
    }

    /***********************************************************************************************************************
     * Title: updateReleaseButton
     * Description: 设置按钮状态
     ***********************************************************************************************************************/
    private void updateReleaseButton(){
        // The normal background appears only when both the trimmed message is empty and there are
        // no photos; either one alone gives the selected background.
        if(getMsg().isEmpty()&&photoLayout.getData().size()==0){
            releaseView.setBackgroundResource(R.drawable.b_release_normal);

        }else{
            releaseView.setBackgroundResource(R.drawable.b_release_selected);

        }
    }

    /***********************************************************************************************************************
     * 事件监听器
     ***********************************************************************************************************************/
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ReleaseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // When there is no text and no photo, the click does nothing. Otherwise the current
            // photo list goes to the presenter.
            if(getMsg().isEmpty()&&photoLayout.getData().size()==0){
            }else{
                ((GPhotoSaveToMePresenter)presenter).onReleaseListener(photoLayout.getData());
            }
        }
    }

    private class MessageTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_msg) {
                // While the text can scroll, the parents are told not to intercept, so a drag
                // scrolls the text and not the outer scroll view.
                if (canScrollText(messageEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // On ACTION_UP the parents may intercept again, so the next gesture that
                        // starts outside the text scrolls the page normally.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returns false so the EditText still handles the event itself, including cursor
            // placement and scrolling.
            return false;
        }
    }

    /***********************************************************************************************************************
     * Title：canScrollText
     * Description：判断文本EditText是否可以滚动
     * @param textView 文本EditText
     * @return true-可以滚动;false-不可以滚动
     ***********************************************************************************************************************/
    public static boolean canScrollText(EditText textView) {
        // getLayout() is null before the view has been laid out, so this is only valid after
        // layout, as it is during a touch.
        int virtualHeight = textView.getLayout().getHeight();
        int canSeeHeight = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
        // With text exactly the height of the visible area, there is nothing to scroll.
        if (virtualHeight - canSeeHeight == 0) {
            return false;
        }

        int scrollHeight = textView.getScrollY();
        int scrollDistance = virtualHeight - canSeeHeight;

        // With a text height of 600 and a visible height of 400, the distance is 200; scrollY=0
        // passes because 0 < 199. With text shorter than the view (300 and 400), the distance is
        // -100, both tests fail, and the result is false.
        if (scrollHeight > 0 || scrollHeight < scrollDistance - 1) {
            return true;
        }

        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
