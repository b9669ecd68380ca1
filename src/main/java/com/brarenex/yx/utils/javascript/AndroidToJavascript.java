/*
 * Gives WebView JavaScript a phone-call bridge: callPhoneAction shows a confirmation dialog with
 * the number, and its positive button starts a call intent for that number.
 */
package com.brarenex.yx.utils.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.brarenex.yx.utils.AlertDialogNew;

public class AndroidToJavascript {
	private Context mContext;
	
	public AndroidToJavascript(Context context) {
		this.mContext=context;
	}
	
	/**
	 * 拨打电话
	 */
	@JavascriptInterface
	public void callPhoneAction(final String phoneNumber) {
		// With no context no dialog can be built, so the call is ignored.
		if(mContext==null){
			return;
		}
        new AlertDialogNew(mContext).builder().setMsg(phoneNumber).setPositiveButton("呼叫",
                new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						// Without the CALL_PHONE grant the tap does nothing; no permission is
						// requested here.
						if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						mContext.startActivity(callPhone);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}
	
}
