/*
 * Shows a month calendar for picking several dates. Each tap adds or removes a date in the
 * ScreeningReleaseStage singleton, so selections are not carried in the result. The calendar spans
 * 2000.1.1 to 5000.12.31, opens on the current month and preselects the dates the singleton
 * already holds; the disabled range depends on the "selectable", "startTime" and "endTime" extras.
 * Confirm returns the unchanged launching intent with result code 8000, while back finishes
 * without setting a result.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.ProductStage;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ScreeningReleaseStage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * U端-发布咨讯-选择时间
 */
public class UReleaseConsultCalendarActivity extends BaseActivity {
    private TextView contentTitle;

    private CalendarView calendarView;
    private TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        this.setContentView(R.layout.activity_u_release_consult_calendar);
        // Registered under the literal "BReleaseCalendarActivity", not this class's name;
        // onDestroy must remove the same literal.
        ActivityManager.addActivity(this, "BReleaseCalendarActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("BReleaseCalendarActivity");
    }

    @Override
    protected void initView() {
        initCalendarView();
    }

    /**
     * The View parameter matches the signature Android requires for android:onClick handlers
     * declared in layout XML.
     */
    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    public void nextMonth(View view) {
        calendarView.nextMonth();
    }


    private void initCalendarView() {
        contentTitle = getView(R.id.tv_content_title);
        contentTitle.setText(getPageTitle());
        titleText = getView(R.id.title);
        calendarView = getView(R.id.calendar);
        // Calendar bounds use dot-separated year.month.day strings, the same form as the defaults
        // in getStartTime and getEndTime.
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");
        calendarView.setInitDate(formatCurrentDate("YearAndMonth"));
        calendarView.setMultiDate(ScreeningReleaseStage.getInstance().getSelectedDate());

        // With "selectable" true, the range comes from the intent and defaults to the full
        // calendar span. Otherwise it runs from today to the far end, since "nowday" falls through
        // formatCurrentDate to yyyy.MM.dd.
        if (isSelectable()) {
            //设置起止日期
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());
        } else {
            calendarView.setDisableStartEndDate(formatCurrentDate("nowday"), "5000.12.31");
        }

        // init() is called last so it picks up the bounds, initial date and selections set above.
        calendarView.init();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tv_confirm).setOnClickListener(new ConfirmClickListener());
        //滑动翻页监听
        calendarView.setOnPagerChangeListener(new PagerChangeListener());
        //日期选中监听
        calendarView.setOnMultiChooseListener(new DateSelectListener());
    }


    @Override
    protected void initListeners() {
        // The initial header uses MM, so the month is zero-padded to match onPagerChanged.
        titleText.setText(formatCurrentDate("year") + "年" + formatCurrentDate("month") + "月");
    }

    public String formatYearMonth(com.othershe.calendarview.bean.DateBean date) {
        return date.getSolar()[0] + "年" + (date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : date.getSolar()[1] + "") + "月";
    }

    public String formatFullDate(com.othershe.calendarview.bean.DateBean date) {
        // Produces hyphen-separated yyyy-MM-dd with zero-padded month and day, e.g. month 7 and
        // day 3 become "07" and "03"; this string is the key used to add and remove selections.
        return date.getSolar()[0] + "-" + (date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : date.getSolar()[1] + "")
                + "-" + (date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : date.getSolar()[2] + "");
    }

    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            Intent intent = getIntent();
            // The intent is returned unchanged; the chosen dates live in ScreeningReleaseStage,
            // not in the result.
            setResult(8000, intent);
            finish();
        }
    }


    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class PagerChangeListener implements com.othershe.calendarview.listener.OnPagerChangeListener {
        @Override
        public void onPagerChanged(int[] date) {
            String day = date[2] < 10 ? "0" + date[2] : date[2] + "";
            // date holds year, month and day in that order; only the month is padded for the
            // header.
            titleText.setText(date[0] + "年" + (date[1] < 10 ? "0" + date[1] : date[1] + "") + "月");
        }
    }

    public class DateSelectListener implements com.othershe.calendarview.listener.OnMultiChooseListener {
        @Override
        public void onMultiChoose(View view, com.othershe.calendarview.bean.DateBean date, boolean selected) {
            ProductStage stageInfo = new ProductStage();
            // Only the start date is set; removal below passes that same formatted string rather
            // than the object.
            stageInfo.setStartDate(formatFullDate(date));
            if (selected) {
                ScreeningReleaseStage.getInstance().addLable(stageInfo);
            } else {
                String nowTime = stageInfo.getStartDate();
                ScreeningReleaseStage.getInstance().removeLable(nowTime);
            }
        }
    }




    /**
     * 返回true，表示有可选的日期区域
     * false，表示没有可选的日期区域
     */
    private boolean isSelectable() {
        return getIntent().getBooleanExtra("selectable", false);
    }


    /**
     * @return 获取开始日期
     */
    private String getStartTime() {
        String dateTime = getIntent().getStringExtra("startTime");
        // A null or empty extra falls back to the default, and the "".equals form cannot throw on
        // null.
        if (!"".equals(dateTime) && dateTime != null) {
            return dateTime;
        } else {
            return "2000.1.1";
        }
    }


    /**
     * @return 获取结束日期
     */
    private String getEndTime() {
        String dateTime = getIntent().getStringExtra("endTime");
        if (!"".equals(dateTime) && dateTime != null) {
            return dateTime;
        } else {
            return "5000.12.31";
        }
    }


    /**
     * @return 获取页面标题
     */
    private String getPageTitle() {
        String pageTitle = getIntent().getStringExtra("title");
        if (!"".equals(pageTitle) && pageTitle != null) {
            return pageTitle;
        } else {
            return "选择团期";
        }
    }


    /**
     * 获取当前时间
     */
    public String formatCurrentDate(String dataString) {
        // Recognized keys are "day", "month", "year", "YearAndMonth" and "MonthAndDay"; any other
        // value, such as "nowday", yields yyyy.MM.dd. SimpleDateFormat uses the device's default
        // locale and time zone.
        SimpleDateFormat format;
        if ("day".equals(dataString)) {
            format = new SimpleDateFormat("dd");
        } else if ("month".equals(dataString)) {
            format = new SimpleDateFormat("MM");
        } else if ("year".equals(dataString)) {
            format = new SimpleDateFormat("yyyy");
        } else if ("YearAndMonth".equals(dataString)) {
            format = new SimpleDateFormat("yyyy.MM");
        } else if ("MonthAndDay".equals(dataString)) {
            format = new SimpleDateFormat("MM.dd");
        } else {
            format = new SimpleDateFormat("yyyy.MM.dd");
        }
        return format.format(new Date());
    }
}
