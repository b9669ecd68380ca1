/*
 * Holds a product picture's id and its image and thumbnail paths, and returns them as full URLs.
 */
package com.brarenex.yx.bean;

public class ProductPic {
	public long id;

	public String imgUrl;
	public String thumbImgUrl;

	public long getId() {
		return id;
	}

	public String getImgUrl() {
		// Null gives an empty string; any other value, even an empty one, gets the host prefix.
		return imgUrl == null ? "" : "http://api.mallhost.example/" + imgUrl;
	}

	public String getThumbImgUrl() {
		return thumbImgUrl == null ? "" : "http://api.mallhost.example/" + thumbImgUrl;
	}
}
