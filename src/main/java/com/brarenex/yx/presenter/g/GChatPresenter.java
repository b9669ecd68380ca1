/*
 * Starts a chat with another user. It makes sure the IM client is logged in, then adds the target
 * as a friend through WYManager. If the client is not logged in, it first logs in with the uuid
 * and IM token stored in SPUtils and adds the friend from the login callback. Once the add
 * succeeds, the delegate receives the target id. onDestroy drops both the delegate and the
 * manager.
 */
package com.brarenex.yx.presenter.g;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.wy.DemoCache;

/**
 * Description：发起会话
 */
public class GChatPresenter {
    private OnChatDelegate delegate = null;
    private WYManager wyManager;

    public interface OnChatDelegate extends LoadCallback {
        void showChatResult(String toUuid);
    }

    public GChatPresenter(OnChatDelegate delegate) {
        this.delegate = delegate;
        wyManager = new WYManager();
    }

    public void onChat(final String toUuid){
        if(delegate == null)return;
        // An empty or null toUuid passes this check and goes on to the login and add steps.
        if(!TextUtils.isEmpty(toUuid) && toUuid.equals(DemoCache.getAccount())){
            delegate.loadError("不能和自己聊天");
            return;
        }

        // Both values fall back to empty strings when nothing is stored, and are then passed to
        // the login as they are.
        String userUuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        // 6 表示已登录
        if(NIMClient.getStatus().getValue() != 6){

            wyManager.onLoginJMessage(userUuid, imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    // wyManager is checked because onDestroy may have cleared it before the login
                    // finished.
                    if(wyManager != null)wyManager.doAddFriend(YXApplication.getAppContext(),toUuid, true);
                }

                @Override
                public void onLoginFail(String error) {
                    if(delegate != null)delegate.loadError("发起会话失败，请稍后重试！");
                }
            });
        }else{

            wyManager.doAddFriend(YXApplication.getAppContext(),toUuid, true);
        }


        // Both branches report through this single listener, which is set on the shared WYManager
        // after the add has started.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if(delegate != null)delegate.showChatResult(toUuid);
            }

            @Override
            public void onAddFriendFail(String error) {
                if(delegate != null)delegate.loadError("发起会话失败，请稍后重试！");
            }
        });
   }

    public void onDestroy() {
        delegate = null;
        wyManager = null;
    }
}
