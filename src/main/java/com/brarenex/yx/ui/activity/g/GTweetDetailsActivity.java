/*
 * Shows one 特推 (featured post) whose id, a moreType number and an isShowFun flag come from the
 * launching intent's extras. initListeners asks GGetTweetDetailsPresenter for the details. The
 * presenter then calls back into the show methods to fill the title, price, supplier, linked post,
 * album and product button, and into hideLoading to end the dialog and refresh states. While the
 * page scrolls, onScrollChanged moves a divider line and switches a top title on or off. The click
 * listeners read the details cached in the presenter to open the product, web link, supplier, call
 * and chat screens, and tapping the photo grid opens a preview.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.TweetDetails;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.g.GGetTweetDetailsPresenter;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.u.UTweetListActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 特推详情
 */
public class GTweetDetailsActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, GGetTweetDetailsPresenter.IGetDetailsDelegate,CustomNestedScrollView.NestedScrollViewListener {
	
	/**
	 * Hidden when the moreType extra is -1; otherwise a click acts only for moreType 1 or 2.
	 */
	private TextView moreText;
	private TextView contentTitle;
	private TextView topTitle;
	/**
	 * topLine is moved in onScrollChanged so that it never sits above contentLine's top.
	 */
	private View contentLine,topLine;
	private BGAImageView supplierLogo;
	private TextView supplierText;
	private TextView titleText;
	private TextView priceText;
	private TextView updateTimeText;
	private TextView tweetMsgText;
	
	private RelativeLayout bottomFunLayout;
	private LinearLayout tweetsLayout;
	private TextView tweetsMoodText,tweetsTitleText;
	private RefreshLayout refreshLayout;
	private ImageView tweetsImage;
	private TextView productButton;
	
	private LinearLayout albumLayout;
	private TextView albumMoodText;
	private BGANinePhotoLayout albumPhotos;
	private CustomNestedScrollView scrollView;
	
