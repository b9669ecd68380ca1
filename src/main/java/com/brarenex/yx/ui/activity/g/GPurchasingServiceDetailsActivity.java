/*
 * Shows one purchasing service, loaded by the "spId" extra, and lets the user order it through a
 * buy dialog. A refresh asks the presenter for details, which come back through setDetails and
 * setItemList; the presenter also keeps the item list that this activity reads and edits. Picking
 * a start date in the dialog opens GCalendarActivity for a result, and the returned date is
 * written into the matching item before the list is handed back to the dialog. Confirming an order
 * goes to the presenter, and confirmSuccess then opens the payment page with the new order id.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.bean.PurchasingServiceItem;
import com.brarenex.yx.presenter.g.GPurchasingServiceDetailsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogBuyServiceNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.ViewFindUtils;
import com.brarenex.yx.viewinterface.g.IGPurchasingServiceDetailsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 采购服务详情
 */
public class GPurchasingServiceDetailsActivity extends MvpActivity implements IGPurchasingServiceDetailsViewInfo,CustomNestedScrollView.NestedScrollViewListener{

	/**
	 * Used both to start the calendar and to recognise its result in onActivityResult.
	 */
	private static final int REQUEST_CALENDAR = 1000;//选择日历回调

	private RefreshLayout refreshLayout;
	private TextView topTitle;
	private TextView contentTitle;
	private View sequencingTop;


	private LinearLayout contentLayout;//内容布局
	private TextView titleText;//名称
	private TextView priceText;//价格
	private TextView detailsText;//详情
	private LinearLayout itemListLayout;//服务项列表


	/**
	 * Built on the first buy click and kept, so its listeners are attached once and later date
	 * picks can refresh its item list.
	 */
	private AlertDialogBuyServiceNew buyDialog = null;

