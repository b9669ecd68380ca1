/*
 * Shows the tasks the user can claim: a banner header above a paged list, with three category tabs
 * (0 all, 1 ordinary, 2 guest). getType returns the selected tab for each "getRedPackTask"
 * request. pageNumber and loadingMore follow the same refresh, load-more and rollback pattern as
 * the completed list. The first load happens in onFirstVisible, and later reloads come from
 * pull-down, tab changes or a claim. Claiming a row goes through
 * TaskOperationPresenter.getTaskToMe. Its result removes the row, schedules a reload from page 1
 * after 500 ms and, unless the task type is 2, caches the task. Banner data comes from
 * GGetBannerPresenter, which also maps banner positions to entities for drawing and for clicks.
 */
package com.brarenex.yx.ui.fragment.task;

import android.graphics.Color;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.TaskGetAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.task.TaskGetListPresenter;
import com.brarenex.yx.presenter.task.TaskItemIntentPresenter;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.BannerAction;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskGetFragment extends BaseFragment implements
        GGetBannerPresenter.GetBannerDelegate,
        TaskGetListPresenter.GetTaskListDelegate,
        TaskItemIntentPresenter.TaskItemIntentDelegate,
        TaskOperationPresenter.TaskOperationDelegate {

    private TaskGetAdapter adapter;
    private XBanner banner;

    private ImageView allIconView;
    private TextView allTextView;

    private ImageView ordinaryIconView;
    private TextView ordinaryTextView;

    private ImageView guestIconView;
    private TextView guestTextView;

    private RefreshLayout refreshLayout;



    // 加载页数
    private int pageNumber = 1;
    private boolean loadingMore = false;
    /**
     * Selected tab: 0 all, 1 ordinary, 2 guest; returned by getType for every list request.
     */
    private int category = 0;
    /**
     * Tab used by the last load; refreshTabSelection reloads the list only when category differs
     * from it.
     */
    private int lastCategory = 0;
    private GGetBannerPresenter bannerPresenter = null;
    private TaskGetListPresenter listPresenter;
    private TaskOperationPresenter operationPresenter;
    private TaskItemIntentPresenter itemIntentPresenter;


    /*–––––––––––––––––––––– 初始化 ––––––––––––––––––––––*/


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Has to finish before initListener runs, since initListener uses the banner created here.
        initPresenters();
    }

    @Override
    public void onDestroy() {
        // The operation and item-intent presenters are created lazily on child taps, so they may
        // still be null here.
        super.onDestroy();

        // 页面回收
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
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

    private void initPresenters() {

        // Both presenters exist before the views are built, because the banner adapter and the tab
        // logic call into them.
        listPresenter = new TaskGetListPresenter(this);

        bannerPresenter = new GGetBannerPresenter(this);

        initViews();

        initRefreshLayout();

        // Must run before initHeader, which adds the header to the adapter created here.
        initRecyclerView();
        initHeader();
    }

    private void initViews() {

        RelativeLayout tablayout = findView(R.id.screenLayout);
        // Reveals the category tab bar of the shared fragment_task_get layout.
        tablayout.setVisibility(View.VISIBLE);

        allIconView = findView(R.id.allIcon);
        allTextView = findView(R.id.allText);

        ordinaryIconView = findView(R.id.ordinaryIcon);
        ordinaryTextView = findView(R.id.ordinaryText);

        guestIconView = findView(R.id.guestIcon);
        guestTextView = findView(R.id.guestText);

        // category and lastCategory both start at 0, so this call only paints the "all" tab and
        // starts no load; the first load is in onFirstVisible.
        category = 0;
        refreshTabSelection();

    }


    private void initRefreshLayout() {

        refreshLayout = findView(R.id.refreshLayout);

        // 刷新控件配置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(true);
        refreshLayout.setOnRefreshListener(new TaskGetRefreshListener());
        refreshLayout.setOnLoadMoreListener(new TaskGetLoadMoreListener());

    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskGetAdapter(recyclerView);

        // 子控件点击监听
        adapter.setOnItemChildClickListener(new TaskGetItemChildClickListener());
        // The RecyclerView gets the adapter's header-and-footer wrapper rather than the adapter
        // itself, so the header added in initHeader shows above the rows.
        recyclerView.setAdapter(adapter.getHeaderAndFooterAdapter());

    }


    /**
     * Inflated without a parent, then handed to the adapter as a header view holding the banner.
     */
    private void initHeader() {

        // 创建 header
        View header = LayoutInflater.from(activity).inflate(R.layout.fragment_u_task_get_header, null);

        // 显示轮播
        initBanner(header);

        // 设置 header
        adapter.addHeaderView(header);

    }


    private void initBanner(View header) {

        // 查找banner
        banner = ViewFindUtils.find(header, R.id.banner);

        // 设置尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Full width, with a fixed height of 156 dp converted to pixels by ScreenUtil.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置当前的布局参数
        layoutParams.height = ScreenUtil.dip2px(156.0F);
        banner.setLayoutParams(layoutParams);

        // 设置滑动的模式
        banner.setSlideScrollMode(1);

        // 设置数据适配器
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                // Takes the entity from bannerPresenter by position and ignores the model
                // argument; the loading image is shown until Picasso finishes.
                Banner currentEntity = bannerPresenter.getBannerByPosition(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);

                // 图片
                Picasso.with(YXApplication.getAppContext())
                        .load(currentEntity.imgUrl)
                        .placeholder(R.drawable.loading_img)
                        .into(imageView);

            }
        });

        // 设置特效
        banner.setPageTransformer(Transformer.Default);

        // 设置页面切换时间
        banner.setPageChangeDuration(1300);

        // 设置自动轮播时间
        banner.setAutoPalyTime(3000);

    }

    /**
     * Greys out all three tabs, then highlights the selected one in blue. A reload from page 1
     * starts only on a real change: switching from 0 to 1 reloads, while tapping 1 again just
     * repaints.
     */
    private void refreshTabSelection() {

        resetTabIcons();

        if(category == 0) {
            allIconView.setImageResource(R.drawable.g_invoice_address_select);
            allTextView.setTextColor(Color.parseColor("#0075FF"));
        }
        else if(category == 1) {
            ordinaryIconView.setImageResource(R.drawable.g_invoice_address_select);
            ordinaryTextView.setTextColor(Color.parseColor("#0075FF"));
        } else if(category == 2) {
            guestIconView.setImageResource(R.drawable.g_invoice_address_select);
            guestTextView.setTextColor(Color.parseColor("#0075FF"));
        }

        if(lastCategory != category) {
            showLoadingWithOptions("加载中...", false, true);

            // 初始化页数
            pageNumber = 1;
            loadingMore = false;

            // 刷新表示
            listPresenter.onRefreshData("getRedPackTask");
        }
        // Stored after the check, so the next tap compares against this selection.
        lastCategory = category;
    }


    private void resetTabIcons() {
        allIconView.setImageResource(R.drawable.g_invoice_address_normal);
        allTextView.setTextColor(Color.parseColor("#666666"));

        ordinaryIconView.setImageResource(R.drawable.g_invoice_address_normal);
        ordinaryTextView.setTextColor(Color.parseColor("#666666"));

        guestIconView.setImageResource(R.drawable.g_invoice_address_normal);
        guestTextView.setTextColor(Color.parseColor("#666666"));

    }


    @Override
    protected void onFirstVisible() {
        // Runs only on the first display, unlike the completed list, which reloads on every
        // onVisible; it loads page 1 and the banners together.
        super.onFirstVisible();

        showLoadingWithOptions("加载中...", false, true);

        // 初始化页数
        pageNumber = 1;
        loadingMore = false;

        // 刷新表示
        listPresenter.onRefreshData("getRedPackTask");

        // 加载轮播
        bannerPresenter.getTaskBannersAction();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_get;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    /**
     * Expects banner to be set already by initView; each tab layout only sets category and calls
     * refreshTabSelection.
     */
    @Override
    protected void initListener() {
        // 轮播图点击监听
        banner.setOnItemClickListener(new TaskGetBannerClickListener());

        // 全部点击
        findView(R.id.allLayout).setOnClickListener(new TaskGetAllClickListener());

        // 普通点击
        findView(R.id.ordinaryLayout).setOnClickListener(new TaskGetOrdinaryClickListener());

        // 宾客点击
        findView(R.id.guestLayout).setOnClickListener(new TaskGetGuestClickListener());
    }

    /*–––––––––––––––––––––– 接口回调 ––––––––––––––––––––––*/


    @Override
    public void hideLoading() {
        // Stops whichever refresh or load-more animation is running, then closes the loading
        // dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }


    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        // A failed load-more steps pageNumber back, for example from 3 to 2, so the next pull-up
        // retries that page.
        if (loadingMore) {
            pageNumber--;
            loadingMore = false;
        }
        showShortToast(message);
    }


    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public int getType() {
        // The selected tab, so a tab switch changes the list that is requested.
        return category;
    }

    @Override
    public void setTaskList(List<UTask> data) {
        // A null or empty result does not clear the list: the adapter gets a single blank UTask
        // with empty mode on, and the empty placeholder is shown as well.
        loadingMore = false;

        if(data == null || data.size() == 0){

            // 设置空数据
            List<UTask> tasks = new ArrayList<>();
            tasks.add(new UTask());
            adapter.setEmptyMode(true);
            adapter.setData(tasks);
            onVisibilityChanged(true);
        } else{

            adapter.setEmptyMode(false);
            adapter.setData(data);
            onVisibilityChanged(false);
        }
    }

    /**
     * true shows the empty placeholder; the views are found again on every call.
     */
    private void onVisibilityChanged(boolean isVisible) {

        LinearLayout ll_base_empty = findView(R.id.ll_base_empty);

        // 控制显示隐藏
        if (isVisible) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }

        // 显示文字
        TextView tv_empty_msg = findView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无任务信息~");
    }


    @Override
    public void isLastPage(boolean isLast) {
        // The last page switches the footer to no-more-data; otherwise that state is cleared so
        // pull-up works again after a refresh.
        if(isLast){
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }


    @Override
    public void showOperationResult(String message) {
        // The toast text is fixed; the server message is kept only for the task cache below.
        loadSuccess("领取成功！请及时完成！");

        // 领取完成后删除任务
        UTask task = listPresenter.getSelectedTask();
        // The claimed row is removed at once, before the delayed reload replaces the list.
        adapter.removeItem(task);

        // 动画加载
        LoadDialog.show(activity, "加载中...", false, false);

        // 列表刷新
        new Handler() {
            // Runs 500 ms later and restarts from page 1 with the current tab.
            @Override
            public void handleMessage(Message msg) {
                // 初始化页数
                pageNumber = 1;
                loadingMore = false;

                // 刷新表示
                listPresenter.onRefreshData("getRedPackTask");
            }
        }.sendEmptyMessageDelayed(0, 500);

        // Returns after the reload is scheduled, so tasks of type 2 still refresh the list but are
        // not cached.
        if(task.type == 2) return;

        // 缓存任务数据
        TaskCacheUtils.getInstance().setTaskCacheData(task, message);
    }


    @Override
    public void setBanners(List<Banner> data) {

        // 数据打包
        banner.setData(R.layout.include_g_base_banner_item, data, null);

        // 保存任务规则链接
        if (data != null && data.size() > 0) {
            // The first banner's linkValue is saved as the task rule link.
            SPUtils.put(Contact.TASK_RULE_URL, data.get(0).linkValue);
        }
    }

    @Override
    public void onIntentAction(Class activityClass, Bundle bundle) {
        openActivityWithBundle(activityClass, bundle);
    }




    // banner点击监听
    public class TaskGetBannerClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {

            // Ignores clicks while the banner presenter is null.
            if (bannerPresenter == null) return;

            // 获取点击的实例
            Banner currentEntity = bannerPresenter.getBannerByPosition(position);

            // 记录点击
            bannerPresenter.onClickBannerCallback(currentEntity.id);

            // 执行点击动作
            new BannerAction(getContext()).onSwitchActionId(currentEntity);

        }
    }

    // 列表刷新
    public class TaskGetRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // 初始化页数
            pageNumber = 1;
            // Pull-down also refetches the banners, which onFirstVisible otherwise loads only
            // once.
            loadingMore = false;

            // 刷新表示
            listPresenter.onRefreshData("getRedPackTask");

            // 更新轮播
            bannerPresenter.getTaskBannersAction();
        }
    }

    // 列表加载更多
    public class TaskGetLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // 页数自增
            pageNumber++;
            // Marks the request as a load-more so that a failure can undo this increment.
            loadingMore = true;

            // 加载更多
            listPresenter.onLoadMoreData("getRedPackTask");
        }
    }

    // 列表子控件监听
    public class TaskGetItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // Positions are turned into tasks by the list presenter, which holds the loaded rows.
            UTask task = listPresenter.getSelectoedTaskByPosition(position);

            // The tv_fun button claims only tasks whose status is 1 or 2 and that are not sent
            // over; other rows ignore it. The result comes back in showOperationResult. A tap on
            // ll_child_list asks the list presenter to expand that position's child list.
            if(childView.getId() == R.id.tv_fun) {
                // 领取数据
                if((task.getStatus() == 2
                        || task.getStatus() == 1)
                        && !task.isSendOver()) {
                    loadSuccess("任务领取中...");
                    if(operationPresenter == null) {
                        operationPresenter = new TaskOperationPresenter(TaskGetFragment.this);
                    }
                    // Created lazily on the first claim; the claim uses only the task id.
                    operationPresenter.getTaskToMe(task.getId());
                }

            } else if(childView.getId() == R.id.ll_supplier) {
                // 查看供应商
                if(itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskGetFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);

            } else if(childView.getId() == R.id.ll_product) {
                // 查看产品
                if(itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskGetFragment.this);
                }
                // The claimable-task variant; the completed list calls
                // onQueryDetailsByCompletedAction for the same child view.
                itemIntentPresenter.onQueryDetailsByGetAction(task);

            } else if(childView.getId() == R.id.ll_child_list) {

                // 打开子列表
                listPresenter.isOpenPList(position);
            }


        }


    }


    // 全部点击
    private class TaskGetAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only sets the tab; refreshTabSelection decides whether this is a change that needs a
            // reload.
            category = 0;
            refreshTabSelection();
        }
    }

    // 普通点击
    private class TaskGetOrdinaryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            category = 1;
            refreshTabSelection();
        }
    }

    // 宾客点击
    private class TaskGetGuestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            category = 2;
            refreshTabSelection();
        }
    }

}
