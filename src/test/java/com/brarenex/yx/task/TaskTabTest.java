package com.brarenex.yx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.R;
import com.brarenex.yx.sql.TaskCache;
import com.brarenex.yx.sql.TaskCacheDBManger;
import com.brarenex.yx.utils.TaskCacheUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TaskTabTest {

    /** The row of a list that shows the text (a child of the RecyclerView), or null. */
    static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = row(group.getChildAt(i), text);
                if (hit != null) {
                    return group instanceof android.support.v7.widget.RecyclerView ? group.getChildAt(i) : hit;
                }
            }
        }
        return null;
    }

    @Test
    public void listTakeThenOngoingAndCompleted() throws Exception {
        // 任务缓存是进程内单例：丢掉上一个测试环境留下的实例（它指向旧的数据库文件）
        Field instance = TaskCacheUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity tab = AppRun.login();
        tab.findViewById(R.id.ll_task).performClick();
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("分享三亚产品赚红包"), 8000));
        assertTrue(AppRun.texts(tab).contains("樱花季相册推广"));

        // 领取任务：它离开可领取列表，进入进行中，并写入任务缓存
        row(tab.getWindow().getDecorView(), "分享三亚产品赚红包").findViewById(R.id.tv_fun).performClick();
        assertTrue(AppRun.settle(() -> !AppRun.texts(tab).contains("分享三亚产品赚红包"), 8000));
        boolean cached = false;
        for (TaskCache c : new TaskCacheDBManger(RuntimeEnvironment.getApplication()).queryTask()) {
            cached |= c.getTaskId() == 7001;
        }
        assertTrue(cached);

        TabLayout tabs = tab.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("分享三亚产品赚红包"), 8000));
        assertTrue(AppRun.texts(tab).contains("云南6日游分享任务"));
        assertFalse(AppRun.texts(tab).contains("千岛湖周末游分享"));

        tabs.getTabAt(2).select();
        assertTrue(AppRun.settle(() -> AppRun.texts(tab).contains("千岛湖周末游分享"), 8000));
        assertEquals(View.GONE, row(tab.getWindow().getDecorView(), "千岛湖周末游分享").findViewById(R.id.tv_fun).getVisibility());
    }
}
