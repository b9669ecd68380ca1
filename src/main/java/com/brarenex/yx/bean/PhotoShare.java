/*
 * Groups album share records under one share time for a day-by-day listing. The outer object
 * formats its time as a month-day header, and each AlbumShare formats its own time as hour and
 * minute, or as month-day for the header.
 */
package com.brarenex.yx.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoShare {
	public String shareTime;
	public List<AlbumShare> albumShareList;

	/**
	 * The list is created here, so addChild can append right away.
	 */
	public PhotoShare(String time) {
		this.shareTime = time;
		albumShareList = new ArrayList<>();
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss and shows month and day, each followed by its Chinese unit
	 * character; a null or unparsable time returns an empty string.
	 */
	public String getShareTime() {
		if (shareTime == null) {
			return "";
		}
		Date date = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = simpleDateFormat.parse(shareTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("MM月dd日").format(date.getTime());
	}

	/**
	 * Appends in call order, so the list keeps the order in which shares were added.
	 */
	public void addChild(AlbumShare shares) {
		albumShareList.add(shares);
	}

	/**
	 * A non-static inner class, so each share needs an enclosing PhotoShare instance.
	 */
	public class AlbumShare {
		public long id;
		public long albumId;
		public String shareTime;
		public int shareTargetType;
		public long shareBusinessId;
		public String shareBusinessBrand;
		public String shareBusinessLogo;
		public long accountId;
		public String accountNickName;
		public String accountPhone;
		public String accountAvatar;
		public int albumType;

		/** 分享公司头像 */
		public String getShareBusinessLogo() {
			// isEmpty is called directly, so shareBusinessLogo must be non-null here.
			if (shareBusinessLogo.isEmpty()) {
				return "";
			}
			return "http://api.mallhost.example/" + shareBusinessLogo;
		}

		/** 分享人头像 */
		public String getAccountAvatar() {
			// Also calls isEmpty directly, so accountAvatar must be set before this getter is
			// used.
			if (accountAvatar.isEmpty()) {
				return "";
			}
			return "http://api.mallhost.example/" + accountAvatar;
		}

		/**
		 * Keeps only hour and minute, HH:mm, of the parsed share time; null or unparsable input
		 * returns "".
		 */
		public String getShareTime() {
			if (shareTime == null) {
				return "";
			}
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(shareTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date == null) {
				return "";
			}
			return new SimpleDateFormat("HH:mm").format(date.getTime());
		}

		/**
		 * Gives the same month-day text as the outer getShareTime, so a share's day can be
		 * compared with its group header.
		 */
		public String getTmpShareTime() {
			if (shareTime == null) {
				return "";
			}
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(shareTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date == null) {
				return "";
			}
			return new SimpleDateFormat("MM月dd日").format(date.getTime());
		}
	}
}
