/*
 * Models one album entry with its updater, owning business and images, and derives display data
 * from the raw fields. It turns image paths into URLs, timestamp strings into epoch milliseconds,
 * and the image list into product checks and a comma-joined product id string.
 */
package com.brarenex.yx.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoAlbum implements Serializable {
	public long id;
	public long albumId;
	public String updateNickName;
	public String updateAvatar;
	public long updateAccountId;
	public long businessId;
	public String businessBrand;
	public String businessLogo;
	public int type;
	public String updateTime;
	public String title;
	/**
	 * Private, so callers read it through getMoodDsc, which turns null into an empty string.
	 */
	private String moodDsc;
	public String tweetUrl;
	public String imgUrl;
	public List<AlbumImg> albumImgs;
	/**
	 * Read through getImgList or getPhotos, which treat a null list as empty.
	 */
	public List<AlbumImg> imgList;
	public int shareCount;
	public int isRing;
	public String ringUpdateTime;

	public boolean isExpandDetails = false;

	public String getBusinessLogo() {
		// Only an exact empty string short-circuits to empty; any other value gets the host
		// prefix.
		if ("".equals(businessLogo)) {
			return "";
		}
		return "http://api.mallhost.example/" + businessLogo;
	}

	public String getAvatar() {
		if ("".equals(updateAvatar)) {
			return "";
		}
		return "http://api.mallhost.example/" + updateAvatar;
	}

	/**
	 * Returns the field as stored, so it may be null, unlike getImgList.
	 */
	public List<AlbumImg> getAlbumImgs() {
		return albumImgs;
	}

	public List<AlbumImg> getImgList() {
		// Gives a fresh empty list for null, so loops over the result need no null check.
		if (imgList == null) {
			return new ArrayList<>();
		}
		return imgList;
	}

	public String getMoodDsc() {
		if (moodDsc == null) {
			return "";
		} else {
			return moodDsc;
		}
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone into epoch milliseconds. A null string
	 * or a parse failure gives 0, and a failure also prints the stack trace.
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

	/**
	 * Same conversion as getUpdateTime for the ring update time: null or unparsable gives 0.
	 */
	public long getRingUpdateTime() {
		if (ringUpdateTime != null) {
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(ringUpdateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date == null ? 0 : date.getTime();
		} else {
			return 0;
		}
	}

	/**
	 * Collects each image's full URL through AlbumImg.getImgUrl, in list order, and returns an
	 * empty list when imgList is null.
	 */
	public ArrayList<String> getPhotos() {
		ArrayList<String> list = new ArrayList<>();
		if (imgList == null) {
			return list;
		}
		for (AlbumImg albumImg : imgList) {
			list.add(albumImg.getImgUrl());
		}
		return list;
	}


	public void setExpandDetails(boolean isExpandDetails) {
		this.isExpandDetails = isExpandDetails;
	}

	/**
	 * True as soon as any image has type 1; an empty or null list gives false.
	 */
	public boolean isProduct() {
		for (AlbumImg albumImg : getImgList()) {
			if (albumImg.type == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the product ids of type-1 images with commas. For ids 7 and 9 the loop builds "7,9,"
	 * and the trim gives "7,9"; with no such images it returns "".
	 */
	public String getProductIds() {
		String pIds = "";
		for (AlbumImg albumImg : getImgList()) {
			if (albumImg.type == 1) {
				pIds += albumImg.productId + ",";
			}
		}
		if (!pIds.isEmpty()) {
			pIds = pIds.substring(0, pIds.length() - 1);
		}
		return pIds;
	}

	public String getImgUrl() {
		// Null or empty yields an empty string; otherwise the host prefix is added.
		if (imgUrl == null || imgUrl.isEmpty()) {
			return "";
		}
		return "http://api.mallhost.example/" + imgUrl;
	}

	public boolean isSyncClq() {
		// Only the value 1 counts as synced.
		return isRing == 1;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing PhotoAlbum.
	 */
	public class AlbumImg implements Serializable {
		public long id;
		public long albumId;
		public String imgUrl;
		public String thumbImgUrl;
		public int sort;
		/**
		 * Compared with 1 by the album's isProduct and getProductIds to mark product images.
		 */
		public int type;
		public long productId;
		public String productImgUrl;
		public String productThumbImgUrl;
		public int readCount;
		public int albumType;

		public String getImgUrl() {
			// Each of these URL getters returns "" only for an exact empty string and otherwise
			// prefixes the host.
			if ("".equals(imgUrl)) {
				return "";
			}
			return "http://api.mallhost.example/" + imgUrl;
		}

		public String getThumbImgUrl() {
			if ("".equals(thumbImgUrl)) {
				return "";
			}
			return "http://api.mallhost.example/" + thumbImgUrl;
		}

		public String getProductImgUrl() {
			if ("".equals(productImgUrl)) {
				return "";
			}
			return "http://api.mallhost.example/" + productImgUrl;
		}

		public String getProductThumbImgUrl() {
			if ("".equals(productThumbImgUrl)) {
				return "";
			}
			return "http://api.mallhost.example/" + productThumbImgUrl;
		}
	}
}
