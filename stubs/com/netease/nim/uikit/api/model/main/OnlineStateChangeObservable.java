package com.netease.nim.uikit.api.model.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's online-state observable (UI kit not served): keeps the
 * registered observers; the in-process IM publishes no online states.
 */
public class OnlineStateChangeObservable {

    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
