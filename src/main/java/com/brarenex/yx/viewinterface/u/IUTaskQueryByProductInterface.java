package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UTask;

import java.util.List;

/**
 * Paged task list of one product.
 */
public interface IUTaskQueryByProductInterface extends BaseView {

    String getProductId();

    String getPageNumber();

    String getPageSize();

    void showError(String msg);

    void isLastPage(boolean isLastPage);

    void setTaskList(List<UTask> list);
}
