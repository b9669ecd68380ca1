/*
 * Lazily creates one shared instance holding one INotifyMessageListener. sendBroadCast calls
 * onLoginOut when status is false and updateUnReade when info is true, so one call can trigger
 * both or neither; a listener must be registered first.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.viewinterface.INotifyMessageListener;

/**
 * des: 执行广播发送功能类，用于业务分发与处理
 */
public class NotifyMessage {

	private INotifyMessageListener listener;
	public static NotifyMessage instance = null;

	/**
	 * getInstance(获取实例)
	 */
	public static NotifyMessage getInstance() {
		if (instance == null) {
			instance =new NotifyMessage();
		}
		return instance;
	}

	public void registerListtener(INotifyMessageListener mListener) {
		this.listener = mListener;
	}

	public void sendBroadCast(boolean status,boolean info) {
		if(!status){
			listener.onLoginOut();
		}
		if (info) {
			listener.updateUnReade();
		}
	}
}
