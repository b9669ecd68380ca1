/*
 * Shows one order's details and lets the user pay, request an invoice, delete the order or change
 * an item's start date. Data comes from the presenter on pull-to-refresh and arrives through
 * setOrderDetails for the header fields and setOrderDetailsItemList for the item rows. The
 * "orderId" intent extra identifies the order and is passed on to the pay and invoice screens. A
 * date edit goes out to GCalendarActivity, comes back through onActivityResult, is applied to the
 * presenter's list and redrawn at once, then is sent to the presenter after one second. A scroll
 * listener keeps a fixed top divider and title in step with the scroll position.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.bean.OrderDetailsItem;
import com.brarenex.yx.presenter.g.GOrderDetailsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.ViewFindUtils;
import com.brarenex.yx.viewinterface.g.IGOrderDetailsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 订单详情
 */

public class GOrderDetailsActivity extends MvpActivity<GOrderDetailsPresenter> implements IGOrderDetailsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Request codes that onActivityResult uses to tell a date-picker result from a return from the
     * invoice editor.
     */
    private static final int REQUEST_SELECT_DATE = 1000;
    private static final int REQUEST_INVOICE = 2000;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private RefreshLayout refreshLayout;
    private TextView insertTimeView;
    private TextView paymentView;
    private TextView payStatusView;
    private TextView orderCodeView;
    private TextView titleView;
    private TextView priceView;
    private TextView numberView;
    private TextView totalView;
    private LinearLayout itemContainer;
    private TextView buyAgainView;
    private TextView deleteOrderView;
    private TextView payNowView;
    private TextView needInvoiceView;

    /**
     * The content title and line scroll with the page, while the top title and line form a fixed
     * header driven by onScrollChanged.
     */
    private TextView contentTitleView;
    private View contentLineView;
    private TextView topTitleView;
    private View topLineView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_order_details);
        ActivityManager.addActivity(this, "GOrderDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GOrderDetailsActivity");
    }

    @Override
    public GOrderDetailsPresenter newPresenter() {
        return new GOrderDetailsPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
        initRefreshLayout();
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        // The content stays invisible and the bottom bar gone until setOrderDetails receives data.
        contentLayout.setVisibility(View.INVISIBLE);
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        bottomLayout.setVisibility(View.GONE);
        insertTimeView = (TextView) findView(R.id.tv_inserttime);
        paymentView = (TextView) findView(R.id.tv_payment);
        payStatusView = (TextView) findView(R.id.tv_pay_status);
        orderCodeView = (TextView) findView(R.id.tv_ordercode);
        titleView = (TextView) findView(R.id.tv_title);
        priceView = (TextView) findView(R.id.tv_price);
        numberView = (TextView) findView(R.id.tv_number);
        totalView = (TextView) findView(R.id.tv_total);
        itemContainer = (LinearLayout) findView(R.id.ll_item);
        buyAgainView = (TextView) findView(R.id.tv_buy_again);
        deleteOrderView = (TextView) findView(R.id.tv_delete_order);
        payNowView = (TextView) findView(R.id.tv_pay_now);
        needInvoiceView = (TextView) findView(R.id.tv_need_invoice);


        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentLineView = findView(R.id.v_content_line);

        topTitleView = (TextView) findView(R.id.tv_top_title);
        // The top title starts transparent and onScrollChanged makes it opaque once the content
        // title has scrolled out.
        topTitleView.setAlpha(0f);
        topLineView = findView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        // The scroll handler runs again after every layout pass, because a relayout would reset
        // the position that onScrollChanged gave the top line with layout(); this also places the
        // line before the user first scrolls.
        findView(R.id.rl_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.G(false);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        // In this file, loading happens only here; finishRefresh starts it through autoRefresh,
        // which fires this listener.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.getOrderDetailsById();

            }
        });
    }

    @Override
    protected void setListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackListener());
        buyAgainView.setOnClickListener(new BuyAgainListener());
        deleteOrderView.setOnClickListener(new DeleteOrderListener());
        payNowView.setOnClickListener(new PayNowListener());
        needInvoiceView.setOnClickListener(new InvoiceEditListener());
    }

    @Override
    public void showMessage(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh animation and the loading dialog, whichever one is showing.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public String getOrderId() {
        // Read from the intent on every call; returns null when the extra is missing.
        return getIntent().getStringExtra("orderId");
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Moves the top line to the larger of the scroll offset and the content line's top. With
        // the content line at 300, y=120 keeps the line at 300, and y=450 moves it to 450, so it
        // follows the scroll once the page has scrolled past it.
        int max = Math.max(y, contentLineView.getTop());
        topLineView.layout(0, max, topLineView.getWidth(), max + topLineView.getHeight());
        // The switch is all or nothing with no fade: the title is fully shown once the offset
        // reaches the content title's bottom edge.
        if (y >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1.0f);

        } else {
            topTitleView.setAlpha(0f);
        }

    }


    @Override
    protected void finishRefresh() {
        refreshLayout.autoRefresh();
    }


    /**
     * 申请开票
     */
    public class InvoiceEditListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), GInvoiceEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", getOrderId());
            intent.putExtras(bundle);
            // The REQUEST_INVOICE code makes onActivityResult reload the order when this screen
            // returns, whatever the result code.
            startActivityForResult(intent, REQUEST_INVOICE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }


    public class PayNowListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", getOrderId());
            // The pay screen opens without a request code, so returning from it does not reload
            // this page.
            openActivity(getContext(), GOrderPayActivity.class, bundle);
        }
    }


    public class BuyAgainListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showDialog("再次购买");
        }
    }


    public class DeleteOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // On confirm, a toast is shown and the delete request goes to the presenter 1000 ms
            // later; success comes back through onDeleteOrderSuccess.
            new AlertDialogNew(GOrderDetailsActivity.this).builder()
                    .setMsg("确定要删除该工单？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("删除中...");
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    presenter.onDeleteOrderAction();
                                }
                            }.sendEmptyMessageDelayed(0, 1000);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();


        }
    }


    private void showDialog(String msg) {
        new AlertDialogNew(GOrderDetailsActivity.this).builder()
                .setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();


    }


    /**
     * Rebuilds every row from the list. removeAllViews runs first so repeated loads and date edits
     * do not add duplicate rows. Each row captures its own index, which is also its index in the
     * presenter's list.
     */
    private void showItemList(final List<OrderDetailsItem> list) {
        itemContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final OrderDetailsItem detail = list.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_alertdialog_buy_service_item_new, null);
            TextView title = (TextView) ViewFindUtils.hold(view, R.id.tv_item_title);
            TextView date = (TextView) ViewFindUtils.hold(view, R.id.tv_item_time);
            TextView editor = (TextView) ViewFindUtils.hold(view, R.id.tv_item_editor);
            title.setText(detail.name);
            date.setText(detail.beginDate);
            itemContainer.addView(view);
            editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing is refused when subStatus is 3 or more, type is 30, or type is below
                    // 10. For example, type 5 is refused, while type 20 with subStatus 1 opens the
                    // calendar.
                    if (detail.subStatus >= 3 || detail.type == 30 || detail.type < 10) {
                        showMessage("该服务项不能修改生效时间！");
                        return;
                    }

                    Intent intent = new Intent(getContext(), GCalendarActivity.class);
                    // The row index makes a round trip through the calendar and is read back as
                    // "selectPosition" to find the item to update.
                    intent.putExtra("selectPosition", position);
                    startActivityForResult(intent, REQUEST_SELECT_DATE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returns at once; neither request constant is 0.
        if (requestCode == 0) {
            return;
        }

        if (requestCode == REQUEST_SELECT_DATE) {
            // A null result means no date was chosen, and the item stays unchanged. A non-null
            // result is expected to carry extras with both keys.
            if (data != null) {
                Bundle bundle = data.getExtras();
                String selectDate = bundle.getString("selectDate");
                int position = bundle.getInt("selectPosition");
                updateItemDate(position, selectDate);
            }
        }
        if (requestCode == REQUEST_INVOICE) {
            refreshLayout.autoRefresh();
        }


    }

    /**
     * Builds a copy of the item with only beginDate replaced, copying each field by hand. A field
     * added to OrderDetailsItem must be added here, or the copy gets its default value.
     */
    private void updateItemDate(final int position, String date) {
        OrderDetailsItem item = presenter.getDetailsItemList().get(position);
        final OrderDetailsItem newItem = new OrderDetailsItem();
        newItem.id = item.id;
        newItem.name = item.name;
        newItem.type = item.type;
        newItem.num = item.num;
        newItem.dateNum = item.dateNum;
        newItem.spId = item.spId;
        newItem.spItemId = item.spItemId;
        newItem.beginDate = date;
        newItem.endDate = item.endDate;
        newItem.bisId = item.bisId;
        newItem.subStatus = item.subStatus;
        newItem.orderId = item.orderId;
        newItem.orderCode = item.orderCode;

        // The presenter's list is updated and redrawn before the server call, so the new date
        // shows at once; presenter.onEditorItemDate receives the id and the new date 1000 ms
        // later.
        presenter.getDetailsItemList().set(position, newItem);
        this.showItemList(presenter.getDetailsItemList());
        showToast("修改中...");

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                presenter.onEditorItemDate(newItem.id, newItem.beginDate);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void setOrderDetails(Order data) {
        // Both areas are shown on every load, and the status checks below may hide parts of them
        // again.
        contentLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        insertTimeView.setText(data.createTime);
        paymentView.setText(data.getPayType());
        payStatusView.setText(data.getStatus());
        orderCodeView.setText(data.code);
        titleView.setText(data.spName);
        priceView.setText(data.unitPrice);
        numberView.setText("x" + data.spNum);
        totalView.setText(data.totalMoney);

        // Each button is reset before its check so a state from an earlier load does not carry
        // over. Status 0 shows pay. Invoice appears only for invoiceStatus 0 with status above 0.
        // Status 1 with invoiceStatus 1 hides the whole bar, and status 1 with invoiceStatus 0
        // hides delete but shows invoice.
        payNowView.setVisibility(View.GONE);
        if (data.status == 0) {
            payNowView.setVisibility(View.VISIBLE);
        }

        needInvoiceView.setVisibility(View.GONE);
        if (data.invoiceStatus == 0 && data.status > 0) {
            needInvoiceView.setVisibility(View.VISIBLE);
        }
        if (data.status == 1 && data.invoiceStatus == 1) {
            bottomLayout.setVisibility(View.GONE);
        }

        if (data.status == 1 && data.invoiceStatus == 0) {
            deleteOrderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrderDetailsItemList(List<OrderDetailsItem> list) {
        showItemList(list);
    }

    @Override
    public void onDeleteOrderSuccess() {
        showToast("删除工单成功。");
        // Waits 1000 ms so the toast is seen, then returns the intent's own "type" extra (0 if
        // absent) to the caller as the result code and closes.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = getIntent();
                int type = intent.getIntExtra("type", 0);
                setResult(type, intent);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);

    }


    public class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return GOrderDetailsActivity.this;
    }
}
