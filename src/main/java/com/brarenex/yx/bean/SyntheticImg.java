package com.brarenex.yx.bean;

/**
 * Description: 待合成的分享图：原图地址和合成到图上的名片信息(姓名/电话/地址/二维码链接)
 */
public class SyntheticImg {
    private long id;
    // 完整的图片地址
    private String imgUrl;
    private String nickName;
    private String phone;
    private String address;
    // 二维码内容
    private String scanUrl;

    // 是否需要合成名片信息
    public boolean isSynthetic = false;
    // 是否为任务图(本地缓存)
    public boolean isTask = false;
    // 任务图的本地路径
    public String imgFilePath = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public boolean isSynthetic() {
        return isSynthetic;
    }
}
