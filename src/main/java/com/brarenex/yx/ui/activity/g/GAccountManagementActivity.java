/*
 * Shows the sub-account list with pull-to-refresh and paged load-more, and lets the user reorder,
 * add, edit, disable, restore or delete accounts. Every network call goes through
 * GAccountManagementPresenter, and results come back through the IGAccountManagementViewInfo
 * callbacks. pageNum and loadingMore track paging: each refresh path resets them to page 1 before
 * calling onRefreshAction, load-more advances the page, and loadError rolls it back. Sorting swaps
 * the refresh layout for a second RecyclerView driven by itemTouchHelper, and isEditing and
 * orderChanged decide whether a second tap on the sort button saves the order or just leaves.
 * Returning from GAccountAddActivity (request 1000) reloads page 1, and a scroll listener plus a
 * global layout listener keep the pinned divider and the top title in step with the scroll offset.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.AccountListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GAccountManagementPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGAccountManagementViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.widget.CustomUserIconView;

import java.util.Collections;
import java.util.List;

/**
 * @Description:子账号管理
 */
public class GAccountManagementActivity extends MvpActivity implements IGAccountManagementViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * 1-based page reported by getPage; every refresh path resets it to 1 and each load-more
     * raises it by one.
     */
    private int pageNum = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private AccountListAdapter accountAdapter;
    private ImageView addButton;
    private TextView sortButton;
    private TouchHelperAdapter touchHelperAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * False while the normal list is shown, true while the drag list is shown. SortClickListener
     * updates it only after setTranslucentFlag has read the old value.
     */
    private boolean isEditing = false;
    private LinearLayout touchHelperLayout;
    /**
     * Set by onMove as soon as a drag changes the order, and cleared on entering sort mode; it
     * decides whether leaving sort mode sends the new order to the server.
     */
    private boolean orderChanged = false;

    /**
     * Returns a new presenter on each call.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_account_list);
        ActivityManager.addActivity(this, "GAccountManagementActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GAccountManagementPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GAccountManagementActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add and edit screens are started with request code 1000, so returning from
        // either reloads the list from page 1 behind a loading dialog, whatever the result code.
        if (requestCode == 1000) {
            showLoading("加载中...");
            pageNum = 1;
            loadingMore = false;
            ((GAccountManagementPresenter) presenter).onRefreshAction();
        }
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initAccountList();
        initTouchHelperList();
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.d(false);
        refreshLayout.q(true);
        refreshLayout.r(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        ((TextView) getView(R.id.tv_back_type)).setText(getBackType());
        addButton = (ImageView) getView(R.id.iv_add);
        sortButton = (TextView) getView(R.id.tv_sort);
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top bar title starts hidden; onScrollChanged shows it once the in-content title has
        // scrolled out.
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);
        CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.ns_account);
        scrollView.setScrollListener(this);
        // Re-runs onScrollChanged after every layout pass, including the first one before any
        // scroll, so topLine's manual position and the title's alpha are applied again after each
        // relayout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
    }

    private void initAccountList() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.rv_accountlist);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the enclosing CustomNestedScrollView does the scrolling and
        // reports it to onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        accountAdapter = new AccountListAdapter(recyclerView);
        recyclerView.setAdapter(accountAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initTouchHelperList() {
        touchHelperLayout = (LinearLayout) getView(R.id.ll_touchHelper);
        // The drag list stays hidden until sort mode; both lists exist at once and only their
        // visibility is swapped.
        touchHelperLayout.setVisibility(View.GONE);
        RecyclerView helperView = (RecyclerView) getView(R.id.rv_touchHelper);
        helperView.setHasFixedSize(true);
        helperView.setNestedScrollingEnabled(false);
        helperView.setFocusableInTouchMode(false);
        helperView.setLayoutManager(new LinearLayoutManager(getContext()));
        touchHelperAdapter = new TouchHelperAdapter(helperView);
        helperView.setAdapter(touchHelperAdapter);
        helperView.setItemAnimator(new DefaultItemAnimator());
        // Attaching itemTouchHelper here enables long-press dragging on this list only; the normal
        // account list has no touch helper.
        itemTouchHelper.attachToRecyclerView(helperView);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        addButton.setOnClickListener(new AddClickListener());
        sortButton.setOnClickListener(new SortClickListener());
        accountAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int w, int h) {
        // Places topLine at the larger of the scroll offset and its own place under the content
        // title: with contentLine top 120, scrollY 50 gives 120 and scrollY 200 gives 200, so the
        // divider sticks to the top of the view once scrolled past. The top title is either fully
        // shown or hidden, switching when scrollY reaches the bottom of the content title.
        int top = Math.max(h, contentLine.getTop());
        topLine.layout(0,top,topLine.getWidth(), top + topLine.getHeight());
        if (h >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * Receives the value isEditing had before the tap. false enters sort mode. true leaves it:
     * with no move it exits at once, otherwise it sends the order and stays in sort mode until
     * onSortSuccess exits, so a failed save keeps the drag list and a later tap retries.
     */
    private void setTranslucentFlag(boolean isEditing) {
        if (!isEditing) {
            enterSortMode();
        } else {//保存排序
            if (orderChanged) {
                ((GAccountManagementPresenter) presenter).onSortAction(getSortedIds());
            } else {
                exitSortMode();
            }
        }
    }

    private void enterSortMode() {
        orderChanged = false;
        sortButton.setText("完成");
        touchHelperLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // The drag list is filled with the rows currently in the account list, so only pages
        // already loaded can be reordered.
        touchHelperAdapter.setData(accountAdapter.getData());
    }

    private void exitSortMode() {
        // Also clears isEditing, because after a successful save this runs from onSortSuccess and
        // not from a tap.
        isEditing = false;
        sortButton.setText("排序");
        touchHelperLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Joins the ids in the drag list's current order with commas and trims the trailing comma; for
     * example ids 5, 9, 2 give "5,9,2", and an empty list gives an empty string.
     */
    private String getSortedIds() {
        String ids = "";
        for (Object item : touchHelperAdapter.getData()) {
            ids += ((Account) item).id + ",";
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void onSortSuccess(String msg) {
        loadSuccess(msg);
        // Sort mode is left before reloading, so the refreshed page-1 data shows in the normal
        // list.
        exitSortMode();
        showLoading("加载中...");
        pageNum = 1;
        loadingMore = false;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    @Override
    protected void initListeners() {
        // The add button is hidden when the stored LIMIT_TYPE is "0"; when no value is stored, the
        // default "" keeps it visible.
        if ("0".equals(SPUtils.get(Contact.LIMIT_TYPE, ""))) {
            addButton.setVisibility(View.GONE);
        }

        showLoading("加载中...");
        // First load: close any swiped-open row, start at page 1 and ask the presenter for it.
        accountAdapter.closeOpenedLayouts();
        pageNum = 1;
        loadingMore = false;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    /**
     * 获取页数
     *
     * @return String
     */
    @Override
    public String getPage() {
        // Sent as a string; for example, pageNum 3 becomes "3".
        return pageNum + "";
    }

    @Override
    public void showLoading(String hint) {
        LoadDialog.show(this, hint, false, true);
    }

    @Override
    public void hideLoading() {
        // One hide call ends both the pull-to-refresh and the load-more indicators, because the
        // view does not track which of the two is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    public String getBackType() {
        // An empty backType extra falls back to the home label; any other value is shown as given.
        String backType = getIntent().getExtras().getString("backType");
        if ("".equals(getIntent().getExtras().getString("backType"))) {
            backType = "首页";
        }
        return backType;
    }

    @Override
    public void loadSuccess(String result) {
        showToast2(result);
    }

    @Override
    public void loadError(String error) {
        // Only a failed load-more undoes its page step. For example, a request for page 3 that
        // fails leaves pageNum at 2, so the next pull asks for 3 again; a failed refresh keeps
        // page 1.
        if (loadingMore) {
            loadingMore = false;
            pageNum--;
        }
        showToast2(error);
    }

    public GAccountManagementPresenter newPresenter() {
        return new GAccountManagementPresenter();
    }

    @Override
    public void setChildList(List<Account> accountList) {
        // Any list that arrives ends the pending load-more. setData replaces the adapter's whole
        // content, so the list handed in is exactly what the screen shows, not a page appended to
        // it.
        loadingMore = false;
        accountAdapter.setData(accountList);
        // The empty hint appears only when the list has no rows.
        if (accountList.size() == 0) {
            observeMessages(true);
        } else {
            observeMessages(false);
        }
    }

    private void observeMessages(boolean show) {
        LinearLayout baseEmptyLayout = (LinearLayout) getView(R.id.ll_base_empty);
        if (show) {
            baseEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            baseEmptyLayout.setVisibility(View.GONE);
        }
        TextView text = (TextView) getView(R.id.tv_empty_msg);
        text.setText("暂无子账号信息~");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // finishLoadMoreWithNoMoreData stops further load-more; setNoMoreData(false) turns
        // load-more back on when a later response, such as a refresh, is not the last page.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void showFunSuccess(String result) {
        // Runs after an account action succeeds: it shows the message, then reloads from page 1 so
        // statuses and removed rows are current.
        loadSuccess(result);
        showLoading("加载中...");
        pageNum = 1;
        loadingMore = false;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    @Override
    public void showDeleteDialog(final int position) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // The toast shows before the request is made; the presenter gets 0 as the
                        // action value together with the row position.
                        loadSuccess("正在删除，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(0, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void showEditorDialog(final int position) {
        Intent intent = new Intent(getContext(), GAccountAddActivity.class);
        intent.putExtra("type", "3");
        // Every field is read from the presenter's account at this position, so position must
        // still index the presenter's list.
        intent.putExtra("id", ((GAccountManagementPresenter) presenter).getAccount(position).id);
        intent.putExtra("nickName", ((GAccountManagementPresenter) presenter).getAccount(position).nickName);
        intent.putExtra("phone", ((GAccountManagementPresenter) presenter).getAccount(position).phone);
        intent.putExtra("isShow", ((GAccountManagementPresenter) presenter).getAccount(position).isShow());
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void showDisableDialog(final int position) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要禁用该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // Disable and restore both pass the account's current status as the action
                        // value, where delete passes a fixed 0.
                        loadSuccess("正在禁用，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(
                                ((GAccountManagementPresenter) presenter).getAccount(position).status, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void showEnableDialog(final int position) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要恢复该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        loadSuccess("正在恢复，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(
                                ((GAccountManagementPresenter) presenter).getAccount(position).status, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        // Rows requested per page, sent as a string.
        return "15";
    }

    /**
     * Closes any swiped-open row first, then passes the tapped child's view id and the row
     * position to the presenter 100 ms later, through a Handler created on the UI thread. The
     * presenter picks which dialog to show from those two values.
     */
    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, final View childView, final int position) {
            //关闭滑动处理
            accountAdapter.closeOpenedLayouts();
            //延迟一下，防止没关闭完全导致dialog弹出失败
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //滑动按钮处理
                    ((GAccountManagementPresenter) presenter).onSlidMenuItemListener(childView.getId(), position);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Tap trace: when not editing, enterSortMode shows the drag list and isEditing becomes true
     * because the layout is VISIBLE. When editing with no move, exitSortMode hides it and
     * isEditing ends false. When editing after a move, the save is sent and the drag list stays
     * visible, so isEditing stays true until onSortSuccess calls exitSortMode.
     */
    class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Order matters here: the call must see the old value before it is updated.
            setTranslucentFlag(isEditing);
            isEditing = touchHelperLayout.getVisibility() == View.VISIBLE;
        }
    }

    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GAccountAddActivity.class);
            // Type "1" opens GAccountAddActivity for a new account; the edit path uses type "3"
            // and passes the account's fields.
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            accountAdapter.closeOpenedLayouts();    //关闭展开的项
            // The page is raised before the request so getPage reports the new page; loadError
            // steps it back if the request fails.
            pageNum++;
            loadingMore = true;
            ((GAccountManagementPresenter) presenter).onLoadAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            accountAdapter.closeOpenedLayouts();    //关闭展开的项
            // Clearing loadingMore here keeps a failed refresh, coming right after a pending
            // load-more, from decrementing page 1.
            pageNum = 1;
            loadingMore = false;
            ((GAccountManagementPresenter) presenter).onRefreshAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Drag only: a long press starts a vertical drag, and no swipe ever starts because
     * isItemViewSwipeEnabled returns false.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        // 可拖拽的方向
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 如果拖拽方向为：ItemTouchHelper.UP | ItemTouchHelper.DOWN
            // 即上下方向，说明我们是一个垂直方向的 RecyclerView
            // 如果是：ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
            // 则我们是一个横向的 RecyclerView
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        // 拖拽时回调
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // recyclerView为被拖动的recycler，viewHolder为被更新的viewHolder，target为要移动到的viewholder
            orderChanged = true;
            // Each callback moves the row one step, so swapping the two positions in the adapter's
            // list and notifying the move keeps data and views in step. Returning false means
            // ItemTouchHelper does not call onMoved.
            Collections.swap(touchHelperAdapter.getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            touchHelperAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        // 被滑动时回调
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        // 长按后能否拖拽
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // item 是否可以滑动
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        // Clears the gray background set in onSelectedChanged when the drag ends, so a recycled
        // row view does not keep it.
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // 恢复、避免 Item 错乱
            viewHolder.itemView.setBackgroundColor(0);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 当前拖动的 Item 变色
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    });

    /**
     * Binds drag-list rows from the same Account objects; an empty avatar string shows the default
     * icon, otherwise the image is loaded from getAvatar().
     */
    public class TouchHelperAdapter extends BGARecyclerViewAdapter {

        public TouchHelperAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_g_account_list_touch_helper_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            bindItem(helper, position, (Account) model);
        }

        protected void bindItem(BGAViewHolderHelper helper, int position, Account account) {
            CustomUserIconView iconView = helper.getView(R.id.iv_icon); //头像
            TextView nameText = helper.getTextView(R.id.tv_name);
            TextView phoneText = helper.getTextView(R.id.tv_phone);
            if (account.avatar.isEmpty()) {
                iconView.setImageResource(R.drawable.base_user_icon);
            } else {
                ImageLoader.getInstance().displayImage(account.getAvatar(), iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
            nameText.setText(account.nickName);
            phoneText.setText(account.phone);
        }
    }
}
