/*
 * Shows the details of one group task picked by the "taskId" extra, and lets the user apply, view
 * the supplier, product page or image, or phone the platform. initData shows a loading dialog and
 * asks the presenter to refresh. The presenter then calls back setTaskDetails, setTaskApplyList,
 * loadSuccess or loadError and hideLoading. A pull-to-refresh repeats the same presenter call. The
 * click listeners read the details the presenter holds and do nothing while it returns null. The
 * phone call runs as a chain: confirm dialog, runtime permission request 1001, callPhone,
 * presenter, then showPhone.
 */
package com.brarenex.yx.ui.activity.group;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter3.GroupApplyRecordAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.GroupApply;
import com.brarenex.yx.bean.GroupReceiveTaskDetails;
import com.brarenex.yx.presenter.group.GroupMeDetailsPresenter;
import com.brarenex.yx.ui.activity.g.GPreviewImageSaveActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogGroupMsgDetails;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.LoadDialog;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.util.List;

public class GroupMeDetailsActivity extends MvpActivity
        implements GroupMeDetailsPresenter.IGroupMeDetailsCallbackDelegate {

    private RefreshLayout refreshLayout;
    private ImageView productImage;
    private TextView productCodeText;
    private TextView titleText;
    private TextView msgText;
    private RelativeLayout supplierLayout;
    private TextView supplierText;

    private TextView startTimeText;
    private TextView endTimeText;
    private TextView stageText;

    private TextView priceText;
    private TextView amountText;
    private TextView truePriceText;
    private TextView falsePriceText;

    private TextView receiveTotalText;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView applyButton;

    private LinearLayout recordLayout;
    private GroupApplyRecordAdapter applyAdapter;

    private AlertDialogGroupMsgDetails msgDialog;

    /**
     * Returns a new GroupMeDetailsPresenter from newPresenter. Every use of presenter in this
     * class casts it to that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_me_details);

        // Registers this activity under its simple class name. onDestroy removes it with the same
        // key.
        ActivityManager.addActivity(GroupMeDetailsActivity.this, GroupMeDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards onDestroy to the presenter only if one was created, so destroying before setup
        // does not throw.
        if (presenter != null) {
            ((GroupMeDetailsPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity(GroupMeDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
    }

    @Override
    protected void initListeners() {
        productImage.setOnClickListener(new PreviewClickListener());
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.rlProductDetails).setOnClickListener(new ProductClickListener());
        supplierLayout.setOnClickListener(new SupplierClickListener());
        getView(R.id.rlClt).setOnClickListener(new ContactClickListener());
        applyButton.setOnClickListener(new ApplyClickListener());
    }

    @Override
    protected void initData() {
        showLoading("加载中...");
        ((GroupMeDetailsPresenter) presenter).onRefreshData();
    }

    @Override
    public String getMyTaskId() {
        // The launching Intent must carry extras with a "taskId" string. Both the presenter and
        // PreviewClickListener get the id through this method.
        Bundle bundle = getIntent().getExtras();
        return bundle.getString("taskId");
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    private void showLoading(String message) {
        LoadDialog.show(getContext(), message, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both kinds of loading the presenter may start: the blocking dialog from initData or
        // callPhone, and the pull-to-refresh spinner.
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
    }

    /**
     * 初始化 GroupMeDetailsPresenter
     */
    public GroupMeDetailsPresenter newPresenter() {
        return new GroupMeDetailsPresenter();
    }


    private void initRefreshLayout() {
        refreshLayout = getView(R.id.refreshLayout);
        // Configures the refresh layout with its own settings, then routes pull-down gestures to
        // RefreshListener.
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTopViews() {
        productImage = getView(R.id.ivProduct);
        titleText = getView(R.id.tvTitle);
        productCodeText = getView(R.id.tvCode);
        msgText = getView(R.id.tvMsg);

        supplierLayout = getView(R.id.rlSupplier);
        supplierText = getView(R.id.tvSupplier);

        startTimeText = getView(R.id.tvStartTime);
        endTimeText = getView(R.id.tvEndTime);
        stageText = getView(R.id.tvStage);

        priceText = getView(R.id.tvPrice);
        amountText = getView(R.id.tvAmount);
        truePriceText = getView(R.id.tvTruePrice);
        falsePriceText = getView(R.id.tvFalsePrice);

        receiveTotalText = getView(R.id.tvReceiveTotal);
        progressText = getView(R.id.tvProgress);
        progressBar = getView(R.id.progressbar);
        applyButton = getView(R.id.tvApplyBtn);

        // The apply button starts gray and not clickable. setTaskDetails enables it only when the
        // task is not sent over.
        applyButton.setBackgroundResource(R.drawable.base_circle_gray_btn);
        applyButton.setClickable(false);
    }

    private void initRecyclerView() {
        recordLayout = getView(R.id.recordLayout);
        // The apply record section stays hidden until setTaskApplyList receives a non-empty list.
        recordLayout.setVisibility(View.GONE);

        RecyclerView recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls together with the rest of the page instead
        // of by itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        applyAdapter = new GroupApplyRecordAdapter(recyclerView);
        recyclerView.setAdapter(applyAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess method whose
        // request code matches, here callPhone for 1001.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        showLoading("加载中...");
        ((GroupMeDetailsPresenter) presenter).onCallPhoneAction();
    }

    @Override
    public void showPhone(String phone) {
        Uri data = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, data);
        // ACTION_CALL dials directly and needs CALL_PHONE, so without the grant the call is
        // dropped silently rather than started.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void setTaskDetails(GroupReceiveTaskDetails taskDetails) {
        // Clears the clipboard each time a task's details are shown, before the views are filled.
        ClipboardManagerUtils.clearClipboard();
        ImageLoader.getInstance().displayImage(taskDetails.imgUrl, productImage,
                ImageLoaderOptions.getDisplayImageOptionsoptions());

        productCodeText.setText("产品编号：" + taskDetails.productCode);
        titleText.setText(taskDetails.productTitle);

        // ~~~~~~ 产品描述
        String detail = taskDetails.productDetail;
        // Details of 50 or more characters are cut to 50 and get a clickable suffix. For an
        // 80-character detail, the text becomes chars 0–49 plus "  ...更多" (7 chars), 57 in all.
        // Both spans cover 50–57, so only the suffix is colored and clickable. A detail of exactly
        // 50 characters also gets the suffix.
        if (detail.length() >= 50) {
            String spnnableDetail = detail.substring(0, 50) + "  ...更多";
            SpannableString msp = new SpannableString(spnnableDetail);
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 50, spnnableDetail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new DetailsSpan(), 50, spnnableDetail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
            msgText.setText(msp);
        } else {
            msgText.setText(detail);
        }

        // ~~~~~~ 供应商
        if (taskDetails.isShowSupplier()) {
            supplierLayout.setVisibility(View.VISIBLE);
            supplierText.setText(taskDetails.businessBrand);
        } else {
            supplierLayout.setVisibility(View.GONE);
            supplierText.setText("");
        }

        // ~~~~~~ 阶段
        startTimeText.setText(taskDetails.startTime);
        endTimeText.setText(taskDetails.endTime);
        // Joins the values getDateByType returns for "MM" and "dd" with a slash.
        stageText.setText(taskDetails.getDateByType("MM") + "/" + taskDetails.getDateByType("dd"));

        // ~~~~~~ 价格、数量
        priceText.setText("￥" + taskDetails.productPrice);
        amountText.setText(taskDetails.teamNum + "人");
        // 凑团价格
        truePriceText.setText("￥ " + taskDetails.teamMoney + "/人");
        // 不凑团价格
        falsePriceText.setText("￥ " + taskDetails.noTeamMoney + "/人");

        // ~~~~~~ 领取、进度
        receiveTotalText.setText(taskDetails.applyTotalCount + "人");
        // teamNum is both the denominator and the bar maximum. For teamNum 10 and sendNum 3, the
        // text reads "3/10" and the bar is 30% full.
        progressText.setText(taskDetails.sendNum + "/" + taskDetails.teamNum);
        progressBar.setMax(taskDetails.teamNum);
        progressBar.setProgress(taskDetails.sendNum);

        // Only the value 1 disables the button. Any other value turns it blue and clickable.
        if (taskDetails.isSendOver == 1) {
            // 0不是 1是
            applyButton.setBackgroundResource(R.drawable.base_circle_gray_btn);
            applyButton.setClickable(false);
        } else {
            applyButton.setBackgroundResource(R.drawable.base_circle_blue_btn);
            applyButton.setClickable(true);
        }
    }

    @Override
    public void setTaskApplyList(List<GroupApply> result) {
        // A null list and an empty list are treated alike: the record section is hidden and the
        // adapter keeps its old data.
        if (result == null) {
            recordLayout.setVisibility(View.GONE);
            return;
        }

        if (result.size() == 0) {
            recordLayout.setVisibility(View.GONE);
            return;
        }

        recordLayout.setVisibility(View.VISIBLE);
        applyAdapter.setData(result);
    }

    public void showMsgDialog(String content) {
        // The dialog is built only on the first call. Every call sets the current message.
        if (msgDialog == null) {
            msgDialog = new AlertDialogGroupMsgDetails(getContext());
            msgDialog.builder();
            msgDialog.setCancelable(true);
        }
        msgDialog.setMsg(content);
        msgDialog.show();
    }

    /**
     * 下拉刷新
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((GroupMeDetailsPresenter) presenter).onRefreshData();
        }
    }

    public class ApplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The details are null until the presenter has loaded them, so taps before then are
            // ignored.
            GroupReceiveTaskDetails taskDetails = ((GroupMeDetailsPresenter) presenter).getTaskDetails();
            if (taskDetails == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // taskId is converted to a string by concatenation because the next screen reads it as
            // a String extra.
            bundle.putString("taskId", taskDetails.taskId + "");
            bundle.putString("tradeName", taskDetails.tradeName);
            openActivityWithBundle(getContext(), GroupApplyActivity.class, bundle);
        }
    }

    public class ContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Asks for confirmation first. Only "是" starts the CALL_PHONE request with code 1001,
            // and "否" just closes the dialog.
            new AlertDialogNew(getContext())
                    .builder()
                    .setMsg("是否联系示例平台？")
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionGen
                                    .with((Activity) getContext())
                                    .addRequestCode(1001)
                                    .permissions(Manifest.permission.CALL_PHONE)
                                    .request();
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        }
    }

    public class SupplierClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GroupReceiveTaskDetails taskDetails = ((GroupMeDetailsPresenter) presenter).getTaskDetails();
            if (taskDetails == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // The supplier screen receives the business id as a string extra named "businessId".
            bundle.putString("businessId", taskDetails.businessId + "");
            openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GroupMeDetailsActivity.this.finish();
        }
    }

    public class ProductClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GroupReceiveTaskDetails taskDetails = ((GroupMeDetailsPresenter) presenter).getTaskDetails();
            if (taskDetails == null) {
                return;
            }

            // An empty linkUrl means there is no product page, so no web view is opened.
            if (taskDetails.linkUrl.isEmpty()) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("title", "产品详情");
            bundle.putString("url", taskDetails.linkUrl);
            openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
        }
    }

    public class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GroupReceiveTaskDetails taskDetails = ((GroupMeDetailsPresenter) presenter).getTaskDetails();
            if (taskDetails == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("path", taskDetails.imgUrl);
            // Passes the task id from the launching Intent, not from the loaded details, together
            // with the image URL.
            bundle.putString("PId", getMyTaskId());
            Intents.getIntents().Intent(getContext(), GPreviewImageSaveActivity.class, bundle);
            // Called right after starting the preview, so the zoom animations apply to that
            // transition.
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }

    }

    @Override
    public Context getContext() {
        return GroupMeDetailsActivity.this;
    }

    /**
     * The clickable "...更多" suffix added in setTaskDetails. It opens the full product detail in
     * the reusable message dialog.
     */
    private class DetailsSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The span exists only after setTaskDetails has run, so the presenter's details are
            // read at tap time, not captured when the span was made.
            String detail = ((GroupMeDetailsPresenter) presenter).getTaskDetails().productDetail;
            showMsgDialog(detail);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link style: it uses the same color as the ForegroundColorSpan
            // and removes the underline, so the suffix looks like plain gray text.
            ds.setColor(Color.parseColor("#999999"));
            ds.setUnderlineText(false);
        }
    }


}
