/*
 * Shows a list of accounts loaded by one of two presenters, chosen by the "loadType" intent extra:
 * 1 (or no extras at all) loads online service accounts through GetChatListPresenter, and any
 * other value loads contact phone accounts through GetPhoneListPresenter. initView finds the views
 * and builds the adapter, and initData and initListeners both use that adapter, so it must exist
 * before they run. initListeners starts the first load behind a loading dialog; the presenter
 * answers through the delegate methods, which fill the adapter or show an empty message.
 * hideLoading closes both the dialog and any pull-to-refresh. Tapping an item either opens a chat
 * or, once CALL_PHONE is granted, dials the account's phone.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.AccountAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.presenter.g.GetChatListPresenter;
import com.brarenex.yx.presenter.g.GetPhoneListPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.wy.session.SessionHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GContactListActivity extends BaseActivity implements
		GetChatListPresenter.IGetChatListDelegate, GetPhoneListPresenter.IGetPhoneListDelegate,
		CustomNestedScrollView.NestedScrollViewListener {
	/**
	 * Key used both to register with ActivityManager in onCreate and to remove the entry in
	 * onDestroy.
	 */
	private final String FRAGMENT_TAG = "GContactListActivity";
	private CustomNestedScrollView nestedScrollView;
	private TextView topTitle, contentTitle;
	private View topLine;
	private AccountAdapter adapter;
	private RefreshLayout refreshLayout;
	private GetChatListPresenter chatPresenter;
	private GetPhoneListPresenter phonePresenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_contact_list);
		ActivityManager.addActivity(this, FRAGMENT_TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the presenter matching the load type is ever created, so each is checked for null
		// before it is released and cleared.
		if (phonePresenter != null) {
			phonePresenter.onDestroy();
			phonePresenter = null;
		}
		if (chatPresenter != null) {
			chatPresenter.onDestroy();
			chatPresenter = null;
		}
		ActivityManager.removeActivity(FRAGMENT_TAG);
	}

	@Override
	protected void initView() {
		applyStatusBarTint();
		loadSystemUnreadCount();
		initRecyclerView();
	}

	@Override
	protected void initData() {
		getView(R.id.ll_back).setOnClickListener(new BackClickListener());
		// adapter is created in initRecyclerView, so this needs initView to have run first.
		adapter.setOnItemChildClickListener(new ItemChildClickListener());
		DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
	}

	@Override
	protected void initListeners() {
		// The dialog stays up until hideLoading dismisses it.
		LoadDialog.show(getContext(), "加载中...", false, true);
		if (getLoadType() == 1) {
			topTitle.setText("在线客服");
			contentTitle.setText("在线客服");
			adapter.setIconRes(R.drawable.account_chat_icon);
			// Created lazily and kept in the field, so RefreshListener and the item click handler
			// reuse this same instance.
			if (chatPresenter == null) {
				chatPresenter = new GetChatListPresenter(this);
			}
			chatPresenter.onChatAction();
		} else {
			topTitle.setText("联系我们");
			contentTitle.setText("联系我们");
			adapter.setIconRes(R.drawable.card_details_call);
			if (phonePresenter == null) {
				phonePresenter = new GetPhoneListPresenter(this);
			}
			phonePresenter.onCallAction();
		}
	}

	@Override
	public void hideLoading() {
		// The same callback ends both the first load and a pull-to-refresh, so it finishes the
		// refresh and dismisses the dialog together.
		refreshLayout.finishRefresh();
		LoadDialog.dismiss(this);
	}

	@Override
	public void loadSuccess(String result) {
		showToast2(result);
	}

	@Override
	public void loadError(String error) {
		showToast2(error);
	}

	private Bundle getIntentExtras() {
		return getIntent().getExtras();
	}

	// loadType 为 1 时显示在线客服，其余显示联系电话
	private int getLoadType() {
		Bundle args = getIntentExtras();
		// With no extras the chat list is the default. A Bundle that lacks "loadType" returns 0
		// from getInt, which selects the phone list.
		if (args == null) {
			return 1;
		}
		return args.getInt("loadType");
	}

	@Override
	public String getBusinessId() {
		Bundle args = getIntentExtras();
		// Returns "" when there are no extras, and null when the extras have no "businessId"
		// entry.
		if (args == null) {
			return "";
		}
		return args.getString("businessId");
	}

	@Override
	public void showPromptDialog(String msg) {
		// Presenter prompts are shown in the same empty-message view rather than in a separate
		// dialog.
		showEmptyMessage(true, msg);
	}

	@Override
	public void onAddFriendSuccess(String accid) {
		// Asks for the account's user info from the remote side, then opens a one-to-one session
		// with that accid.
		NimUserInfoCache.getInstance().getUserInfoFromRemote(accid, null);
		SessionHelper.startP2PSession(getContext(), accid);
	}

	@Override
	public void showChatList(List<Account> accountList) {
		// An empty result only shows the message and does not call setData, so rows from an
		// earlier load stay in the adapter.
		if (accountList.size() == 0) {
			showEmptyMessage(true, "该用户暂时没有客服在线！");
		} else {
			showEmptyMessage(false, "");
			adapter.setData(accountList);
		}
	}

	@Override
	public void showPhoneList(List<Account> accountList) {
		if (accountList.size() == 0) {
			showEmptyMessage(true, "该用户暂时没有提供联系方式！");
		} else {
			showEmptyMessage(false, "");
			adapter.setData(accountList);
		}
	}

	private void showEmptyMessage(boolean isShow, String msg) {
		// The view is looked up on every call instead of being kept in a field.
		TextView emptyMessage = (TextView) getView(R.id.tvEmptyMsg);
		if (isShow) {
			emptyMessage.setVisibility(View.VISIBLE);
			emptyMessage.setText(msg);
		} else {
			emptyMessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the result to PermissionGen, which calls the @PermissionSuccess method with the
		// matching request code (callPhone for 1001).
		PermissionGen.onRequestPermissionsResult(GContactListActivity.this, requestCode, permissions, grantResults);
	}

	// 拨打所选账号的电话
	@PermissionSuccess(requestCode = 1001)
	private void callPhone() {
		// Depends on ItemChildClickListener having stored the tapped account with recordAccount
		// before asking for the permission.
		Account account = phonePresenter.getSelectAccount();
		String phone = account.getPhone();
		String businessId = account.id;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// The permission is checked again before ACTION_CALL; if it is not granted the method
		// returns without reporting or dialing.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
				PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Reports the call with the account id before the dialer starts.
		phonePresenter.doPhone(businessId);
		startActivity(intent);
	}

	// 界面返回监听
	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class ItemChildClickListener implements BGAOnItemChildClickListener {
		@Override
		public void onItemChildClick(ViewGroup parent, View childView, int position) {
			Account account = GContactListActivity.this.adapter.getData().get(position);
			// In chat mode only the function icon opens a chat. Any other child falls through, and
			// because phonePresenter is never created in chat mode, the null check below ends the
			// handler.
			if (GContactListActivity.this.getLoadType() == 1 && childView.getId() == R.id.ivFunIcon) {
				chatPresenter.onChat(getContext(), account);
				return;
			}
			if (phonePresenter == null) return;
			phonePresenter.recordAccount(account);
			// Request code 1001 must match the @PermissionSuccess annotation on callPhone.
			PermissionGen.with(GContactListActivity.this)
					.addRequestCode(1001)
					.permissions(new String[]{Manifest.permission.CALL_PHONE}).request();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
		// Shows the top bar title once the scroll passes the big content title. For example, with
		// contentTitle's bottom at 120 px, y = 130 gives alpha 1 and a visible line, while y = 50
		// hides both.
		if (y >= contentTitle.getBottom()) {
			topTitle.setAlpha(1);
			topLine.setVisibility(View.VISIBLE);
		} else {
			topTitle.setAlpha(0);
			topLine.setVisibility(View.GONE);
		}
	}

	public class RefreshListener implements OnRefreshListener {
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			// Relies on initListeners having already created the presenter for this load type.
			if (getLoadType() == 1) {
				chatPresenter.onChatAction();
			} else {
				phonePresenter.onCallAction();
			}
		}
	}

	private void applyStatusBarTint() {
		// Sets the refresh layout's options and attaches RefreshListener. This must run before
		// hideLoading calls finishRefresh on the field.
		refreshLayout = getView(R.id.refreshLayout);
		refreshLayout.K(false);
		refreshLayout.z(true);
		refreshLayout.y(true);
		refreshLayout.L(false);
		refreshLayout.N(false);
		refreshLayout.setOnRefreshListener(new RefreshListener());
	}

	private void loadSystemUnreadCount() {
		contentTitle = getView(R.id.tv_content_title);
		topTitle = getView(R.id.tv_top_title);
		// The top title starts hidden; onScrollChanged decides when it appears.
		topTitle.setAlpha(0);
		topLine = getView(R.id.vTopLine);
		nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
		nestedScrollView.setScrollListener(this);
		// Runs onScrollChanged again after every layout pass, so the header state still matches
		// the scroll position when content height changes, such as after the list fills.
		getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
			}
		});
	}

	private void initRecyclerView() {
		RecyclerView recyclerView = getView(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		// Nested scrolling is turned off so the outer CustomNestedScrollView does all scrolling
		// and its listener sees every offset.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new AccountAdapter(recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	public class DoubleClickListener implements IOnDoubleClickListener {
		@Override
		public void OnSingleClick(View v) {
			LogManager.w("TAG", "点击");
		}

		@Override
		public void OnDoubleClick(View v) {
			// A double tap on the top title scrolls the page back to the top; a single tap only
			// logs.
			scrollToTop(nestedScrollView);
		}
	}
}
