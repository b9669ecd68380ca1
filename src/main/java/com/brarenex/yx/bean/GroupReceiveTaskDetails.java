/*
 * Holds the full detail of a received group task, including its content, link, supplier and apply
 * list. It derives the same date parts, price string and ended-or-claimable label as the list
 * record, plus a supplier flag.
 */
package com.brarenex.yx.bean;

import java.text.DecimalFormat;
import java.util.List;

public class GroupReceiveTaskDetails {
	public long recordId;
	public long taskId;
	public long accountId;
	public String receiveTime;
	public String productCode;
	public long productId;
	public String productTitle;
	public double productPrice;
	/**
	 * Trade id and logo appear here beyond the list record's fields, so a detail view can show the
	 * trade without a second lookup.
	 */
	public long tradeId;
	public String tradeName;
	public String tradeLogo;
	public String imgUrl;

	public String endTime;
	public String startTime;
	public String productDate;//任务日期
	public int sendNum;//当前发布数量
	public int teamNum;//发布数量
	public double teamMoney;//组团价格
	public double noTeamMoney;//非组团价格
	public String productDetail;//任务内容
	public String linkUrl;

	public int recordStatus;
	public int isSendOver;//是否发布结束

	/** 供应商相关 */
	public long businessId;
	public String businessBrand;
	public List<GroupApply> applyList;
	public int applyNum;
	public int applyTotalCount;
	public int applyStatus;

	/**
	 * Drops trailing zeros: 12.50 renders as "12.5" and 12.00 as "12".
	 */
	public static String doubleToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		DecimalFormat mFormat= new DecimalFormat("0.##");
		String string = mFormat.format(num);
		return string;
	}

	/**
	 * productDate without dashes is read by position: "yyyy" gives digits 0-3, "MM" 4-5, "dd" 6-7,
	 * and anything else gives the whole eight-digit number. It returns 0 for an empty type or a
	 * null or empty date.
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
		// Compares the sent count to the team size; equality already counts as ended, so teamNum 3
		// and sendNum 3 show the ended label.
		if (sendNum >= teamNum) {//已结束
			return "已结束";
		} else {
			return "可领取";
		}
	}

	/**
	 * Any non-zero businessId counts as having a supplier.
	 */
	public boolean isShowSupplier() {
		return businessId != 0;

	}
}
