/*
 * Turns a tapped home banner into a screen launch. onSwitchActionId reads the banner's linkType to
 * pick a target activity and builds a Bundle from its linkValue, then passes both to the Intents
 * helper. Types 1 to 9 each map to one screen. Type 0 only notifies the optional callback, and any
 * other value does nothing. Set the callback with setActionCallback before a click if the type-0
 * notice is needed.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.os.Bundle;

import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.g.GPCChildActivity;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.integral.InviteTaskActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner action util 首页banner 点击事件
 */
public class BannerAction {

    private Context mContext;

    /**
     * Stays null until setActionCallback is called; only the linkType 0 branch reads it, and it
     * always passes false.
     */
    private IBannerActionCallback callback = null;

    public BannerAction(Context context) {
        mContext = context;
    }

    public void onSwitchActionId(Banner banner) {

        if (banner == null) {
            return;
        }

        // cls decides whether anything opens at the end; any branch that leaves it null turns the
        // click into a no-op.
        Class<?> cls = null;
        Bundle bud = null;

        switch (banner.linkType) {
            case 0://无操作
                cls = null;
                if (callback != null) {
                    callback.onCallBack(false);
                }
                LogManager.w("TAG", "无操作linkType:0");
                break;
            case 1:// 广告链接
                LogManager.w("TAG", "linkValue>>>>>>>>>>>" + banner.linkValue);
                cls = X5WebViewActivity.class;
                bud = new Bundle();
                bud.putString("title", banner.title);
                bud.putString("url", banner.linkValue);
                break;
            case 2:// 商品ID
                cls = GProductDetailsActivity.class;
                bud = new Bundle();
                bud.putString("pId", banner.linkValue);
                break;
            case 3:// 一级板块
                cls = GProductCenterActivity.class;
                bud = new Bundle();
                // The linkValue codes map to tab indices in reverse order: "1" selects index 2,
                // "2" selects 1 and "3" selects 0. Any other value only logs a warning, and the
                // screen still opens with an empty bundle.
                if ("1".equals(banner.linkValue)) {
                    bud.putInt("selectIndex", 2);
                } else if ("2".equals(banner.linkValue)) {
                    bud.putInt("selectIndex", 1);
                } else if ("3".equals(banner.linkValue)) {
                    bud.putInt("selectIndex", 0);
                } else {
                    LogManager.w("TAG", "一级板块指令错误");
                }
                break;
            case 4:// 二级板块 (ID)+(名称)
                try {
                    cls = GPCChildActivity.class;
                    // linkValue must be a JSON object with string fields "id" and "title", e.g.
                    // {"id":"12","title":"Tea"}. A parse error or a missing field resets cls and
                    // bud, so no screen opens.
                    JSONObject jsonObject = new JSONObject(banner.linkValue);
                    bud = new Bundle();
                    bud.putString("id", jsonObject.getString("id"));
                    bud.putString("title", jsonObject.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    cls = null;
                    bud = null;
                }
                break;
            case 5:// 供应商
                cls = GSupplierActivity.class;
                bud = new Bundle();
                bud.putString("businessId", banner.linkValue);
                break;
            case 6:// 商家店铺
                cls = GStoreActivity.class;
                bud = new Bundle();
                bud.putString("businessId", banner.linkValue);
                break;
            case 7:// 相册
                cls = GPhotoDetailsActivity.class;
                bud = new Bundle();
                bud.putString("albumId", banner.linkValue);
                break;
            case 8:// 朋友圈
                cls = GTweetsDetailsActivity.class;
                bud = new Bundle();
                bud.putString("tweetsId", banner.linkValue);
                break;
            case 9:// 邀请好友
                // No bundle is built for this type, so the launch receives a null bud.
                cls = InviteTaskActivity.class;
                break;
            default:
                cls = null;
                bud = null;
                break;
        }
        // Reached with a non-null class only; bud may still be null here for type 9.
        if (cls != null) {
            Intents.getIntents().Intent(mContext, cls, bud);
        }
    }

    /**
     * @param callback the callback to set
     */
    public void setActionCallback(IBannerActionCallback callback) {
        this.callback = callback;
    }

    public interface IBannerActionCallback {
        public void onCallBack(boolean type);
    }

}
