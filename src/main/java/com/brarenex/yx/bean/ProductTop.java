/*
 * Holds one top-listed product as mostly string fields: seckill state, counts, price, business and
 * site or board placement. Two getters turn the image paths into full URLs.
 */
package com.brarenex.yx.bean;

public class ProductTop {
	public String id;
	public String title;
	public String updateTime;
	public String createTime;
	public String seckillEndTime;
	public String isSeckill;
	public String readCount;
	public String imgUrl;
	public String thumbImgUrl;
	/**
	 * The only numeric field; the ids and counts around it are kept as strings.
	 */
	public long code;
	public String shareCount;
	public String collectCount;
	public String businessLogo;//公司LOGO
	public String startPrice;
	public String businessBrand;
	public String businessId;
	public String detail;

	public String siteId;
	public String siteName;
	public String boardName;
	public String boardId;
	public String boardParentId;
	public String boardParentName;

	/**
	 * Stored as a string next to seckillEndTime, with no conversion in this class.
	 */
	public String currentTime;

	/**
	 * Both getters prefix the host whatever the field holds.
	 */
	public String getThumbImgUrl() {
		return "http://api.mallhost.example/" + thumbImgUrl;
	}

	public String getBusinessLogo() {
		return "http://api.mallhost.example/" + businessLogo;
	}
}
