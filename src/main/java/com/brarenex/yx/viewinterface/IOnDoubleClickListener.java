/*
 * Separate double- and single-click callbacks, each given the clicked view.
 */
package com.brarenex.yx.viewinterface;

import android.view.View;

public interface IOnDoubleClickListener {
	void OnDoubleClick(View sourceView);
	void OnSingleClick(View sourceView);
}
