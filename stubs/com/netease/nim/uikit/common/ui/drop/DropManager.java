package com.netease.nim.uikit.common.ui.drop;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's drag-to-clear badge manager (UI kit not served): keeps the
 * listeners; the stand-in badge ({@link DropFake}) is not dragged, so the list is always touchable.
 */
public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager instance = new DropManager();

    private IDropListener dropListener;
    private final List<DropCover.IDropCompletedListener> completedListeners = new ArrayList<>();

    public static DropManager getInstance() {
        return instance;
    }

    public void setDropListener(IDropListener listener) {
        this.dropListener = listener;
    }

    /**
     * 没有正在拖拽的红点
     */
    public boolean isTouchable() {
        return true;
    }

    public void addDropCompletedListener(DropCover.IDropCompletedListener listener) {
        if (!completedListeners.contains(listener)) completedListeners.add(listener);
    }

    public void removeDropCompletedListener(DropCover.IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }
}
