package com.brarenex.yx.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.parameter.ParameterTabActivity;
import com.brarenex.yx.ui.activity.parameter.SubordinateStoreAddActivity;
import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

    static String badge(Activity tab) throws Exception {
        Field text = tab.findViewById(R.id.ll_msg).getClass().getDeclaredField("mBadgeText");
        text.setAccessible(true);
        return (String) text.get(tab.findViewById(R.id.ll_msg));
    }

    @Test
    public void sessionsUnreadBadgeManageAndDelete() throws Exception {
        Activity tab = AppRun.login();
        InProcessIm.seedMessage("zhangss", "张山水", "三亚团还有位吗", null);
        InProcessIm.seedMessage("zhangss", "张山水", "在吗", null);
        InProcessIm.seedMessage("lisi", "李四海", "报价已发", null);
        tab.findViewById(R.id.ll_msg).performClick();
        assertTrue(AppRun.settle(() -> "3".equals(Screens.text(tab, R.id.tv_msg_session_count)), 8000));
        assertEquals("3", badge(tab));
        RecyclerView sessions = tab.findViewById(R.id.recycler_view);
        assertTrue(AppRun.settle(() -> sessions.getAdapter().getItemCount() == 2, 8000));

        tab.findViewById(R.id.tv_msg_manage).performClick();
        assertEquals("完成", Screens.text(tab, R.id.tv_msg_manage));
        AppRun.tap(tab.findViewById(R.id.ll_select_all));
        AppRun.tap(tab.findViewById(R.id.ll_del_btn));
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppRun.settle(() -> sessions.getAdapter().getItemCount() == 0, 8000));
        assertTrue(AppRun.settle(() -> "管理".equals(Screens.text(tab, R.id.tv_msg_manage)), 8000));
        assertTrue(AppRun.settle(() -> "".equals(Screens.text(tab, R.id.tv_msg_session_count)), 8000));
    }

    @Test
    public void systemMessagesAndValidations() {
        Activity tab = AppRun.login();
        Map<String, Object> link = new HashMap<>();
        link.put("type", 120);
        link.put("value", "");
        tab.findViewById(R.id.ll_msg).performClick();
        // 首页 and back: the tab pager rebuilds the message page's views when its scroll ends
        ViewPager tabs = tab.findViewById(R.id.vp_content);
        tab.findViewById(R.id.ll_home).performClick();
        assertTrue(AppRun.settle(() -> {
            tabs.computeScroll();
            return tab.findViewById(R.id.vp_msg) == null;
        }, 3000));
        tab.findViewById(R.id.ll_msg).performClick();
        AppRun.settle(null, 500);
        InProcessIm.seedMessage("ylyq-clt-default-account", null, "门店申请成为您的下属门店", link);
        InProcessIm.seedSystemMessage("wangwu", SystemMessageType.AddFriend, "请求加为好友");
        assertTrue(AppRun.settle(() -> "1".equals(Screens.text(tab, R.id.tv_msg_validation_count)), 8000));
        // 会话 shows, so the system account is no open chat: its message counts
        assertEquals("1", Screens.text(tab, R.id.tv_msg_system_count));

        tab.findViewById(R.id.rl_msg_validation).performClick();
        assertTrue(Screens.shows(tab, "请求添加好友：请求加为好友"));
        Screens.tap(tab, "请求添加好友：请求加为好友", R.id.agree);
        assertTrue(Screens.shows(tab, "已同意"));
        assertEquals("", Screens.text(tab, R.id.tv_msg_validation_count));

        tab.findViewById(R.id.rl_msg_system).performClick();
        assertTrue(Screens.shows(tab, "门店申请成为您的下属门店"));
        Screens.tap(tab, "门店申请成为您的下属门店", R.id.details_layout);
        Intent next = AppRun.nextStarted(3000);
        assertEquals(ParameterTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("parentIndex", -1));
        // opened on its second tab, the button adds a subordinate store
        Activity ledger = AppRun.launch(next);
        assertEquals("+添加", Screens.text(ledger, R.id.tvCreate));
        AppRun.tap(ledger.findViewById(R.id.tvCreate));
        assertEquals(SubordinateStoreAddActivity.class.getName(),
                AppRun.nextStarted(3000).getComponent().getClassName());
    }
}