	//-----------------------MVP操作-----------------------
	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_purchasing_service_details);

		ActivityManager.addActivity(this, "GPurchasingServiceDetailsActivity");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((GPurchasingServiceDetailsPresenter) presenter).stopOkGoRequest();
		ActivityManager.removeActivity("GPurchasingServiceDetailsActivity");
	}

	@Override
	protected void initView() {
		initTitleViews();
		initContentViews();
		initRefreshLayout();
	}

	private void initTitleViews(){
		contentTitle = findView(R.id.tv_content_title);

		topTitle = findView(R.id.tv_top_title);
		topTitle.setAlpha(0f);

		sequencingTop = findView(R.id.sequencing_top);
		sequencingTop.setVisibility(View.GONE);

		final CustomNestedScrollView scrollView = findView(R.id.nestedScrollView);
		scrollView.setScrollListener(this);
		View parentView = findView(R.id.ll_parent);
		ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());

			}
		});
	}

	private void initContentViews(){
		contentLayout = findView(R.id.ll_content);
		// INVISIBLE rather than GONE keeps the area's space while it is empty; setDetails makes it
		// visible.
		contentLayout.setVisibility(View.INVISIBLE);

		titleText = findView(R.id.tv_title);
		priceText = findView(R.id.tv_price);
		detailsText = findView(R.id.tv_details);

		itemListLayout = findView(R.id.ll_item);
	}

	private void initRefreshLayout(){
		refreshLayout = findView(R.id.refreshLayout);
		refreshLayout.E(false);
		refreshLayout.C(true);
		refreshLayout.B(true);
		refreshLayout.G(false);
		refreshLayout.setOnRefreshListener(new DetailsRefreshListener());
	}

	@Override
	protected void initListener() {
		findView(R.id.ll_back).setOnClickListener(new DetailsBackClickListener());
		findView(R.id.btn_buy).setOnClickListener(new DetailsBuyClickListener());
	}



	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		if (y >= contentTitle.getBottom()){
			topTitle.setAlpha(1f);
			sequencingTop.setVisibility(View.VISIBLE);
		}else {
			topTitle.setAlpha(0f);
			sequencingTop.setVisibility(View.GONE);
		}
	}

	/**
	 * 日历回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is ignored outright.
		if (requestCode == 0){
			return;
		}
		// The calendar must return "selectDate" and "selectPosition" extras; a result without data
		// is skipped.
		if (requestCode == REQUEST_CALENDAR && data != null){
			Bundle bundle = data.getExtras();
			String selectDate = bundle.getString("selectDate");
			int selectPosition = bundle.getInt("selectPosition");
			updateItemStartTime(selectPosition,selectDate);
		}
	}

	/**
	 * 更新列表中的开始时间
	 */
	private void updateItemStartTime(int itemPosition, String calendarStr){
		// Copies each field shown from the old item with the chosen date as startTime, puts the
		// copy at the same index in the presenter's list, and feeds the whole list to the dialog
		// again so it shows the new date. itemPosition must be a valid index of that list.
		PurchasingServiceItem oldItem = ((GPurchasingServiceDetailsPresenter) presenter).getItemList().get(itemPosition);
		PurchasingServiceItem newItem = new PurchasingServiceItem();
		newItem.id = oldItem.id;
		newItem.spId = oldItem.spId;
		newItem.name = oldItem.name;
		newItem.type = oldItem.type;
		newItem.num = oldItem.num;
		newItem.dateNum = oldItem.dateNum;
		newItem.startTime = calendarStr;
		((GPurchasingServiceDetailsPresenter) presenter).getItemList().set(itemPosition,newItem);

		buyDialog.addSheetItem(((GPurchasingServiceDetailsPresenter) presenter).getItemList());
	}



	/**
	 * 刷新Listener
	 */
	public class DetailsRefreshListener implements OnRefreshListener{


		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			((GPurchasingServiceDetailsPresenter) presenter).getDetailsAction();
		}
	}

	//返回上一个页面
	public class DetailsBackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 购买服务
	 */
	class DetailsBuyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty item list means details are not loaded yet, so a refresh is started instead
			// of opening the dialog.
			if (((GPurchasingServiceDetailsPresenter) presenter).getItemList().size() == 0){
				refreshLayout.autoRefresh();
				return;
			}
			// The dialog is built and seeded with the service and items only on the first click;
			// later clicks just show it again.
			if (buyDialog == null){
				buyDialog = new AlertDialogBuyServiceNew(getContext());
				buyDialog.builder();
				buyDialog.setCancelable(true);
				buyDialog.setCanceledOnTouchOutside(true);
				buyDialog.setServiceMsg(((GPurchasingServiceDetailsPresenter) presenter).getBuyService());
				buyDialog.addSheetItem(((GPurchasingServiceDetailsPresenter) presenter).getItemList());

				//选择开始日期和确认订单
				buyDialog.setOnEditorStartTimeClickListener(new AlertDialogBuyServiceNew.OnSheetItemClickListener() {
					@Override
					public void onCheckBeginDate(int position) {
						Intent intent = new Intent(getContext(), GCalendarActivity.class);
						// The item position travels with the calendar request so the result can
						// say which item's date to change.
						intent.putExtra("selectPosition",position);
						startActivityForResult(intent, REQUEST_CALENDAR);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
					}

					// The presenter places the order with this start time and reports success
					// through confirmSuccess.
					@Override
					public void onConfirmOrder(String startTime) {
						((GPurchasingServiceDetailsPresenter) presenter).onConfirmOrderAction(startTime);
					}
				});
			}
			buyDialog.show();
		}
	}

	//-----------------------V接口操作区域-----------------------

	@Override
	public void showLoading(String tipStr) {
		// A loading dialog shown here is closed by hideLoading, which also ends the refresh
		// indicator.
		LoadDialog.show(getContext(), tipStr);
	}

	@Override
	public void hideLoading() {
		refreshLayout.finishRefresh();
		LoadDialog.dismiss(getContext());
	}

	public void showErrorMessage(String msgStr) {
		showToast(msgStr);
	}

	public void showWarning(String msgStr) {
		showToast(msgStr);
	}

	@Override
	protected void reloadData() {
		refreshLayout.autoRefresh();
	}

	public GPurchasingServiceDetailsPresenter newPresenter() {
		return new GPurchasingServiceDetailsPresenter();
	}


	@Override
	public void setDetails(BuyService bean) {
		contentLayout.setVisibility(View.VISIBLE);
		titleText.setText(bean.spName);
		priceText.setText(bean.unitPrice);
		detailsText.setText(bean.detail);
	}

	@Override
	public void setItemList(List<PurchasingServiceItem> list) {
		// Rows are rebuilt from scratch on each call, so repeated refreshes do not duplicate them.
		itemListLayout.removeAllViews();
		for (PurchasingServiceItem item : list){
			View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_g_purchasing_service_details_item, null);
			TextView itemTitle = (TextView) ViewFindUtils.find(view, R.id.tv_item_title);
			TextView itemTotal = (TextView) ViewFindUtils.find(view, R.id.tv_item_total);
			TextView itemTime = (TextView) ViewFindUtils.find(view, R.id.tv_item_time);
			itemTitle.setText(item.name);
			// Shows the count with a unit, e.g. 3 becomes "3个".
			itemTotal.setText(item.num+"个");
			itemTime.setText(item.getDateNum());
			itemListLayout.addView(view);
		}
	}

	@Override
	public String getSPId() {
		// Reads the "spId" extra that the service list puts in when it opens this page.
		Bundle bundle = getIntent().getExtras();
		return bundle.getString("spId");
	}

	@Override
	public void confirmSuccess(String orderId) {
		Bundle bundle = new Bundle();
		// The payment page receives the order id under "orderId".
		bundle.putString("orderId",orderId);
		openActivity(getContext(), GOrderPayActivity.class,bundle);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
