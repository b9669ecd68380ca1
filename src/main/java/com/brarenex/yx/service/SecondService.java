package com.brarenex.yx.service;

/**
 * 守护服务之二：运行在 :second 进程，与 FirstService 互相绑定
 */
public class SecondService extends GuardService {

    @Override
    Class<? extends GuardService> other() {
        return FirstService.class;
    }

    @Override
    int notificationId() {
        return 1002;
    }
}
