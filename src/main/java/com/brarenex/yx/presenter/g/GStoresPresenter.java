/*
 * Backs a store page: it loads the store details, loads the store's accounts for phoning or
 * chatting, and starts an IM conversation with a chosen account. onCallAction and onChatAction
 * show their cached list when it has entries. Otherwise getAccountData fetches the accounts, and
 * getChatListResult fills both lists and calls the same action again to show the list, or shows a
 * prompt when it is empty. onChat logs in to NIM when needed, then adds the account as a friend
 * and reports success to the view. onDestroy cancels the tagged requests and drops the lists.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.viewinterface.g.IGStoresViewInfo;
import com.brarenex.yx.wy.WYAccount;

import java.util.ArrayList;
import java.util.List;

public class GStoresPresenter extends BasePresenter<IGStoresViewInfo> {

    /**
     * The call and chat actions return early while this is null, so it must first come from
     * setBusiness or a successful getStroesAction.
     */
    private Business mBusiness;
    private List<Account> mPhoneList = new ArrayList<>();//电话
    private List<Account> mChatList = new ArrayList<>();//客服列表

    public void setBusiness(Business business) {
        this.mBusiness = business;
    }

    public void onCallAction() {
        if (mView == null || mBusiness == null)
            return;
        // A non-empty cached list is reused; an empty one triggers a fresh load on every tap.
        if (mPhoneList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (Account account : mPhoneList) {
                // Each row reads as nickname, full-width colon, then phone. Rows keep mPhoneList's
                // order, so getPhoneNumberByPosition maps a picked row back to its account.
                list.add(account.nickName + "：" + account.phone);
            }
            mView.showPhoneList(list);
        } else {
            getAccountData(true);
        }
    }

    public void onChatAction() {
        if (mView == null || mBusiness == null)
            return;
        if (mChatList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (Account account : mChatList) {
                // Rows keep mChatList's order, so getChatAccountByPosition maps a picked name back
                // to its account.
                list.add(account.nickName);
            }
            mView.showChatList(list);
        } else {
            getAccountData(false);
        }
    }

    private ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("businessId", mView.getBusinessId());
        return contentValues;
    }

    /**
     * isCall records which action, phone or chat, to resume once the accounts arrive.
     */
    private void getAccountData(final boolean isCall) {
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("business", "loadAccountList", getContentValues()));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // mChatList is null only after onDestroy, and in that case the result is dropped.
                if (mChatList == null) return;
                getChatListResult(response.body(), isCall);
            }

            @Override
            public void onError(Response<String> response) {
                mView.showMessage("网络错误，请稍后重试");
            }
        });
    }

    private void getChatListResult(String date, boolean isCall) {
        LogManager.w("TAG", "business>>loadAccountList>>>>>>>" + date);
        BaseJson json = new BaseJson(date);
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        ChatList chatList = (ChatList) JsonUitl.stringToObject(json.getData(), ChatList.class);
        // A missing data object or accountList is treated as an empty list, which leads to the
        // prompts below.
        List<Account> accounts = chatList != null && chatList.accountList != null ? chatList.accountList : new ArrayList<Account>();
        mChatList.clear();
        mPhoneList.clear();
        for (Account account : accounts) {
            // Only accounts whose isOnline is exactly "1" go to the chat list, while the phone
            // list takes every account. For example, with 3 accounts of which 1 is online, calling
            // shows 3 rows and chatting shows 1.
            if ("1".equals(account.isOnline)) {
                mChatList.add(account);
            }
        }
        mPhoneList.addAll(accounts);
        // Calling the action again is safe: a non-empty list takes the cached branch, and an empty
        // one shows a prompt here instead of fetching again.
        if (isCall) {
            if (mPhoneList.size() == 0) {
                mView.showPromptDialog("该门店暂时没有提供联系方式！");
            } else {
                onCallAction();
            }
        } else {
            if (mChatList.size() == 0) {
                mView.showPromptDialog("该门店暂时没有客服在线！");
            } else {
                onChatAction();
            }
        }
    }

    /**
     * 聊天
     *
     * @param context
     * @param account
     */
    public void onChat(final Context context, final Account account) {
        // Refuses a chat with the logged-in IM account itself; an empty uuid skips this check.
        if (!TextUtils.isEmpty(account.uuid) && account.uuid.equals(WYAccount.getAccount())) {
            mView.showMessage("不能和自己聊天");
            return;
        }
        final WYManager wyManager = new WYManager();
        // The stored IM credentials, with empty strings when they are absent.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        // When the status value is anything other than 6, the client logs in first and adds the
        // friend only after login succeeds; otherwise it adds the friend straight away.
        if (NIMClient.getStatus().getValue() != 6) {
            wyManager.onLoginJMessage(uuid, imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    wyManager.doAddFriend(context, account.uuid, true);
                }

                @Override
                public void onLoginFail(String msg) {
                    if (mView != null) {
                        mView.showMessage("发起会话失败，请稍后重试！");
                    }
                    LogManager.w("TAG", ">>>>>>>>>>>>>" + msg);
                }
            });
        } else {
            wyManager.doAddFriend(context, account.uuid, true);
        }
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                // The view receives the uuid of the account that was just added.
                mView.onAddFriendSuccess(account.uuid);
            }

            @Override
            public void onAddFriendFail(String msg) {
                if (mView != null) {
                    mView.showMessage("发起会话失败，请稍后重试！");
                }
            }
        });
    }


    public Account getPhoneNumberByPosition(int position) {
        return mPhoneList.get(position);
    }

    public Account getChatAccountByPosition(int position) {
        return mChatList.get(position);
    }

    /**
     * 门店详情：下拉刷新时加载，结果交给页面并留作拨号/聊天所用
     */
    public void getStroesAction() {
        if (mView == null)
            return;
        // Uses the business module with an empty action name. The result updates both mBusiness
        // and the view, which lets the call and chat actions proceed.
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("business", "", getContentValues()));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getStoresResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.showMessage("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator after success or error.
                mView.stopRefreshing();
            }
        });
    }

    private void getStoresResult(String result) {
        LogManager.w("TAG", "business>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        BusinessData data = (BusinessData) JsonUitl.stringToObject(json.getData(), BusinessData.class);
        setBusiness(data.business);
        mView.setSupplierDetails(data.business);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Sends the picked accountId to the doPhone action and ignores both the response and any
     * error.
     */
    public void doPhone(String accountId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("accountId", accountId);
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().getUrl("business", "doPhone", contentValues));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * With mBusiness null the call and chat actions return early, but the position getters would
     * fail on the null lists after this.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mBusiness = null;
        if (mPhoneList != null) {
            mPhoneList.clear();
            mPhoneList = null;
        }
        if (mChatList != null) {
            mChatList.clear();
            mChatList = null;
        }
    }

    /**
     * Mirrors the data object of the store-details response.
     */
    public class BusinessData {
        public Business business;
    }

    /**
     * Mirrors the data object of loadAccountList.
     */
    public class ChatList {
        public List<Account> accountList;
    }
}