	/**
	 * Created in initListeners and released in onDestroy; the click listeners read its cached
	 * TweetDetails, so they work only after a load has succeeded.
	 */
	private GGetTweetDetailsPresenter presenter = null;
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_tweet_details);
		// Registered under a fixed key; onDestroy removes the same key, so the two strings must
		// match.
		ActivityManager.addActivity(this, "GTweetDetailsActivity");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is told to clean up before the reference is dropped, so a late callback
		// finds it released.
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
		ActivityManager.removeActivity("GTweetDetailsActivity");
	}
	
	@Override
	protected void initView() {
		loadSystemUnreadCount();
		initTopViews();
		initTitleViews();
		initPhotoViews();
	}
	
	/**
	 * Loads nothing; it only looks up the refresh layout, applies the lettered settings as given
	 * and attaches RefreshListener so that a pull requests the details again.
	 */
	private void loadSystemUnreadCount() {
		refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
		refreshLayout.K(false);
		refreshLayout.z(true);
		refreshLayout.y(true);
		refreshLayout.L(false);
		refreshLayout.N(false);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		
	}
	
	private void initTopViews(){
		moreText = getView(R.id.tv_more);
		// Bundle.getInt returns 0 for a missing key, so the link is hidden only when the launcher
		// passes -1 explicitly.
		if (getMoreType() == -1){
			moreText.setVisibility(View.GONE);
		}
		contentTitle = getView(R.id.tv_content_title);
		contentLine = getView(R.id.v_content_line);
		topTitle = getView(R.id.tv_top_title);
		// Starts transparent; onScrollChanged sets it to 1 once the content title has scrolled
		// past.
		topTitle.setAlpha(0);
		topLine = getView(R.id.v_top_line);
		scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
		scrollView.setScrollListener(this);
		// A layout pass puts topLine back at its layout position, so after each pass this
		// reapplies the position that depends on the scroll offset.
		getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
			}
		});
		bottomFunLayout = getView(R.id.ll_bottom_fun);
		// isShowFun defaults to true, so the bottom bar is hidden only when the launcher passes
		// false.
		if (isShowFun()){
			bottomFunLayout.setVisibility(View.VISIBLE);
		}else{
			bottomFunLayout.setVisibility(View.GONE);
		}
	}
	
	private void initTitleViews(){
		titleText = getView(R.id.tvTitle);
		priceText = getView(R.id.tvPrice);
		updateTimeText = getView(R.id.tvUpdateTime);
		tweetMsgText = getView(R.id.tvTweetMsg);
		supplierLogo = getView(R.id.ivSupplierLogo);
		supplierText = getView(R.id.tvSupplier);
	}
	
	private void initPhotoViews(){
		productButton = getView(R.id.tvProductBtn);
		albumMoodText = getView(R.id.tvAlbumMoodDsc);
		albumLayout = getView(R.id.photoLayout);
		albumPhotos = getView(R.id.npl_item_moment_photos);
		albumPhotos.setDelegate(this);
		tweetsLayout = getView(R.id.tweetsLayout);
		tweetsMoodText = getView(R.id.tvTweetsMoodDsc);
		tweetsImage = getView(R.id.ivTweets);
		tweetsTitleText = getView(R.id.tvTweetsTitle);
	}
	
	@Override
	protected void initData() {
		// Uses moreText and productButton, which are assigned in initView, so this must run after
		// initView or it throws a NullPointerException.
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		moreText.setOnClickListener(new MoreClickListener());
		
		productButton.setOnClickListener(new ProductClickListener());
		getView(R.id.queryTweetsLayout).setOnClickListener(new OriginalLinkClickListener());
		getView(R.id.supplierLayout).setOnClickListener(new SupplierClickListener());
		getView(R.id.tvCall).setOnClickListener(new CallClickListener());
		getView(R.id.chatLayout).setOnClickListener(new ChatClickListener());
	}
	
	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
		// Example: with contentLine's top at 300, scrollY 120 gives lineY 300, so the line stays
		// put; scrollY 450 gives 450, so the line follows the scroll offset.
		int lineY = Math.max(scrollY, contentLine.getTop());
		topLine.layout(0, lineY, topLine.getWidth(), lineY + topLine.getHeight());
		// A step between 0 and 1 with no fade: if contentTitle's bottom is 200, scrollY 199 keeps
		// the title hidden and 200 shows it.
		if (scrollY >= contentTitle.getBottom()) {
			topTitle.setAlpha(1);
		} else {
			topTitle.setAlpha(0);
		}
	}
	
	@Override
	protected void initListeners() {
		if (presenter == null){
			presenter = new GGetTweetDetailsPresenter(this);
		}
		// With no id, no request is made, so the page stays empty and the presenter never caches
		// any details.
		if (getTweetId() == null) {
			loadError("特推id出错！");
			return;
		}
		// The dialog opened here is closed by hideLoading after the presenter finishes.
		showLoading("加载中...");
		presenter.getDetaislAction(getTweetId());
	}
	
	private String getTweetId(){
		// Returns null when the intent has no "tweetId" extra, which initListeners checks.
		return getIntent().getExtras().getString("tweetId");
	}
	
	private int getMoreType(){
		return getIntent().getExtras().getInt("moreType");
	}
	
	private boolean isShowFun(){
		return getIntent().getExtras().getBoolean("isShowFun",true);
	}
	
	// region 重写方法
	
	@Override
	public Context getContext() {
		return this;
	}
	
	// endregion
	
	// region 加载相关
	
	private void showLoading(String str) {
		LoadDialog.show(this.getContext(),str,false,true);
	}
	
	private void dismissLoading() {
		LoadDialog.dismiss(this.getContext());
	}
	
	@Override
	public void hideLoading() {
		// Ends the pull-refresh animation and marks load-more as finished with no more data,
		// because the page holds a single record.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMoreWithNoMoreData();
		dismissLoading();
	}
	
	@Override
	public void loadSuccess(String info) {
		showToast2(info);
	}
	
	@Override
	public void loadError(String info) {
		showToast2(info);
	}
	
	// endregion
	
	// region 显示相关
	
	
	@Override
	public void showTweetDetailsResult(TweetDetails details) {
		titleText.setText(details.getTitle());
		priceText.setText(details.getStartPriceStr());
		String time = com.github.a.a.a.a_2.a(details.getUpdateTime());
		updateTimeText.setText(time);
		tweetMsgText.setText(details.getDetail());
		
		String logo = details.getBusinessLogo();
		// An empty logo URL falls back to the default user icon instead of asking ImageLoader to
		// load nothing.
		if (!logo.isEmpty()){
			ImageLoader.getInstance().displayImage(logo,supplierLogo);
		}else{
			supplierLogo.setImageResource(R.drawable.base_user_icon);
		}
		supplierText.setText(details.getBusinessBrand());
	}
	
	@Override
	public void showAssociatedTweets(Tweets tweets) {
		// A null post hides the whole section and returns before any of its fields are read.
		if (tweets == null){
			tweetsLayout.setVisibility(View.GONE);
			return;
		}else {
			tweetsLayout.setVisibility(View.VISIBLE);
		}
		// An empty mood text is hidden, so no blank row shows above the image.
		if (tweets.getMoodDsc().isEmpty()){
			tweetsMoodText.setVisibility(View.GONE);
		}else{
			tweetsMoodText.setVisibility(View.VISIBLE);
			tweetsMoodText.setText(tweets.moodDsc);
		}
		ImageLoader.getInstance().displayImage(tweets.getImgUrl(),tweetsImage);
		tweetsTitleText.setText(tweets.title);
	}
	
	@Override
	public void showAssociatedAlbum(PhotoAlbum photoAlbum) {
		if (photoAlbum==null){
			albumLayout.setVisibility(View.GONE);
			return;
		}else{
			albumLayout.setVisibility(View.VISIBLE);
		}
		String mood = photoAlbum.getMoodDsc();
		if (mood.isEmpty()){
			albumMoodText.setVisibility(View.GONE);
		}else{
			albumMoodText.setVisibility(View.VISIBLE);
			albumMoodText.setText(mood);
		}
		// Copies the image URLs in album order; if the image list is null, setData is skipped and
		// the grid keeps whatever it showed before.
		ArrayList<String> imgList = new ArrayList<>();
		List<PhotoAlbum.AlbumImg> list = photoAlbum.getAlbumImgs();
		if (list == null){
			return;
		}
		for (PhotoAlbum.AlbumImg albumImg : list) {
			imgList.add(albumImg.getImgUrl());
		}
		albumPhotos.setData(imgList);
	}
	
	@Override
	public void showAssociatedProduct(boolean isShowProduct) {
		// Whether to show the product button is decided by the presenter.
		if (isShowProduct){
			productButton.setVisibility(View.VISIBLE);
		}else{
			productButton.setVisibility(View.GONE);
		}
	}
	
	// endregion
	
	// region 事件相关
	
	/**
	 * 下拉刷新
	 */
	public class RefreshListener implements  com.scwang.smartrefresh.layout.listener.OnRefreshListener {
		
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			// Pulling to refresh sends the same id again without the loading dialog; hideLoading
			// stops the refresh animation when the request ends.
			presenter.getDetaislAction(getTweetId());
		}
	}
	
	// endregion
	
	// region 事件处理
	
	public class MoreClickListener extends OnMultiClickListener{
		
		@Override
		public void onMultiClick(View view) {
			// moreType 1 opens the post list with no bundle and 2 closes this page with a slide;
			// 0, which is the default, and any other value do nothing.
			if (getMoreType() == 1){
				openActivityWithBundle(getContext(),UTweetListActivity.class,null);
			}else if (getMoreType() == 2){
				finishSlideLeft();
			}
		}
	}
	
	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	private class ProductClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			TweetDetails tweetDetails = presenter.getTweetDetails();
			// A missing load and a productId of -1 both lead to the same error, and no screen
			// opens.
			if (tweetDetails == null){
				loadError("获取产品id失败");
				return;
			}
			long productId = tweetDetails.productId;
			if (productId == -1){
				loadError("获取产品id失败");
				return;
			}
			
			Bundle bundle = new Bundle();
			// The id is sent as text, for example 42 becomes "42" under "pId".
			bundle.putString("pId",productId+"");
			openActivityWithBundle(getContext(),GProductDetailsActivity.class,bundle);
			
		}
	}
	
	private class OriginalLinkClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			TweetDetails details = presenter.getTweetDetails();
			if (details == null){
				loadError("原文链接有误！");
				return;
			}
			Tweets tweets = details.tweet;
			if (tweets == null){
				loadError("原文链接有误！");
				return;
			}
			String url = tweets.tweetUrl;
			String title = tweets.title;
			// The link opens in the web view only if IsUrl accepts it; the post title is passed
			// along as the page title.
			if (!IsUrl.isUrl(url)){
				loadError("原文链接有误！");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("title",title);
			bundle.putString("url",url);
			openActivityWithBundle(getContext(), X5WebViewActivity.class,bundle);
			
		}
	}
	
	private class SupplierClickListener extends OnMultiClickListener{
		
		@Override
		public void onMultiClick(View view) {
			// If nothing is loaded yet, the details are requested again instead of showing an
			// error, so a later click can open the supplier.
			if (presenter == null) return;
			
			TweetDetails details = presenter.getTweetDetails();
			if (details == null){
				presenter.getDetaislAction(getTweetId());
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("businessId",details.businessId);
			openActivityWithBundle(getContext(),GSupplierActivity.class,bundle);
		}
	}
	
	private class CallClickListener extends OnMultiClickListener{
		
		@Override
		public void onMultiClick(View view) {
			if (presenter.getTweetDetails() == null){
				loadError("特推详情获取失败！");
				return;
			}
			Bundle bundle = new Bundle();
			// The call button sends loadType 2 and the chat button sends 1; both open the same
			// contact list with the same businessId.
			bundle.putInt("loadType",2);
			bundle.putString("businessId",applyStatusBarTint());
			openActivityWithBundle(getContext(), GContactListActivity.class,bundle);
		}
		
	}
	
	private class ChatClickListener extends OnMultiClickListener{
		
		@Override
		public void onMultiClick(View view) {
			if (presenter.getTweetDetails() == null){
				loadError("特推详情获取失败！");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("loadType",1);
			bundle.putString("businessId",applyStatusBarTint());
			openActivityWithBundle(getContext(), GContactListActivity.class,bundle);
		}
	}
	
	/**
	 * 获取商家id
	 */
	public String applyStatusBarTint() {
		TweetDetails details = presenter.getTweetDetails();
		// When no details are loaded, this shows an error and returns "". The call and chat
		// buttons check for details first, so the contact list does not open then.
		if (presenter == null || details == null){
			loadError("特推详情获取失败！");
			return "";
		}
		return details.businessId;
	}
	
	// endregion
	
	// region 特推图片点击
	
	
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout helper, View view, int position, String model, List<String> models) {
		// The position and model arguments are ignored; previewNinePhotos reads the clicked item
		// from the helper.
		previewNinePhotos(helper);
	}
	
	/**
	 * 图片预览
	 */
	private void previewNinePhotos(BGANinePhotoLayout helper) {
		if (helper == null){
			return;
		}
		
		// Images saved from the preview go to a "saveImg" folder under Contact.SAVE_SD_PATH.
		File saveDir = new File(Contact.SAVE_SD_PATH,"saveImg");
		
		BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
				.saveImgDir(saveDir); // 保存图片的目录
		
		// One image previews just the clicked photo; more than one previews the whole list from
		// the clicked index, for example tapping the third of five opens at position 2.
		if (helper.getItemCount() == 1) {
			// 预览单张图片
			photoPreviewIntentBuilder.previewPhoto(helper.getCurrentClickItem());
		} else if (helper.getItemCount() > 1) {
			// 预览多张图片
			photoPreviewIntentBuilder.previewPhotos(helper.getData())
					.currentPosition(helper.getCurrentClickItemPosition()); // 当前预览图片的索引
		}
		// With zero items neither branch runs, and the builder is started without any photos set.
		startActivity(photoPreviewIntentBuilder.build());
	}
	
	// endregion
	
	
}
