/*
 * Fetches a supplier's contact accounts and shows them as either a phone list or an online-chat
 * list. It can also start an IM chat with one chosen account. onCallAction and onChatAction first
 * read the cached lists; when the list they need is empty, they request the accounts for the
 * delegate's business id. getChatListResult then refills both caches and calls the same action
 * again, or shows a prompt if the list is still empty. onChat logs into the IM client first when
 * its status value is not 6, then adds the account as a friend and reports the outcome through the
 * delegate.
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

/**
 * @Description: 获取供应商联系方式Presenter
 */
public class GGetAccountListPresenter {

    /**
     * Supplies the business id and context, receives every result, and is set to null by
     * onDestroy.
     */
    private IGetAccountDelegate delegate = null;
    /**
     * Every account from the last successful fetch; its order matches the strings passed to
     * showPhoneList, so a picked index maps straight back to an account.
     */
    private List<Account> mPhoneList = new ArrayList<>();
    /**
     * Only the accounts whose isOnline is "1", kept in the same order as the names passed to
     * showChatList.
     */
    private List<Account> mChatList = new ArrayList<>();

    public GGetAccountListPresenter(IGetAccountDelegate objetct){
        this.delegate = objetct;
    }

    // 获取联系方式列表
    private void getAccountData(final boolean isCall){
        // isCall decides which action runs again once the reply arrives: true re-enters
        // onCallAction and false re-enters onChatAction. The request is tagged with this presenter
        // so that stopOkGoRequest can cancel it.
        if(delegate == null) return;
        ContentValues mValues = new ContentValues();
        mValues.put("businessId", delegate.getBusinessId());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessAccountListUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        getChatListResult(objectResponse.body(), isCall);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish at the end of the request, so the loading state is
                        // hidden after both success and error.
                        delegate.hideLoading();
                    }
                });
    }
    /**
     * onCheckToken runs on every reply before the state check. A state of 0 shows the server
     * message; any other state is parsed into ChatList, and a missing object or list counts as no
     * accounts.
     */
    private void getChatListResult(String response, boolean isCall){
        LogManager.w("TAG","business>>loadAccountList>>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            ChatList chatListData = (ChatList) JsonUitl.stringToObject(baseJson.getData(), ChatList.class);
            List<Account> accounts = chatListData != null && chatListData.accountList != null ? chatListData.accountList : new ArrayList<Account>();
            // Both caches are cleared before they are refilled, so a repeated fetch never
            // duplicates entries.
            mChatList.clear();
            mPhoneList.clear();
            for(Account item : accounts){
                // Only the exact string "1" marks an account as online. For example, three
                // accounts with isOnline "1", "0" and null give a phone list of 3 and a chat list
                // of 1.
                if("1".equals(item.isOnline)) mChatList.add(item);
            }
            mPhoneList.addAll(accounts);

            // Calling the action again here cannot start another fetch, because the list it checks
            // was just found non-empty; an empty list shows a prompt instead.
            if(isCall){
                if(mPhoneList.size() == 0){
                    delegate.showPromptDialog("该供应商暂时没有提供联系方式！");
                }else onCallAction();
            }else{
                if(mChatList.size() == 0){
                    delegate.showPromptDialog("该供应商暂时没有客服在线！");
                }else onChatAction();
            }
        }
    }

    /**
     * 拨号
     */
    public void onCallAction(){
        // A non-empty cache is shown straight away with no network call; an empty one triggers a
        // fetch that returns here through getChatListResult.
        if(delegate == null){
            return;
        }
        if(mPhoneList.size() > 0){
            List<String> phoneNum = new ArrayList<>();
            for(Account item : mPhoneList){
                // Each entry is the nickname, a full-width colon, then the phone number, kept in
                // cache order.
                phoneNum.add(item.nickName+"："+item.phone);
            }
            delegate.showPhoneList(phoneNum);
        }else{
            getAccountData(true);
        }
    }

    /**
     * 在线咨询
     */
    public void onChatAction() {
        if(delegate == null){
            return;
        }
        // Same pattern as onCallAction: cached online names are shown directly, otherwise a fetch
        // with isCall false comes back here.
        if(mChatList.size() > 0){
            List<String> name = new ArrayList<>();
            for(Account item : mChatList){
                name.add(item.nickName);
            }
            delegate.showChatList(name);
        }else{
           getAccountData(false);
        }
    }

    //发送拨号请求计数
    public void doPhone(String accountId){
        // Reports one dial of accountId to the statistics URL. The reply and any error are
        // ignored, and no delegate is read.
        ContentValues mValues = new ContentValues();
        mValues.put("accountId", accountId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.statDoPhoneUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    public void onChat(final Context context, final Account account) {

        // Refuses a chat with the signed-in account itself by comparing account.uuid with
        // DemoCache.getAccount(); an empty uuid skips this check.
        if(!TextUtils.isEmpty(account.uuid) && account.uuid.equals(DemoCache.getAccount())){
            delegate.loadError("不能和自己聊天");
            return;
        }
        final WYManager wyManager = new WYManager();
        // The stored uuid and IM token default to empty strings when nothing was saved.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        // When the IM client status value is anything other than 6, it logs in with the stored
        // credentials and adds the friend only after login succeeds; otherwise it adds the friend
        // at once.
        if (NIMClient.getStatus().getValue() != 6) {
            wyManager.onLoginJMessage(uuid,imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    wyManager.doAddFriend(context,account.uuid,true);
                }

                @Override
                public void onLoginFail(String message) {
                    if (delegate != null){
                        delegate.loadError("发起会话失败，请稍后重试！");
                    }
                    LogManager.w("TAG", ">>>>>>>>>>>>>" + message);
                }
            });
        }else{
            wyManager.doAddFriend(context,account.uuid,true);
        }

        // Both the direct path and the post-login path report through this listener; success hands
        // the account uuid back to the delegate.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if (delegate != null){
                    delegate.onAddFriendSuccess(account.uuid);
                }
            }

            @Override
            public void onAddFriendFail(String message) {
                if (delegate != null){
                    delegate.loadError("发起会话失败，请稍后重试！");
                }
            }
        });
    }

    /**
     * Returns the cache list itself, which becomes null after onDestroy.
     */
    public List<Account> getPhoneList(){
        return this.mPhoneList;
    }

    public List<Account> getChatList(){
        return this.mChatList;
    }

    /**
     * index must be within the phone list; an index outside it makes get throw.
     */
    public Account getPhoneNumberByPosition(int index){
        return this.mPhoneList.get(index);
    }

    public Account getChatAccountByPosition(int index){
        return this.mChatList.get(index);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels pending requests before dropping the delegate and both caches.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
        if(mPhoneList != null){
            mPhoneList.clear();
            mPhoneList = null;
        }
        if(mChatList != null){
            mChatList.clear();
            mChatList = null;
        }
    }
    /**
     * Shape of the reply's data object, holding a single accountList array.
     */
    public class ChatList{
        public List<Account> accountList;
    }



    /**
     * getBusinessId is read on each fetch, and the show methods receive display strings in cache
     * order.
     */
    public interface IGetAccountDelegate extends LoadCallback {
        String getBusinessId();
        void showPromptDialog(String msg);
        void showChatList(List<String> data);
        void showPhoneList(List<String> data);
        void onAddFriendSuccess(String uuid);
    }

}
