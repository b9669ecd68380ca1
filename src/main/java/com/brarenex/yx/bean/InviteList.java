/*
 * Holds one invitation record: the invited account, completion state and time, and the red-packet
 * payout.
 */
package com.brarenex.yx.bean;

public class InviteList {
	public long recordId;
	public long taskId;
	public long recomAccountId;
	public int isComplet;//是否已完成
	public String completTime;//完成时间
	public String recomPhone;
	public String recomNickName;
	public String recomAvatar;
	public String recomRegisteTime;//注册时间
	public int sendStatus;//消息是否发送
	public String redpackMoney;//红包金额
	public String sendTime;//发送时间

	public String getRecomAvatar() {
		// A null avatar yields an empty string, while an empty one still gets the host prefix.
		if (recomAvatar == null) {
			return "";
		} else {
			return "http://api.mallhost.example/" + recomAvatar;
		}
	}
}
