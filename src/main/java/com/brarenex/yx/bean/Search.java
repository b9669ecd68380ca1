/*
 * Holds one search hit with product fields and business fields side by side, most of them as
 * strings. Getters turn image paths into URLs, the seckill flag into a boolean, the update time
 * into milliseconds and the product dates into short text.
 */
package com.brarenex.yx.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Search {

	public String id;
	public String productCode;
	public String productName;
	/**
	 * Stored as an int and read as a boolean through getProductIsSeckill.
	 */
	public int productIsSeckill;
	public String productUpdateTime;
	public String productShareCount;
	public String productBusinessLogo;
	public String productBusinessBrand;
	public String productBusinessId;
	public String productThumbImgUrl;
	public String productImgUrl;
	public String productCollectCount;
	public String productSiteIds;
	/**
	 * Only stored here; no getter reads it.
	 */
	public String productDestinations;
	public String productDate;
	public String productDetail;


	public String productCreateTime;
	public String productStartPrice;
	public String productStartPriceOrder;
	public int type;
	public String productSeckillEndTime;
	public String productReadCount;
	public String productCommentCount;

	public String businessBrand;
	public String businessLogo;
	public String businessProductBoardName;
	public String businessSiteId;
	public String businessTel;
	public String businessLinkman;
	public String businessLinkmanPhone;
	public String businessAddress;
	public String businessProductShareCount;
	public String businessProductReadCount;
	public String businessCollectCount;
	public String businessVisitCount;
	public String businessCompany;
	public String businessDistrictName;
	public String businessCityName;
	public String businessProvinceName;

	/**
	 * Each of these three getters prefixes the host to the stored path as it stands.
	 */
	public String getProductThumbImgUrl() {
		return "http://api.mallhost.example/" + productThumbImgUrl;
	}

	public String getProductImgUrl() {
		return "http://api.mallhost.example/" + productImgUrl;
	}


	public String getBusinessLogo() {
		return "http://api.mallhost.example/" + businessLogo;
	}

	/**
	 * Only the value 1 counts as a seckill product.
	 */
	public boolean getProductIsSeckill() {
		return productIsSeckill == 1;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss into epoch milliseconds; null or a parse failure gives 0.
	 */
	public long getProductUpdateTime() {
		if (productUpdateTime != null) {
			Date date = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = simpleDateFormat.parse(productUpdateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date == null ? 0 : date.getTime();
		} else {
			return 0;
		}
	}

	/**
	 * Turns a comma-separated list of yyyy-MM-dd dates into month/day pieces joined by two spaces;
	 * null or empty returns "".
	 */
	public String getShowProductDate() {
		if (productDate == null || productDate.isEmpty()) {
			return "";
		}
		String date = "";
		for (String time : productDate.split(",")) {
			String str = time.replaceAll("-", "/");
			// After dashes become slashes, substring(5) drops the four-digit year and its slash,
			// leaving MM/dd; each piece, the last one too, is followed by two spaces.
			date += str.substring(5, str.length()) + "  ";
		}
		return date;
	}
}
