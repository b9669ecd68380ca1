/*
 * Holds an account's id and nickname, plus an online flag that starts false.
 */
package com.brarenex.yx.bean;

public class PhotoAccount {
	public long accountId;
	public String nickName;
	public boolean isOnline = false;

	public long getAccountId() {
		return accountId;
	}

	public String getNickName() {
		return nickName;
	}
}
