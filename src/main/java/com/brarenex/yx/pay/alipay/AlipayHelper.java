/*
 * Runs an Alipay payment through the SDK's PayTask on a new background thread and reports the
 * outcome to a PayListener on the handler's thread. pay posts the SDK's result map as a message,
 * and the handler wraps it in PayResult and checks its status code. A listener must be set with
 * setPayListener or setPayCallback before the result arrives, because the handler calls it
 * directly.
 */
package com.brarenex.yx.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brarenex.yx.pay.PayCallback;
import com.brarenex.yx.pay.PayListener;

import java.util.Map;

public class AlipayHelper {
    /**
     * Message code that ties the pay thread's message to the one case the handler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Context context;
    private PayListener payListener=null;

    public AlipayHelper(Context context){
        this.context=context;
    }

    public void setPayListener(PayListener listener){
        payListener=listener;
    }

    /**
     * Same as setPayListener, with onError reported as onFailure.
     */
    public void setPayCallback(final PayCallback callback){
        setPayListener(new PayListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * 调用支付宝支付
     *
     * @param orderInfo
     *      订单信息
     * */
    public void pay(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context passed to the constructor must be an Activity, or this cast throws
                // on the pay thread; payV2 blocks until the user finishes, which is why it runs
                // off the main thread.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result crosses back through the handler so the listener runs on the
                // handler's thread rather than the pay thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so the
     * helper must be created on a thread with a Looper, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payListener.onSuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表支付失败
                        payListener.onError("支付失败！");
                    }
                    break;
                }
                // Messages with any other code are ignored.
                default:
                    break;
            }
        };
    };
}
