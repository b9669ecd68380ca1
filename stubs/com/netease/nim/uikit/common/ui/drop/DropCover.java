package com.netease.nim.uikit.common.ui.drop;

/**
 * Stand-in for the NetEase IM UI kit's drag-to-clear badge cover (UI kit not served): only its
 * completion listener type; the stand-in badge is not dragged.
 */
public class DropCover {

    public interface IDropCompletedListener {
        void onCompleted(Object id, boolean explosive);
    }
}
