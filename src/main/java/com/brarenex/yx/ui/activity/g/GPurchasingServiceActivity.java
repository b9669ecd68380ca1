/*
 * Shows purchasing services as a two-column grid with pull-to-refresh and paged load-more.
 * pageNumber is the shared state: refresh resets it to 1 and load-more increments it, and the
 * presenter reads it through getPageNumber with the fixed page size "10", calling
 * getServiceData(false) for a refresh and getServiceData(true) for load-more. Results come back
 * through setServiceList, isLastPage and hideLoading. A compact title and bar appear once the
 * content title scrolls out of view, and tapping a card opens its details with the service id
 * under "spId".
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.recycler.PurchasingServiceAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.presenter.g.GPurchasingServicePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.g.IGPurchasingServiceViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 采购服务列表
 */
public class GPurchasingServiceActivity extends MvpActivity implements IGPurchasingServiceViewInfo,CustomNestedScrollView.NestedScrollViewListener{

	private RefreshLayout refreshLayout;
	private TextView topTitle;
	private TextView contentTitle;
	private View sequencingTop;

	private PurchasingServiceAdapter serviceAdapter;//采购服务列表数据适配器
	/**
	 * Starts at 0 but is only sent after a refresh sets it to 1; e.g. refresh gives 1, then two
	 * load-mores give 3.
	 */
	private int pageNumber = 0; //当前加载的页码


	//-----------------------MVP操作-----------------------
	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_g_purchasing_service);

		// Key must match the one removed in onDestroy.
		ActivityManager.addActivity(this, "GPurchasingServiceActivity");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((GPurchasingServicePresenter) presenter).stopOkGoRequest();
		ActivityManager.removeActivity("GPurchasingServiceActivity");
	}

	@Override
	protected void initView() {
		initTitleViews();
		initRefreshLayout();
		initTopTitle();
		initRecyclerView();
	}

	private void initTitleViews(){
		contentTitle = findView(R.id.tv_content_title);

		topTitle = findView(R.id.tv_top_title);
		topTitle.setAlpha(0f);

		sequencingTop = findView(R.id.sequencing_top);
		// Hidden until the content title scrolls away; here the bar is only shown or hidden, never
		// repositioned.
		sequencingTop.setVisibility(View.GONE);

		final CustomNestedScrollView scrollView = findView(R.id.ns_g_share_analysis);
		scrollView.setScrollListener(this);
		View parentView = findView(R.id.ll_parent);
		ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
		// Reapplies the scroll-based visibility after each layout pass, so the first screen
		// matches the initial scroll offset.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());

			}
		});
	}

	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		// With a title bottom of 300, y 299 hides the bar and title while y 300 shows both.
		if (y >= contentTitle.getBottom()){
			topTitle.setAlpha(1f);
			sequencingTop.setVisibility(View.VISIBLE);
		}else {
			topTitle.setAlpha(0f);
			sequencingTop.setVisibility(View.GONE);
		}
	}

	private void initRefreshLayout(){
		refreshLayout = findView(R.id.refreshLayout);
		refreshLayout.E(false);
		refreshLayout.C(true);
		refreshLayout.B(true);
		refreshLayout.A(false);
		refreshLayout.setOnRefreshListener(new ServiceRefreshListener());
		refreshLayout.setOnLoadMoreListener(new ServiceLoadMoreListener());
	}

	private void initTopTitle(){
		topTitle = findView(R.id.tv_top_title);
		topTitle.setAlpha(0f);
	}


	private void initRecyclerView() {
		RecyclerView recyclerView = findView(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setFocusableInTouchMode(false);
		// Padding is in pixels on all four sides; the decoration adds spacing 30 between cards.
		recyclerView.setPadding(40, 40, 40, 40);
		recyclerView.addItemDecoration(new SpacesItemDecoration(30));

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Two cards per row.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

		serviceAdapter = new PurchasingServiceAdapter(recyclerView);
		recyclerView.setAdapter(serviceAdapter);
	}

	@Override
	protected void reloadData() {
		refreshLayout.autoRefresh();
	}

	public GPurchasingServicePresenter newPresenter() {
		return new GPurchasingServicePresenter();
	}


	@Override
	protected void initListener() {
		findView(R.id.ll_back).setOnClickListener(new ServiceBackClickListener());
		serviceAdapter.setOnItemChildClickListener(new ServiceItemClickListener());
	}

	//-----------------------响应事件-----------------------
	/**
	 * 刷新Listener
	 */
	public class ServiceRefreshListener implements OnRefreshListener{
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			// Reset before the request so getPageNumber returns "1" for a fresh load.
			pageNumber = 1;
			((GPurchasingServicePresenter) presenter).getServiceData(false);
		}
	}

	/**
	 * 上拉加载Listener
	 */
	public class ServiceLoadMoreListener implements OnLoadMoreListener{
		@Override
		public void onLoadMore(RefreshLayout refreshLayout) {
			// Advanced before the request so the presenter fetches the next page.
			pageNumber++;
			((GPurchasingServicePresenter) presenter).getServiceData(true);
		}
	}


	//返回上一个页面
	public class ServiceBackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 列表点击
	 */
	class ServiceItemClickListener implements BGAOnItemChildClickListener {
		@Override
		public void onItemChildClick(ViewGroup parent, View childView, int position) {
			Bundle mBundle = new Bundle();
			// The presenter looks the service up by grid position; its id becomes the "spId"
			// extra.
			BuyService bean = ((GPurchasingServicePresenter) presenter).getServiceId(position);
			mBundle.putString("spId",bean.id);
			openActivity(getContext(), GPurchasingServiceDetailsActivity.class,mBundle);
		}
	}





	//-----------------------V接口操作区域-----------------------
	@Override
	public void hideLoading() {
		// Both indicators are closed because the finished request may have come from either a
		// refresh or a load-more.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	public void showErrorMessage(String msgStr) {
		showToast(msgStr);
	}

	public void showWarning(String msgStr) {
		showToast(msgStr);
	}

	@Override
	public String getPageNumber() {
		// String form of the counter, e.g. 3 becomes "3".
		return ""+pageNumber;
	}

	@Override
	public String getPageSize() {
		// Fixed page size sent with every request.
		return "10";
	}

	@Override
	public void setServiceList(List<BuyService> list) {
		serviceAdapter.setData(list);
	}

	@Override
	public void isLastPage(boolean isPage) {
		// true stops further load-more with a no-more-data footer; false reopens load-more, which
		// a later refresh needs after the last page was reached.
		if (isPage){
			refreshLayout.finishLoadMoreWithNoMoreData();
		}else {
			refreshLayout.resetNoMoreData();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
}
