package com.brarenex.yx.bean;

import com.brarenex.yx.b.RequestBuilder;

/**
 * Description: 轮播图(版块/任务中心/首页)
 */
public class Banner {
    // 轮播图id，点击回调时上报
    public long id;
    public String detail;
    public String imgUrl;
    // 跳转类型，见 BannerAction
    public int linkType;
    public String linkValue;
    public String title;

    /**
     * Prefixes the server base URL, so imgUrl must hold a path relative to it.
     */
    public String getImgUrl() {
        return RequestBuilder.BASE_URL + imgUrl;
    }
}
