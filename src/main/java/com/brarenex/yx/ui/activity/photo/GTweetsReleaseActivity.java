/*
 * A form for publishing a tweet or editing one, with a title, a link, a description of up to 500
 * characters and a single image. It is the view for GReleaseTweetsPresenter and exposes the form
 * input and intent flags through the IGReleaseTweetsViewInfo getters. Adding a photo first asks
 * for camera and storage permissions; once granted, presenter.onSelectPhoto is called.
 * showSelectImg opens the picker, and onActivityResult merges picked or previewed results into
 * photoLayout. updateReleaseButton changes the publish button background whenever the title, the
 * link or the photo set changes. In edit mode, initListeners prefills every field from the
 * serialized Tweets extra.
 */
package com.brarenex.yx.ui.activity.photo;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.yx.presenter.photo.GReleaseTweetsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.photo.IGReleaseTweetsViewInfo;
import com.brarenex.yx.widget.CustomEditText;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 发布推文
 */
public class GTweetsReleaseActivity extends MvpActivity<GReleaseTweetsPresenter> implements BGASortableNinePhotoLayout.Delegate, IGReleaseTweetsViewInfo, CustomNestedScrollView.NestedScrollViewListener {
	// 选择图片
	private static final int REQUEST_CHOOSE_PHOTO = 1;
	/**
	 * The request codes tell picker results from preview results in onActivityResult.
	 */
	private static final int REQUEST_PREVIEW_PHOTO = 2;

	private static final int REQUEST_CAMERA_PERMISSION = 10002;
	private static final int REQUEST_OTHER_PERMISSION = 10003;

	//////////////////////////////////头布局////////////////////////////////////////////

	// 顶部标题
	private TextView topTitle;
	// 标题
	private TextView contentTitle;
	// 标题分割线
	private View contentLine;
	// 顶部分割线
	private View topLine;
	// 发布按钮
	private TextView releaseButton;

	//////////////////////////////////内容填写////////////////////////////////////////////

	// 填写标题
	private CustomEditText titleEdit;
	// 填写url
	private CustomEditText urlEdit;
	// 用户填写的内容
	private EditText msgEdit;
	// 显示多少字
	private TextView numberView;

	//////////////////////////////////成员变量////////////////////////////////////////////

	// 上传图片选择器
	private BGASortableNinePhotoLayout photoLayout;

