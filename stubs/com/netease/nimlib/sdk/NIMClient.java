package com.netease.nimlib.sdk;

import android.util.Log;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's entry point (IM service not rebuilt): hands out the stand-in
 * services, all backed by the in-process store {@link InProcessIm}.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthService());
        services.put(AuthServiceObserver.class, new AuthServiceObserver());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(SystemMessageService.class, new SystemMessageService());
        services.put(SystemMessageObserver.class, new SystemMessageObserver());
        services.put(FriendService.class, new FriendService());
        services.put(TeamService.class, new TeamService());
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static StatusCode getStatus() {
        return InProcessIm.status;
    }

    /**
     * 消息提醒开关：进程内 IM 不发通知，只记日志
     */
    public static void toggleNotification(boolean on) {
        Log.i("NIMClient", "toggleNotification " + on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        Log.i("NIMClient", "updateStatusBarNotificationConfig ring=" + config.ring + " vibrate=" + config.vibrate);
    }
}
