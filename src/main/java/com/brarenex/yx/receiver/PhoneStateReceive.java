/*
 * Reports a call the app placed. When a phone-state broadcast shows the line off-hook for the
 * number stored under Contact.CALL_PHONE, reportCall sends the account id stored with it to
 * business/doPhone. The store screen writes both keys before it starts the call. reportCall
 * removes both keys when the request ends, whether it succeeded or failed, so a later off-hook for
 * that number is not matched again. An outgoing-call broadcast only reads the dialed number.
 */
package com.brarenex.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.RequestBuilder;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;

public class PhoneStateReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        getResultData();
        // The intent must carry an action, because equals is called on it.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            //拿到拨打的电话
            String outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

        } else {
            // Any other action is treated as a phone-state broadcast that carries the state and
            // incoming_number extras.
            String state = intent.getStringExtra("state");
            String incomingNumber = intent.getStringExtra("incoming_number");
            // Only the number stored before dialing qualifies. A null incoming number never
            // matches, because equals is called on the stored value.
            if ((SPUtils.get(Contact.CALL_PHONE, "")).equals(incomingNumber)) {
                // OFFHOOK is the text that TelephonyManager.EXTRA_STATE_OFFHOOK holds, meaning a
                // call is active.
                if ("OFFHOOK".equals(state)) {
                    LogManager.w("TAG", "示例应用拨打电话》》》》》");
                    //当拨打了电话
                    reportCall();
                }
            }
        }
    }

    /**
     * Listens for call-state changes; on off-hook it logs and compares the reported number with
     * the stored one.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogManager.w("TAG", "来电接通 或者 去电，去电接通");
                    //判断是拨打的电话
                    if ((SPUtils.get(Contact.CALL_PHONE, "")).equals(phoneNumber)) {

                    }
                    break;
            }
        }
    }

    //上报拨打电话
    private void reportCall() {
        // The account id saved together with the number is the only request parameter, and it
        // falls back to an empty string when absent.
        String accountId = (String) SPUtils.get(Contact.CALL_PHONE_ACCOUNT_ID, "");
        ContentValues params = new ContentValues();
        params.put("accountId", accountId);
        OkGo.<String>get(new RequestBuilder().buildUrl("business", "doPhone", params))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the stored pair is
                        // cleared whatever the server answered.
                        SPUtils.remove(Contact.CALL_PHONE);
                        SPUtils.remove(Contact.CALL_PHONE_ACCOUNT_ID);
                    }
                });
    }

}
