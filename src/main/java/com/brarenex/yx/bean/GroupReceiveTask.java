/*
 * Holds one received group-task record and derives display values from it. These are a price
 * string, a numeric year, month, day or whole date read from productDate, and an
 * ended-or-claimable label from the send counts.
 */
package com.brarenex.yx.bean;

import java.text.DecimalFormat;

public class GroupReceiveTask {
	public long recordId;
	public long taskId;
	public long accountId;
	public String receiveTime;
	public String productCode;
	public long productId;
	public String productTitle;
	public double productPrice;
	public String tradeName;
	public String imgUrl;
	public String endTime;//任务结束时间
	public String productDate;//任务日期
	public int sendNum;//当前发布数量
	public int teamNum;//发布数量
	public double teamMoney;//组团价格
	public double noTeamMoney;//非组团价格
	public String startTime;//任务开始时间
	public int recordStatus;
	public int applyNum;
	public int applyStatus;//申请状态
	public int isSendOver;//是否发布结束

	public static String doubleToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		DecimalFormat mFormat= new DecimalFormat("0.##");
		String string = mFormat.format(num);
		return string;
	}

	/**
	 * Strips dashes from productDate and reads fixed positions: "yyyy" takes digits 0-3, "MM" 4-5,
	 * "dd" 6-7, and any other type parses all eight digits as one int. An empty type, or a null or
	 * empty date, returns 0; fewer than eight digits make substring throw.
	 */
	public int getDateByType(String type) {
		if (type.isEmpty()) {
			return 0;
		}
		if (productDate == null || productDate.isEmpty()) {
			return 0;
		}
		String date = productDate.replaceAll("-", "");
		if (type.equals("yyyy")) {
			return Integer.parseInt(date.substring(0, 4));
		} else if (type.equals("MM")) {
			return Integer.parseInt(date.substring(4, 6));
		} else if (type.equals("dd")) {
			return Integer.parseInt(date.substring(6, 8));
		} else {
			return Integer.parseInt(date);
		}
	}

	//支付结束显示
	public String getSchemeDateStr() {
		// Reports ended once sendNum reaches teamNum; with teamNum 5, a sendNum of 5 or more shows
		// the ended label and 4 shows the claimable one.
		if (sendNum >= teamNum) {//已结束
			return "已结束";
		} else {
			return "可领取";
		}
	}
}
