package com.brarenex.yx;

/**
 * Permission names under the com.brarenex.yx application ID. MESSAGE sits under the extra "push"
 * segment.
 */
public final class Permissions {
  public static final class Permission {
    public static final String RECEIVE_MSG = "com.brarenex.yx.permission.RECEIVE_MSG";
    public static final String MIPUSH_RECEIVE = "com.brarenex.yx.permission.MIPUSH_RECEIVE";
    public static final String MESSAGE = "com.brarenex.yx.push.permission.MESSAGE";
    public static final String C2D_MESSAGE = "com.brarenex.yx.permission.C2D_MESSAGE";
  }
}
