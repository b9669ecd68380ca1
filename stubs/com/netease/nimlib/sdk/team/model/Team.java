package com.netease.nimlib.sdk.team.model;

/**
 * Stand-in for the NetEase IM SDK's team (IM service not rebuilt): the in-process IM holds no
 * teams, so none is ever handed out.
 */
public class Team {
}
