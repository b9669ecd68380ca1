/*
 * Carries a product's detail fields together with its group tasks, and derives a compact date from
 * the first task and a flag for whether a supplier is attached.
 */
package com.brarenex.yx.bean;

import java.util.List;

public class GroupProductDetails {
	public long productId;
	public String productCode;
	public String productTitle;
	public long tradeId;
	public String tradeName;
	public String tradeLogo;
	public long businessId;
	public String businessBrand;//服务商名称

	public String productDetails;//描述
	public String linkUrl;//h5连接
	public String imgUrl;//供应商头像
	public String settlementPrice;//结算价格
	public String thumbImgUrl;//缩略图
	public long selectTaskId;//选中的taskId
	public List<GroupTask> taskList;

	//任务方案
	public String getTaskMinDate() {
		// A null or empty task list yields an empty string, and only the first task is read, so
		// the list order decides which date is shown.
		if (taskList == null || taskList.size() == 0) return "";
		GroupTask task = taskList.get(0);
		String date = task.productDate;
		if (date == null || date.isEmpty()) {
			return "";
		}
		// Dashes are stripped, so a yyyy-MM-dd value becomes eight digits yyyyMMdd.
		return date.replaceAll("-", "");
	}

	public boolean isShowSupplier() {
		// A businessId of 0 means no supplier is shown.
		return businessId != 0;
	}
}
