/*
 * Single no-argument callback, notifyData, that passes no data to implementers.
 */
package com.brarenex.yx.viewinterface;

/**
 *
 * description：时间
 */
public interface ITimeView {

    void notifyData();

}
