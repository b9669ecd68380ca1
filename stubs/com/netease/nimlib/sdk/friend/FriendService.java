package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

/**
 * Stand-in for the NetEase IM SDK's friend service (IM service not rebuilt): the friend list of
 * the in-process IM store. Calls need a login (1000 otherwise, the SDK's local error).
 */
public class FriendService {

    /**
     * DIRECT_ADD 直接成为好友；VERIFY_REQUEST 只是发出申请，对方不在进程内，不会应答
     */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        synchronized (InProcessIm.class) {
            if (InProcessIm.getAccount() == null) return InProcessIm.failed(1000);
            if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
                InProcessIm.friends.add(data.getAccount());
            }
            return InProcessIm.success(null);
        }
    }

    /**
     * 同意或拒绝对方的好友申请；同意即成为好友
     */
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean pass) {
        synchronized (InProcessIm.class) {
            if (InProcessIm.getAccount() == null) return InProcessIm.failed(1000);
            if (pass) InProcessIm.friends.add(account);
            return InProcessIm.success(null);
        }
    }

    public InvocationFuture<Void> deleteFriend(String account) {
        synchronized (InProcessIm.class) {
            if (InProcessIm.getAccount() == null) return InProcessIm.failed(1000);
            InProcessIm.friends.remove(account);
            return InProcessIm.success(null);
        }
    }

    public boolean isMyFriend(String account) {
        synchronized (InProcessIm.class) {
            return InProcessIm.friends.contains(account);
        }
    }
}
