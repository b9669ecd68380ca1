/*
 * Describes one group task offered for a product, with its schedule, counts and prices, plus a UI
 * selection flag. It derives date parts from productDate, a price string and an ended-or-claimable
 * label from the counts.
 */
package com.brarenex.yx.bean;

import java.text.DecimalFormat;

public class GroupTask {
	public long taskId;
	public long productId;
	public long tradeId;
	public int taskType;//任务类型
	public String actName;//活动名称
	public String wishing;//祝福语
	/**
	 * Kept as a string here, unlike the int field of the same name on the received-task types.
	 */
	public String isSendOver;//是否发布结束
	public String startTime;//任务开始时间
	public String endTime;//任务结束时间
	public String tradeName;
	public String tradeLogo;
	public int status;//状态
	public String productDate;
	public int teamNum;
	public int sendNum;
	public double productPrice;
	public double teamMoney;//组团价格
	public double noTeamMoney;//非组团价格
	public int applyNum;//已经审核数量

	/**
	 * The only setter for the selection flag; nothing else in the class changes it.
	 */
	public void setSelect(boolean select) {
		isSelect = select;
	}

	/**
	 * Starts false for every new instance.
	 */
	public boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Formats with at most two decimals: 8.0 becomes "8" and 8.25 stays "8.25".
	 */
	public static String doubleToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		DecimalFormat mFormat= new DecimalFormat("0.##");
		String string = mFormat.format(num);
		return string;
	}

	/**
	 * After dashes are removed, "yyyy", "MM" and "dd" slice digits 0-3, 4-5 and 6-7, and any other
	 * non-empty type parses the whole eight-digit date. An empty type or missing date returns 0.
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
		// A task is ended when sendNum is at least teamNum; for teamNum 10, sendNum 9 is claimable
		// and 10 is ended.
		if (sendNum >= teamNum) {//已结束
			return "已结束";
		} else {
			return "可领取";
		}
	}
}
