package com.brarenex.yx.bean;

/**
 * Description: 产品图，路径相对于服务器地址
 */
public class Image {
    public String id;
    public String imgUrl;
    public String thumbImgUrl;
}
