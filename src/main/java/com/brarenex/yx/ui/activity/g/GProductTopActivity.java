/*
 * Shows a ranked product list in a scrolling page whose sort bar pins to the top and whose toolbar
 * title appears once the content title scrolls away. Every load goes through the refresh layout:
 * its refresh listener asks the presenter for data, and the presenter answers through
 * view-interface methods such as setProductTopList, setListSize and hideLoading. The chosen rank
 * type and sort are held in topType and topSort, which the presenter reads back through getTopType
 * and getTopSort. Confirming a popup choice updates the presenter and the field, then starts an
 * automatic refresh. Row taps fetch the item from the presenter by position and open a product or
 * supplier page.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.recycler.ProductTopAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ProductTop;
import com.brarenex.yx.presenter.g.GProductTopPresenter;
import com.brarenex.yx.ui.activity.b.BSupplierActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ProductTopSortPopup;
import com.brarenex.yx.utils.ProductTopTypePopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGProductTopViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 产品排行榜
 */
public class GProductTopActivity extends MvpActivity implements IGProductTopViewInfo,
		CustomNestedScrollView.NestedScrollViewListener {

	private RefreshLayout refreshLayout;
	private TextView topTitle;
	private TextView contentTitle;
	private LinearLayout sequencingContent;
	private RelativeLayout sequencingTop;

	private RecyclerView recyclerView;//产品排行列表
	private ProductTopAdapter adapter;//产品排行列表数据适配
	private TextView listLengthText;//列表长度
	private TextView topTypeText;//显示排行类型
	private TextView topSortText;//显示排行方式
	/**
	 * Built on the first tap and reused afterwards, so its confirm listener is attached only once.
	 */
	private ProductTopTypePopup typePopup = null;//选择排行类型的提示框
	private ProductTopSortPopup sortPopup = null;//选择排行方式的提示框
	/**
	 * Starts as "week", which matches the "周榜" label set in initTopViews; replaced by the type
	 * popup's onConfirm value.
	 */
	private String topType = "week";//排行类型
	/**
	 * Starts as "read"; the sort label text is only filled when the presenter calls
	 * onCheckTopSort.
	 */
	private String topSort = "read";//排行方式


	//-----------------------MVP操作-----------------------
	@Override
	public BasePresenter createPresenter() {
		// The presenter field is cast to GProductTopPresenter throughout, so newPresenter must
		// keep returning that type.
		return newPresenter();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the context for the popups built in showTypePopup and showSortPopup.
		activity = this;
		setContentView(R.layout.activity_g_product_top);

		// Registered under a fixed key; onDestroy removes it with the same string, so the two must
		// stay identical.
		ActivityManager.addActivity(this, "GProductTopActivity");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((GProductTopPresenter) presenter).stopOkGoRequest();
		ActivityManager.removeActivity("GProductTopActivity");
	}

	@Override
	protected void initView() {
		// initTitleViews must run first: its layout listener calls onScrollChanged, which reads
		// sequencingContent and contentTitle.
		initTitleViews();
		initRefreshLayout();
		initTopViews();
		initRecyclerView();
	}

	private void initTitleViews(){
		contentTitle = findView(R.id.tv_content_title);
		sequencingContent = findView(R.id.sequencing_content);

		topTitle = findView(R.id.tv_top_title);
		topTitle.setAlpha(0f);

		sequencingTop = findView(R.id.sequencing_top);

		// The scroll view reports every scroll offset to onScrollChanged.
		final CustomNestedScrollView scrollView = findView(R.id.ns_g_share_analysis);
		scrollView.setScrollListener(this);
		View parentView = findView(R.id.ll_parent);
		ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
		// A manual layout() call on sequencingTop is undone when the parent lays out again, so
		// after each layout pass the pinned position is reapplied from the current scroll offset.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());

			}
		});
	}

	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		// The bar's top is the larger of the scroll offset and its normal slot; e.g. slot at 600,
		// y 200 keeps it at 600, while y 900 moves it to 900 so it follows the scroll.
		int finalContentY = Math.max(y, sequencingContent.getTop());
		sequencingTop.layout(0, finalContentY, sequencingTop.getWidth(), finalContentY + sequencingTop.getHeight());

		// Not a gradual fade: with a title bottom of 300, y 299 gives alpha 0 and y 300 gives
		// alpha 1.
		if (y >= contentTitle.getBottom()){
			topTitle.setAlpha(1f);
		}else {
			topTitle.setAlpha(0f);
		}
	}

	private void initRefreshLayout(){
		refreshLayout = findView(R.id.refreshLayout);
		refreshLayout.E(false);
		refreshLayout.C(true);
		refreshLayout.B(true);
		refreshLayout.G(false);
		// The refresh listener is the only path that asks the presenter for ranking data.
		refreshLayout.setOnRefreshListener(new ProductTopRefreshListener());
	}

	private void initTopViews(){
		topTitle = findView(R.id.tv_top_title);
		topTitle.setAlpha(0f);
		topTypeText = findView(R.id.tv_top_type);
		// Preset to match the default topType; the presenter can replace it through setTopType.
		topTypeText.setText("周榜");
		topSortText = findView(R.id.tv_top_sort);
		listLengthText = findView(R.id.tv_list_length);
	}


	private void initRecyclerView() {
		recyclerView = findView(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		// Nested scrolling is off so the outer CustomNestedScrollView does all scrolling and keeps
		// driving onScrollChanged.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new ProductTopAdapter(recyclerView);
		recyclerView.setAdapter(adapter);

		recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置默认动画效果
	}

	@Override
	protected void reloadData() {
		// Reloading reuses the pull-to-refresh path, so the spinner and the request stay in step.
		refreshLayout.autoRefresh();
	}

	public GProductTopPresenter newPresenter() {
		return new GProductTopPresenter();
	}


	@Override
	protected void initListener() {
		findView(R.id.ll_back).setOnClickListener(new ProductTopBackClickListener());
		findView(R.id.ll_top_type).setOnClickListener(new ProductTopTypeClickListener());
		findView(R.id.ll_check_sort).setOnClickListener(new ProductTopSortClickListener());
		// The adapter must already exist here, which holds when initView runs before initListener.
		adapter.setOnItemChildClickListener(new ProductTopItemClickListener());
	}


	//当前用户类型不为"2"时返回 true
	public boolean isGSupplierType(){
		String userType = (String) SPUtils.get(Contact.TYPE,"");
		return !"2".equals(userType);
	}


	//-----------------------响应事件-----------------------
	/**
	 * 刷新Listener
	 */
	public class ProductTopRefreshListener implements OnRefreshListener{


		/**
		 * The presenter gets the current type and sort from this activity's getters rather than
		 * from this call.
		 */
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			((GProductTopPresenter) presenter).getProductTopData();
		}
	}


	//返回上一个页面
	public class ProductTopBackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	//选择排行类型
	public class ProductTopTypeClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (typePopup != null){
				typePopup.show(topTypeText);
			}else {
				showTypePopup();
			}

		}
	}

	//选择排行方式
	public class ProductTopSortClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (sortPopup != null){
				sortPopup.show(topSortText);
			}else {
				showSortPopup();
			}
		}
	}


	/**
	 * 列表点击
	 */
	class ProductTopItemClickListener implements BGAOnItemChildClickListener {
		@Override
		public void onItemChildClick(ViewGroup parent, View childView, int position) {
			// The ll_parent child opens product details with "pId"; any other child opens a
			// supplier page with "businessId", choosing BSupplierActivity only when the stored
			// user type is "2".
			if (childView.getId() == R.id.ll_parent){//跳转到产品详情
				Bundle mBundle = new Bundle();
				ProductTop bean = ((GProductTopPresenter) presenter).getProductByPosition(position);
				mBundle.putString("pId",bean.id);
				openActivity(getContext(), GProductDetailsActivity.class,mBundle);
			}else {//跳转到供应商页面
				Bundle mBundle = new Bundle();
				ProductTop bean = ((GProductTopPresenter) presenter).getProductByPosition(position);
				mBundle.putString("businessId",bean.businessId);
				if (isGSupplierType()){
					openActivity(getContext(), GSupplierActivity.class,mBundle);
				}else {
					openActivity(getContext(), BSupplierActivity.class,mBundle);
				}
			}
		}
	}

	/**
	 * 选择排行类型
	 */
	private void showTypePopup(){
		typePopup = new ProductTopTypePopup(activity);
		typePopup.show(topTypeText);

		// Preselects the current topType so the popup reflects the last confirmed choice.
		typePopup.setSelectedItem(topType);
		typePopup.setOnFunctionBtnListener(new ProductTopTypePopup.IFunctionBtnListener() {
			@Override
			public void onConfirm(String selectType) {
				((GProductTopPresenter) presenter).setOnCheckTopType(selectType);
				// The field is set before autoRefresh so the refresh that follows already reads
				// the new type through getTopType.
				topType = selectType;
				refreshLayout.autoRefresh();
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 选择排行方式
	 */
	private void showSortPopup(){
		sortPopup = new ProductTopSortPopup(activity);
		sortPopup.show(topSortText);

		sortPopup.setSelectedItem(topSort);
		sortPopup.setOnFunctionBtnListener(new ProductTopSortPopup.IFunctionBtnListener() {
			@Override
			public void onConfirm(String selectSort) {
				((GProductTopPresenter) presenter).setOnCheckTopSort(selectSort);
				// Same order as the type popup: presenter, field, then refresh.
				topSort = selectSort;
				refreshLayout.autoRefresh();
			}

			@Override
			public void onDismiss() {

			}
		});
	}



	//-----------------------V接口操作区域-----------------------
	@Override
	public void hideLoading() {
		// Ends the refresh indicator started by a pull or by autoRefresh.
		refreshLayout.finishRefresh();
	}

	public void showErrorMessage(String msgStr) {
		showToast(msgStr);
	}

	public void showWarning(String msgStr) {
		showToast(msgStr);
	}

	@Override
	public String getSiteID() {
		// Site id from stored preferences, "" when none was saved.
		return (String) SPUtils.get(Contact.SITE_ID,"");
	}

	@Override
	public void setTopType(String typeStr) {
		topTypeText.setText(typeStr);
	}

	@Override
	public String getTopType() {
		return topType;
	}

	@Override
	public String getTopSort() {
		return topSort;
	}

	@Override
	public void onCheckTopSort(String sortStr) {
		// Builds a label such as "按" + value + "排名" and hands the same value to the adapter for
		// its rows.
		topSortText.setText("按"+sortStr+"排名");
		adapter.setTopSort(sortStr);
	}

	@Override
	public void setListSize(String listSize) {
		listLengthText.setText("共"+listSize+"条数据");
	}

	@Override
	public void setProductTopList(List<ProductTop> list) {
		// The whole ranking arrives at once, so load-more is closed with no more data on every
		// result.
		refreshLayout.finishLoadMoreWithNoMoreData();
		adapter.setData(list);
		// An empty result shows the empty-state view and a non-empty one hides it again.
		if (list.size() == 0){
			showEmptyView(true);
		}else {
			showEmptyView(false);
		}
	}

	/**
	 * 显示没有数据的提示
	 */
	private void showEmptyView(boolean isShow){
		LinearLayout llEmpty = findView(R.id.ll_base_empty);
		if (isShow){
			llEmpty.setVisibility(View.VISIBLE);
		}else {
			llEmpty.setVisibility(View.GONE);
		}
		TextView empty_mag = findView(R.id.tv_empty_mag);
		// The empty message is rewritten on each call, whether shown or hidden.
		empty_mag.setText("暂无产品~");
	}

	@Override
	public Context getContext() {
		return this;
	}
}
