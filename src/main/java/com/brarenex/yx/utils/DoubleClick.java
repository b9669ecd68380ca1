package com.brarenex.yx.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brarenex.yx.viewinterface.IOnDoubleClickListener;

/**
 * 双击事件工具
 */
public class DoubleClick {

    /**
     * 注册双击事件监听
     *
     * @param view
     * @param listener
     */
    public static void registerDoubleClickListener(View view, final IOnDoubleClickListener listener) {
        // With a null listener, the view's existing click listener is left unchanged.
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private static final int DOUBLE_CLICK_TIME = 350;
            private boolean flag = true;
            private int clickId = 0;
            // This Handler binds to the looper of the thread calling registerDoubleClickListener,
            // so OnSingleClick runs there.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!flag && msg.arg1 == clickId) {
                        flag = true;
                        listener.OnSingleClick((View) msg.obj);
                    }
                }
            };

            @Override
            public void onClick(final View v) {
                // The first click clears flag and starts a 350 ms timer thread. A second click
                // inside that window sets flag back to true and fires OnDoubleClick. The timer
                // thread's message is then handled with flag true, so the single click is skipped.
                if (flag) {
                    flag = false;
                    final int id = ++clickId;
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = handler.obtainMessage();
                            msg.obj = v;
                            msg.arg1 = id;
                            handler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    flag = true;
                    listener.OnDoubleClick(v);
                }
            }
        });
    }

}
