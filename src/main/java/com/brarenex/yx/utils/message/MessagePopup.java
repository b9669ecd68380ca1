/*
 * Shows a dropdown menu under a view with two actions, message management and group creation, and
 * forwards taps to an IFunctionBtnListener. The popup is built on the first show and reused
 * afterwards, so later calls only show it again below the given anchor.
 */
package com.brarenex.yx.utils.message;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.utils.ViewFindUtils;
import com.zyyoona7.popup.EasyPopup;

public class MessagePopup {

	/** 上下文 */
	private Context mContext;

	/** 消息功能的弹框 */
	private EasyPopup mEasyPopup;
	private IFunctionBtnListener mFunctionListener;
	
	public MessagePopup(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 显示弹框
	 * 
	 * @param view
	 */
	public void show(View view) {
		if (mEasyPopup == null) {
			showViewDown(view);
		} else {
			mEasyPopup.showAsDropDown(view);
		}

	}
	
	/**
	 * 
	 * description：弹框中的功能事件监听
	 * @param listener
	 */
	public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
		this.mFunctionListener = listener;
	}
	
	/**
	 * 显示在控件下方
	 * 
	 * @param view
	 */
	private void showViewDown(View view) {
		mEasyPopup = new EasyPopup(mContext);
		mEasyPopup.setContentView(R.layout.popupwindow_photo_release);
		// Fixed 146 by 121 dp size, converted to pixels for the current screen.
		mEasyPopup.setWidth(ScreenUtil.dip2px(146));
		mEasyPopup.setHeight(ScreenUtil.dip2px(121));
		mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);// 动画效果
		mEasyPopup.setFocusAndOutsideEnable(true);
		// Makes the popup focusable and responsive to outside touches, with the background left
		// undimmed.
		mEasyPopup.setBackgroundDimEnable(false);

		// Settings above are applied here, before the popup is shown and its views wired.
		mEasyPopup.apply();

		mEasyPopup.showAsDropDown(view);// 显示位置

		// The shared layout's labels are overwritten and its two rows wired to this menu's
		// actions.
		initViews(mEasyPopup.getContentView());

		mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private void initViews(View view) {
		TextView tvTitle = ViewFindUtils.find(view, R.id.tv_updatetime);
		tvTitle.setText("消息管理");
		
		TextView createGroup = ViewFindUtils.find(view, R.id.tv_surname);
		createGroup.setText("创建群聊");
		
		// 消息管理
		ViewFindUtils.find(view, R.id.rl_photo).setOnClickListener(new releasePhotoListener());
		
		// 创建群聊
		ViewFindUtils.find(view, R.id.rl_tweets).setOnClickListener(new releaseTweetsListener());
	}

	/**
	 * 
	 * description：功能事件监听
	 */
	public interface IFunctionBtnListener {
		void manageMsg(); // 管理消息

		void createGroup(); // 创建群聊

	}

	/**
	 * 
	 * description：消息管理
	 */
	public class releasePhotoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With no listener set the tap is ignored and the popup stays open.
			if (mFunctionListener != null) {
				mFunctionListener.manageMsg();
				mEasyPopup.dismiss();
			}
		}
	}

	/**
	 * 
	 * description：创建群聊
	 */
	public class releaseTweetsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same rule as the manage row: no listener means no dismiss.
			if (mFunctionListener != null) {
				mFunctionListener.createGroup();
				mEasyPopup.dismiss();
			}
		}
	}
}
