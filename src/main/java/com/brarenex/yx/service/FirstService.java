package com.brarenex.yx.service;

/**
 * 守护服务之一：运行在主进程，与 SecondService 互相绑定
 */
public class FirstService extends GuardService {

    @Override
    Class<? extends GuardService> other() {
        return SecondService.class;
    }

    @Override
    int notificationId() {
        return 1001;
    }
}
