package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UTask;

import java.util.List;

/**
 * Paged list of tasks to take.
 */
public interface IUTaskGetInterface extends BaseView {

    String getPageNumber();

    String getPageSize();

    void showMessage(String message);

    void showLoading(String msg);

    void isLastPage(boolean isLastPage);

    void setTaskList(List<UTask> list);

    void onOperationSuccess(String msg);
}
