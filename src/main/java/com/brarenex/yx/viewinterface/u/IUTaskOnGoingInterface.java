package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UTask;

import java.util.List;

/**
 * Paged list of tasks in progress.
 */
public interface IUTaskOnGoingInterface extends BaseView {

    String getPageNumber();

    String getPageSize();

    void showMessage(String message);

    void isLastPage(boolean isLastPage);

    void setTaskList(List<UTask> list);

    void showDelete(UTask task);

    void onOperationSuccess(String msg);
}
