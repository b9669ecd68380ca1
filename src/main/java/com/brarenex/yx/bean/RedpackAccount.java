/*
 * Holds a red-packet recipient's profile plus a selection flag, and gives display-ready values.
 */
package com.brarenex.yx.bean;

public class RedpackAccount {
	public long id;
	public String avatar;
	public String nickName;
	public String phone;
	public String businessBrand;

	/**
	 * Starts false and is read through isSelect.
	 */
	public boolean isSelect = false;

	public String getBusinessBrand() {
		// Null or empty falls back to the placeholder "无", and the phone and nickname getters
		// follow the same rule.
		if (businessBrand == null || businessBrand.isEmpty()) {
			return "无";
		}
		return businessBrand;
	}

	public String getPhone() {
		if (phone == null || phone.isEmpty()) {
			return "无";
		}
		return phone;
	}

	public String getNickName() {
		if (nickName == null || nickName.isEmpty()) {
			return "无";
		}
		return nickName;
	}

	public long getId() {
		return id;
	}

	public String getAvatar() {
		// Unlike the text getters, a missing avatar returns an empty string rather than the
		// placeholder.
		if (avatar == null || avatar.isEmpty()) {
			return "";
		}
		return "http://api.mallhost.example/" + avatar;
	}

	public boolean isSelect() {
		return isSelect;
	}
}
