package com.brarenex.yx.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务缓存(主表 task 的一行)及其子表图片
 */
public class TaskCache {

	private int taskId;
	// 任务结束时间
	private String endTime;
	// 任务是否已结束
	private boolean isEnd;
	// 子表图片是否已全部缓存
	private boolean isCache;
	private List<TaskCacheChild> childList = new ArrayList<TaskCacheChild>();

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean end) {
		isEnd = end;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean cache) {
		isCache = cache;
	}

	public void addChildTask(TaskCacheChild child) {
		childList.add(child);
	}
}
