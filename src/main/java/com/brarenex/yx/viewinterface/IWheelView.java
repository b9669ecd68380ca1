/*
 * Contract for a wheel picker over items of type T: data comes in as a list or through a
 * WheelAdapter, and wheels can be linked via join or joinDatas.
 */
package com.brarenex.yx.viewinterface;

import com.brarenex.yx.adapter.WheelAdapter;
import com.brarenex.yx.widget.WheelView;

import java.util.HashMap;
import java.util.List;

/**
 * Interface constants give the defaults: an item count of 3, not clickable, no looping.
 */
public interface IWheelView<T> {
    /* 默认item数量 **/
    static final int WHEEL_SIZE = 3;
    /* 默认不可点击 **/
    static final boolean CLICKABLE = false;
    /** 是否可循环 **/
    static final boolean LOOP = false;

    public void setWheelData(List<T> mDataList);

    public void setWheelAdapter(WheelAdapter<T> wheelAdapter);

    public void joinDatas(HashMap<String, List<T>> map);

    /* 设置是否循环 **/
    void setLoop(boolean isLoop);

    /* 设置item数量 **/
    void setWheelSize(int size);

    /* 设置不可点击 **/
    void setWheelClickable(boolean isClickable);

    /* 设置搭配 **/
    void join(WheelView v);
}
