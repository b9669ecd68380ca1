/*
 * Lets the user browse, page through and delete their own inquiries, and open a chat or a supplier
 * page for a business attached to an inquiry. UConsultGetListPresenter does the loading: it reads
 * the page number and page size from getPage and getPageSize, and reports back through
 * setConsultList, isLastPage, hideLoading and loadError. Refresh, load-more and error handling
 * share the page and loadingMore fields. Load-more moves the page forward before its request, and
 * an error that arrives while loadingMore is set moves the page back. UConsultDelPresenter handles
 * deletion; on success the row is removed locally and page one is reloaded after a short delay.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.ConsultPriceAdapter;
import com.brarenex.yx.bean.UConsultPrice;
import com.brarenex.yx.bean.UConsultPriceBusiness;
import com.brarenex.yx.presenter.u.UConsultDelPresenter;
import com.brarenex.yx.presenter.u.UConsultGetListPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.ActionSheetDialogConsultBusiness;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.wy.session.SessionHelper;

import java.util.List;

/**
 * 询价列表fragment
 *
 */
public class UConsultListFragment extends BaseFragment
        implements UConsultDelPresenter.IConsultDeleteDelegate, UConsultGetListPresenter.IConsultListDelegate {
    /**
     * Created lazily in onVisible and released in onDestroy, so the refresh and load-more
     * listeners rely on the fragment having been shown once.
     */
    private UConsultGetListPresenter listPresenter;
    /**
     * Created on the first confirmed delete and reused after that.
     */
    private UConsultDelPresenter deletePresenter;

    /**
     * Page numbers start at 1 and are sent to the presenter as a string through getPage.
     */
    private int page = 1; // 当前页码
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    private RefreshLayout refreshLayout;
    private TextView emptyMsgView;

    /**
     * Holds the row touched last, so setConsultDeleteResult knows which row to remove once the
     * server confirms the delete.
     */
    private int selectedPosition = -1;
    private ConsultPriceAdapter adapter;
    /**
     * Built once by initActionSheet and reused for every row.
     */
    private ActionSheetDialogConsultBusiness actionSheet;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only if the fragment was ever shown, hence the null check.
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_consult_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs every time the fragment becomes visible, so the list always reloads from page one.
        // For example, a list scrolled to page 3 goes back to 1. Clearing loadingMore stops an
        // error from this reload from decrementing the page.
        if (listPresenter == null) {
            listPresenter = new UConsultGetListPresenter(this);
        }
        showLoading("加载中...");
        page = 1;
        loadingMore = false;
        listPresenter.onRefreshAction();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 刷新与加载更多的行为设置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new ConsultPriceAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            // Recorded before branching on the view, because the delete result arrives later and
            // needs this position.
            selectedPosition = position;
            UConsultPrice item = adapter.getData().get(position);
            if (view.getId() == R.id.tv_delete) {
                showDeleteDialog(item.consultId);
            } else if (view.getId() == R.id.tv_return) {
                initActionSheet();
                // Both buttons open the same sheet for the inquiry; tv_return passes 1 and
                // tv_no_return passes 0 as the second argument.
                actionSheet.show(item.consultId, 1);
            } else if (view.getId() == R.id.tv_no_return) {
                initActionSheet();
                actionSheet.show(item.consultId, 0);
            }
        }
    }

    /**
     * 删除弹层
     */
    private void showDeleteDialog(final long consultId) {
        // Only the positive button sends a request; the negative button just closes the dialog.
        new AlertDialogNew(activity).builder().setMsg("确定要删除该条询价吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new UConsultDelPresenter(UConsultListFragment.this);
                        }
                        // The progress text is shown as a toast through loadSuccess, before the
                        // delete request is sent.
                        loadSuccess("删除中...");
                        deletePresenter.onConsultDeleteAction(consultId);
                    }
                }).setNegativeButton("取消",null).show();
    }

    public class ConsultSheetItemClickListener implements ActionSheetDialogConsultBusiness.OnSheetItemClickListener {
        @Override
        public void onClick(View view, UConsultPriceBusiness business) {
            if (view.getId() == R.id.ll_chat) {// 网易云信IM
                String joinAccountUuid = business.joinAccountUuid;
                // A null or empty account id only shows a toast, and no chat session is opened.
                if(joinAccountUuid== null || joinAccountUuid.isEmpty()){
                    loadError("暂无在线客服！");
                    return;
                }
                // Asks for the remote user info with a null callback, then opens the P2P session
                // straight away without waiting for the answer.
                NimUserInfoCache.getInstance().getUserInfoFromRemote(business.joinAccountUuid, null);
                SessionHelper.startP2PSession(activity, business.joinAccountUuid);
            } else if (view.getId() == R.id.ll_item) {// 跳转到供应商页面
                String joinBusinessId = business.joinBusinessId;
                if(joinBusinessId== null || joinBusinessId.isEmpty()){
                    loadError("供应商信息错误！");
                    return;
                }
                Bundle bundle = new Bundle();
                // The supplier screen gets the business id under the key "businessId".
                bundle.putString("businessId", business.joinBusinessId);
                openActivityWithBundle(GSupplierActivity.class, bundle);
            }
        }
    }

    /**
     * 初始化actionSheet
     */
    private void initActionSheet() {
        // Only the first call builds and configures the sheet; later calls reuse it along with its
        // listener.
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialogConsultBusiness(activity);
            actionSheet.builder();
            actionSheet.setCancelable(true);
            actionSheet.setCanceledOnTouchOutside(true);
            actionSheet.setOnSelectShareItemListener(new ConsultSheetItemClickListener());
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        // Both finish calls are made because the same callback ends refresh and load-more requests
        // alike, whichever gesture started them.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    /**
     * 加载成功提示消息
     */
    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    /**
     * 加载失败提示消息
     */
    @Override
    public void loadError(String msg) {
        // Undoes the page step taken in onLoadMore. Trace: on page 2, onLoadMore sets page to 3;
        // an error then restores it to 2, so the next load-more asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    /**
     * 根据数据显示空提示
     */
    private void onVisibilityChanged(boolean show) {
        // The empty-message view is looked up and given its text only once, on first use.
        if (emptyMsgView == null) {
            emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
            emptyMsgView.setText("暂无询价~");
        }
        if (show) {
            emptyMsgView.setVisibility(View.VISIBLE);
        } else {
            emptyMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageSize() {
        // Each request asks for ten inquiries.
        return "10";
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public void isLastPage(boolean show) {
        // true shows the no-more-data footer and blocks load-more; false clears that state, so
        // load-more works again after a refresh.
        if (show) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setConsultList(List<UConsultPrice> dataList) {
        // Any delivered result ends the load-more state, so a later error will not step the page
        // back.
        loadingMore = false;
        // Replaces the adapter contents with the given list. The empty message is then decided
        // from the adapter's data, which also covers a null list.
        adapter.setData(dataList);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void setConsultDeleteResult(String msg) {
        loadSuccess(msg);
        // Removes the row at once so it disappears before the reload finishes.
        adapter.removeItem(selectedPosition);
        // 刷新列表
        showLoading("加载中...");
        // 延迟300毫秒后重新加载第一页
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                loadingMore = false;
                listPresenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is moved forward before the request, so getPage already returns the next
            // page while the request runs.
            page++;
            loadingMore = true;
            listPresenter.onLoadAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull-to-refresh always restarts at page one and cancels any load-more state.
            page = 1;
            loadingMore = false;
            listPresenter.onRefreshAction();
        }
    }
}
