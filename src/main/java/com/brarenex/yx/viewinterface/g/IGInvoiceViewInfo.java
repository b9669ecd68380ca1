package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Invoice;

import java.util.List;

/**
 * Paged invoice list.
 */
public interface IGInvoiceViewInfo extends BaseView {

    int getPageNumber();

    int getPageSize();

    void showToast(String message);

    void isLastPage(boolean isLastPage);

    void setListData(List<Invoice> list);
}
