/*
 * Defines the calls a view exposes: it supplies a business id and receives supplier details, chat
 * and phone lists, prompt messages, add-friend success and a stop-refresh signal.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Business;

import java.util.List;

public interface IGStoresViewInfo extends BaseView {

    String getBusinessId();

    void setSupplierDetails(Business business);

    void onAddFriendSuccess(String id);

    void showPromptDialog(String errorMessage);

    void showChatList(List<String> agentChatList);

    void showPhoneList(List<String> telePhones);

    void stopRefreshing();
}
