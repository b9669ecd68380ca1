/*
 * Holds one collected account's profile fields and collection state. It turns the avatar path into
 * a URL, the 0/1 flag into a boolean, and two timestamp strings into epoch milliseconds.
 */
package com.brarenex.yx.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCollect {
	public long accountId;
	public String avatar;
	public String uuid;
	/**
	 * Kept as a string, unlike the numeric accountId.
	 */
	public String businessId;
	public String businessBrand;
	public String phone;
	public String nickName;
	public String collectTime;
	public String updateTime;
	public int isCollect;
	public int totalNum;
	public int tweetTotalNum;

	public String getAvatar() {
		// Only an empty string returns empty; every other value gets the host prefix.
		if ("".equals(avatar)) {
			return "";
		}
		return "http://api.mallhost.example/" + avatar;
	}

	/**
	 * Only 1 means collected; any other value reads as false.
	 */
	public boolean isCollect() {
		return isCollect == 1;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss into epoch milliseconds. A null string gives 0, and so does a
	 * parse failure, which also prints the stack trace.
	 */
	public long getCollectTime() {
		if (collectTime != null) {
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(collectTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date == null ? 0 : date.getTime();
		} else {
			return 0;
		}
	}

	/**
	 * Converts the update time the same way, so both times can be compared as longs.
	 */
	public long getUpdateTime() {
		if (updateTime != null) {
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(updateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date == null ? 0 : date.getTime();
		} else {
			return 0;
		}
	}
}
