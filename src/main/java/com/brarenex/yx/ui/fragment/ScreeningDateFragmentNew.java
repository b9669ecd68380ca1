package com.brarenex.yx.ui.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brarenex.yx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期筛选（侧滑栏）: one of the preset ranges "1" 昨天, "2" 近一周, "3" 近一月, "4" 近三月, or a custom
 * start and end date (yyyy-MM-dd). Confirm reports the choice as (defaultTime, startTime,
 * endTime); a preset sends empty dates and a custom range sends an empty defaultTime.
 */
public class ScreeningDateFragmentNew extends BaseFragment {

    private List<TextView> presetViews = new ArrayList<>();
    private TextView startView;
    private TextView endView;
    private String defaultTime = "";
    private String startTime = "";
    private String endTime = "";
    private DateSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screening_date_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presetViews.clear();
        presetViews.add((TextView) findView(R.id.tv_date_yesterday));
        presetViews.add((TextView) findView(R.id.tv_date_week));
        presetViews.add((TextView) findView(R.id.tv_date_month));
        presetViews.add((TextView) findView(R.id.tv_date_three_month));
        startView = (TextView) findView(R.id.tv_date_start);
        endView = (TextView) findView(R.id.tv_date_end);
        refreshViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < presetViews.size(); i++) {
            final String type = String.valueOf(i + 1);
            presetViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A preset replaces any custom range; tapping it again clears it.
                    defaultTime = type.equals(defaultTime) ? "" : type;
                    startTime = "";
                    endTime = "";
                    refreshViews();
                }
            });
        }
        startView.setOnClickListener(new DateClickListener(true));
        endView.setOnClickListener(new DateClickListener(false));
        findView(R.id.tv_date_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findView(R.id.tv_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom range needs both ends.
                if (defaultTime.isEmpty() && (startTime.isEmpty() != endTime.isEmpty())) {
                    showToast((CharSequence) "请选择开始和结束日期");
                    return;
                }
                if (listener != null) {
                    listener.onDateSelected(defaultTime, startTime, endTime);
                }
            }
        });
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the choice; the host reloads without a date filter itself.
     */
    public void reset() {
        defaultTime = "";
        startTime = "";
        endTime = "";
        if (startView != null) {
            refreshViews();
        }
    }

    private void refreshViews() {
        for (int i = 0; i < presetViews.size(); i++) {
            boolean selected = String.valueOf(i + 1).equals(defaultTime);
            presetViews.get(i).setTextColor(Color.parseColor(selected ? "#FF6A3C" : "#333333"));
        }
        startView.setText(startTime.isEmpty() ? "开始日期" : startTime);
        endView.setText(endTime.isEmpty() ? "结束日期" : endTime);
    }

    private class DateClickListener implements View.OnClickListener {
        private final boolean isStart;

        DateClickListener(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                    // A custom date replaces the preset; an end before the start is swapped.
                    defaultTime = "";
                    if (isStart) {
                        startTime = date;
                    } else {
                        endTime = date;
                    }
                    if (!startTime.isEmpty() && !endTime.isEmpty() && startTime.compareTo(endTime) > 0) {
                        String tmp = startTime;
                        startTime = endTime;
                        endTime = tmp;
                    }
                    refreshViews();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    public interface DateSelectListener {
        void onDateSelected(String defaultTime, String startTime, String endTime);
    }
}
