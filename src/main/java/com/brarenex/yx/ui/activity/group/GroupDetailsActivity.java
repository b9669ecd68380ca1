/*
 * Shows one group product (from the "pId" extra) with its image, text, supplier and link, plus a
 * calendar and the list of tasks for the chosen day. initListeners starts loading through
 * GroupDetailsPresenter, which reports back through setProductDetails, setTaskDateScheme and
 * hideLoading. The calendar marks each day that has tasks. Clicking a marked day fills the adapter
 * through showTasksForDate, with the first task selected. The isSelect flags in the adapter's data
 * are the only selection state, and ReceiveClickListener sends the first flagged task to the
 * presenter. Days before today are intercepted. A month with no loaded task asks the presenter to
 * fetch that month.
 */
package com.brarenex.yx.ui.activity.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.haibin.calendarview.CalendarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter3.GroupTaskAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.GroupProductDetails;
import com.brarenex.yx.bean.GroupTask;
import com.brarenex.yx.presenter.group.GroupDetailsPresenter;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.g.GPreviewImageSaveActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogGroupMsgDetails;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the presenter delegate, the activity takes the calendar's select, intercept, month and
 * year callbacks itself; setCalendarListeners registers it for all four.
 */
public class GroupDetailsActivity extends MvpActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener,
        GroupDetailsPresenter.IGroupDetailsCallbackDelegate {

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;

    private ImageView productImage;
    private TextView productCodeText, titleText, detailsText;
    private RelativeLayout supplierLayout;
    private TextView supplierText;
    /**
     * The task panel and receiveButton are always switched together: the panel is hidden with a
     * gray, unclickable button, or shown with a blue, clickable one.
     */
    private RelativeLayout taskDetailsLayout;
    private TextView receiveButton;
    private TextView monthTitle;

    private CalendarView calendarView;
    private ImageView lastMonthButton;
    /**
     * True only when the displayed month lies after the current month, or in another year.
     * updateMonthTitle keeps it up to date, and LastMonthClickListener does nothing while it is
     * false.
     */
    private boolean lastMonthEnabled = false;

    /**
     * Holds the tasks of the chosen day; the isSelect flags on its items are the selection that
     * the receive button reads.
     */
    private GroupTaskAdapter taskAdapter;

    /*简介对话框*/
    private AlertDialogGroupMsgDetails detailsDialog;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createGroupDetailsPresenter();
    }

    /*onCreate*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_details);

        /*add activity*/
        ActivityManager.addActivity(this, "GroupDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) ((GroupDetailsPresenter) presenter).onDestroy();

        ActivityManager.removeActivity("GroupDetailsActivity");
    }

    /*绑定控件*/
    @Override
    protected void initView() {
        initRefreshLayout();

        initProductViews();

        initCalendarViews();

        initRecyclerView();
    }

    /*绑定监听器*/
    @Override
    protected void initData() {
        productImage.setOnClickListener(new ProductImageClickListener());

        getView(R.id.ll_back).setOnClickListener(new DetailsBackClickListener());

        getView(R.id.rlProductDetails).setOnClickListener(new ProductLinkClickListener());

        supplierLayout.setOnClickListener(new SupplierClickListener());

        receiveButton.setOnClickListener(new ReceiveClickListener());
        // setOnClickListener makes a view clickable, so this call must follow it to keep Receive
        // disabled until a day with tasks is shown.
        receiveButton.setClickable(false);

        lastMonthButton.setOnClickListener(new LastMonthClickListener());

        getView(R.id.nextMonth).setOnClickListener(new NextMonthClickListener());

        taskAdapter.setOnItemChildClickListener(new TaskItemClickListener());
    }

    /*加载数据*/
    @Override
    protected void initListeners() {
        // hideLoading dismisses this dialog after the data arrives.
        showLoadingDialog("加载中...");

        ((GroupDetailsPresenter) presenter).onRefreshData();
    }

    /*获取PId*/
    @Override
    public String getPId() {
        return getIntent().getExtras().getString("pId");
    }

    /*提示*/
    @Override
    public void loadSuccess(String msg) {
        showToast2( msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2( msg);
    }

    /*加载中对话框*/
    public void showLoadingDialog(String message) {
        LoadDialog.show(getContext(), message, false, true);
    }

    /*隐藏加载中对话框*/
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // hideLoading also ends a pull-to-refresh, so one callback covers both the first load and
        // later pulls.
        refreshLayout.finishRefresh();
    }

    /*构建Presenter*/
    public GroupDetailsPresenter createGroupDetailsPresenter() {
        return new GroupDetailsPresenter();
    }

    /**
     * A pull reloads through the same presenter call as the first load, but without the loading
     * dialog.
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

            ((GroupDetailsPresenter) presenter).onRefreshData();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);
        /*监听*/
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /*初始化产品控件*/
    private void initProductViews() {

        productImage = (ImageView) getView(R.id.ivProduct);
        titleText = (TextView) getView(R.id.tvTitle);
        productCodeText = (TextView) getView(R.id.tvCode);
        detailsText = (TextView) getView(R.id.tvMsg);

        supplierLayout = (RelativeLayout) getView(R.id.rlSupplier);
        supplierText = (TextView) getView(R.id.tvSupplier);

        taskDetailsLayout = (RelativeLayout) getView(R.id.taskDetailsLayout);
        receiveButton = (TextView) getView(R.id.tvReceiveBtn);

        receiveButton.setBackgroundResource(R.drawable.base_circle_gray_btn);
        receiveButton.setClickable(false);

        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
    }

    /*初始化日历视图*/
    private void initCalendarViews() {

        monthTitle = (TextView) getView(R.id.title);
        lastMonthButton = (ImageView) getView(R.id.lastMonth);

        calendarView = (CalendarView) getView(R.id.calendarView);

        /*设置监听器*/
        setCalendarListeners();
    }

    /*任务条目点击*/
    class TaskItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The position indexes the adapter's current data, which is the chosen day's task
            // list.
            GroupTask task = taskAdapter.getData().get(position);

            switch (childView.getId()) {

                // Only a click on itemLayout changes the selection; clicks on any other child view
                // are ignored.
                case R.id.itemLayout:
                    selectTask(task);
                    break;
            }
        }
    }

    private void setCalendarListeners() {

        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        calendarView.setThemeColor(
                Color.parseColor("#82D2FA"),
                Color.parseColor("#4D88FF"));
    }

    /*创建日期标记*/
    private com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar cal = new com.haibin.calendarview.Calendar();

        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);

        cal.setSchemeColor(color);
        cal.setScheme(text);

        return cal;
    }

    /*初始化列表*/
    private void initRecyclerView() {

        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        taskAdapter = new GroupTaskAdapter(recyclerView);

        recyclerView.setAdapter(taskAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Clears every flag, then flags each task whose taskId matches, so all tasks sharing that ID
     * end up selected. The same objects go into a new list that is set back on the adapter to
     * redraw it.
     */
    private void selectTask(GroupTask selectTask) {

        List<GroupTask> data = taskAdapter.getData();
        List<GroupTask> taskList = new ArrayList<>();

        GroupTask task;
        for (int i = 0; i < data.size(); i++) {

            task = data.get(i);
            task.setSelect(false);

            if (task.taskId == selectTask.taskId) task.setSelect(true);

            taskList.add(task);
        }
        taskAdapter.setData(taskList);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /*显示产品详情*/
    @Override
    public void setProductDetails(GroupProductDetails productDetails) {

        ClipboardManagerUtils.clearClipboard();

        /*产品图片*/
        ImageLoader.getInstance().displayImage(productDetails.imgUrl,
                productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());

        productCodeText.setText("产品编号：" + productDetails.productCode);
        titleText.setText(productDetails.productTitle);

        /*详情大于50+...*/
        String productMsg = productDetails.productDetails;
        // Texts of 50 characters or more keep their first 50 and get "  ...更多" appended; a text of
        // exactly 50 also gets the suffix. For a 120-character text the result has 57 characters,
        // and the span from 50 to 57 covers only the suffix.
        if (productMsg.length() >= 50) {

            String text = productMsg.substring(0, 50) + "  ...更多";

            SpannableString msp = new SpannableString(text);
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 50,
                    text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Clicking the suffix opens showMessageDialog with the full, untruncated text taken
            // from the presenter.
            msp.setSpan(new ProductDetailsSpan(), 50,
                    text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            detailsText.setMovementMethod(LinkMovementMethod.getInstance());
            detailsText.setText(msp);
        } else {

            detailsText.setText(productMsg);
        }

        /*供应商服务商品牌*/
        if (productDetails.isShowSupplier()) {
            supplierLayout.setVisibility(View.VISIBLE);

            supplierText.setText(productDetails.businessBrand);
        }else {
            supplierLayout.setVisibility(View.GONE);

            supplierText.setText("");
        }

        /*获取最小的日期设置滚动起点*/
        String minDate = productDetails.getTaskMinDate();
        // With no task date, both the calendar range and the initial task list are skipped.
        if (minDate.isEmpty()) return;

        // A "yyyy-MM-dd" date becomes "yyyyMMdd", and the fixed slices 0–4, 4–6 and 6–8 give the
        // year, month and day; any other shape throws on parsing.
        minDate = minDate.replaceAll("-", "");
        int year = Integer.parseInt(minDate.substring(0, 4));
        int month = Integer.parseInt(minDate.substring(4, 6));
        int day = Integer.parseInt(minDate.substring(6, 8));

        /*设置滚动范围*/
        calendarView.setRange(year, month, day, 2100, 12, 31);

        /*显示第一个任务列表*/
        List<GroupTask> groupTaskList = ((GroupDetailsPresenter)presenter).getGroupTaskList();
        if (groupTaskList == null) return;
        if (groupTaskList.size() == 0) return;

        // Whatever productDate the first task in the presenter's list has picks the day shown
        // first; all tasks sharing it are displayed, with the first one selected.
        GroupTask groupTask = groupTaskList.get(0);
        List<GroupTask> selectTask = new ArrayList<>();

        for (GroupTask task : groupTaskList) {

            if (task.productDate.equals(groupTask.productDate)) {
                selectTask.add(task);
            }
        }

        showTasksForDate(selectTask);
    }

    /*简介点击*/
    private class ProductDetailsSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {

            GroupProductDetails productDetails = ((GroupDetailsPresenter) presenter).getProductDetails();
            String msg = productDetails.productDetails;

            showMessageDialog(msg);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Overrides the default link style, so the suffix stays gray and is not underlined.
            ds.setColor(Color.parseColor("#999999"));
            ds.setUnderlineText(false);
        }
    }

    /*显示任务列表所包含日期 Scheme dot颜色*/
    @Override
    public void setTaskDateScheme(List<GroupTask> taskList) {

        if (taskList == null) return;
        if (taskList.size() == 0) return;

        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();

        GroupTask task;
        for (int i = 0; i < taskList.size(); i++) {

            task = taskList.get(i);

            // Each task becomes a scheme on its own year, month and day, with a fixed ARGB colour
            // and the task's scheme text.
            com.haibin.calendarview.Calendar cal = createScheme(
                    task.getDateByType("yyyy"),
                    task.getDateByType("MM"),
                    task.getDateByType("dd"),
                    0xFF40db25, task.getSchemeDateStr());

            // Keyed by the Calendar's string form, so tasks on the same day overwrite each other
            // and the last one's scheme text remains.
            map.put(cal.toString(), cal);
        }
        // These scheme texts are what onCalendarSelect checks to decide whether a clicked day has
        // tasks.
        calendarView.setSchemeDate(map);
    }

    /*显示简介*/
    public void showMessageDialog(String msg) {

        if (detailsDialog == null) {
            detailsDialog = new AlertDialogGroupMsgDetails(getContext());
            detailsDialog.builder();
            detailsDialog.setCancelable(true);

            detailsDialog.setMsg(msg);
        }
        detailsDialog.show();
    }

    /*预览*/
    public class ProductImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            GroupProductDetails details = ((GroupDetailsPresenter)presenter).getProductDetails();
            if (details == null) return;

            Bundle bundle = new Bundle();
            bundle.putString("path", details.imgUrl);
            // This image extra is keyed "PId", while this screen reads its own ID from "pId".
            bundle.putString("PId", getPId());

            Intents.getIntents().Intent(getContext(), GPreviewImageSaveActivity.class, bundle);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /*返回*/
    public class DetailsBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            finish();
        }
    }

    /*加载链接*/
    public class ProductLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            GroupProductDetails details = ((GroupDetailsPresenter)presenter).getProductDetails();
            if (details == null) return;
            // With no product details or an empty link, the click does nothing.
            if (details.linkUrl.isEmpty()) return;

            Bundle bundle = new Bundle();
            bundle.putString("title", "产品详情");
            bundle.putString("url", details.linkUrl);

            openActivityWithBundle(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    /*供应商*/
    public class SupplierClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            GroupProductDetails details = ((GroupDetailsPresenter)presenter).getProductDetails();
            if (details == null) return;

            /*供应商详情*/
            Bundle bundle = new Bundle();
            // businessId is turned into a string by concatenating it with "".
            bundle.putString("businessId", details.businessId + "");

            openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
        }
    }

    /*领取*/
    public class ReceiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            GroupTask currentTask = null;
            List<GroupTask> taskList = taskAdapter.getData();

            // The first flagged task in the adapter wins; if none is flagged, an error toast is
            // shown and nothing is sent.
            for (GroupTask task : taskList) {
                if (task.isSelect()) {
                    currentTask = task;
                    break;
                }
            }

            if (currentTask == null) {
                loadError("领取任务失败！");
                return;
            }

            // The presenter's hideLoading callback is what closes this dialog.
            showLoadingDialog("领取中...");

            ((GroupDetailsPresenter) presenter).onReceiveTaskAction(currentTask.taskId);
        }
    }

    /*上个月*/
    public class LastMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (!lastMonthEnabled) return;

            // This goes through the calendar, so onMonthChange then updates the title and the
            // button state.
            calendarView.scrollToPre(true);
        }
    }

    /*下个月*/
    public class NextMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarView.scrollToNext(true);
        }
    }

    /**
     * Current month 5: (current year, 3) disables the back arrow and shows the title as current
     * year + "05月"; (current year, 7) enables it and shows "07月". A year or month of 0 falls back
     * to today's month. Months below 10 get a leading zero.
     */
    private void updateMonthTitle(int year, int month) {

        if (year == calendarView.getCurYear() && month <= calendarView.getCurMonth()) {
            lastMonthButton.setImageResource(R.drawable.b_release_stage_lastmonth_normal);
            lastMonthEnabled = false;
        } else {
            lastMonthButton.setImageResource(R.drawable.b_release_stage_lastmonth);
            lastMonthEnabled = true;
        }

        if (year == 0 || month == 0) {
            year = calendarView.getCurYear();
            month = calendarView.getCurMonth();
        }
        if (year == calendarView.getCurYear() && month < calendarView.getCurMonth()) {
            year = calendarView.getCurYear();
            month = calendarView.getCurMonth();
        }

        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;
        }
        monthTitle.setText(year + "年" + monthStr + "月");
    }

    /*日期拦截显示*/
    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {

        final int year = calendar.getYear();
        final int month = calendar.getMonth();
        final int day = calendar.getDay();

        if (year < calendarView.getCurYear()) return true;

        if (year == calendarView.getCurYear() && month < calendarView.getCurMonth()) return true;

        if (year == calendarView.getCurYear() && month == calendarView.getCurMonth() &&
                day < calendarView.getCurDay()) {

            return true;
        }

        return false;
    }

    /*日期拦截日志*/
    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // isClick tells a tap on an intercepted day apart from the calendar landing on one; both
        // cases are only logged.
        String opt = isClick ? "拦截不可点击" : "拦截滚动到无效日期";

        LogManager.w("TAG", calendar.toString() + opt);
    }

    /*日期点击*/
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        LogManager.w("TAG", calendar.toString() + "拦截不可点击无效日期");
    }

    /*日期点击*/
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {

        // Only user clicks are logged; selections the calendar makes itself still go through the
        // checks below.
        if (isClick) {
            LogManager.e("TAG", "选中了>>>>>>>>>" + calendar.toString() + ">>>>>>>状态>>>>>>>>>>" + calendar.getScheme());
        }

        // If getScheme() is null or empty, the task panel is hidden and Receive goes back to gray and
        // unclickable.
        if (calendar.getScheme() == null || calendar.getScheme().isEmpty()) {

            taskDetailsLayout.setVisibility(View.GONE);

            receiveButton.setClickable(false);
            receiveButton.setBackgroundResource(R.drawable.base_circle_gray_btn);

            return;
        }

        // A clicked day with tasks gets its tasks from the presenter's list, shown with the first
        // one selected.
        showTasksForDate(getTasksByDate(calendar));
    }

    /**
     * A null or empty list returns at once and leaves the panel and the button as they were, so a
     * day whose scheme is set but which matches no loaded task keeps the previous tasks shown.
     */
    private void showTasksForDate(List<GroupTask> taskList) {

        if (taskList == null) return;
        if (taskList.size() == 0) return;

        List<GroupTask> dataList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {

            GroupTask task = taskList.get(i);
            task.setSelect(false);

            if (i == 0) task.setSelect(true);

            GroupTask groupProduct = task;
            dataList.add(groupProduct);
        }

        if (dataList.size() == 0) {

            taskDetailsLayout.setVisibility(View.GONE);

            receiveButton.setClickable(false);
            receiveButton.setBackgroundResource(R.drawable.base_circle_gray_btn);

            return;
        }

        // Showing the panel is the only place that makes receiveButton clickable and blue.
        taskDetailsLayout.setVisibility(View.VISIBLE);

        receiveButton.setClickable(true);
        receiveButton.setBackgroundResource(R.drawable.base_circle_blue_btn);

        taskAdapter.setData(dataList);
    }

    /*获取日期下的任务列表*/
    private List<GroupTask> getTasksByDate(com.haibin.calendarview.Calendar calendar) {

        // A task matches only if its year, month and day all equal the day's. The result is null
        // when the presenter has no list, and empty when nothing matches.
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();

        List<GroupTask> taskList = ((GroupDetailsPresenter)presenter).getGroupTaskList();
        if (taskList == null) return null;

        List<GroupTask> selectTask = new ArrayList<>();

        for (GroupTask task : taskList) {

            if (year == task.getDateByType("yyyy") &&
                    month == task.getDateByType("MM") &&
                    day == task.getDateByType("dd")) {

                selectTask.add(task);
            }
        }

        return selectTask;
    }

    @Override
    public void onMonthChange(int year, int month) {

        // The title and the back-arrow state are updated for every month change, even when no list
        // has been loaded yet.
        updateMonthTitle(year, month);

        List<GroupTask> groupTaskList = ((GroupDetailsPresenter)presenter).getGroupTaskList();
        if (groupTaskList == null) return;

        for (GroupTask task : groupTaskList) {

            // If any loaded task falls in this month, nothing is fetched.
            if (year == task.getDateByType("yyyy") && month == task.getDateByType("MM")) {
                return;
            }
        }

        ((GroupDetailsPresenter) presenter).findTaskByMonth(year + "-" + month + "-01");
        // After asking the presenter for the month, which is sent as year-month-01 without
        // zero-padding (month 3 becomes "-3-01"), a month before the current one in the current
        // year scrolls forward one month after 300 ms.
        if (year == calendarView.getCurYear() && month < calendarView.getCurMonth()) {
            new Handler(){

                @Override
                public void handleMessage(Message msg) {

                    calendarView.scrollToNext(true);
                }
            }.sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * Required by OnYearChangeListener; year changes need no handling, because onMonthChange also
     * runs for them.
     */
    @Override
    public void onYearChange(int year) {
    }
}
