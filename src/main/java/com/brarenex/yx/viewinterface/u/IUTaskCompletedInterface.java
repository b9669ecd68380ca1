package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UTask;

import java.util.List;

/**
 * Paged list of completed tasks.
 */
public interface IUTaskCompletedInterface extends BaseView {

    String getPageNumber();

    String getPageSize();

    void showError(String msg);

    void showMessage(String message);

    void isLastPage(boolean isLastPage);

    void setTaskList(List<UTask> list);

    void onOperationSuccess(String msg);
}
