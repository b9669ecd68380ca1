/*
 * Describes one points task and decides how its action button looks and which screen it opens.
 * setFuncationById hides the button when the task has no link. It gives task 1001 its own sign-in
 * labels and shows done or to-do labels for every other task. getClassById maps task ids to a
 * target screen class.
 */
package com.brarenex.yx.bean.integral;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;

public class PointsTask {
    public long id;
    public String name;
    public int type;
    public int status;
    public String points;
    public int maxTotal;
    public int isEnd;
    public String detail;
    public int maxUnit;
    public String unit;
    public int isLink;
    public int errorCode;
    public int accumulateType;
    public int accumulateCount;
    public int isCurrentSite;
    public int isEndCount;

    public String getName() {
        if (name == null || name.isEmpty())
            return "无";
        return name;
    }

    public String getDetail() {
        if (detail == null || detail.isEmpty())
            return "无";
        return detail;
    }

    /**
     * 是否完成  1：已完成
     */
    public boolean isEnd() {

        // Only the value 1 counts as finished; any other value, such as 0 or 2, is treated as not
        // done.
        return (isEnd == 1);
    }

    /**
     * 是否有关联 0为无
     */
    public boolean isLink() {
        return (isLink != 0);
    }

    /**
     * 根据任务 id 返回要跳转的页面，没有则为 null
     */
    public Class getClassById() {
        Class cs = null;
        // The id is cast to int before matching. Ids 1002 and 1006 both open the same screen, and
        // any other id, for example 1003, gives null, which callers must handle.
        switch ((int) id) {
            case 1002://产品中心
                cs = GProductCenterActivity.class;
                break;
            case 1006:
                cs = GProductCenterActivity.class;
                break;
        }
        return cs;
    }

    public void setFuncationById(TextView tv) {

        // Unlinked tasks use GONE rather than INVISIBLE, so the button takes no space in the
        // layout.
        if (isLink()) {//有关联显示
            tv.setVisibility(View.VISIBLE);

            if (id == 1001) { // 签到

                if (isEnd()) {
                    tv.setText("已签到");
                    tv.setTextColor(Color.parseColor("#5B5B5B"));
                    tv.setBackgroundResource(R.drawable.base_circle_gray_btn);
                } else {
                    tv.setText("签到");
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setBackgroundResource(R.drawable.u_task_fun_btn_select_or);
                }
                // Returning here stops the general done and to-do labels below from overwriting
                // the sign-in text.
                return;
            }

            if (isEnd()) {
                tv.setText("已完成");
                tv.setTextColor(Color.parseColor("#5B5B5B"));
                tv.setBackgroundResource(R.drawable.base_circle_gray_btn);
            } else {
                tv.setText("去完成");
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackgroundResource(R.drawable.u_task_fun_btn_select_or);
            }

        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