	@Override
	public BasePresenter loadSystemUnreadCount() {
		return createPresenter();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweets_g_release);
		ActivityManager.addActivity(this,"GTweetsReleaseActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消正在进行okgo请求
		presenter.stopOkGoRequest();
		ActivityManager.removeActivity("GTweetsReleaseActivity");
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	protected void initView() {
		/** 标题布局 */
		initTitleViews();

		/** 内容->编辑布局 */
		initEditViews();

		/** 内容->照片布局 */
		initPhotoLayout();
	}


	private void initTitleViews() {
		/** 发布按钮 */
		releaseButton = getView(R.id.tv_release);
		/** 内容标题 */
		contentTitle = getView(R.id.tv_content_title);
		/** 内容标题的分割线 */
		contentLine = getView(R.id.v_content_line);

		/** 头部标题-默认不显示 */
		topTitle = getView(R.id.tv_top_title);
		topTitle.setAlpha(0);
		topLine = getView(R.id.v_top_line);

		/** 填写内容->推文内容 */
		numberView = getView(R.id.tv_number);
		// The counter starts at zero of the 500-character limit that the text box enforces.
		numberView.setText("0/500字");

		final CustomNestedScrollView nestedScrollView = getView(R.id.nestedScrollView);
		nestedScrollView.setScrollListener(this);
		// Re-applies the header state after each layout, even when no scroll event fires.
		getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
			}
		});
	}

	/**
	 * Configures a one-slot, one-column photo grid that can be edited, sorted and added to. It
	 * then sets the button's starting background from the current input.
	 */
	private void initPhotoLayout() {
		// 照片
		photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);

		// 最多选择的照片数量
		photoLayout.setMaxItemCount(1);
		// 设置拖拽排序照片是否可编辑
		photoLayout.setEditable(true);
		// 添加照片图标是否可用
		photoLayout.setPlusEnable(true);
		// 设置拖拽排序照片是否可用
		photoLayout.setSortable(true);
		// 设置代理
		photoLayout.setDelegate(this);
		// 添加照片图标
		photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
		// 删除照片图标
		photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
		// 每行显示数量
		photoLayout.setItemSpanCount(1);

		// 设置初始状态
		updateReleaseButton();
	}


	private void initEditViews() {
		// 标题
		titleEdit = getView(R.id.et_tweets_title);
		// url地址
		urlEdit = getView(R.id.et_tweets_url);
		// 推文内容
		msgEdit = getView(R.id.et_msg);
		// 设置内容监听
		msgEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		// Refreshes the counter on every change. The LengthFilter caps input at 500, so typing the
		// 500th character shows "500/500字" with the toast and later keystrokes are dropped.
		msgEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				numberView.setText(s.length() + "/500字");
				if (s.length() >= 500) {
					showToast("最多输入500字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置事件监听
	 */
	@Override
	protected void initData() {
		/** 返回事件 */
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		/** 发布事件 */
		releaseButton.setOnClickListener(new ReleaseClickListener());
		/** 适配滑动冲突 */
		msgEdit.setOnTouchListener(new PhotoTouchListener());


		// Title and link are both required for the active button look, so each change recomputes
		// it. The description is not watched.
		titleEdit.addTextChangedListener(new TweetsTextWatcher());
		urlEdit.addTextChangedListener(new TweetsTextWatcher());
	}


	/**
	 * 初始化数据
	 */
	@Override
	protected void initListeners() {
		/** 图片加载设置*/
		BGAImage.setImageLoader(new BGAUILImageLoader());

		/** 修改和保存控件显示 */
		if (isEditorTweets() || isSaveToMyTweets()) {
			// Both the editing flag and the save-to-mine flag switch the screen to edit mode, with
			// the same labels and prefilled data.
			releaseButton.setText("保存");
			contentTitle.setText("编辑推文");
			topTitle.setText("编辑推文");

			// 推文信息
			Tweets tweets = getEditorTweets();

			// 标题
			titleEdit.setText(tweets.title);

			// 链接
			urlEdit.setText(tweets.tweetUrl);

			// mood描述
			msgEdit.setText(tweets.moodDsc);

			// 图片集合
			ArrayList<PhotoSelectProduct> select = new ArrayList<>();
			// The existing image is wrapped with the tweet id and a third argument of 3, where
			// photos picked in onActivityResult use id 0 and 1.
			PhotoSelectProduct product = new PhotoSelectProduct(tweets.tweetId, tweets.getImgUrl(), 3);
			select.add(product);
			photoLayout.addMoreData(select);

			// addMoreData does not pass through the text watchers, so the button is refreshed here
			// once the photo is added.
			updateReleaseButton();
		}
	}

	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		/** 内容标题底线 */
		int top = Math.max(y, contentLine.getTop());
		topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

		if (y >= contentTitle.getBottom()) {
			topTitle.setAlpha(1);
		} else {
			topTitle.setAlpha(0);
		}
	}


	/**
	 * 添加图片
	 */
	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
		// The picker opens only after permissions are granted, through onCameraGranted.
		requestCameraPermission();
	}

	/**
	 * 点击图片
	 */
	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
		// The same path list is passed as both the previewed and the selected photos, so photos
		// deselected in the preview can be found on return.
		ArrayList<String> imgList = new ArrayList<String>();
		for (PhotoSelectProduct model2 : models) {
			imgList.add(model2.getPath());
		}

		Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this).previewPhotos(imgList) // 当前预览的图片路径集合
				.selectedPhotos(imgList) // 当前已选中的图片路径集合
				.maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
				.currentPosition(position) // 当前预览图片的索引
				.isFromTakePhoto(false) // 是否是拍完照后跳转过来
				.build();
		startActivityForResult(photoPickerPreviewIntent, REQUEST_PREVIEW_PHOTO);

	}

	/**
	 * 删除图片
	 */
	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
		photoLayout.removeItem(position);
		// Removing the only photo makes the publish button inactive again.
		updateReleaseButton();
	}

	@Override
	public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int position, int position2, ArrayList<PhotoSelectProduct> models) {
		LogManager.w("TAG", "排序发生变化");
	}

	@Override
	public String getReleaseType() {
		// Without extras the type is an empty string, and the boolean flags below fall back to
		// false.
		if (getIntentExtras() == null) {
			return "";
		}
		return getIntentExtras().getString("releaseType");
	}

	@Override
	public boolean isEditorTweets() {
		if (getIntentExtras() == null) {
			return false;
		}

		return getIntentExtras().getBoolean("isEditor");
	}

	@Override
	public boolean isSaveToMyTweets() {
		if (getIntentExtras() == null) {
			return false;

		}

		return getIntentExtras().getBoolean("isSaveToMe");
	}


	/**
	 * 这里要注意一下是否为编辑状态
	 */
	@Override
	public Tweets getEditorTweets() {
		if (getIntentExtras() == null) {
			return null;
		}
		// Returns null when there are no extras. initListeners reads it only when an edit flag is
		// set.
		return (Tweets) getIntentExtras().getSerializable("Tweets");
	}

	public Bundle getIntentExtras() {
		return getIntent().getExtras();
	}

	@Override
	public String getTweetsTitle() {
		return titleEdit.getText().toString().trim();
	}

	@Override
	public String getUrl() {
		return urlEdit.getText().toString().trim();
	}

	/**
	 * 获取当前展示的图片地址
	 */
	@Override
	public String getImgPath() {
		// The grid holds at most one photo, so the first entry is the image, and an empty grid
		// yields "".
		ArrayList<PhotoSelectProduct> photoList = photoLayout.getData();
		if (photoList == null || photoList.size() == 0) {
			return ("");
		}

		return photoList.get(0).getPath();
	}

	@Override
	public String getMsg() {

		return msgEdit.getText().toString().trim();
	}

	@Override
	public void showLoading(String msg) {
		LoadDialog.show(getContext(),msg,false,false);
	}

	/**
	 * 从相册/相机里面选择照片
	 */
	@Override
	public void showSelectImg() {

		// Camera shots are saved in a "TakePhoto" folder under Contact.SAVE_SD_PATH, and the pick
		// count follows the grid's limit.
		File takePhotoDir = new File(Contact.SAVE_SD_PATH, "TakePhoto");

		Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
				.cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
				.maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
				.selectedPhotos(null) // 当前已选中的图片路径集合
				.pauseOnScroll(false) // 滚动列表时是否暂停加载图片
				.build();
		startActivityForResult(photoPickerIntent, REQUEST_CHOOSE_PHOTO);
	}

	@Override
	public void hideLoading() {
		LoadDialog.dismiss(getContext());
	}

	@Override
	public void loadSuccess(String msg) {
		showToast(msg);
	}

	@Override
	public void loadError(String msg) {
		showToast(msg);
	}

	@Override
	public void upLoadSuccess(String msg) {
		loadSuccess(msg);

		/** 推迟一段时间关闭该页面 */
		Handler handler = new Handler() {

			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				// Closes about one second after the success toast, with result code 10004 for the
				// caller.
				setResult(10004);
				finish();
			}

		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public GReleaseTweetsPresenter createPresenter() {

		return new GReleaseTweetsPresenter();
	}

	//***************************权限申请**************************************************//
	/**
	 * 权限申请
	 */
	private void requestCameraPermission() {
		// Both permissions are requested together under the one camera request code.
		PermissionGen.with(this).addRequestCode(REQUEST_CAMERA_PERMISSION).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the results to PermissionGen, which calls the annotated grant or denial method
		// that matches the request code.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
	private void onCameraGranted() {
		// 选择照片
		presenter.onSelectPhoto();
	}

	@PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
	private void onCameraDenied() {
		loadError("授权失败！！！");
	}
	//***********************************************************************************//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each picked path becomes a new item with id 0 and type 1, appended to the grid.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PHOTO) {
			List<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data); // 从相册里面选择的返回

			/** 将选择的图片设置到集合中 */
			ArrayList<PhotoSelectProduct> select = new ArrayList<>();
			for (String path : photos) {
				PhotoSelectProduct product = new PhotoSelectProduct(0L, path, 1);
				select.add(product);
			}

			/** 更新界面 */
			photoLayout.addMoreData(select);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_PHOTO) {
			List<String> photos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
			// Walks backwards so that removing an item does not shift the indices still to be
			// checked. With items 0..2 and item 1 deselected, indices 2 and 1 are checked and then
			// 0.
			for (int i = photoLayout.getData().size() - 1; i >= 0; i--) {
				if (!photos.contains(photoLayout.getData().get(i).getPath())) {
					photoLayout.removeItem(i);
				}
			}
		}

		// Runs after every result, cancellations included, so the button always matches the grid.
		updateReleaseButton();
	}

	//******************************控件更新和跳转页面**************************************
	/**
	 * 标题、链接和照片都不为空时显示可发布的按钮背景
	 */
	private void updateReleaseButton() {
		// All three are needed: a title, a link and at least one photo. An empty description does
		// not matter.
		if (!getTweetsTitle().isEmpty() && !getUrl().isEmpty() && photoLayout.getData().size() != 0) {
			releaseButton.setBackgroundResource(R.drawable.b_release_selected);
		} else {
			releaseButton.setBackgroundResource(R.drawable.b_release_normal);
		}
	}

	public class BackClickListener extends OnMultiClickListener {

		@Override
		public void onMultiClick(View view) {
			finish();
		}
	}

	/**
	 * 发布
	 */
	public class ReleaseClickListener extends OnMultiClickListener {

		@Override
		public void onMultiClick(View view) {
			presenter.onReleaseListener();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 触摸监听
	///////////////////////////////////////////////////////////////////////////
	private class PhotoTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (view.getId() == R.id.et_msg) {
				// While the text box can scroll, the parent is told not to take the drag, and on
				// ACTION_UP it may intercept again. Returning false leaves normal handling to the
				// EditText.
				if (canScroll(msgEdit)) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			return false;
		}

	}

	public static boolean canScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		// The text height minus the visible height gives how far the text can scroll. With text
		// 800 px tall and 300 px visible, the difference is 500.
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}

		// Text shorter than the box gives a negative difference. With -100, for example, scrollY 0
		// fails both tests and the method returns false. A positive difference returns true at
		// almost any offset.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	private class TweetsTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Each edit to the title or the link recomputes the publish button background.
			updateReleaseButton();
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}

	@Override
	public Context getContext() {
		return this;
	}
}
