/*
 * Turns a tapped Banner into a screen change. linkType picks the target activity, and linkValue
 * supplies the argument put in a Bundle; the class and bundle are then handed to Intents. A null
 * banner, linkType 0 and any unlisted linkType lead to no navigation. Supplier links open a
 * different activity depending on whether isStore reports the stored account type as a store.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.os.Bundle;

import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.b.BSupplierActivity;
import com.brarenex.yx.ui.activity.g.GPCChildActivity;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner公共跳转方法
 */

public class UBannerAction {

    private Context mContext;

    public UBannerAction(Context context) {
        this.mContext = context;
    }

    //banner跳转动作
    public void onSwitchActionId(Banner fpmBannerAction) {

        if (fpmBannerAction == null)
            return;

        Class<?> jumpClass = null;
        Bundle bundle = null;

        switch (fpmBannerAction.linkType) {

            case 0://无操作
                LogManager.w("TAG", "无操作linkType:0");
                break;
            case 1://跳转网页链接
                bundle = new Bundle();
                bundle.putString("title", fpmBannerAction.title);
                bundle.putString("url", fpmBannerAction.linkValue);//跳转到WebView
                jumpClass = GWebViewActivity.class;
                break;
            case 2://跳转商品详情
                bundle = new Bundle();
                bundle.putString("id", fpmBannerAction.linkValue);//商品id跳转商品详情页
                jumpClass = GProductDetailsActivity.class;
                break;
            case 3://跳转商品中心页面
                bundle = new Bundle();
                // linkValue "1", "2" and "3" map to selectIndex 2, 1 and 0. Any other value only
                // logs a warning and still opens the product center, with no selectIndex.
                if ("1".equals(fpmBannerAction.linkValue)) {
                    bundle.putInt("selectIndex", 2);
                } else if ("2".equals(fpmBannerAction.linkValue)) {
                    bundle.putInt("selectIndex", 1);
                } else if ("3".equals(fpmBannerAction.linkValue)) {
                    bundle.putInt("selectIndex", 0);
                } else {
                    LogManager.w("TAG", "一级板块指令错误");
                }
                jumpClass = GProductCenterActivity.class;
                break;
            case 4://跳转商品中心子页面
                JSONObject jsonObject;
                try {
                    // linkValue must be a JSON object with id and title. If parsing or reading
                    // either key fails, jumpClass stays null and nothing opens.
                    jsonObject = new JSONObject(fpmBannerAction.linkValue);
                    bundle = new Bundle();
                    bundle.putString("id", jsonObject.getString("id"));
                    bundle.putString("title", jsonObject.getString("title"));
                    jumpClass = GPCChildActivity.class;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5://跳转供货商页面
                bundle = new Bundle();
                bundle.putString("businessId", fpmBannerAction.linkValue);//供货商businessId
                // A store gets GSupplierActivity and any other account type gets
                // BSupplierActivity, and both receive the same businessId.
                if (isStore()) {
                    jumpClass = GSupplierActivity.class;
                } else {
                    jumpClass = BSupplierActivity.class;
                }
                break;
            case 6://跳转门店页面
                bundle = new Bundle();
                bundle.putString("businessId", fpmBannerAction.linkValue);//跳转门店businessId
                jumpClass = GStoreActivity.class;
                break;
        }

        // Only a case that set jumpClass navigates. Case 0 and unknown types reach this line with
        // jumpClass null.
        if (jumpClass != null)
            Intents.getIntents().Intent(mContext, jumpClass, bundle);

    }

    //是否是门店
    public boolean isStore() {
        // Any type other than "2", including an empty string, counts as a store.
        return !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
    }

}
