/*
 * Collects an order code, a customer count and an optional note for one group task, then lets a
 * GroupApplyPresenter submit the request. The submit button only calls the presenter, and the
 * getters below are how that presenter can read the task ID and the form. The empty-field getters
 * show an error toast and shake the field when they find nothing. onApplySuccess shows the message
 * and closes the screen a short while later.
 */
package com.brarenex.yx.ui.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.presenter.group.GroupApplyPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomEditText;

/**
 * 申请审核
 */
public class GroupApplyActivity extends MvpActivity implements GroupApplyPresenter.IGroupApplyCallbackDelegate {

    private TextView systemText;
    private CustomEditText orderCodeInput;
    private CustomEditText amountInput;
    private CustomEditText msgInput;

    /**
     * Returns a new GroupApplyPresenter. onDestroy and SubmitClickListener cast `presenter` to
     * that type, so any other type here would fail with a ClassCastException.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createGroupApplyPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_apply);

        ActivityManager.addActivity(this, "GroupApplyActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter gets its own onDestroy only if it exists; the activity is then removed
        // from ActivityManager under the same key it was added with.
        if (presenter != null) ((GroupApplyPresenter) presenter).onDestroy();

        ActivityManager.removeActivity("GroupApplyActivity");
    }

    @Override
    protected void initView() {
        bindViews();
    }

    private void bindViews() {
        systemText = (TextView) getView(R.id.tvSystem);
        orderCodeInput = (CustomEditText) getView(R.id.etOrderCode);
        amountInput = (CustomEditText) getView(R.id.etAmount);
        msgInput = (CustomEditText) getView(R.id.etMsg);
    }

    @Override
    protected void initData() {
        // Only the back and submit buttons get listeners; the input fields are read on demand
        // through the getters.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tvSubmitBtn).setOnClickListener(new SubmitClickListener());
    }

    @Override
    protected void initListeners() {
        // Uses systemText, which bindViews sets, so initView must run before this method.
        systemText.setText(getTradeName());
    }

    /*获取任务ID*/
    @Override
    public String getMyTaskId() {
        // Reads the "taskId" extra from the intent that started this screen; the same extras also
        // supply "tradeName".
        return getIntent().getExtras().getString("taskId");
    }

    /*获取团的名称*/
    private String getTradeName() {
        return getIntent().getExtras().getString("tradeName");
    }

    /*获取订单编号*/
    @Override
    public String getOrderCode() {

        // An empty code still comes back as an empty string after the toast and shake, so the
        // caller must check for emptiness itself.
        String orderCode = orderCodeInput.getText().toString().trim();
        if (orderCode.isEmpty()) {
            loadError("请输入系统订单号！");
            orderCodeInput.setShakeAnimation();
        }
        return orderCode;
    }

    /*获取交客数*/
    @Override
    public String getAmount() {
        // Returned as raw text; nothing here checks that it is a number.
        String amount = amountInput.getText().toString().trim();
        if (amount.isEmpty()) {
            loadError("请输入交客数量！");
            amountInput.setShakeAnimation();
        }
        return amount;
    }

    /*获取备注*/
    @Override
    public String getMsg() {
        // The note has no emptiness check, so an empty string is a valid result.
        return msgInput.getText().toString().trim();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void showLoading(String title) {
        // LoadDialog.dismiss in hideLoading is the matching call that closes this dialog.
        LoadDialog.show(getContext(), title, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    /*申请成功后延时关闭页面*/
    @Override
    public void onApplySuccess(String message) {
        loadSuccess(message);
        // The toast is shown first, then finish runs 1500 ms later through a Handler on the
        // current thread's looper.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0,1500);
    }

    /**
     * A submit click only calls the presenter's setApplyAction; this activity reads no field
     * itself at that point.
     */
    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            ((GroupApplyPresenter) GroupApplyActivity.this.presenter).setApplyAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public GroupApplyPresenter createGroupApplyPresenter() {
        return new GroupApplyPresenter();
    }
}
