/*
 * Two no-argument callbacks: onLoginOut and updateUnReade, carrying no data.
 */
package com.brarenex.yx.viewinterface;

public interface INotifyMessageListener {
    void onLoginOut();
    void updateUnReade();
}
