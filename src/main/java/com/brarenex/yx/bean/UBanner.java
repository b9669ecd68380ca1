/*
 * Carries one banner's text and link data; getImgUrl prefixes the relative imgUrl with
 * RequestBuilder.BASE_URL.
 */
package com.brarenex.yx.bean;

import com.brarenex.yx.b.RequestBuilder;

public class UBanner {
    public String detail;
    public String imgUrl;
    public int linkType;
    public String linkValue;
    public String title;

    public String getImgUrl() {
        return RequestBuilder.BASE_URL + imgUrl;
    }
}
