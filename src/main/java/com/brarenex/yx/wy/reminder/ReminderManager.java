package com.brarenex.yx.wy.reminder;

/**
 * 未读数提醒
 */
public class ReminderManager {

    /**
     * 未读数变化的回调（标记接口，实现方自行查询未读数）
     */
    public interface UnreadNumChangedCallback {
    }
}
