/*
 * Measures download speed by sampling received byte totals once a second on a Timer thread and
 * posting each reading as text to the caller's Handler. startShowNetSpeed must be called to take
 * the first sample and start the schedule; the two last* fields then carry state between ticks.
 */
package com.brarenex.yx.utils.javascript;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.brarenex.yx.utils.LogManager;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkSpeedUtils {
	private Context context;
	private Handler mHandler;
	private int uid;
	@RequiresApi(api = Build.VERSION_CODES.N)
	public NetWorkSpeedUtils(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		getUid();
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private void getUid(){
		PackageManager packageManager = context.getPackageManager();
		try {
			// Looks up the app's own UID; on failure the field keeps 0.
			uid = packageManager.getPackageUid(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private long startTxBytes;     // 上行的字节流量
	// 获取开始时的上行字节流量总数
	private void getSatrtTxBytes(){
		startTxBytes = TrafficStats.getTotalTxBytes();
		LogManager.w("TAG", "开始时的上行字节流量总数>>>>>>>>>>>"+startTxBytes);
	}

	// 获取结束时到上行字节流量总数
	private long endTxBytes;
	private void getEndTxBytes(){
		endTxBytes = TrafficStats.getTotalTxBytes();
		LogManager.w("TAG", "结束时的上行字节流量总数>>>>>>>>>>>"+endTxBytes);
		LogManager.w("TAG", "开始、结束上行流量之差：>>>>>>>>>>>"+(endTxBytes-startTxBytes));
	}

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;
	public void startShowNetSpeed(){
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		new Timer().schedule(task, 1000, 1000); // 1s后启动任务，每一秒运行一次
	}

	private long getTotalRxBytes() {
		// Returns 0 when per-UID stats are unsupported; otherwise the device-wide received total
		// in KB.
		return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes()/1024);//转为KB
	}

	private void showNetSpeed() {
		long totalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// Integer KB per second; e.g. 3 KB over 1200 ms gives 3000 / 1200 = 2.
		long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
		// One decimal digit from the remainder: 3000 % 1200 = 600, 600 * 10 / 1200 = 5, so the
		// text is 2.5.
		long l = (totalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp) * 10 / (nowTimeStamp - lastTimeStamp);
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = totalRxBytes;
		Message msg = mHandler.obtainMessage();
		// Receivers tell speed readings apart by what 100; obj holds the formatted string.
		msg.what = 100;
		msg.obj = speed+"."+l+" kb/s";
		mHandler.sendMessage(msg);
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			showNetSpeed();
		}
	};

}
