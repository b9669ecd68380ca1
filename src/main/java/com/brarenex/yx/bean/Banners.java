package com.brarenex.yx.bean;

import com.brarenex.yx.b.RequestBuilder;

import java.util.List;

public class Banners {
    public List<Banner> imageList;


    public class Banner {
        public String detail;
        public String imgUrl;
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
}
