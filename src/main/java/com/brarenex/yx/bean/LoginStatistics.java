/*
 * Holds one login-statistics row as strings and turns the stored avatar path into a full URL.
 */
package com.brarenex.yx.bean;

public class LoginStatistics{
	public String lastLoginTime;
	public String ipRegion;
	public String accountId;
	public String accountName;
	public String accountType;
	public String loginCount;
	public String sysType;
	public String phoneType;
	public String accountBusinessId;
	public String accountBusinessBrand;
	public String accountAvatar;
	public String ip;

	public String getAccountAvatar() {
		// A null or empty avatar returns an empty string, so the host prefix is added only when
		// there is a path.
		if ("".equals(accountAvatar) || accountAvatar == null) {
			return "";
		}
		return "http://api.mallhost.example/" + accountAvatar;
	}
}
