/*
 * Ties a product to a departure location given as province, city and district ids and names, with
 * no logic.
 */
package com.brarenex.yx.bean;

public class ProductStartCity {
	public long id;
	public long productId;
	public long cityId;
	public String cityName;
	public long districtId;
	public String districtName;
	public long provinceId;
	public String provinceName;
}
