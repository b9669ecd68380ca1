package com.brarenex.yx.utils;

import com.brarenex.yx.viewinterface.IRefreshMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RefreshMessageManager {
    public static RefreshMessageManager instance;

    private List<IRefreshMessageListener> iListenerList = new CopyOnWriteArrayList<IRefreshMessageListener>();

    public static RefreshMessageManager getInstance() {
        if (instance == null) {
            instance = new RefreshMessageManager();
        }
        return instance;
    }

    /**
     * 注册监听广播
     */
    public void registerListtener(IRefreshMessageListener listener) {
        iListenerList.add(listener);
    }

    /**
     * 移除监听广播
     */
    public void unRegisterListener(IRefreshMessageListener listener) {
        if (iListenerList.contains(listener)) {
            iListenerList.remove(listener);
        }
    }

    public void sendBroadCastRefreshMessageunReader(int messageunReader) {
        for (IRefreshMessageListener listener : iListenerList) {
            listener.refreshMessageunReader(messageunReader);
        }
    }

    public void sendBroadCastRefreshSystemMessageunReader(int messageunReader) {
        for (IRefreshMessageListener listener : iListenerList) {
            listener.refreshSystemMessageunReader(messageunReader);
        }
    }

    public void sendBroadCastRefreshSessionMessageunReader(int messageunReader){
        for (IRefreshMessageListener listener : iListenerList){
            listener.refreshSessionMessageunReader(messageunReader);
        }
    }

    public void sendBroadCastRefreshValidationMessageunReader(int messageunReader){
        for (IRefreshMessageListener listener : iListenerList){
            listener.refreshValidationMessageunReader(messageunReader);
        }
    }
}
