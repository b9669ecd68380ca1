/*
 * Loads a business's customer-service accounts, keeps the ones marked online, and opens an
 * instant-messaging chat with one of them. onChatAction shows the cached list if it has entries;
 * otherwise it fetches the account list. getChatListResult appends the online accounts and calls
 * onChatAction again to display them. onChat makes sure the NIM client is logged in through
 * WYManager before adding the chosen account as a friend, and reports the outcome through the
 * delegate. onDestroy cancels the requests tagged with this presenter and nulls the delegate,
 * which the HTTP callbacks check before doing anything.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.wy.DemoCache;

import java.util.ArrayList;
import java.util.List;

public class GetChatListPresenter {
    /**
     * Receives all output for the screen; onChatAction and getAccountData return early once
     * onDestroy has set it to null.
     */
    private IGetChatListDelegate delegate = null;

    /**
     * Cache of online accounts that persists between calls, so a second onChatAction displays it
     * without going back to the network.
     */
    private List<Account> mChatList = new ArrayList<>();

    public GetChatListPresenter(IGetChatListDelegate delegate) {
        this.delegate = delegate;
    }

    public void onChatAction() {
        if (delegate == null) {
            return;
        }
        if (getChatList().size() > 0) {
            delegate.hideLoading();
            delegate.showChatList(getChatList());
        } else {
            //联网查询
            getAccountData();
        }
    }

    private void getAccountData() {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("businessId",delegate.getBusinessId());

        // Tagged with this presenter so stopOkGoRequest can cancel it. onFinish hides loading
        // after both the success and the error path.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessAccountListUrl,params))
                .tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getChatListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }
                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getChatListResult(String s) {
        LogManager.w("TAG", ">>getChatList>>>>>>>" + s);
        BaseJson chatListJson = new BaseJson(s);
        // The token check runs on every response before the state is examined.
        chatListJson.onCheckToken(delegate.getContext());
        if (chatListJson.getState() == 0) {
            delegate.loadError(chatListJson.getMsg());
            return;
        }

        ChatList chatList = (ChatList) JsonUitl.stringToObject(chatListJson.getData(), ChatList.class);
        List<Account> accountList = chatList.accountList;

        if (accountList == null) {
            delegate.showPromptDialog("该用户暂时没有客服在线！");
            return;
        }

        // Only accounts whose isOnline is exactly "1" are kept. They are appended, which relies on
        // the fetch running only while the list is empty.
        for (Account account : accountList) {
            if("1".equals(account.isOnline)){
                addChat(account);
            }
        }

        // If no one is online, for example three accounts all with isOnline "0", the prompt is
        // shown and the list stays empty, so the next onChatAction fetches again.
        if(getChatList().size() == 0){
            delegate.showPromptDialog("该用户暂时没有客服在线！");
            return;
        }

        // Re-enters onChatAction, which now finds entries and hands them to showChatList.
        onChatAction();
    }

    public void onChat(final Context context, final Account account) {
        // A chat with the account currently held by DemoCache is refused before any IM work
        // starts.
        if( !TextUtils.isEmpty(account.uuid) && account.uuid.equals(DemoCache.getAccount())){
            delegate.loadError("不能和自己聊天");
            return;
        }

        // A new WYManager is created for each call, and its listeners belong to that call only.
        final WYManager wyManager = new WYManager();

        String uuid = (String) SPUtils.get(Contact.UUID,"");
        String token = (String) SPUtils.get(Contact.IM_TOKEN,"");

        // When NIMClient's status value is not 6, a login is started with the saved UUID and IM
        // token, and the friend request waits for onLoginSuccess. Otherwise the friend request is
        // sent right away.
        if(NIMClient.getStatus().getValue() != 6){
            //没有登陆
            wyManager.onLoginJMessage(uuid,token);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {

                    //登录成功进入聊天窗口
                    wyManager.doAddFriend(context,account.uuid,true);

                }

                @Override
                public void onLoginFail(String msg) {

                    if(delegate != null){
                        delegate.loadError("发起会话失败，请稍后重试！");
                    }

                    LogManager.w("TAG",">>>>>>>>>>>>>" +msg);
                }
            });
        }else{
            wyManager.doAddFriend(context,account.uuid,true);
        }



        // Both paths report through this listener. On success the delegate receives the chosen
        // account's uuid.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {

                if(delegate != null){
                    delegate.onAddFriendSuccess(account.uuid);
                }
            }

            @Override
            public void onAddFriendFail(String msg) {
                if(delegate != null){
                    delegate.loadError("发起会话失败，请稍后重试！");
                }
            }
        });




    }

    /**
     * Recreates the list if onDestroy has nulled it, so this getter never returns null.
     */
    public List<Account> getChatList() {
        if (mChatList == null) {
            mChatList = new ArrayList<Account>();
        }
        return mChatList;
    }

    private void setChatList(List<Account> list) {
        if (mChatList == null) {
            mChatList = new ArrayList<Account>();
        }
        if (mChatList.size() > 0) {
            mChatList.clear();
        }
        mChatList.addAll(list);
    }

    private void addChat(Account account) {
        if (mChatList == null) {
            mChatList = new ArrayList<>();
        }
        mChatList.add(account);
    }

    /**
     * The position indexes the same list object that was passed to showChatList.
     */
    public Account getChatAccountByPosition(int position) {
        return mChatList.get(position);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mChatList != null) {
            mChatList.clear();
            mChatList = null;
        }
    }

    /**
     * Target type for the data payload. A null accountList is handled as having no service staff.
     */
    public class ChatList {

        public List<Account> accountList;
    }

    public interface IGetChatListDelegate extends LoadCallback {

        String getBusinessId();

        void showChatList(List<Account> list);

        void showPromptDialog(String msg);

        void onAddFriendSuccess(String account);
    }
}
