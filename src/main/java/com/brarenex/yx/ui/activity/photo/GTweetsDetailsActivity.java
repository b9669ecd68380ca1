/*
 * Shows one tweet's details, fetched by GGetTweetsDetailsPresenter for the id passed in the
 * "tweetsId" intent extra. initView binds the views and keeps the content and share views hidden
 * until data arrives. initData wires the clicks and needs the views bound by initView.
 * initListeners creates the presenter, shows a loading dialog and requests the details, and
 * pull-to-refresh repeats that same request. The presenter answers through the delegate methods:
 * setTweetsDetails fills the views and hideLoading ends both the refresh and the dialog. The share
 * and original-link actions read the presenter's selected tweet.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.photo.GGetTweetsDetailsPresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.widget.CustomNestedScrollView;

/**
 * Acts as the presenter's delegate for loading the tweet, and as the scroll listener that swaps
 * the in-content title for the top bar title.
 */
public class GTweetsDetailsActivity extends BaseActivity implements GGetTweetsDetailsPresenter.ITweetsDetailsDelegate, CustomNestedScrollView.NestedScrollViewListener {
	/*********************头布局*********************/
	private TextView topTitle;
	private TextView contentTitle;
	private LinearLayout contentLayout;
	private TextView shareView;
	private View topLine;

	/*********************内容布局*********************/
	private RefreshLayout refreshLayout;
	private BGAImageView avatar;
	private TextView brandView;
	private TextView updateTimeView;
	private TextView expandButton;
	private TextView detailsView;
	private ImageView coverView;
	private TextView titleView;

