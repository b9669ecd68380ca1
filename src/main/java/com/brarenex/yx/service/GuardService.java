package com.brarenex.yx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarenex.yx.ICltService;
import com.brarenex.yx.utils.LogManager;

/**
 * 守护服务：FirstService 与 SecondService 互相绑定(SecondService 运行在 :second 进程)，
 * 对方连接断开时重新启动并绑定对方。
 */
abstract class GuardService extends Service {

    private static final String CHANNEL_ID = "yx_guard";

    private final String mName = getClass().getSimpleName();

    /** 对方服务 */
    abstract Class<? extends GuardService> other();

    abstract int notificationId();

    private final ICltService.Stub mBinder = new ICltService.Stub() {
        @Override
        public String getServiceText() throws RemoteException {
            return mName;
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ICltService remote = ICltService.Stub.asInterface(service);
            try {
                LogManager.w("TAG", mName + " 已连接：" + remote.getServiceText());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 对方被杀死，重新启动并绑定
            LogManager.w("TAG", mName + " 与 " + other().getSimpleName() + " 断开，重新启动");
            startOther();
            bindOther();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from O on, which requires startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_MIN));
            }
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_sync)
                    .setContentTitle(mName)
                    .build();
            startForeground(notificationId(), notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindOther();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        try {
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            // 未绑定时忽略
        }
        super.onDestroy();
    }

    private void bindOther() {
        bindService(new Intent(this, other()), mConnection, Context.BIND_IMPORTANT);
    }

    private void startOther() {
        Intent intent = new Intent(this, other());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
