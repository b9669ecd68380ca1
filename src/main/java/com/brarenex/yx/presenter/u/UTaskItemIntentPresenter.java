/*
 * Turns a tapped task row into a navigation request: it picks a target activity from the task's
 * type, fills a Bundle with the ids that screen reads, and hands both to the delegate's
 * onIntentAction.
 */
package com.brarenex.yx.presenter.u;

import android.os.Bundle;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.u.UTaskInviteTabActivity;
import com.brarenex.yx.ui.activity.u.UTaskPhotoDetailsActivity;

/**
 * 任务列表 item 的Intent
 */
public class UTaskItemIntentPresenter {
    /**
     * Cleared by onDestroy; every method checks it, so calls after teardown build the Bundle but
     * navigate nowhere.
     */
    private TaskItemIntentDelegate delegate;

    public UTaskItemIntentPresenter(TaskItemIntentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 商家信息
     */

    public void onItemSupplierListener(UTask task) {
        Bundle bundle = new Bundle();
        bundle.putString("businessId", task.getBusinessId());
        if (delegate != null) {
            delegate.onIntentAction(GSupplierActivity.class, bundle);
        }
    }

    /**
     * 按任务类型跳转
     */

    public void onItemListener(UTask task, int recordStatus) {
        Bundle bundle = new Bundle();
        // Type 1 opens product details; taskId is added only when recordStatus is 0, e.g.
        // recordStatus 1 sends pId and recordStatus alone.
        if (task.type == 1) {
            bundle.putString("pId", task.getProductId());
            bundle.putInt("recordStatus", recordStatus);
            if (recordStatus == 0) {
                bundle.putString("taskId", task.getTaskId());
            }
            if (delegate != null) {
                delegate.onIntentAction(GProductDetailsActivity.class, bundle);
            }
        } else if (task.type == 2) {
            bundle.putString("taskId", task.getTaskId());
            bundle.putInt("recordStatus", recordStatus);
            if (delegate != null) {
                delegate.onIntentAction(UTaskPhotoDetailsActivity.class, bundle);
            }
        } else if (task.type == 3) {
            bundle.putString("taskId", task.getTaskId());
            bundle.putString("recordId", task.getRecordId());
            bundle.putInt("recordStatus", recordStatus);
            if (delegate != null) {
                delegate.onIntentAction(UTaskInviteTabActivity.class, bundle);
            }
        } else {
            // Any other type, such as 0 or 4, shows an error message with the raw type instead of
            // navigating.
            if (delegate != null) {
                delegate.showMessage("未知错误：" + task.type);
            }
        }
    }

    public void onDestroy() {
        this.delegate = null;
    }

    public interface TaskItemIntentDelegate extends BaseView {
        void onIntentAction(Class<?> tagClass, Bundle bundle);

    }

}
