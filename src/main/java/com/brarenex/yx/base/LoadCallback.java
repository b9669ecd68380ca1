/*
 * Hooks a loader calls back: context, hide indicator, success text, error message.
 */
package com.brarenex.yx.base;

import android.content.Context;

public interface LoadCallback {

    Context getContext();

    void hideLoading();

    void loadSuccess(String result);

    void loadError(String errMessage);
}
