/*
 * Shows a business's own album list: a header with the brand logo over a blurred copy of it, a
 * title bar that fades in as the page scrolls, and a paged list of albums with per-item actions
 * (pin, edit, delete, share, save copy, CLQ sync). GGetPhotoListPresenter reads its query back
 * from this fragment through getPage, getPageSize, getSearchWord and getType, so every reload sets
 * page first and then calls onRefreshAction, onSearchAction or onLoadAction. The other presenters
 * are created lazily on first use, report back through the delegate methods this class implements,
 * and are destroyed in onDestroy. initListener relies on the views and adapter that initView sets
 * up, and photoListPresenter exists only once onFirstVisible has run.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.presenter.g.GGetBusinessPresenter;
import com.brarenex.yx.presenter.photo.BPhotoSyncCLQPresenter;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoReleaseActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoBrandPopupWindow;
import com.brarenex.yx.utils.PhotoReleasePopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * b端相册
 */
public class BPhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate,
		GGetBusinessPresenter.GetBusinessDelegate,
		BPhotoSyncCLQPresenter.PhotoSyncCLQDelegate,
		GPhotoDeletePresenter.DeletePhotoDelegate,
		GPhotoScreeningPresenter.PhotoScreeningDelegate,
		GPhotoSharePresenter.SharePhotoDelegate,
		GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate,
		UGetShareInfoPresenter.ShareInfoDelegate,
		IGGetPhotoViewInfo {
	/**
	 * Only the alpha of this bar's background changes with scrolling; the colour itself comes from
	 * titleColor.
	 */
	private RelativeLayout titleBar;
	/**
	 * Opaque white; ScrollListener keeps its RGB and swaps in only the alpha from alphaForScroll.
	 */
	private int titleColor = 0xFFFFFFFF;
	private TextView titleText;
	private View titleDivider;
	private ImageView logoBgImage, logoImage;
	private TextView fglassText, brandText;
	private LinearLayout topLayout;
	private TextView topTotalText, topResultText, topPhotoTypeText;
	private LinearLayout topScreeningLayout;
	private TextView searchEdit;
	private LinearLayout screeningLayout;
	private LinearLayout contentLayout;
	private TextView resultText, totalText;
	private TextView photoTypeText;
	private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
	private TextView releaseText, emptyText;
	private ImageView searchIcon, baseBackIcon;
	private TextView baseBackText;
	private RecyclerView recyclerView;
	private LinearLayout includeLayout;
	private AlbumAdapter adapter;
	private GGetBusinessPresenter businessPresenter;
	private GGetPhotoListPresenter photoListPresenter;
	private GPhotoDeletePresenter deletePresenter;
	private GPhotoScreeningPresenter screeningPresenter;
	private GPhotoUpdateTimePresenter updateTimePresenter;
	private GPhotoSharePresenter sharePresenter;
	private UGetShareInfoPresenter shareInfoPresenter;
	private BPhotoSyncCLQPresenter syncPresenter;
	private CustomNestedScrollView scrollView;
	private PhotoBrandPopupWindow brandPopupWindow;
	/**
	 * Scroll offset in pixels at or below which the title bar is fully transparent.
	 */
	private int fadeStart = 50;
	/**
	 * Scroll offset at which the title bar becomes opaque; ScrollListener overwrites it on every
	 * scroll event, so this initial value only holds until the first one.
	 */
	private int fadeEnd = 300;
	/**
	 * 1-based page number handed to the list presenter through getPage; every refresh or search
	 * resets it to 1, and load-more increments it.
	 */
	private int page = 1;
	/**
	 * True once the page has scrolled past the content header, so the filter popups anchor to the
	 * pinned top copy of the filter bar instead of the one in the page.
	 */
	private boolean topVisible = false;
	/**
	 * Account id chosen in the brand popup, kept as a string because getType returns it directly
	 * to the list presenter; starts at "0".
	 */
	private String typeFilter = "0";
	/**
	 * Share info from the last setShareInfoResult; stays null until a product album has been
	 * shared, and is passed to sharePresenter on every share.
	 */
	private List<ShareInfo> shareInfoList;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_u;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeaderViews();
		initTitleBar();
		initRefresh();
		initRecycler();
		initFilterViews();
	}

	@Override
	public void showEmptyView(boolean visibility) {
		// emptyText is not looked up in initHeaderViews, so it is found on first use here.
		if (emptyText == null) {
			emptyText = findView(R.id.tv_empty);
		}
		if (visibility) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}


	private void initHeaderViews() {
		releaseText = findView(R.id.tv_release);
		((LinearLayout) findView(R.id.ic_title_back)).setVisibility(View.GONE);
		fglassText = findView(R.id.tv_to_fglass);
		logoBgImage = findView(R.id.iv_logo_bg);
		logoImage = findView(R.id.iv_logo);
		brandText = findView(R.id.tv_brand);

		contentLayout = findView(R.id.ll_content_layout);
		resultText = findView(R.id.tv_result);
		// Default filter label; onSelectedResult restores it when account id 0 is chosen.
		resultText.setText("筛选");
		totalText = findView(R.id.tv_total);


		topLayout = findView(R.id.ll_top_layout);
		// The pinned copy of the filter bar stays hidden until ScrollListener finds the content
		// header has scrolled under the title bar.
		topLayout.setVisibility(View.GONE);
		topTotalText = findView(R.id.tv_top_total);
		topResultText = findView(R.id.tv_top_result);
		topResultText.setText("筛选");

		searchEdit = findView(R.id.et_search);
		searchIcon = findView(R.id.iv_search);
		includeLayout = findView(R.id.include_layout);
	}


	private void initTitleBar() {
		baseBackIcon = findView(R.id.iv_base_title_back);
		baseBackText = findView(R.id.tv_base_title_back);

		titleBar = findView(R.id.rl_title_bar);
		titleText = findView(R.id.tv_title_bar);
		// INVISIBLE keeps the title's layout space so the bar does not reflow when ScrollListener
		// reveals it past fadeEnd.
		titleText.setVisibility(View.INVISIBLE);
		titleDivider = findView(R.id.v_title_bar);
		titleDivider.setVisibility(View.INVISIBLE);
	}

	private void initRefresh() {
		scrollView = findView(R.id.nestedScrollView);
		refreshLayout = findView(R.id.refreshLayout);
		refreshLayout.K(false);
		refreshLayout.z(true);
		refreshLayout.y(true);
		refreshLayout.L(false);
		// Pull-down goes to RefreshListener and pull-up to LoadMoreListener; both are no-ops for
		// the list until onFirstVisible has created photoListPresenter.
		refreshLayout.setOnRefreshListener(new RefreshListener());//刷新
		refreshLayout.setOnLoadMoreListener(new LoadMoreListener());//加载更多
	}

	public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
		@Override
		public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
			// A pull refresh restarts at page 1 and also reloads the business header, so the logo
			// and brand name are refreshed with the list.
			page = 1;
			photoListPresenter.onRefreshAction();
			businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));
		}
	}

	public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
		@Override
		public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
			// page must be incremented before onLoadAction because the presenter reads the next
			// page number back through getPage.
			page++;
			photoListPresenter.onLoadAction();
		}
	}

	private void initRecycler() {
		// Nine-photo grids in the list cells load their images through this Universal Image Loader
		// backed loader, so it is set before the adapter is built.
		BGAImage.setImageLoader(new BGAUILImageLoader());

		recyclerView = findView(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		// The list sits inside CustomNestedScrollView; with its own nested scrolling off, the
		// outer view scrolls the whole page and ScrollListener receives that offset.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new AlbumAdapter(recyclerView);
		// Enables the per-item menu and sync icon whose clicks arrive in ItemChildClickListener.
		adapter.setShowMenu(true);
		adapter.setShowSyncClq(true);
		recyclerView.setAdapter(adapter);
	}


	private void initFilterViews() {
		initTopFilterViews();
		screeningLayout = findView(R.id.ll_screening);
		photoTypeText = findView(R.id.tv_photo_type);
	}

	private void initTopFilterViews() {
		topScreeningLayout = findView(R.id.ll_top_screening);
		topPhotoTypeText = findView(R.id.tv_top_photo_type);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onFirstVisible() {
		super.onFirstVisible();
		//加载我的相册
		if (photoListPresenter == null) {
			// "business" selects the business-side albums; the same string is passed to the
			// update-time, delete and share-record calls below.
			photoListPresenter = new GGetPhotoListPresenter(this, "business");
		}
		if (businessPresenter == null) {
			businessPresenter = new GGetBusinessPresenter(this);
		}
		// Uses the stored business id, or "" when none is stored.
		businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));

		//显示加载圈，下拉刷新
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showLoadingWithOptions("加载中...", false, true);
				page = 1;
				photoListPresenter.onRefreshAction();
			}
		};
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	protected void initListener() {
		releaseText.setOnClickListener(new ReleaseClickListener());
		adapter.setDelegate(this);
		adapter.setOnItemChildClickListener(new ItemChildClickListener());
		searchIcon.setOnClickListener(new SearchClickListener());
		// Both filter bars share one listener class; which bar the popup anchors to is decided at
		// click time from topVisible.
		screeningLayout.setOnClickListener(new ScreeningClickListener());
		topScreeningLayout.setOnClickListener(new ScreeningClickListener());
		findView(R.id.ll_type).setOnClickListener(new TypeClickListener());
		findView(R.id.ll_top_type).setOnClickListener(new TypeClickListener());
		// A single tap on the title only logs; a double tap scrolls the page back to the top.
		DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
		scrollView.setScrollListener(new ScrollListener());
		findView(R.id.tv_u_photo).setOnClickListener(new UPhotoClickListener());
	}


	//用户相册
	public class UPhotoClickListener extends OnMultiClickListener {
		@Override
		public void onMultiClick(View v) {
			// Opens the user album tabs with no extras.
			openActivityWithBundle(UPhotoTabActivity.class, null);
		}
	}

	public class DoubleClickListener implements IOnDoubleClickListener {
		@Override
		public void OnSingleClick(View v) {
			LogManager.w("TAG", "点击");
		}

		@Override
		public void OnDoubleClick(View v) {
			scrollToTop(scrollView);
		}
	}

	//筛选
	public class ScreeningClickListener extends OnMultiClickListener {
		@Override
		public void onMultiClick(View v) {
			// Created on first use and kept for later clicks.
			if (screeningPresenter == null) {
				screeningPresenter = new GPhotoScreeningPresenter(BPhotoFragment.this);
			}
			if (topVisible) {
				screeningPresenter.showPopup(topScreeningLayout, recyclerView);
			} else {
				screeningPresenter.showPopup(screeningLayout, recyclerView);
			}
		}
	}

	/**
	 * While false the icon starts a search; while true a search is active and the icon clears it
	 * and reloads the full list.
	 */
	private boolean searchMode = false;//false 为系统搜索模式；true为切换图标模式

	//搜索
	public class SearchClickListener extends OnMultiClickListener {
		@Override
		public void onMultiClick(View v) {
			if (!searchMode) {
				// An empty or whitespace-only keyword shows a toast and returns before searchMode
				// flips, so the icon and mode stay unchanged.
				if (getSearchWord().isEmpty()) {
					loadError("请输入关键字！");
					return;
				}
				showLoadingWithOptions("加载中...", false, true);
				searchIcon.setImageResource(R.drawable.u_supplier_search_close);
				page = 1;
				photoListPresenter.onSearchAction();
			} else {
				showLoadingWithOptions("加载中...", false, true);
				searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
				searchEdit.setText("");
				searchEdit.setHint("请输入关键字");
				page = 1;
				photoListPresenter.onRefreshAction();
			}
			// Flips after either branch; for example, a first click with "abc" searches and shows
			// the close icon, and the next click clears the box and reloads page 1.
			searchMode = !searchMode;
		}
	}

	//品牌筛选
	public class TypeClickListener extends OnMultiClickListener {
		@Override
		public void onMultiClick(View v) {
			// Same anchor rule as ScreeningClickListener: the pinned bar while topVisible,
			// otherwise the in-page bar.
			if (topVisible) {
				showBrandPopup(topScreeningLayout, recyclerView);
			} else {
				showBrandPopup(screeningLayout, recyclerView);
			}
		}
	}

	private PhotoReleasePopup releasePopup = null;

	//发布
	public class ReleaseClickListener extends OnMultiClickListener {
		@Override
		public void onMultiClick(View v) {
			// The popup is built on the first click and reused afterwards.
			if (releasePopup != null) {
				releasePopup.show(releaseText);
			} else {
				showReleasePopup();
			}
		}
	}

	//列表子项操作
	public class ItemChildClickListener implements BGAOnItemChildClickListener {
		@Override
		public void onItemChildClick(ViewGroup parent, View childView, int position) {
			// The album is fetched by adapter position before branching; a click on the whole item
			// (ll_item) does nothing.
			final PhotoAlbum photoAlbum = photoListPresenter.getPhotoAlbumByPosition(position);
			if (childView.getId() == R.id.ll_item) {//点击整个item

			} else if (childView.getId() == R.id.tv_expandOrCollapse) {//展开或者收起
				photoListPresenter.isExpandDetails(photoAlbum);
			} else if (childView.getId() == R.id.tv_top) {//置顶
				updateTime(photoAlbum);
			} else if (childView.getId() == R.id.tv_editor) {//编辑
				editAlbum(photoAlbum);
			} else if (childView.getId() == R.id.tv_delete) {//删除
				confirmDelete(photoAlbum);
			} else if (childView.getId() == R.id.tv_share) {//分享
				shareAlbum(photoAlbum);
			} else if (childView.getId() == R.id.tv_share_total) {//分享总数
				showShareDetails(photoAlbum);
			} else if (childView.getId() == R.id.tv_save_right) {//保留版权
				saveAlbumToMe(photoAlbum);
			} else if (childView.getId() == R.id.ll_tweets) {//原文链接
				// The tweet link must pass IsUrl; otherwise a toast is shown and no web page
				// opens.
				if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
					loadError("原文链接有误！");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", photoAlbum.title);
				bundle.putString("url", photoAlbum.tweetUrl);
				openActivityWithBundle(GWebViewActivity.class, bundle);
			} else if (childView.getId() == R.id.iv_synchronous_clq) {//同步到超旅圈
				// Asks for confirmation first; the dialog text depends on whether the album is
				// already synced.
				confirmSyncToClq(photoAlbum);
			}

		}
	}

	//下拉刷新、上拉加载data
	@Override
	public void setPhotoList(List<PhotoAlbum> results) {
		// Replaces the adapter's data and toggles the empty hint from the resulting size.
		adapter.setData(results);
		if (adapter.getData().size() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
		}
	}

	//到下一页
	@Override
	public void updatePhotoList(List<PhotoAlbum> results) {
		// Hands the presenter's list to setData without touching the empty hint; nothing is
		// appended here.
		adapter.setData(results);
	}

	//显示相册数量
	@Override
	public void updateTitle(String total) {
		totalText.setText("相册数量：" + total + "个");
		topTotalText.setText("相册数量：" + total + "个");
	}


	//判断是否拉到最后一页
	@Override
	public void isLastPage(boolean isLast) {
		// The last page disables further load-more; otherwise the flag is cleared so loading works
		// again after a refresh.
		if (isLast) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			refreshLayout.setNoMoreData(false);
		}
	}

	@Override
	public String getPageSize() {
		// Fixed page size of 10, sent as a string.
		return "10";
	}

	@Override
	public String getPage() {
		return "" + page;
	}

	@Override
	public String getSearchWord() {
		// Trimmed, so a keyword of only spaces counts as empty.
		return searchEdit.getText().toString().trim();
	}

	@Override
	public String getBusinessId() {
		return "";
	}

	@Override
	public String getType() {
		return typeFilter;
	}


	@Override
	public void hideLoading() {
		// Closes the loading dialog and ends both the refresh and load-more animations, so one
		// call works whichever of them started the request.
		super.hideLoading2();
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	@Override
	public void loadSuccess(String result) {
		showShortToast(result);
	}

	@Override
	public void loadError(String result) {
		showShortToast(result);
	}

	@Override
	public Context getContext() {
		// Returns the host activity held by BaseFragment.
		return activity;
	}

	public Long getUserId() {
		// Long.parseLong throws NumberFormatException when the stored UID is not a decimal number.
		return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
	}

	public String getNickName() {
		return (String) SPUtils.get(Contact.NICK_NAME, "");
	}

	/**
	 * Maps the scroll offset to a background alpha between 0 and 255.
	 */
	private int alphaForScroll(float scollY) {
		if (fadeStart == 0) {
			if (scollY >= fadeEnd) {
				return 255;
			}
			return (int) ((fadeEnd - scollY) / fadeEnd * 255);
		}
		// Below the fade range the bar is fully transparent.
		if (scollY <= fadeStart) {
			return 0;
		} else if (scollY >= fadeEnd) {
			return 255;
		}
		// Linear between the bounds, for example fadeStart 50, fadeEnd 300, scrollY 175 gives 125
		// / 250 * 255 = 127.5, truncated to 127.
		return (int) ((scollY - fadeStart) / (fadeEnd - fadeStart) * 255);
	}


	public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {

		@Override
		public void onScrollChanged(CustomNestedScrollView scrollView, int l, int scrollY) {
			// Recomputed on every event from the logo background's current bottom minus 48dp; for
			// example a bottom of 600px at density 3 gives 600 - 144 = 456.
			fadeEnd = logoBgImage.getBottom() - ScreenUtil.dip2px(48f);
			int alpha = alphaForScroll(scrollY);
			if (titleBar != null) {
				// Keeps titleColor's RGB and applies the computed alpha, so the white bar fades in
				// as the header scrolls away.
				titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleColor, alpha));
			}
			// Past fadeEnd the bar is opaque white, so the back controls switch to blue and the
			// title and divider show; before that they stay white over the header.
			if (scrollY >= fadeEnd) {
				baseBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
				baseBackText.setTextColor(Color.parseColor("#0075FF"));
				titleText.setVisibility(View.VISIBLE);
				titleDivider.setVisibility(View.VISIBLE);
			} else {
				baseBackIcon.setImageResource(R.drawable.u_base_title_back_white);
				baseBackText.setTextColor(Color.parseColor("#FFFFFF"));
				titleText.setVisibility(View.INVISIBLE);
				titleDivider.setVisibility(View.INVISIBLE);
			}

			// When the content header reaches 48dp below the top, the pinned filter bar is shown
			// and topVisible tells the popups to anchor to it.
			if (scrollY >= contentLayout.getTop() - ScreenUtil.dip2px(48f)) {
				topVisible = true;
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topVisible = false;
				topLayout.setVisibility(View.GONE);
			}
		}
	}

	public class BlurImageLoadListener extends ImageLoaderGlassBlur {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Posting to fglassText's queue makes the blur run after the loaded image is in place
			// and the view has been laid out.
			fglassText.post(new Runnable() {
				@Override
				public void run() {
					Fglass.blur(logoBgImage, fglassText, 25f, 10f);
				}
			});
		}
	}


	//显示品牌信息
	@Override
	public void showBusinessDetails(Business business) {
		// An empty logo falls back to the default icon in front and a bundled drawable behind it,
		// which still goes through the blur listener.
		if (business.getLogo().isEmpty()) {
			logoImage.setImageResource(R.drawable.base_user_icon);
			ImageLoader.getInstance().displayImage("drawable://2131230932", logoBgImage, new BlurImageLoadListener());
		} else {
			ImageLoader.getInstance().displayImage(business.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
			ImageLoader.getInstance().displayImage(business.getLogo(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BlurImageLoadListener());
		}
		// The brand name fills both the header and the collapsed title bar.
		brandText.setText(business.brand);
		titleText.setText(business.brand);
	}

	//点击图片预览
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
		previewNinePhoto(ninePhotoLayout);
	}

	//9图预览
	private void previewNinePhoto(BGANinePhotoLayout photoLayout) {
		// Null layouts are ignored.
		if (photoLayout == null) {
			return;
		}
		//保存图片
		File saveDir = new File(Contact.SAVE_SD_PATH, "saveImg");
		BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
				.saveImgDir(saveDir); // 保存图片的目录
		// One image previews only the clicked item; several pass the whole list and start at the
		// clicked index; with none the builder gets neither call before the activity starts.
		if (photoLayout.getItemCount() == 1) {
			// 预览单张图片
			photoPreviewIntentBuilder.previewPhoto(photoLayout.getCurrentClickItem());
		} else if (photoLayout.getItemCount() > 1) {
			// 预览多张图片
			photoPreviewIntentBuilder.previewPhotos(photoLayout.getData()) // 所有要预览的图片
					.currentPosition(photoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引

		}
		startActivity(photoPreviewIntentBuilder.build());
	}

	/**********************发布********************************/
	//显示发布popup
	private void showReleasePopup() {
		// Created on the first click and reused by ReleaseClickListener afterwards.
		releasePopup = new PhotoReleasePopup(getContext());
		releasePopup.show(releaseText);
		releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {
			@Override
			public void releasePhoto() {
				Bundle bundle = new Bundle();
				bundle.putString("releaseType", "2");
				// Both release paths use request code 10004 and differ only in target activity and
				// releaseType: "2" for photos, "1" for tweets.
				openActivityForResult(GPhotoReleaseActivity.class, bundle, 10004);
			}

			@Override
			public void releaseTweets() {
				Bundle bundle = new Bundle();
				bundle.putString("releaseType", "1");
				openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
			}
		});

	}

	/********************置顶*********************************/
	private void updateTime(PhotoAlbum album) {
		if (updateTimePresenter == null) {
			updateTimePresenter = new GPhotoUpdateTimePresenter(BPhotoFragment.this);
		}
		// Type 1 albums are pinned through the business album call; any other type goes through
		// the tweet call with "1". The result arrives in showUpdateTimeResult.
		if (album.type == 1) {
			updateTimePresenter.onUpdateTimeAction("business", "" + album.id);
		} else {
			updateTimePresenter.onUpdateTimeToTweetsAction("1", "" + album.id);
		}
	}

	/********************编辑/修改*******************************/
	//编辑
	private void editAlbum(PhotoAlbum album) {
		Bundle bundle = new Bundle();
		// Type 1 opens the photo editor with the album itself; type 2 is converted into a Tweets
		// copy for the tweet editor; other types do nothing.
		if (album.type == 1) {//入镜的照片
			bundle.putString("releaseType", "2");
			bundle.putSerializable("PhotoAlbum", album);
			openActivityForResult(GPhotoEditorActivity.class, bundle, 10004);
		} else if (album.type == 2) {//转载的动态
			// Only the id, title, link, image and description are carried over into the Tweets
			// object.
			Tweets tweets = new Tweets();
			tweets.tweetId = album.id;
			tweets.title = album.title;
			tweets.tweetUrl = album.tweetUrl;
			tweets.imgUrl = album.imgUrl;
			tweets.moodDsc = album.getMoodDsc();
			bundle.putString("releaseType", "1");
			bundle.putBoolean("isEditor", true);
			bundle.putSerializable("Tweets", tweets);
			openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
		}
	}

	/****************************************分享*********************/
	private UMengShare shareHelper = null;

	/**
	 * A null media means a custom board button, which takes no action here; a real platform copies
	 * the description to the clipboard and shares the selected album as a web link.
	 */
	private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
			if (shareMedia == null) {
				if (snsPlatform.mKeyword.equals("app_name")) {
				}
			} else {
				// The selected album is read from the presenter, set there when the share action
				// picked the item.
				ClipboardManagerUtils.copyToClipboard(photoListPresenter.getSelectPhotoAlbum().getMoodDsc());
				shareHelper.onShareWebUrl(photoListPresenter.getSelectPhotoAlbum().title,
						photoListPresenter.getSelectPhotoAlbum().getMoodDsc(),
						photoListPresenter.getSelectPhotoAlbum().tweetUrl,
						photoListPresenter.getSelectPhotoAlbum().getImgUrl(),
						shareMedia);
				shareHelper.share();
			}
		}
	};

	private UMShareListener shareResultListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA shareMedia) {
			LogManager.w("TAG", "开始分享");
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			// Records the share with type "1" and reloads page 1 so share counts update.
			shareHelper.onRecordShareTweets("" + photoListPresenter.getSelectPhotoAlbum().id, "1", share_media);
			showLoadingWithOptions("加载中...", false, true);
			page = 1;
			photoListPresenter.onRefreshAction();
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
			// Errors and cancellations only show a toast; no share is recorded.
			loadError("分享出错");
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {
			loadError("分享取消");
		}
	};

	/**
	 * 分享
	 */
	private void shareAlbum(PhotoAlbum album) {
		// Type 2 items go through the share panel; everything else first requests storage
		// permission, and a grant for code 10000 runs doShareWithPermission.
		if (album.type == 2) {
			// The helper, its listeners and the panel setup are created once and reused on later
			// shares.
			if (shareHelper == null) {
				shareHelper = new UMengShare(getContext());
				shareHelper.setOnUMShareListener(shareResultListener);
				shareHelper.setOnShareBoardlistener(shareBoardListener);
				shareHelper.onOpenSharePanel2();

			}
			shareHelper.openNoCustorm();
		} else {
			PermissionGen.with(this).addRequestCode(10000)
					.permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.READ_EXTERNAL_STORAGE)
					.request();
		}

	}

	//分享权限
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding lets PermissionGen call the method annotated for the matching request code.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * 分享权限拦截
	 */
	@PermissionSuccess(requestCode = 10000)
	private void doShareWithPermission() {
		PhotoAlbum selectPhotoAlbum = photoListPresenter.getSelectPhotoAlbum();
		// Albums with products fetch share info first and continue in setShareInfoResult; others
		// open the share dialog at once with whatever shareInfoList holds, possibly null.
		if (selectPhotoAlbum.isProduct()) {
			LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
			//需要合成
			String ids = selectPhotoAlbum.getProductIds();
			if (shareInfoPresenter == null) {
				shareInfoPresenter = new UGetShareInfoPresenter(BPhotoFragment.this);
			}
			shareInfoPresenter.getShareMsgInfoAction(ids);
		} else {
			if (sharePresenter == null) {
				sharePresenter = new GPhotoSharePresenter(getContext(), BPhotoFragment.this);
				// The bitmap callback is bound only when the presenter is created; the same setup
				// is repeated in setShareInfoResult and onResume.
				sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
			}
			sharePresenter.updateShareInfo(shareInfoList, selectPhotoAlbum);
			sharePresenter.showShareDialog("business");
		}
	}

	//Bitmap监听接口
	private class BitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
			// runOnUiThread makes the presenter update run on the main thread whichever thread
			// delivers the bitmap.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
				}
			});
		}

		@Override
		public void onLoading(Bitmap defalutImg) {
		}

		@Override
		public void onBitmapFailed() {
			// On a local composition failure the dialog is closed and the presenter falls back to
			// fetching images from the server.
			LoadDialog.dismiss(getContext());
			LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
			LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
			if (sharePresenter != null) {
				sharePresenter.getImgsByServer();
			}
		}

		@Override
		public void onFinish(List<File> files) {
			sharePresenter.onSyntheticImgSuccess(files);
		}
	}

	//获取分享信息
	@Override
	public void setShareInfoResult(List<ShareInfo> results) {
		// Kept so later shares and the record made in onResume reuse it.
		shareInfoList = results;
		if (sharePresenter == null) {
			sharePresenter = new GPhotoSharePresenter(getContext(), BPhotoFragment.this);
			sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
		}
		sharePresenter.updateShareInfo(shareInfoList, photoListPresenter.getSelectPhotoAlbum());
		sharePresenter.showShareDialog("business");
	}


	//第一次分享
	@Override
	public void showFirstShareFail() {
		// Shows a verifying dialog for 3000 ms, then records the share for the selected album.
		LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadDialog.dismiss(getContext());
				sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().id);
			}
		};
		handler.sendEmptyMessageDelayed(0, 3000);

	}

	//启动分享
	@Override
	public void onShareAction(Intent intent) {
		// The flag must be set before leaving so onResume, which runs when the user returns from
		// the share target, knows to record the share.
		shareReturning = true;
		startActivity(intent);
	}

	private boolean shareReturning = false;

	//分享返回后记录分享
	@Override
	public void onResume() {
		super.onResume();
		// Records a share only after onShareAction; with no selected album the flag is cleared and
		// nothing is recorded.
		if (shareReturning) {
			if (sharePresenter == null) {
				sharePresenter = new GPhotoSharePresenter(getContext(), BPhotoFragment.this);
				sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
			}
			sharePresenter.updateShareInfo(shareInfoList, photoListPresenter.getSelectPhotoAlbum());
			if (photoListPresenter.getSelectPhotoAlbum() == null) {
				shareReturning = false;
				return;
			}
			sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().id);
		}
		// Cleared on every resume so ordinary returns to this page record nothing.
		shareReturning = false;
	}

	//查看分享
	private void showShareDetails(PhotoAlbum album) {
		Bundle bundle = new Bundle();
		// Type 1 opens details by album id; type 2 by tweet id with the tweet flag; other types
		// open nothing.
		if (album.type == 1) {
			bundle.putString("albumId", "" + album.id);
			bundle.putString("albumType", "business");
			openActivityWithBundle(GPhotoShareDetailsActivity.class, bundle);
		} else if (album.type == 2) {
			bundle.putString("tweetId", "" + album.id);
			bundle.putString("tweetType", "1");
			bundle.putBoolean("isTweets", true);
			openActivityWithBundle(GPhotoShareDetailsActivity.class, bundle);

		}
	}


	//分享成功
	@Override
	public void showShareSuccess(String result) {
		loadSuccess(result);
		// Reloads page 1 so the share counts in the list update.
		page = 1;
		photoListPresenter.onRefreshAction();
	}


	//保留版权
	private void saveAlbumToMe(PhotoAlbum album) {
		Bundle bundle = new Bundle();
		// Mirrors editAlbum but opens the save-to-me screens without a result code, so no reload
		// follows.
		if (album.type == 1) {//入镜的照片
			bundle.putString("releaseType", "1");
			bundle.putSerializable("PhotoAlbum", album);
			openActivityWithBundle(GPhotoSaveToMeActivity.class, bundle);
		} else if (album.type == 2) {//转载的动态
			Tweets tweets = new Tweets();
			tweets.tweetId = album.id;
			tweets.title = album.title;
			tweets.tweetUrl = album.tweetUrl;
			tweets.imgUrl = album.imgUrl;
			tweets.moodDsc = album.getMoodDsc();
			bundle.putString("releaseType", "1");
			bundle.putBoolean("isSaveToMe", true);
			bundle.putSerializable("Tweets", tweets);
			openActivityWithBundle(GTweetsReleaseActivity.class, bundle);
		}
	}

	//品牌列表筛选
	@Override
	public void onDismiss(String result) {
		// Only logs.
		LogManager.w("TAG", "筛选>>>>>>>>>>" + result);
	}

	//品牌列表筛选
	@Override
	public void onSelectedResult(PhotoAccount result) {
		LogManager.w("TAG", "筛选结果>>>>>>>>>>" + result.nickName);
		// Shows the chosen nickname in both filter bars; account id 0 restores the default label.
		resultText.setText(result.nickName);
		topResultText.setText(result.nickName);
		if (result.accountId == 0) {
			resultText.setText("筛选");
			topResultText.setText("筛选");
		}
		// The account id must reach the presenter before the refresh so the new query uses it.
		photoListPresenter.setSelectedPhotoAcount(result.accountId);
		if (result.accountId == getUserId()) {
			//初始化
			showLoadingWithOptions("加载中...", false, true);
			page = 1;
			photoListPresenter.onRefreshAction();
		} else {
			//查询
			showLoadingWithOptions("加载中...", false, true);
			page = 1;
			photoListPresenter.onRefreshAction();
		}
	}

	@Override
	public void showDeleteResult(String result) {
		loadSuccess(result);
		// The total shown is the presenter's count minus the deleted one, for example 12 becomes
		// "相册数量：11个".
		updateTitle("" + (photoListPresenter.getTotalRow() - 1));
		adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());//移除已经删除的数据
		if (adapter.getData().size() == 0) {
			showEmptyView(true);
		} else {
			// When items remain, a full rebind runs 1000 ms after the removal.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					adapter.notifyDataSetChanged();//移除上面已经删除的数据
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);//单位是毫秒
		}
	}

	@Override
	public void showUpdateTimeResult(String result) {
		// Reloads page 1 so the list picks up the new order.
		page = 1;
		photoListPresenter.onRefreshAction();
	}


	//保留版权品牌筛选
	private void showBrandPopup(View view, ViewGroup parent) {
		// The popup and its brand list are built once; the list is read from the presenter only at
		// creation.
		if (brandPopupWindow != null) {
			brandPopupWindow.show(view, parent);
		} else {
			createBrandPopup(view, parent);
		}
	}

	private void createBrandPopup(View view, ViewGroup parent) {
		brandPopupWindow = new PhotoBrandPopupWindow(getContext());
		brandPopupWindow.setChildData(photoListPresenter.getPhotoBrands());
		brandPopupWindow.show(view, parent);

		brandPopupWindow.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
			@Override
			public void onDismiss() {
				LogManager.w("TAG", "关闭了");
			}

			@Override
			public void onConfirm(PhotoAccount photoAccount) {
				LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
				photoTypeText.setText(photoAccount.getNickName());
				topPhotoTypeText.setText(photoAccount.getNickName());
				// Stored as a string for getType; the reload at page 1 applies the new brand
				// filter.
				typeFilter = "" + photoAccount.getAccountId();
				showLoadingWithOptions("加载中...", false, true);
				page = 1;
				photoListPresenter.onRefreshAction();
			}
		});
	}


	//删除相册
	private void confirmDelete(final PhotoAlbum album) {
		new AlertDialogNew(getContext()).builder().setMsg("确定要删除该条记录吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (deletePresenter == null) {
							deletePresenter = new GPhotoDeletePresenter(BPhotoFragment.this);
						}
						// Type 1 deletes through the business album call, any other type through
						// the tweet call with "1"; the result arrives in showDeleteResult.
						if (album.type == 1) {
							deletePresenter.onDeleteAction("business", "" + album.id);
						} else {
							deletePresenter.onDeleteTweetsAction("1", "" + album.id);
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}


	//发布、编辑返回后刷新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 10004 scrolls to the top and reloads page 1 so new or edited albums
		// appear.
		if (resultCode == 10004) {
			scrollToTop(scrollView);
			showLoadingWithOptions("加载中...", false, true);
			page = 1;
			photoListPresenter.onRefreshAction();
		}
	}


	/**********************超旅圈******************/
	@Override
	public void showSyncResult(String result) {
		loadSuccess(result);
		// Reloads page 1 so the sync icons reflect the new state.
		page = 1;
		photoListPresenter.onRefreshAction();
	}

	private void confirmSyncToClq(final PhotoAlbum album) {
		// isSyncClq decides between cancel and sync; onSyncAction gets false to cancel and true to
		// sync, and its result arrives in showSyncResult.
		if (album.isSyncClq()) {
			new AlertDialogNew(getContext()).builder().setMsg("确定要从超旅圈中取消吗？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (syncPresenter == null) {
								syncPresenter = new BPhotoSyncCLQPresenter(BPhotoFragment.this);
							}
							showLoadingWithOptions("取消中...", false, true);
							syncPresenter.onSyncAction("" + album.id, album.type, false);
						}
					}).setNegativeButton("取消", null).show();
		} else {
			new AlertDialogNew(getContext()).builder().setMsg("确定要同步到超旅圈吗？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (syncPresenter == null) {
								syncPresenter = new BPhotoSyncCLQPresenter(BPhotoFragment.this);
							}
							showLoadingWithOptions("同步中...", false, true);
							syncPresenter.onSyncAction("" + album.id, album.type, true);
						}
					}).setNegativeButton("取消", null).show();
		}

	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		// Each presenter that was created is destroyed and its field cleared.
		super.onDestroy();
		if (photoListPresenter != null) {
			photoListPresenter.onDestroy();
			photoListPresenter = null;
		}
		if (sharePresenter != null) {
			sharePresenter.onDestroy();
			sharePresenter = null;
		}
		if (deletePresenter != null) {
			deletePresenter.onDestroy();
			deletePresenter = null;
		}
		if (updateTimePresenter != null) {
			updateTimePresenter.onDestroy();
			updateTimePresenter = null;
		}
		if (screeningPresenter != null) {
			screeningPresenter.onDestroy();
			screeningPresenter = null;
		}
		if (shareInfoPresenter != null) {
			shareInfoPresenter.onDestroy();
			shareInfoPresenter = null;
		}
		if (syncPresenter != null) {
			syncPresenter.onDestroy();
			syncPresenter = null;
		}
	}
}