	/*********************成员变量*********************/
	private GGetTweetsDetailsPresenter presenter;
	/**
	 * Built on the first share tap and reused on later taps, so its listeners and panel setup run
	 * only once.
	 */
	private UMengShare shareHelper = null;
	/**
	 * Starts collapsed and is flipped on every tap of the expand button, matching the button text
	 * and the line limit it sets.
	 */
	private boolean isExpanded = false;             //是否当前已经展开



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_tweets_details);
		ActivityManager.addActivity(this,"GTweetsDetailsActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
		}
		ActivityManager.removeActivity("GTweetsDetailsActivity");
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	protected void initView() {
		/** 刷新、下拉置顶 */
		loadSystemUnreadCount();

		/** 标题布局 */
		initTopViews();

		/** 详情布局 */
		initDetailViews();
	}

	/**
	 * Binds the refresh layout and attaches RefreshListener, so a pull reloads the details with
	 * the same id.
	 */
	private void loadSystemUnreadCount() {
		refreshLayout = getView(R.id.refreshLayout);
		refreshLayout.K(false);
		refreshLayout.z(true);
		refreshLayout.y(true);
		refreshLayout.L(false);
		refreshLayout.N(false);
		refreshLayout.setOnRefreshListener(new RefreshListener());
	}

	private void initTopViews() {
		/** 内容布局*/
		contentLayout = getView(R.id.ll_content);
		// Stays hidden until setTweetsDetails runs, so no empty content shows while loading.
		contentLayout.setVisibility(View.GONE);

		/** 分享布局*/
		shareView = getView(R.id.tv_share);
		// Sharing needs a loaded tweet, so the button appears only in setTweetsDetails.
		shareView.setVisibility(View.GONE);

		/** 内容标题 */
		contentTitle = getView(R.id.tv_content_title);
		contentTitle.setText("产品推文");

		/** 顶部标题 */
		topTitle = getView(R.id.tv_top_title);
		// Starts fully transparent; onScrollChanged switches it between 0 and 1.
		topTitle.setAlpha(0);
		topTitle.setText("产品推文");

		/** 线条 */
		(topLine = getView(R.id.v_top_line)).setVisibility(View.GONE);

		/** 滑动监听 */
		final CustomNestedScrollView scrollView = getView(R.id.ns_u_supplierlist);
		scrollView.setScrollListener(this);
		// Re-runs the scroll check after every layout pass, so the header is right even when the
		// layout changes without a scroll. The listener is never removed.
		getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
			}
		});
	}

	private void initDetailViews() {
		/** 头像 */
		avatar = getView(R.id.iv_item_moment_avatar);

		/** 标题 */
		titleView = getView(R.id.iv_title);

		/** 品牌 */
		brandView = getView(R.id.tv_title);

		/** 发布时间 */
		updateTimeView = getView(R.id.tv_update_time);

		/************** <－－－－－－全文－－－－－－> **************/
		/** 展开或折叠按钮 */
		expandButton = getView(R.id.tv_expandOrCollapse);
		// Kept hidden until setTweetsDetails can measure the detail text's line count.
		expandButton.setVisibility(View.GONE);

		/** 描述内容*/
		detailsView = getView(R.id.tv_details);
		/** 封面图片 */
		coverView = getView(R.id.iv_cover);
	}

	/**
	 * 设置点击事件
	 */
	@Override
	protected void initData() {
		/** 返回事件 */
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		/** 折叠/展开 */
		expandButton.setOnClickListener(new ExpandClickListener());
		/** 分享监听 */
		shareView.setOnClickListener(new ShareClickListener());
		/** 原文链接 */
		getView(R.id.ll_tweets_url).setOnClickListener(new TweetsUrlClickListener());
	}


	/**
	 * 初始化数据
	 */
	@Override
	protected void initListeners() {
		// Created only once, so a repeated call reuses the same presenter.
		if (presenter == null) {
			presenter = new GGetTweetsDetailsPresenter(this);
		}
		showLoading("加载中...");
		// The result arrives later through setTweetsDetails, and hideLoading closes the dialog
		// shown just above.
		presenter.getTweetsDetailsAction("1",getTweetsId());
	}

	// 滑动监听
	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		/** 内容标题底线 */
		if (y >= contentTitle.getBottom()) {
			topTitle.setAlpha(1);
			topLine.setVisibility(View.VISIBLE);
		} else {
			topTitle.setAlpha(0);
			topLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据用户类型判断，类型为"2"时返回false
	 *
	 * @return boolean
	 */
	public boolean applyStatusBarTint() {
		String userType = (String) SPUtils.get(Contact.TYPE, "");
		if ("2".equals(userType)) {
			return false;
		}
		return true;
	}

	private String getTweetsId() {
		// Expects the launching intent to carry a "tweetsId" string extra.
		Bundle bundle = getIntent().getExtras();
		return bundle.getString("tweetsId");
	}

	private void showLoading(String msg) {
		LoadDialog.show(getContext(), msg, false, true);
	}

	private void dismissLoading() {
		LoadDialog.dismiss(getContext());
	}

	///////////////////////////////////////////////////////////////////////////
	// ITweetsDetailsDelegate接口
	///////////////////////////////////////////////////////////////////////////

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void hideLoading() {
		// Ends the pull-to-refresh indicator as well as the dialog, because the same callback
		// serves both the first load and a refresh.
		refreshLayout.finishRefresh();
		dismissLoading();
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
	public void setTweetsDetails(Tweets tweets) {
		contentLayout.setVisibility(View.VISIBLE);
		shareView.setVisibility(View.VISIBLE);

		/** 头像*/
		if (tweets.getAvatar().isEmpty()) {
			avatar.setImageResource(R.drawable.loading_img);
		} else {
			ImageLoader.getInstance().displayImage(tweets.getBusinessLogo(), avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
		}

		/** 品牌*/
		brandView.setText(tweets.businessBrand);

		/** 更新时间 */
		String updateTime = com.github.a.a.a.a_2.a(tweets.getUpdateTime());
		updateTimeView.setText(updateTime);

		/** 详情*/
		String product = tweets.moodDsc;
		detailsView.setText(product);
		// An empty description hides the text view so it takes no space.
		if(product.isEmpty()){
			detailsView.setVisibility(View.GONE);
		}else {
			detailsView.setVisibility(View.VISIBLE);
		}
		// Six lines is the collapsed limit that ExpandClickListener restores, so the toggle shows
		// only when the text is longer than that.
		// The line count is known only after layout, so it is read just before the next draw.
		detailsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed before anything else, so the check runs once per setTweetsDetails call
				// and not on every frame.
				detailsView.getViewTreeObserver().removeOnPreDrawListener(this);
				if (detailsView.getLineCount() > 6) {
					expandButton.setVisibility(View.VISIBLE);
				}else {
					expandButton.setVisibility(View.GONE);
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});

		/** 图片 */
		if(tweets.getImgUrl().isEmpty()){
			coverView.setImageResource(R.drawable.loading_img);
		}else {
			ImageLoader.getInstance().displayImage(tweets.getImgUrl(), coverView, ImageLoaderOptions.getDisplayImageOptionsoptions());
		}
		titleView.setText(tweets.title);
	}

	private class ExpandClickListener extends OnMultiClickListener {

		@Override
		public void onMultiClick(View view) {
			// Expanding raises the limit to 100 lines. Collapsing restores 6, the same threshold
			// the pre-draw check uses to decide whether the button shows.
			if (!isExpanded) {
				expandButton.setText("收起");
				detailsView.setMaxLines(100);
			} else {
				expandButton.setText("全文");
				detailsView.setMaxLines(6);
			}
			isExpanded = !isExpanded;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 点击事件
	///////////////////////////////////////////////////////////////////////////

	public class TweetsUrlClickListener extends OnMultiClickListener{

		@Override
		public void onMultiClick(View v) {
			// Stays null until details have loaded, so a tap before then does nothing.
			Tweets tweets = presenter.getSelectedTweets();
			if(tweets == null){
				return;
			}

			String url = tweets.tweetUrl;
			// Only links that IsUrl accepts open the web view, with the tweet title and link as
			// extras. Anything else shows an error toast.
			if(IsUrl.isUrl(url)){
				Bundle bundle = new Bundle();
				bundle.putString("title",tweets.title);
				bundle.putString("url",url);
				openActivityWithBundle(getContext(), GWebViewActivity.class,bundle);
			}else {
				loadError("原文链接有误！");
			}
		}
	}
	/**
	 * 返回事件监听
	 */
	public class BackClickListener extends OnMultiClickListener {

		@Override
		public void onMultiClick(View view) {
			finish();
		}
	}


	public class ShareClickListener extends OnMultiClickListener {

		@Override
		public void onMultiClick(View view) {
			// The first tap builds the helper, registers both listeners and sets up the panel.
			// Every tap, the first included, then opens the board.
			if (shareHelper == null) {
				shareHelper = new UMengShare(getContext());
				// 回调监听器
				shareHelper.setOnUMShareListener(shareListener);

				// 设置自定义shareboard监听
				shareHelper.setOnShareBoardlistener(shareBoardListener);

				shareHelper.onOpenSharePanel2();
			}
			shareHelper.openNoCustorm();
		}
	}

	/**
	 * 设置shareboard监听
	 */
	private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {

		/**
		 * ummItem 平台对象
		 * seam 平台枚举对象
		 */
		@Override
		public void onclick(SnsPlatform ummItem, SHARE_MEDIA seam) {
			// 自定义按钮
			if (seam == null) {
				// A null platform means a custom board entry. It returns without sharing.
				if (ummItem.mKeyword.equals("app_name")) {
				}
				return;
			}
			// 复制文本
			ClipboardManagerUtils.copyToClipboard(presenter.getSelectedTweets().moodDsc);

			// 分享网页
			shareHelper.onShareWebUrl(presenter.getSelectedTweets().title,presenter.getSelectedTweets().moodDsc,presenter.getSelectedTweets().tweetUrl,
					presenter.getSelectedTweets().getImgUrl(),seam);
			shareHelper.share();

		}
	};

	/**
	 * 分享回调
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA shareMedia) {
			LogManager.w("TAG", "开始分享");
		}

		@Override
		public void onResult(SHARE_MEDIA shareMedia) {
			// 记录推文分享记录
			shareHelper.onRecordShareTweets("" + presenter.getSelectedTweets().tweetId, "1", shareMedia);
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable t) {
			LogManager.w("TAG", "分享出错");
			loadError("分享出错");
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {
			LogManager.w("TAG", "分享取消");
			loadError("分享取消");
		}
	};

	public class RefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh(RefreshLayout refreshlayout) {
			// Reissues the original request. hideLoading later stops the refresh indicator.
			presenter.getTweetsDetailsAction("1",getTweetsId());
		}
	}
}
