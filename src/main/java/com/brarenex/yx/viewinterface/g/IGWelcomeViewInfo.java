/*
 * Welcome screen contract: it receives an update offer with version code and url, a proceed
 * signal, alerts and download completion.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;

public interface IGWelcomeViewInfo extends LoadCallback {
    void onUpdate(String versionCode,String url);

    void onNext();

    void showAlert(String info);

    void downloadSuccess();
}
