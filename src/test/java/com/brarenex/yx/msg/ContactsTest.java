package com.brarenex.yx.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GContactListActivity;
import com.netease.nimlib.sdk.InProcessIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** As a supplier's page opens it ("在线客服"): chatting adds the account as an IM friend. */
    @Test
    public void contactsStartChatWithSupplierAccount() {
        Screens.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GContactListActivity.class);
        open.putExtra("loadType", 1);
        open.putExtra("businessId", "601");
        Activity contacts = AppRun.launch(open);
        assertTrue(Screens.shows(contacts, "13900000001"));
        Screens.tap(contacts, "13900000001", R.id.ivFunIcon);
        assertTrue(AppRun.settle(() -> InProcessIm.friends.contains("u-2001"), 8000));
    }
}
