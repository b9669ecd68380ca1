/*
 * Declares a screen's display operations: a Context, a click listener, toast and message output,
 * and loading, content and empty states.
 */
package com.brarenex.yx.base;

import android.content.Context;
import android.view.View;

public interface PageView {

    Context getContext();

    void setClickListener(View.OnClickListener clickListener);

    void showToast(CharSequence message);

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void showContent();

    void showEmpty();
}
