package com.brarenex.yx.bean;

/**
 * Description: 最新版本信息
 */
public class App {
    // 版本号，如 "3.0.2"
    public String version;
    // 更新说明
    public String log;
    // 外部下载地址
    public String otherUrl;

    public String getVersion() {
        return version;
    }

    public String getLog() {
        return log;
    }

    public String getOtherUrl() {
        return otherUrl;
    }
}
