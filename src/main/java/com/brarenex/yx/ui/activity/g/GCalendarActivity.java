/*
 * Shows a month calendar for picking one date, sets its selectable range from Intent extras, and
 * returns the tapped day to the caller. setupCalendar, run from initView, assigns the view fields
 * and configures the calendar before init(). initData and initListeners read those fields, so they
 * need initView to have run first. Tapping a day puts the date in the launching Intent, sets
 * result code 1000 and closes the screen.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCalendarActivity extends BaseActivity {
    private TextView titleView;
    private CalendarView calendarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_g_calendar);
        // Registered under the key "GCalendarActivity", which onDestroy removes, so the two
        // strings must stay identical.
        ActivityManager.addActivity(this, "GCalendarActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.brarenex.yx.utils.ActivityManager.removeActivity("GCalendarActivity");
    }

    @Override
    protected void initView() {
        setupCalendar();
    }

    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    public void nextMonth(View view) {
        calendarView.nextMonth();
    }

    private void setupCalendar() {
        titleView = (TextView) getView(R.id.title);
        calendarView = (CalendarView) getView(R.id.calendar);

        // Dates are passed as dotted year.month.day strings, the same form formatToday and the
        // start/end extras use.
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");

        calendarView.setInitDate(formatToday("YearAndMonth"));
        calendarView.setSingleDate(formatToday("nowday"));
        // With the "selectable" extra set, the startTime/endTime extras, or their fallbacks, go to
        // setDisableStartEndDate; otherwise today through 5000.12.31 is passed.
        if (loadSystemUnreadCount()) {
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());
        } else {
            calendarView.setDisableStartEndDate(formatToday("nowday"), "5000.12.31");
        }

        // init() comes after every date setting above, so the calendar is built with all of them.
        calendarView.init();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        calendarView.setOnPagerChangeListener(new PagerChangeListener());
        calendarView.setOnSingleChooseListener(new SingleChooseListener());

    }

    @Override
    protected void initListeners() {
        // The title starts on the preselected day, today, e.g. 2017年12月01日.
        titleView.setText(formatChineseDate(calendarView.getSingleDate()));
    }

    /**
     * 格式化日期 2017年12月01日
     */
    public String formatChineseDate(DateBean date) {
        // getSolar() holds year, month and day at indices 0 to 2; month and day are zero-padded,
        // so {2017, 3, 5} gives 2017年03月05日.
        String year = date.getSolar()[0] + "";
        String month = date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : "" + date.getSolar()[1];
        String day = date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : "" + date.getSolar()[2];

        return year + "年" + month + "月" + day + "日";
    }

    /**
     * 格式化日期
     */
    public String formatDashDate(DateBean date) {
        // Same padding with dashes, so {2017, 3, 5} gives 2017-03-05, the form sent back as
        // "selectDate".
        String year = date.getSolar()[0] + "";
        String month = date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : "" + date.getSolar()[1];
        String day = date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : "" + date.getSolar()[2];

        return year + "-" + month + "-" + day;
    }

    /**
     * 设置起始是否可选状态
     */
    private boolean loadSystemUnreadCount() {
        // False when the caller did not put the "selectable" extra.
        return getIntent().getBooleanExtra("selectable", false);
    }

    /**
     * 获取起始时间
     */
    private String getStartTime() {
        String startTime = getIntent().getStringExtra("startTime");
        // A missing or empty extra falls back to 2000.1.1, the first date the calendar shows.
        if ("".equals(startTime) || startTime == null) {
            startTime = "2000.1.1";
        }
        return startTime;
    }

    /**
     * 获取截止时间
     */
    private String getEndTime() {
        String endTime = getIntent().getStringExtra("endTime");
        if ("".equals(endTime) || endTime == null) {
            // A missing or empty extra falls back to 3000.12.31, earlier than the 5000.12.31
            // display end.
            endTime = "3000.12.31";
        }
        return endTime;
    }

    /**
     * 按指定格式格式化当天日期
     */
    public String formatToday(String switchParam) {
        // Any unlisted key, including "nowday", falls through to yyyy.MM.dd, e.g. 2017.03.05,
        // using the default locale and time zone.
        SimpleDateFormat format = null;
        if ("day".equals(switchParam)) {
            format = new SimpleDateFormat("dd");
        } else if ("month".equals(switchParam)) {
            format = new SimpleDateFormat("MM");
        } else if ("year".equals(switchParam)) {
            format = new SimpleDateFormat("yyyy");
        } else if ("YearAndMonth".equals(switchParam)) {
            format = new SimpleDateFormat("yyyy.MM");
        } else if ("MonthAndDay".equals(switchParam)) {
            format = new SimpleDateFormat("MM.dd");
        } else {
            format = new SimpleDateFormat("yyyy.MM.dd");
        }
        return format.format(new Date());
    }

    /**
     * 切点点击日期事件
     */
    public class SingleChooseListener implements OnSingleChooseListener {

        @Override
        public void onSingleChoose(View view, DateBean Date) {
            titleView.setText(formatChineseDate(Date));
            Intent intent = getIntent();
            intent.putExtra("selectDate", formatDashDate(Date));
            // Rewrites "selectPosition" with a default of 0, so the result always carries it.
            intent.putExtra("selectPosition",intent.getIntExtra("selectPosition",0));
            // The launching Intent is reused as the result data, and finish() closes the picker
            // after one tap.
            setResult(1000,intent);
            finish();
        }
    }

    /**
     * 切换月份事件
     */
    public class PagerChangeListener implements OnPagerChangeListener {

        @Override
        public void onPagerChanged(int[] date) {
            // The pager's int array is year, month, day, padded to the same 年月日 form as
            // formatChineseDate.
            String year = date[0] + "";
            String month = date[1] < 10 ? "0" + date[1] : "" + date[1];
            String day = date[2] < 10 ? "0" + date[2] : "" + date[2];

            titleView.setText(year + "年" + month + "月" + day + "日");
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closes without calling setResult, unlike a date tap.
            finish();
        }
    }
}
