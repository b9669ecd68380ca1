package com.brarenex.yx.net;

import android.content.ContentValues;

import com.brarenex.yx.base.ApiUrls;

/**
 * 接口地址：服务器地址由系统属性 yx.server 设置（默认正式服务器）
 */
public class RestUrlBuilder {

    /** 服务器地址（不以 / 结尾） */
    public static final String BASE_URL = System.getProperty("yx.server", "http://api.travelshop.example");
    /** 门店接口根路径 */
    public static final String SALESROOM_URL = BASE_URL + "/salesroom";

    /** 地址加参数 */
    public String buildUrl(String url, ContentValues values) {
        return ApiUrls.buildUrl(url, values);
    }

    /**
     * 逆地理编码（坐标 → 行政区划），回复为 {"result":{"addressComponent":{"adcode":...}}}
     */
    public String buildReverseGeocodeUrl(String lat, String lng) {
        ContentValues values = new ContentValues();
        values.put("location", lat + "," + lng);
        values.put("output", "json");
        return ApiUrls.buildUrl(BASE_URL + "/api/geocoder", values);
    }

    /** 地址加参数 */
    public String buildUrlWithParams(String url, ContentValues values) {
        return ApiUrls.buildUrl(url, values);
    }
}
