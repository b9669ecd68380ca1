/*
 * Lazily creates one shared instance that holds at most one INotifyHomeListener. Registering
 * replaces any earlier listener, and sendBroadCast passes the Site straight to it, doing nothing
 * while none is registered.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.Site;
import com.brarenex.yx.viewinterface.INotifyHomeListener;

/**
 * des: 执行广播发送功能类，用于业务分发与处理
 */
public class NotifyDataManager {

	private INotifyHomeListener listener;
	public static NotifyDataManager instance = null;

	/**
	 * getInstance(获取实例)
	 */
	public static NotifyDataManager getInstance() {
		if (instance == null) {
			instance =new NotifyDataManager();
		}
		return instance;
	}

	public void registerListtener(INotifyHomeListener mListener) {
		this.listener = mListener;
	}

	public void sendBroadCast(Site site) {
		if (listener != null) {
			listener.notifyData(site);
		}
	}
}
