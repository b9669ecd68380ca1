package com.brarenex.yx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.u.UUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the user tab: the card and the menu from the stand-in, each entry opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    /** The screen each user-menu linkType of the records opens (MenuChild.getIntentClassByLinkType). */
    private static final String[] OPENS = {"1011 GAccountManagementActivity", "1013 GShareAnalysisActivity",
            "1014 GShareStatisticsActivity", "1015 GVisitStatisticsActivity", "1016 GLoginStatisticsActivity",
            "1019 GStoreActivity", "1020 GCompanyMsgActivity", "1022 GAttachmentListActivity",
            "1023 GWebViewActivity", "1038 IntegralActivity", "1031 UFocusActivity", "1044 ShareSettingActivity",
            "1029 您已经是最新版本了！", "1027 GAboutUsActivity", "1028 GUserSettingActivity", "9999 X5WebViewActivity"};

    @Test
    public void cardAndMenuEntriesOpenTheirScreens() {
        AppCompatActivity tabs = (AppCompatActivity) AppRun.login();
        tabs.findViewById(R.id.ll_user).performClick();
        View user = userTab(tabs).getView();
        RecyclerView menu = user.findViewById(R.id.recyclerView);
        assertTrue(AppRun.settle(() -> menu.getAdapter().getItemCount() == OPENS.length, 8000));
        assertTrue(AppRun.settle(() -> "王小海".equals(text(user, R.id.tvUserName)), 8000));
        assertEquals("海风旅行社", text(user, R.id.tvCompany));

        assertEquals("CardEditActivity", opened(user.findViewById(R.id.rlCard)));
        assertEquals("CardRelationActivity", opened(user.findViewById(R.id.relationLayout)));
        assertEquals("CardImgActivity", opened(user.findViewById(R.id.cardLayout)));

        for (int i = 0; i < OPENS.length; i++) {
            menu.scrollToPosition(i);
            AppRun.settle(null, 100);
            View item = menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_menu_item);
            String expected = OPENS[i].substring(5);
            if (expected.endsWith("Activity")) {
                assertEquals(OPENS[i], OPENS[i].substring(0, 5) + opened(item));
            } else {
                item.performClick();
                assertTrue(AppRun.settle(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 8000));
            }
        }
    }

    private static Fragment userTab(AppCompatActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof UUserFragment) return f;
        }
        throw new AssertionError("no user tab");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String opened(View v) {
        v.performClick();
        Intent next = AppRun.nextStarted(2000);
        return next.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
