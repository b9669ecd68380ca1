/*
 * Collects a task application form (system, order code, amount, message, and a chosen sales
 * account) and hands submission to a TaskApplyPresenter, which reads the form through this
 * activity's delegate getters. The sales-account list comes from a separate
 * TaskApplyAccountPresenter that is created only when the sales field is first tapped; that
 * presenter also holds the chosen account. Both presenters call back into the activity to show
 * toasts, a loading dialog or the account picker. After a successful apply the page closes itself
 * after a short delay.
 */
package com.brarenex.yx.ui.activity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.RedpackAccount;
import com.brarenex.yx.presenter.task.TaskApplyAccountPresenter;
import com.brarenex.yx.presenter.task.TaskApplyPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogApplyAccount;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomEditText;

import java.util.List;

public class TaskApplyActivity extends BaseActivity implements TaskApplyAccountPresenter.ITaskApplyCallbackDelegate, TaskApplyPresenter.ITaskApplyCallbackDelegate {

    /**
     * Created in initListeners and released in onDestroy; SubmitClickListener uses it without a
     * null check, so submitting relies on initListeners having already run.
     */
    private TaskApplyPresenter applyPresenter;          //申请
    /**
     * Stays null until the sales field is tapped, so the sales getters report "nothing selected"
     * until the list has been opened and an entry picked.
     */
    private TaskApplyAccountPresenter accountPresenter; //销售账号

    private CustomEditText systemInput, orderCodeInput, amountInput, msgInput;
    private TextView salesText;

    /**
     * Built on the first setShowAccountList call and reused for the life of the activity.
     */
    private AlertDialogApplyAccount accountDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_apply);
        //添加到集合中
        ActivityManager.addActivity(this, "TaskApplyActivity");
    }

    @Override
    protected void onDestroy() {
        // Both presenters are destroyed and nulled, then the activity is unregistered under the
        // same key used in onCreate; the two keys must stay identical or the entry is left behind.
        super.onDestroy();
        if (applyPresenter != null) {
            applyPresenter.onDestroy();
            applyPresenter = null;
        }
        if (accountPresenter != null) {
            accountPresenter.onDestroy();
            accountPresenter = null;
        }
        //从集合中移除
        ActivityManager.removeActivity("TaskApplyActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
    }

    /**
     * 初始化控件
     */
    private void applyStatusBarTint() {
        // Only looks up the form views; initData sets a listener on salesText, so this must run
        // before initData.
        systemInput = (CustomEditText) getView(R.id.etSystem);
        orderCodeInput = (CustomEditText) getView(R.id.etOrderCode);
        amountInput = (CustomEditText) getView(R.id.etAmount);
        salesText = (TextView) getView(R.id.tvSales);
        msgInput = (CustomEditText) getView(R.id.etMsg);
    }

    @Override
    protected void initData() {
        //返回上一层
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //确认申请
        getView(R.id.tvSubmitBtn).setOnClickListener(new SubmitClickListener());
        //交客销售
        salesText.setOnClickListener(new AccountClickListener());
    }

    @Override
    protected void initListeners() {
        if (applyPresenter == null) {
            applyPresenter = new TaskApplyPresenter(this);
        }
    }

    /*********************************************************代理接口**************************************************************************/
    @Override
    public String getRecordId() {
        // Reads the "recordId" intent extra and returns "" when there are no extras at all; if
        // extras exist but lack the key, Bundle.getString gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("recordId");
    }

    @Override
    public String getOrderCode() {
        // An empty field shows a toast and shakes the input but still returns the empty string, so
        // the caller must check emptiness itself; getTradeType and getAmount follow the same
        // pattern.
        String orderCode = orderCodeInput.getText().toString().trim();
        if (orderCode.isEmpty()) {
            loadError("请输入系统订单号！");
            orderCodeInput.setShakeAnimation();
        }
        return orderCode;
    }

    @Override
    public String getTradeType() {
        String system = systemInput.getText().toString().trim();
        if (system.isEmpty()) {
            loadError("请输入交客系统！");
            systemInput.setShakeAnimation();
        }
        return system;
    }

    @Override
    public String getAmount() {
        String amount = amountInput.getText().toString().trim();
        if (amount.isEmpty()) {
            loadError("请输入交客数量！");
            amountInput.setShakeAnimation();
        }
        return amount;
    }

    @Override
    public String getMsg() {
        // The message is optional, so empty input is returned without a warning.
        return msgInput.getText().toString().trim();
    }

    @Override
    public long getSaleAccountId() {
        // With no presenter yet or no selection, this toasts a prompt and returns -1 as the "none
        // selected" value.
        if (accountPresenter != null && accountPresenter.getSelectAccount() != null) {
            return accountPresenter.getSelectAccount().getId();
        }
        loadError("请选择交客销售！");
        return -1;
    }

    @Override
    public String getSaleAccountName() {
        // Same check as getSaleAccountId, returning "" when no account has been chosen.
        if (accountPresenter != null && accountPresenter.getSelectAccount() != null) {
            return accountPresenter.getSelectAccount().getNickName();
        }
        loadError("请选择交客销售！");
        return "";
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
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void onApplySuccess(String msg) {
        loadSuccess(msg);
        //1.5秒后关闭当前页面
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * 显示销售账号列表
     */
    @Override
    public void setShowAccountList(List<RedpackAccount> list) {
        // The dialog and its list are set up only on the first call; later calls just show it
        // again with the list it was built with.
        if (accountDialog == null) {
            accountDialog = new AlertDialogApplyAccount(getContext());
            accountDialog.builder();
            accountDialog.setCancelable(true);
            accountDialog.setDataList(list);
            accountDialog.setCallBackListener(new AlertDialogApplyAccount.callBackListener() {
                @Override
                public void onClick(RedpackAccount redpackAccount) {
                    // Storing the choice in the presenter is what lets getSaleAccountId and
                    // getSaleAccountName return it; the label shows the nickname.
                    accountPresenter.setSelectAccount(redpackAccount);
                    salesText.setText(redpackAccount.getNickName());
                    //关闭对话框
                    accountDialog.dismiss();
                }
            });
        }
        accountDialog.show();
    }

    @Override
    public Context getContext() {
        return this;
    }
    /*********************************************************代理接口**************************************************************************/

    /**
     * 提交申请点击事件
     */
    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // No form values are passed here; they are exposed through the delegate getters above.
            applyPresenter.setApplyAction();
        }
    }

    /**
     * 销售账号点击事件
     */
    public class AccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (accountPresenter == null) {
                // The account presenter is created on demand so the list is only requested when
                // the user asks for it.
                accountPresenter = new TaskApplyAccountPresenter(TaskApplyActivity.this);
            }
            // Asks for the account list; setShowAccountList is the delegate callback that presents
            // one.
            accountPresenter.getAccountListAction();
        }
    }

    /**
     * 返回上一个界面
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
