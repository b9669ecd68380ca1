package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.UTask;

import java.util.List;

/**
 * Paged task list of one product.
 */
public interface ITaskQueryByProductInterface extends LoadCallback {

    String getProductId();

    String getPageNumber();

    String getPageSize();

    void isLastPage(boolean isLastPage);

    void setTaskList(List<UTask> list);
}
