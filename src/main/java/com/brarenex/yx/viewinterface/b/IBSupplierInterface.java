/*
 * Lets a presenter show a supplier's Business details, the focus icon, and the phone and chat
 * lists.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

public interface IBSupplierInterface extends BaseView {

    void setSupplierDetails(Business business);

    void setFocusImageView(int resId);

    void showPhoneList(List<String> phoneList);

    void showChatList(List<String> phoneList);

    /**
     * Supplies paging, sort and business id for the supplier's product list and takes back the
     * sorting visuals and the products.
     */
    String getPageSize();

    String getPage();

    void isLastPage(boolean isLastPage);

    String getSort();

    String getBusinessId();

    void setSortingIcon(int resId);

    void setSortingTextColor(int color);

    void setItemStyle(int item, int position);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> products);

    /**
     * Shows a prompt message, and is told of an added friend through the returned message id.
     */
    void showPromptDialog(String msg);

    void onAddFriendSuccess(String msgId);
}
