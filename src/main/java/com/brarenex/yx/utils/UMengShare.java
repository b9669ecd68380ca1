/*
 * Wraps a UMeng ShareAction to show a share panel, attach web, text or image content for a chosen
 * platform, and open or send it; two further methods report shares to the server with OkGo. The
 * ShareAction is created lazily by whichever onOpenSharePanel method runs first, which fixes the
 * platforms shown and takes the listeners set at that moment, so the setters and the panel choice
 * must come first. Each onShare method builds its media and then returns quietly if no panel
 * method has run, while open, openNoCustorm and share require one and throw otherwise.
 */
package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;

import java.io.File;

public class UMengShare {
    private ShareAction shareAction;
    /**
     * Must be an Activity, since each panel method casts it to one.
     */
    private Context mContext;
    private UMShareListener shareListener;
    private ShareBoardlistener shareBoardlistener;

    public UMengShare(Context context) {
        this.mContext = context;
    }

    public void setOnUMShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnShareBoardlistener(ShareBoardlistener shareBoardlistener) {
        this.shareBoardlistener = shareBoardlistener;
    }

    public void onOpenSharePanel() {
        // Only the first panel method called on this object takes effect; listeners set after it
        // are not used, because they are read only here.
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            // Unlike onOpenSharePanel2, this adds one extra custom button beside the five
            // platforms.
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE)
                    .addButton("app_name", "app_name",
                            "umeng_socialize_clt", "umeng_socialize_clt")
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener);
        }
    }

    public void onOpenSharePanel2() {
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener);
        }
    }

    /**
     * 只分享到QQ和微信
     */
    public void onOpenSharePanelToQQOrWEIXIN() {
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener);
        }
    }

    /**
     * 只分享到微信好友和朋友圈
     */
    public void onOpenSharePanelToWEIXIN() {
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener);
        }
    }

    /**
     * Builds the board configuration used only by openNoCustorm, with a title asking the user to
     * pick a platform.
     */
    private ShareBoardConfig getShareBoardConfig() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("请选择要分享到的平台");
        config.a(Color.parseColor("#333333"));

        config.b(false);

        config.h(Color.parseColor("#333333"));
        config.d(false);

        config.e(
                ShareBoardConfig.c);
        config.f(
                ShareBoardConfig.e);
        config.d(Color.parseColor("#f2f2f2"));

        config.c(true);

        return config;
    }


    //分享产品网页
    public void onShareWeb(String title, String content, String categoryUrl, String productUrl, String image, SHARE_MEDIA platform) {
        // The link is the base URL, "product/", then both ids joined by a hyphen, e.g. categoryUrl
        // "12" and productUrl "34" give base + "product/12-34".
        UMWeb web = new UMWeb(RestUrlBuilder.SALESROOM_URL + "product/" + categoryUrl + "-" + productUrl);
        web.setTitle(title);
        web.setThumb(new UMImage(mContext, image));
        web.setDescription(content);
        // The media is built before this check, so calling this before any panel method does
        // nothing.
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(web);
    }

    //分享下载app链接
    public void onShareText(String url, SHARE_MEDIA platform) {
        // e.g. url "android" gives base + "download/android".
        String textcontent = RestUrlBuilder.SALESROOM_URL + "download/" + url;
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withText(textcontent);
    }

    /**
     * 分享文档
     *
     * @param path  文档地址
     * @param title 分享标题
     * @param desc  概述
     */
    public void onShareAttachment(String path, String title, String desc, SHARE_MEDIA platform) {
        //创建分享实例对象
        String shareUrl = path;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);  //标题
        // Always uses the bundled help logo as the thumbnail, whatever document is shared.
        web.setThumb(new UMImage(mContext, R.drawable.g_share_help_logo));
        web.setDescription(desc);//描述
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(web);//分享文档
    }

    public void onShareInvoice(String path, String title, String desc, SHARE_MEDIA platform) {
        //创建分享实例对象
        String shareUrl = path;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);  //标题
        // Same as onShareAttachment except for the PDF icon thumbnail.
        web.setThumb(new UMImage(mContext, R.drawable.file_ic_detail_pdf));
        web.setDescription(desc);//描述
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(web);//分享pdf
    }

    public void onShareWebUrl(String title, String desc, String webUrl, String pic, SHARE_MEDIA platform) {
        //创建分享实例对象
        String shareUrl = webUrl;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);  //标题
        web.setThumb(new UMImage(mContext, pic));
        // An empty desc leaves the description unset, while a null desc throws.
        if (!desc.isEmpty()) {
            web.setDescription(desc);//描述
        }
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(web);//分享web
    }

    public void onShareWebUrl(String title, String desc, String webUrl, int pic, SHARE_MEDIA platform) {
        //创建分享实例对象
        String shareUrl = webUrl;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);  //标题
        web.setThumb(new UMImage(mContext, pic));
        // Unlike the String-thumbnail overload, an empty desc falls back to the title as the
        // description.
        if (desc.isEmpty()) {
            web.setDescription(title);
        } else {
            web.setDescription(desc);//描述
        }
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(web);//分享web
    }

    public void onShareImgUrl(String imgUrl, SHARE_MEDIA platform) {
        //创建分享实例对象
        UMImage imgMedia = new UMImage(mContext, imgUrl);
        // The same URL serves as both the image and its thumbnail.
        imgMedia.setThumb(new UMImage(mContext, imgUrl));//分享图片
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(imgMedia);//分享图片
    }

    public void onShareImgFile(File imgFile, SHARE_MEDIA platform) {
        //创建分享实例对象
        UMImage imgMedia = new UMImage(mContext, imgFile);
        if (shareAction == null) return;
        shareAction.setPlatform(platform);
        shareAction.withMedia(imgMedia);//分享图片
    }


    /**
     * 使用默认面板打开
     **/
    public void open() {
        // Throws if no panel method has created shareAction.
        shareAction.open();
    }

    /**
     * 定制面板
     **/
    public void openNoCustorm() {
        // Opens with the board from getShareBoardConfig instead of the default one.
        shareAction.open(getShareBoardConfig());
    }

    /**
     * 开始分享
     **/
    public void share() {
        // Sends the content and platform set by the most recent onShare call.
        shareAction.share();
    }

    //记录产品分享
    public void onRecordShare(String productId) {
        final ContentValues values = new ContentValues();
        values.put("productId", productId);
        // Builds the request URL from doShareUrl and the productId value.
        final String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.doShareUrl, values);

        // tag(this) lets pending requests be cancelled through OkGo by this object; only the
        // success callback is overridden.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        BaseJson baseJson = new BaseJson(result.body());
                        // Lets BaseJson check the token in the response; no other part of the
                        // result is used.
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }

    //记录推文分享，shareTargetType: 1 微信好友，2 朋友圈，其它平台为3
    public void onRecordShareTweets(String tweetId, String tweetType, SHARE_MEDIA cType) {
        // e.g. SHARE_MEDIA.QQ or SINA keeps the default "3".
        String shareTargetType = "3";
        if (cType == SHARE_MEDIA.WEIXIN) {
            shareTargetType = "1";
        } else if (cType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareTargetType = "2";
        }

        final ContentValues values = new ContentValues();
        values.put("tweetId", tweetId);//推文id
        values.put("tweetType", tweetType);//分享的内容类型
        values.put("shareTargetType", shareTargetType);//分享的媒体
        final String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.tweetShareUrl, values);
        // Sent and handled like onRecordShare, but against tweetShareUrl.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        BaseJson baseJson = new BaseJson(result.body());
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }
}
