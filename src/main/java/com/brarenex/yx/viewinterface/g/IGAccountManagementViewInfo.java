/*
 * View contract for a paged account list: page and page size come back as strings, the Account
 * list and last-page flag are pushed in, and per-id dialogs are requested.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Account;

import java.util.List;

public interface IGAccountManagementViewInfo extends LoadCallback{
    String getPageSize();

    String getPage();

    void setChildList(List<Account> childList);

    void showLoading(String content);

    void isLastPage(boolean lastPage);

    void showDeleteDialog(int id);

    void showEditorDialog(int id);

    void showEnableDialog(int id);

    void showDisableDialog(int id);

    void showFunSuccess(String content);

    void onSortSuccess(String content);

}
