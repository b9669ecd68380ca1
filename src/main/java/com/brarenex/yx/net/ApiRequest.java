package com.brarenex.yx.net;

import android.content.ContentValues;

import com.brarenex.yx.base.ApiUrls;

/**
 * 按模块和动作拼接口地址：{baseApiUrl}/{module}/{action}?参数
 * （api/b/http 包里的 ApiRequest 和 b.RequestBuilder 都继承它，各处叫法不同，做的是同一件事）
 */
public class ApiRequest {

    /** 服务器根地址（以 / 结尾），拼图片、网页等相对路径用 */
    public static final String BASE_URL = RestUrlBuilder.BASE_URL + "/";
    public static final String baseUrl = BASE_URL;

    public String buildUrl(String module, String action, ContentValues values) {
        return ApiUrls.buildUrl(ApiUrls.baseApiUrl + "/" + module + "/" + action, values);
    }

    public String getUrl(String module, String action, ContentValues values) {
        return buildUrl(module, action, values);
    }

    public String request(String module, String action, ContentValues values) {
        return buildUrl(module, action, values);
    }

    public String getRequestUrl(String module, String action, ContentValues values) {
        return buildUrl(module, action, values);
    }

    public String build(String module, String action, ContentValues values) {
        return buildUrl(module, action, values);
    }
}
