/*
 * Holds one hot search keyword and turns its numeric linkType and its linkValue into navigation
 * data. getShowLinkType gives a label. getIntentClassByLinkType picks the activity class, and
 * getIntentBundleByLinkType builds the extras. Both branch on the same linkType, so a caller uses
 * the two together. Types 3 and 4 give a null class and an empty bundle, and so does any value
 * outside 1 to 8.
 */
package com.brarenex.yx.bean;

import android.os.Bundle;

import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsDetailsActivity;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class SearchHot implements Serializable {

    // 热词id
    public long id;

    // 显示的文字
    public String keyword;

    /**
     * Stored as an int; isMajor() treats only the value 1 as true, so 0, 2 or any other number
     * reads as not major.
     */
    public int isMajor;

    //链接地址
    public String linkValue;

    //跳转类型:1-跳转到外部浏览器;2-跳转到产品;3-跳转到一级版块;4-跳转到二级版块;5-跳转到主页;6-跳转到门店;7-跳转到相册;8-跳转到推文;
    public int linkType;

    // 产品标题
    public String productTitle;

    public String destinationName;
    // 开始时间
    public String startDate;

    // 结束时间
    public String endDate;

    // 品牌
    public String businessBrand;

    public boolean isMajor() {
        return isMajor == 1;
    }

    /**
     * Maps linkType 1 to 8 to a label; any other value, such as 0 or 9, falls through to the
     * custom label.
     */
    public String getShowLinkType() {
        if (1 == linkType) {
            return "跳转到外部浏览器";
        } else if (2 == linkType) {
            return "跳转到产品";
        } else if (3 == linkType) {
            return "跳转到一级版块";
        } else if (4 == linkType) {
            return "跳转到二级版块";
        } else if (5 == linkType) {
            return "跳转到主页";
        } else if (6 == linkType) {
            return "跳转到门店";
        } else if (7 == linkType) {
            return "跳转到相册";
        } else if (8 == linkType) {
            return "跳转到推文";
        } else {
            return "自定义";
        }
    }

    /**
     * Returns null for types 3 and 4 and for any value outside 1 to 8, so a caller must check the
     * result before starting an activity. Types 5 and 6 open different activities, though both get
     * a businessId extra from the bundle method.
     */
    public Class getIntentClassByLinkType() {
        Class cls = null;
        if (1 == linkType) {
            cls = GWebViewActivity.class;
        } else if (2 == linkType) {
            cls = GProductDetailsActivity.class;
        } else if (3 == linkType) {
            // 一级版块: 无跳转页面

        } else if (4 == linkType) {
            // 二级版块: 无跳转页面
        } else if (5 == linkType) {
            //供应商 主页
            cls = GSupplierActivity.class;
        } else if (6 == linkType) {
            // 门店
            cls = GStoreActivity.class;
        } else if (7 == linkType) {
            //相册
            cls = GPhotoDetailsActivity.class;
        } else if (8 == linkType) {
            // 推文
            cls = GTweetsDetailsActivity.class;
        }

        return cls;
    }

    /**
     * Always returns a new non-null Bundle. The key depends on linkType and the value is always
     * linkValue; for example, type 7 with linkValue "42" yields albumId="42". Types 3, 4 and
     * unknown values leave the bundle empty.
     */
    public Bundle getIntentBundleByLinkType() {
        Bundle bundle = new Bundle();
        if (1 == linkType) {
            // 外部浏览器
            bundle.putString("title", "网页链接");
            // linkValue is used as the URL as it is; no host prefix is added here, unlike the
            // image getters in the other beans.
            bundle.putString("url", linkValue);
        } else if (2 == linkType) {
            bundle.putString("pId", linkValue);
        } else if (3 == linkType) {
            // 一级版块: 无参数

        } else if (4 == linkType) {
            // 二级版块: 无参数
        } else if (5 == linkType) {
            //供应商 主页
            bundle.putString("businessId", linkValue);
        } else if (6 == linkType) {
            // 门店
            bundle.putString("businessId", linkValue);
        } else if (7 == linkType) {
            //相册
            bundle.putString("albumId", linkValue);
        } else if (8 == linkType) {
            bundle.putString("tweetsId", linkValue);
        }

        return bundle;
    }
}
