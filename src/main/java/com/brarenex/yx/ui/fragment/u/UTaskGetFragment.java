/*
 * Lists tasks waiting to be claimed (record status -1) below a banner carousel header, with
 * pull-to-refresh and paging of the "receiveTaskList" list. A refresh reloads both the first page
 * and the banners; banner images and banner taps are resolved by position through
 * GGetBannerPresenter. Claiming a task goes through UTaskOperationPresenter. On success the item
 * is removed, a loading dialog appears, a refresh runs 500 ms later, and the claimed task is
 * cached in TaskCacheUtils. hideLoading closes that dialog along with the refresh indicators.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.u.TaskReceiveAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.u.UTaskGetListPresenter;
import com.brarenex.yx.presenter.u.UTaskItemIntentPresenter;
import com.brarenex.yx.presenter.u.UTaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.utils.UBannerAction;
import com.brarenex.yx.utils.ViewFindUtils;

import java.util.List;

/**
 * 任务领取
 */
public class UTaskGetFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        UTaskGetListPresenter.GetTaskListDelegate, UTaskItemIntentPresenter.TaskItemIntentDelegate,
        UTaskOperationPresenter.TaskOperationDelegate {
    private RefreshLayout refreshLayout;
    private UTaskGetListPresenter taskListPresenter;
    private GGetBannerPresenter bannerPresenter = null;
    private UTaskOperationPresenter operationPresenter;
    private UTaskItemIntentPresenter itemIntentPresenter;
    private XBanner banner;
    private TaskReceiveAdapter taskAdapter;
    /**
     * One-based page number; refresh and the delayed refresh after a claim set it to 1, and
     * load-more adds one.
     */
    private int pageNumber = 1; //页数

    @Override
    protected void init(Bundle savedInstanceState) {
        initComponents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskListPresenter != null) {
            taskListPresenter.onDestroy();
        }
        // The banner presenter is created in initComponents, but the operation and intent
        // presenters only appear after a tap, so each one is checked.
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
        }
        if (operationPresenter != null) {
            operationPresenter.onDestroy();
        }
        if (itemIntentPresenter != null) {
            itemIntentPresenter.onDestroy();
        }
    }

    private void initComponents() {
        // The order is needed: the banner presenter must exist before the banner adapter uses it,
        // and taskAdapter must exist before initBannerHeader adds the header.
        taskListPresenter = new UTaskGetListPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);
        initRefreshLayout();
        initRecyclerView();
        initBannerHeader();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new TaskReceiveAdapter(recyclerView);
        taskAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        // The header-and-footer wrapper is attached instead of taskAdapter itself so that the
        // banner header is drawn above the tasks.
        recyclerView.setAdapter(taskAdapter.getHeaderAndFooterAdapter());
    }

    private void initBannerHeader() {
        // Inflated without a parent, then added to the adapter as its header view.
        View bannerView = LayoutInflater.from(context).inflate(R.layout.fragment_u_task_get_header, null);
        setupBanner(bannerView);
        taskAdapter.addHeaderView(bannerView);
    }

    private void setupBanner(View bannerView) {
        banner = (XBanner) ViewFindUtils.find(bannerView, R.id.banner);
        // The cast requires the banner's parent in the header layout to be a RelativeLayout. The
        // height of 166 dp is converted to pixels for the current screen.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.dip2px(166);
        banner.setLayoutParams(lp);
        banner.setSlideScrollMode(1);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model argument is ignored; the banner is looked up by position in the
                // presenter, which must hold the same list given to setBanners.
                Banner item = bannerPresenter.getBannerByPosition(position);
                ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
                // Picasso shows loading_img until the image from the banner's URL arrives.
                Picasso.with(YXApplication.getContext()).load(item.getImgUrl()).placeholder(R.drawable.loading_img).into(bannerImage);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Each page change animates over 1300 ms, and autoplay moves on every 3000 ms.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task_get;
    }

    @Override
    protected void setListeners() {
        // The banner is created in init, and its click listener is attached here.
        banner.setOnItemClickListener(new BannerClickListener());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load goes through autoRefresh, so banners and page 1 load together through
        // RefreshListener.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // This also closes the dialog opened in showOperationResult, once the delayed refresh
        // completes.
        LoadDialog.dismiss(context);
    }

    @Override
    public void showMessage(String msg) {
        showToast((CharSequence) msg);
    }

    public void showErrorMessage(String msg) {
        showToast((CharSequence) msg);
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public void setTaskList(List<UTask> taskList) {
        taskAdapter.setData(taskList);
        if (taskList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        TextView showMagView = (TextView) findView(R.id.tv_empty_mag);
        showMagView.setText("暂无任务信息~");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void showOperationResult(String msg) {
        // The toast text is fixed; the server message in msg is stored with the cached task
        // instead.
        showMessage("领取成功！请及时完成！");
        // The claimed item is removed right away, so it disappears before the refreshed list
        // arrives.
        taskAdapter.removeItem(taskListPresenter.getSelectedTask());
        LoadDialog.show(context, "加载中...", false, false);
        // The Handler uses the calling thread's looper and runs the page-1 refresh after 500 ms.
        // The dialog stays up until hideLoading.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pageNumber = 1;
                taskListPresenter.onRefreshData("receiveTaskList");
            }
        }.sendEmptyMessageDelayed(0, 500);

        //缓存已领取任务数据
        UTask task = taskListPresenter.getSelectedTask();
        // The selected task is still available from the presenter after the removal, so it can be
        // cached with the server message.
        TaskCacheUtils.getInstance().setTaskCacheData(task, msg);
    }

    @Override
    public int getRecordStatus() {
        // Record status -1 selects tasks not yet claimed.
        return -1; //待领取
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void setBanners(List<Banner> bannerList) {
        // A null third argument passes no captions to the carousel, and each item uses the
        // include_g_base_banner_item layout.
        banner.setData(R.layout.include_g_base_banner_item, bannerList, null);
    }

    @Override
    public void onIntentAction(Class activity, Bundle bundle) {
        openActivity(activity, bundle);
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            // A refresh reloads both the task list and the banners. The banner call passes -1L and
            // "0" as its arguments.
            taskListPresenter.onRefreshData("receiveTaskList");
            bannerPresenter.getBannersAction(-1L, "0");
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request is sent.
            pageNumber += 1;
            taskListPresenter.onLoadMoreData("receiveTaskList");
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The task comes from the presenter by adapter position, so it must match the current
            // list data.
            UTask task = taskListPresenter.getSelectoedTaskByPosition(position);
            if (childView.getId() == R.id.tv_fun) { //领取任务
                // A claim is sent only for status 2 or 3 when the task is not already sent over;
                // taps on other tasks do nothing.
                if ((task.status == 2 || task.status == 3) && !task.isSendOver()) {
                    showMessage("任务领取中...");
                    if (operationPresenter == null) {
                        operationPresenter = new UTaskOperationPresenter(UTaskGetFragment.this);
                    }
                    // The "receiveTask" claim reports success through showOperationResult.
                    operationPresenter.getTaskToMe(task.getTaskId(), "receiveTask");
                }
            } else if (childView.getId() == R.id.ll_supplier) { //供应商详情
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new UTaskItemIntentPresenter(UTaskGetFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);
            } else if (childView.getId() == R.id.ll_product) { //产品详情列表
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new UTaskItemIntentPresenter(UTaskGetFragment.this);
                }
                // The second argument is -1 here, while the completed list passes 1 for the same
                // call.
                itemIntentPresenter.onItemListener(task, -1);
            } else if (childView.getId() == R.id.ll_child_list) { //展开或收起列表
                // Expands or collapses the product list of the task at this position.
                taskListPresenter.isOpenPList(position);
            }
        }
    }

    public class BannerClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, int position) {
            // The tapped banner is resolved by position in the presenter and handed to
            // UBannerAction, which acts on its action id.
            Banner item = bannerPresenter.getBannerByPosition(position);
            new UBannerAction(UTaskGetFragment.this.getContext()).onSwitchActionId(item);
        }
    }
}
