/*
 * Holds one group-buy product's listing fields as public data. Its getters turn stored relative
 * image paths into full URLs, and its static helpers turn prices into display text.
 */
package com.brarenex.yx.bean;

import java.text.DecimalFormat;

public class GroupProduct {
	public long productId;
	public String productCode;//产品编码
	public String productTitle;//产品标题
	public String thumbImgUrl;//缩略图

	public long tradeId;
	public String tradeName;
	public String tradeLogo;

	public long businessId;//供应商id
	public String businessBrand;
	public String imgUrl;//头像
	public double settlementPrice;//当前团购价格

	public double startPrice;//门市价格;

	public double teamMoney;//组团返利
	public double noTeamMoney;//非组团返利


	public double getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}

	public String getThumbImgUrl() {
		// Prepends the fixed image host to the stored relative path whatever the field holds, so
		// callers always get a prefixed string.
		return "http://api.mallhost.example/" + thumbImgUrl;
	}

	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}

	public long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(long businessId) {
		this.businessId = businessId;
	}

	public String getImgUrl() {
		// Same host prefixing as the thumbnail getter, applied to the supplier avatar path.
		return "http://api.mallhost.example/" + imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBusinessBrand() {
		return businessBrand;
	}

	public void setBusinessBrand(String businessBrand) {
		this.businessBrand = businessBrand;
	}

	/**
	 * Always keeps two decimals: 3.5 becomes "3.50" and 2 becomes "2.00".
	 */
	public static String doubleToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		DecimalFormat mFormat= new DecimalFormat("0.00");
		String string = mFormat.format(num);
		return string;
	}

	/**
	 * Keeps up to two decimals and drops trailing zeros: 3.5 stays "3.5", 2.0 becomes "2", and
	 * 3.456 rounds to "3.46".
	 */
	public static String priceToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		DecimalFormat mFormat= new DecimalFormat("0.##");
		String string = mFormat.format(num);
		return string;
	}
}
