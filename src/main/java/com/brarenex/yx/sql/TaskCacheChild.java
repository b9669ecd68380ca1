package com.brarenex.yx.sql;

/**
 * 任务图片缓存(子表 task_child 的一行)，按 taskId + orderBy 区分
 */
public class TaskCacheChild {

	private int taskId;
	// 是否已下载到本地
	private boolean isCache;
	private String imgUrl;
	// 本地文件路径，未缓存时为 ""
	private String imgFilePath;
	// 图片在任务中的顺序
	private int orderBy;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean cache) {
		isCache = cache;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgFilePath() {
		return imgFilePath;
	}

	public void setImgFilePath(String imgFilePath) {
		this.imgFilePath = imgFilePath;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
}
