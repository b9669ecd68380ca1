/*
 * Retries an IM login every 5000 ms until one attempt succeeds or stopThread is called. The timing
 * comes from a Handler, not from this Thread's run method. Each tick reads the stored uuid and
 * token via SPUtils, calls WYManager.onLoginJMessage and reposts itself. The success callback
 * clears run so the next tick stops; a failure leaves run true.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.os.Handler;

import com.brarenex.yx.bean.Contact;

public class JMessageThread extends Thread {

	private int period = 5000; // 单位是ms
	private Context mContext;
	private Handler loginHandler;
	private boolean run; // 进程开关
	private WYManager mManager = null;
	public JMessageThread(Context context) {
		this.mContext = context;
		mManager = new WYManager();
	}

	// 开始
	public void startThread() {
		this.run = true;
		// new Handler() binds to the calling thread's Looper, so startThread must be called on a
		// thread that has one, such as the main thread.
		loginHandler = new Handler();
		loginHandler.postDelayed(getLoginRunable, period);
	}

	// 停止运行
	public void stopThread() {
		this.run = false;
		loginHandler.removeCallbacks(getLoginRunable);
	}

	Runnable getLoginRunable = new Runnable() {
		@Override
		public void run() {
			if (!run) {
				stopThread();
				return;
			}
			String uuid = (String) SPUtils.get(Contact.UUID,"");
			String token = (String) SPUtils.get(Contact.IM_TOKEN,"");

				mManager.onLoginJMessage(uuid,token);
				mManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
					@Override
					public void onLoginSuccess() {
						run = false;
						LogManager.w("TAG","登录成功>>>>>>>>>>>>>");
					}

					@Override
					public void onLoginFail(String msg) {
						run = true;
						LogManager.w("TAG","登录失败>>>>>>>>>>>>>"+msg);
					}
				});

			loginHandler.postDelayed(getLoginRunable, period);
		}
	};
}
