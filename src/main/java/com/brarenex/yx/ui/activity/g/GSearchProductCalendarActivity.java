/*
 * Shows a month calendar where the user picks a single date, which is returned to the caller. The
 * launching intent supplies the title ("title"), whether its own bounds are used ("selectable",
 * "startTime", "endTime"), and a "selectPosition" value that is echoed back. Picking a date writes
 * it as yyyy-MM-dd under "selectDate" into that same intent, sets result code 1000 and closes. The
 * header text follows month paging and selection in the year-month form.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 搜索日历页面
 */
public class GSearchProductCalendarActivity extends BaseActivity {
    // 主标题
    private TextView titleText;
    /**
     * Created in initView; lastMonth, nextMonth and initData use it, so they need initView to have
     * run first.
     */
    private CalendarView calendarView;
    /**
     * Header with the visible year and month. It is first set in initListeners and updated on
     * paging and on selection.
     */
    private TextView dateTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_u_release_consult_calendar);
        ActivityManager.addActivity(this, "GSearchProductCalendarActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GSearchProductCalendarActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
    }

    /**
     * The public View-argument signature matches a layout onClick handler; it pages the calendar
     * back one month.
     */
    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    public void nextMonth(View view) {
        calendarView.nextMonth();
    }

    private void applyStatusBarTint() {
        titleText = getView(R.id.tv_content_title);
        titleText.setText(getTitleText());
        TextView confirmTitle = getView(R.id.tv_confirm);
        confirmTitle.setVisibility(View.GONE);
        dateTitle = getView(R.id.title);
        calendarView = getView(R.id.calendar);
        // Bounds use the dotted y.M.d form, the same form formatToday returns for its default
        // pattern.
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");
        calendarView.setInitDate(formatToday("YearAndMonth"));
        // "nowday" has no case of its own in formatToday, so it takes the yyyy.MM.dd default, and
        // today starts preselected.
        calendarView.setSingleDate(formatToday("nowday"));
        // With "selectable", the caller's start and end dates (or their fallbacks) go to
        // setDisableStartEndDate. Otherwise today and the far upper bound are passed.
        if (loadSystemUnreadCount()) {
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());
        } else {
            calendarView.setDisableStartEndDate(formatToday("nowday"), "5000.12.31");
        }
        // init() runs last so that it sees every setting applied above.
        calendarView.init();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new CalendarBackClickListener());
        calendarView.setOnPagerChangeListener(new MonthChangeListener());
        calendarView.setOnSingleChooseListener(new DateSelectListener());
    }

    @Override
    protected void initListeners() {
        dateTitle.setText(formatToday("year") + "年" + formatToday("month") + "月");
    }

    public String formatYearMonth(com.othershe.calendarview.bean.DateBean day) {
        // Pads the month to two digits: month 3 gives "03", while month 11 stays "11".
        return day.getSolar()[0] + "年"
                + (day.getSolar()[1] < 10 ? "0" + day.getSolar()[1] : day.getSolar()[1] + "") + "月";
    }

    public String formatDate(com.othershe.calendarview.bean.DateBean day) {
        // Pads month and day to two digits with dashes between, so day 7 of month 9 ends in
        // "-09-07".
        return day.getSolar()[0] + "-"
                + (day.getSolar()[1] < 10 ? "0" + day.getSolar()[1] : day.getSolar()[1] + "") + "-"
                + (day.getSolar()[2] < 10 ? "0" + day.getSolar()[2] : day.getSolar()[2] + "");
    }

    /**
     * 是否使用传入的起止日期
     */
    private boolean loadSystemUnreadCount() {
        boolean selectable = getIntent().getBooleanExtra("selectable", false);
        return selectable;
    }

    private String getStartTime() {
        String startTime = getIntent().getStringExtra("startTime");
        // A blank or missing extra falls back to a fixed bound; getEndTime and getTitleText follow
        // the same pattern.
        if (!"".equals(startTime) && startTime != null) {
            return startTime;
        }
        return "2000.1.1";
    }

    private String getEndTime() {
        String endTime = getIntent().getStringExtra("endTime");
        if (!"".equals(endTime) && endTime != null) {
            return endTime;
        }
        return "3000.12.31";
    }

    public String formatToday(String  flag) {
        // Formats the current time with the pattern chosen by flag, and any unmatched flag uses
        // yyyy.MM.dd.
        SimpleDateFormat sdf = null;
        if("day".equals(flag)) {
            sdf = new SimpleDateFormat("dd");
        }else if ("month".equals(flag)) {
            sdf = new SimpleDateFormat("MM");
        }else if ("year".equals(flag)) {
            sdf = new SimpleDateFormat("yyyy");
        }else if ("YearAndMonth".equals(flag)) {
            sdf = new SimpleDateFormat("yyyy.MM");
        }else if ("MonthAndDay".equals(flag)) {
            sdf = new SimpleDateFormat("MM.dd");
        }else {
            sdf = new SimpleDateFormat("yyyy.MM.dd");
        }
        return sdf.format(new Date());
    }

    private String getTitleText() {
        String title = getIntent().getStringExtra("title");
        if (!"".equals(title) && title != null) {
            return title;
        }
        return "选择日期";
    }

    public class CalendarBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class MonthChangeListener implements com.othershe.calendarview.listener.OnPagerChangeListener {
        @Override
        public void onPagerChanged(int[] date) {
            // date[0] is the year and date[1] the month of the newly shown page, padded the same
            // way as formatYearMonth.
            dateTitle.setText(date[0] + "年"
                    + (date[1] < 10 ? "0" + date[1] : date[1] + "") + "月");
        }
    }

    public class DateSelectListener implements OnSingleChooseListener {
        @Override
        public void onSingleChoose(View views, com.othershe.calendarview.bean.DateBean date) {
            dateTitle.setText(formatYearMonth(date));
            // The result is written into the launching intent itself, so its other extras travel
            // back too. selectPosition defaults to 0 when absent.
            Intent intent = getIntent();
            intent.putExtra("selectDate", formatDate(date));
            int position = intent.getIntExtra("selectPosition", 0);
            intent.putExtra("selectPosition", position);
            setResult(1000, intent);
            finish();
        }
    }
}
