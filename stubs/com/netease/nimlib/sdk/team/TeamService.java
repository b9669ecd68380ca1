package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NetEase IM SDK's team service (IM service not rebuilt): the in-process IM
 * holds no teams, so every team request fails with 803 (team not found).
 */
public class TeamService {

    private static final int TEAM_NOT_EXIST = 803;

    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        return InProcessIm.failed(TEAM_NOT_EXIST);
    }

    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        return InProcessIm.failed(TEAM_NOT_EXIST);
    }

    public InvocationFuture<Void> passApply(String teamId, String account) {
        return InProcessIm.failed(TEAM_NOT_EXIST);
    }

    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        return InProcessIm.failed(TEAM_NOT_EXIST);
    }
}
