/*
 * Carries one product's id with its full and thumbnail image URLs for a large-image search result;
 * the setters and getters only read and write the public fields, so both ways of access see the
 * same values.
 */
package com.brarenex.yx.bean;

import java.io.Serializable;

/**
 * 搜索大图
 */
public class SearchLargeImg implements Serializable {

    public String pId;

    public String pImgUrl;

    public String pThumbImgUrl;

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setImgUrl(String imgUrl) {
        pImgUrl = imgUrl;
    }

    public void setThumbImgUrl(String imgUrl) {
        pThumbImgUrl = imgUrl;
    }


    public String getpId() {
        return pId;
    }

    public String getImgUrl() {
        return pImgUrl;
    }

    public String getThumbImgUrl() {
        return pThumbImgUrl;
    }
}
