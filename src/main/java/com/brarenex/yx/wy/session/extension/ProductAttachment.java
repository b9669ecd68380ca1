package com.brarenex.yx.wy.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息：产品卡片（id、标题、详情、图片）
 */
public class ProductAttachment implements MsgAttachment {

    private String id;
    private String title;
    private String details;
    private String imgUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("title", title);
        data.put("details", details);
        data.put("imgUrl", imgUrl);
        JSONObject json = new JSONObject();
        json.put("type", "product");
        json.put("data", data);
        return json.toJSONString();
    }
}
