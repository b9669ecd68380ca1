/*
 * Screen for editing three lines of share text and a yes/no choice, with ShareSettingPresenter
 * doing the work through the IShareSettingDelegate callbacks. initListeners creates the presenter,
 * shows a loading dialog and asks for the saved defaults. The defaults come back through the three
 * setters and setIsAuthVisit. The getters return the current input text, Confirm hands saving to
 * the presenter, and showSetResult closes the screen 1.5 s after a successful save.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.g.ShareSettingPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomEditText;

/**
 * 分享设置
 */

public class ShareSettingActivity extends BaseActivity implements ShareSettingPresenter.IShareSettingDelegate {

    private String defaultText = "";
    private ShareSettingPresenter presenter;
    private CustomEditText firstLineInput;
    private CustomEditText secondLineInput;
    private CustomEditText thirdLineInput;
    private ImageView needIcon;
    private ImageView unWantedIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        ActivityManager.addActivity(this, "ShareSettingActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released and set to null so later calls do not reach it after
            // destroy.
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("ShareSettingActivity");
    }

    @Override
    protected void initView() {
        firstLineInput = (CustomEditText) getView(R.id.etFirstLine);
        secondLineInput = (CustomEditText) getView(R.id.etSecondLine);
        thirdLineInput = (CustomEditText) getView(R.id.etThirdLine);
        needIcon = (ImageView) getView(R.id.ivNeed);
        unWantedIcon = (ImageView) getView(R.id.ivUnWanted);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tvConfirm).setOnClickListener(new ConfirmClickListener());
        getView(R.id.needLayout).setOnClickListener(new NeedClickListener());
        getView(R.id.unWantedLayout).setOnClickListener(new UnWantedClickListener());
    }

    @Override
    public void setFirstLine(String firstLine) {
        firstLineInput.setText(firstLine);
    }

    @Override
    public void setSecondLine(String secondLine) {
        secondLineInput.setText(secondLine);
    }

    @Override
    public void setThirdLine(String thirdLine) {
        thirdLineInput.setText(thirdLine);
    }

    @Override
    public void setIsAuthVisit(boolean isAuthVisit) {
        // Exactly one of the two icons shows the selected drawable: the need icon when true, the
        // unwanted icon when false.
        if (isAuthVisit) {
            needIcon.setImageResource(R.drawable.g_invoice_address_select);
            unWantedIcon.setImageResource(R.drawable.g_invoice_address_normal);
        } else {
            needIcon.setImageResource(R.drawable.g_invoice_address_normal);
            unWantedIcon.setImageResource(R.drawable.g_invoice_address_select);
        }
    }

    @Override
    public String getFirstLine() {
        // Returns whatever is typed right now, or an empty string if the field is blank.
        String inputText = firstLineInput.getText().toString();
        return inputText;
    }

    @Override
    public String getSecondLine() {
        String inputText = secondLineInput.getText().toString();
        return inputText;
    }

    @Override
    public String getThirdLine() {
        String inputText = thirdLineInput.getText().toString();
        return inputText;
    }

    @Override
    protected void initListeners() {
        // The presenter is created only once, even if this hook runs again.
        if (presenter == null) {
            presenter = new ShareSettingPresenter(this);
        }
        String loadingContent = "加载中...";
        // The loading dialog is shown before the defaults are requested; hideLoading dismisses it.
        showLoading(loadingContent);
        presenter.getShareSettingDefaultData();
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String content) {
        showToast(content);
    }

    @Override
    public void loadError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showSetResult(boolean success) {
        // Only success is handled here; a failed save leaves the screen open with no action from
        // this method.
        if (success) {
            String content = "设置成功！";
            loadSuccess(content);
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ShareSettingActivity.this.finish();
                }
            };
            // The 1.5 s delay leaves time to read the success toast before the screen closes.
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ShareSettingActivity.this.finish();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.doShareSettingAction();
        }
    }

    public class NeedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The choice goes to the presenter; the icons change only when setIsAuthVisit is
            // called.
            presenter.onCheckIsAuthVisit(true);
        }
    }

    public class UnWantedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.onCheckIsAuthVisit(false);
        }
    }
}
