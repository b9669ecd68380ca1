/*
 * Runs the product tab of the search screen. Each time the tab becomes visible it registers itself
 * with the host GSearchActivity, and it asks that activity for result pages, which it keeps in
 * resultList and shows through SearchProductAdapter. A refresh starts again at page 1, and a
 * load-more raises pageNumber. When setSearchResult receives a page, isLoadingMore decides whether
 * the page replaces the list or is added to its end. The price and time sort buttons each cycle
 * through three states, and only one of them is active at a time; the chosen key and order go to
 * the activity before a refresh. A filter popup and two calendar pickers collect filter values,
 * and calendar results go back to the popup through onActivityResult.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SearchProductAdapter;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.bean.SearchLargeImg;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.activity.g.GSearchPreviewImageActivity;
import com.brarenex.yx.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ScreeningSearchProductPopup;
import com.brarenex.yx.viewinterface.g.IGSearchTextChangeListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment passes itself to ScreeningSearchProductPopup as its FunDelegate. In onVisible it
 * also registers itself with the host activity as the IGSearchTextChangeListener. The host must be
 * a GSearchActivity, because every call to it goes through a cast.
 */
public class GSearchProductFragment extends BaseFragment implements ScreeningSearchProductPopup.FunDelegate, IGSearchTextChangeListener {

    private SearchProductAdapter adapter;

    private RefreshLayout refreshLayout;

    /**
     * This is the page the next search asks for. It goes back to 1 on a refresh, on clearList, and
     * when a page that is not part of a load-more replaces the list. A new load-more raises it by
     * one.
     */
    private int pageNumber = 1;

    /**
     * The list is created in onFirstVisible, so it is null until then, and the click handlers
     * check for null. The same list instance is handed to the adapter on every update.
     */
    private List<Search> resultList;

    /**
     * This is the word last pushed in through setSearchWord. onVisible compares it with the
     * activity's word to decide whether to refresh, and the adapter receives it with every result.
     */
    private String keyword = "";
    /**
     * setSuppliers records the keyword here after storing a list, and it ignores any later list
     * that arrives for the same keyword.
     */
    private String lastSupplierKeyword = "";
    private String sortKey = "";    // 排序字段  productStartPrice（价格）   productUpdateTime（发布时间）
    private String sortOrder = "";  //  排序方式  desc 倒序  asc升序

    private TextView priceText;
    private ImageView priceIcon;
    private int priceSortState = 0;      //  0 取消    -1 降序    1    升序

    private TextView timeText;
    private ImageView timeIcon;
    private int timeSortState = 0;       //  0 取消    -1 降序    1    升序

    private TextView emptyView;

    /**
     * Created lazily by setSuppliers and then refilled in place. It is given to the popup when the
     * popup is built and again whenever a new list arrives.
     */
    private List<ScreeningSearchProductPopup.RightSupplier> suppliers;

    /**
     * Built on the first filter click and then reused. onActivityResult also needs it to pass
     * calendar results on.
     */
    private ScreeningSearchProductPopup screeningPopup = null;

    private View anchorView;

    /**
     * Set to true when a load-more request is made and back to false when the next product result
     * is applied. While true, setSearchResult adds the page to the end of the list instead of
     * replacing the list.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter created in initRecyclerView must exist before initListener runs, because
        // initListener calls setListener on it.
        initViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initViews() {
        anchorView = findView(R.id.v_popup_down);
        priceText = (TextView) findView(R.id.tv_sort_price);
        priceIcon = (ImageView) findView(R.id.iv_sort_price);
        timeText = (TextView) findView(R.id.tv_sort_time);
        timeIcon = (ImageView) findView(R.id.iv_sort_time);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);

        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        // Both listeners start their searches through the host activity, one from page 1 and the
        // other from the next page.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        initClickListeners();
        // Type 1 opens the product details under the key pId. Type 2 opens the supplier page, and
        // any other value opens the store page; both use the key businessId.
        adapter.setListener(new SearchProductAdapter.OnSearchProductItemClickListener() {
            @Override
            public void onItemClick(String id, int type) {
                Bundle bundle = new Bundle();
                if (type == 1) {
                    bundle.putString("pId", id);
                    openActivityWithBundle(GProductDetailsActivity.class, bundle);

                } else if (type == 2) {
                    bundle.putString("businessId", id);
                    openActivityWithBundle(GSupplierActivity.class, bundle);
                } else {
                    bundle.putString("businessId", id);
                    openActivityWithBundle(GStoreActivity.class, bundle);
                }
            }
        });
    }

    private void initClickListeners() {
        findView(R.id.ll_screening).setOnClickListener(new ScreeningClickListener());
        findView(R.id.ll_sort_price).setOnClickListener(new PriceSortClickListener());
        findView(R.id.ll_sort_time).setOnClickListener(new TimeSortClickListener());
        findView(R.id.ll_larg_img).setOnClickListener(new PreviewClickListener());
    }

    /**
     * description: 显示筛选弹窗
     */
    private void showScreeningPopup() {
        // Passing this makes the fragment the popup's delegate. Suppliers are set after show, and
        // later lists reach the popup through setSuppliers once the popup exists.
        screeningPopup = new ScreeningSearchProductPopup(activity, this);
        screeningPopup.show(anchorView, (ViewGroup) refreshLayout);
        screeningPopup.setSuppliersData(suppliers);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_search_product;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        resultList = new ArrayList<>();
    }

    @Override
    protected void onVisible() {
        ((GSearchActivity) activity).sendSystemUnreadBroadcast(1);
        ((GSearchActivity) activity).setTextChangeListener(this);
        // The tab refreshes only when the activity's word differs from the one it last received,
        // so coming back to the tab with the same word keeps the current list.
        if (!keyword.equals(((GSearchActivity) activity).getWord())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setSearchWord(String s) {
        keyword = s;
    }

    @Override
    public void clearList(boolean b) {
        // The list is cleared only when the flag is false; with true, nothing changes. The emptied
        // list is passed to the adapter so the screen empties as well.
        if (!b) {
            resultList.clear();
            pageNumber = 1;
            adapter.setData(resultList);
        }
    }

    @Override
    public void setFinishRefresh() {
        // Both indicators are stopped, so the call works whether a refresh or a load-more was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> list, int searchType) {
        // Only results tagged 1 belong to this tab. The supplier tab takes 2 and the store tab
        // takes 3.
        if (searchType == 1) {
            // Without a pending load-more, a new page replaces the list. For example, with 10
            // items shown, a refresh result of 8 items leaves 8. After a load-more, the same 8
            // would make 18.
            if (!isLoadingMore && resultList.size() > 0) {
                resultList.clear();
                pageNumber = 1;
            }
            resultList.addAll(list);
            adapter.setKeyword(keyword);
            adapter.setData(resultList);
            // Clearing the flag here lets the next load-more raise pageNumber again.
            isLoadingMore = false;
            if (resultList.size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    }

    /**
     * A null list is ignored, and so is a list for the keyword already stored. Otherwise the
     * list's contents are copied into suppliers, replacing the previous entries, and the popup is
     * updated if it exists.
     */
    public void setSuppliers(List<ScreeningSearchProductPopup.RightSupplier> list) {
        if (list == null || lastSupplierKeyword.equals(keyword)) return;
        if (suppliers == null) {
            suppliers = new ArrayList<>();
        }
        if (suppliers.size() > 0) {
            suppliers.clear();
        }
        suppliers.addAll(list);
        if (screeningPopup != null) {
            screeningPopup.setSuppliersData(suppliers);
        }
        lastSupplierKeyword = keyword;
    }

    @Override
    public void isLasePage(boolean b) {
        // true ends the load-more with the no-more-data state. false clears that state so
        // load-more works again after a new search.
        if (b) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public void showEmptyView(boolean show) {
        // The view is looked up on first use and cached after that.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多产品！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * description: 刷新监听
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The list is emptied before the request, so a refresh always starts from nothing.
            // Page 1 is requested with false as the second argument, while load-more passes true.
            resultList.clear();
            pageNumber = 1;
            ((GSearchActivity) activity).search(pageNumber, false);
        }
    }

    /**
     * description: 加载更多监听
     */
    public class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // With nothing loaded there is no page to extend. The indicator is stopped and no
            // search is made.
            if (resultList == null || resultList.size() == 0) {
                showShortToast("当前无可加载内容，请先输入关键字搜索产品！");
                setFinishRefresh();
                return;
            }
            // The flag is set before the request so setSearchResult appends the page instead of
            // clearing the list. For example, page 1 holds 10 items, page 2 adds its items to the
            // end. A page that was never delivered is asked for again.
            if (!isLoadingMore) {
                pageNumber++;
            }
            isLoadingMore = true;
            ((GSearchActivity) activity).search(pageNumber, true);
        }
    }

    /**
     * description: 筛选弹窗点击事件
     */
    private class ScreeningClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Only the first click builds a popup. Later clicks show the same instance again.
            if (screeningPopup != null) {
                screeningPopup.show(anchorView, (ViewGroup) refreshLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    /**
     * description: 价格排序事件
     */
    private class PriceSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Sorting is refused until some results have been loaded.
            if (resultList == null || resultList.size() == 0) {
                showShortToast("当前无可排序内容，请先输入关键字搜索产品！");
                return;
            }
            // Choosing price resets the time button, so only one sort is active at a time.
            timeSortState = 0;  //  恢复默认状态
            timeText.setTextColor(Color.parseColor("#666666"));
            timeIcon.setImageResource(R.drawable.g_sorting_normal);

            sortKey = "productStartPrice";
            priceText.setTextColor(Color.parseColor("#0075FF"));
            // Each click moves the state from 0 to -1, from -1 to 1, and from 1 back to 0, and
            // changes the icon to match. At 0 the label goes back to its default color.
            if (priceSortState == 0) {
                priceIcon.setImageResource(R.drawable.g_sorting_down);
                priceSortState = -1;
            } else if (priceSortState == -1) {
                priceIcon.setImageResource(R.drawable.g_sorting_up);
                priceSortState = 1;
            } else {
                priceText.setTextColor(Color.parseColor("#666666"));
                priceIcon.setImageResource(R.drawable.g_sorting_normal);
                priceSortState = 0;
            }
            // applySort turns the new state into the request parameters and starts a refresh.
            applySort();
        }
    }

    /**
     * description: 上线时间排序事件
     */
    private class TimeSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (resultList == null || resultList.size() == 0) {
                showShortToast("当前无可排序内容，请先输入关键字搜索产品！");
                return;
            }
            // This mirrors the price handler: the price button is reset first, and the time state
            // then cycles the same way.
            priceSortState = 0;
            priceText.setTextColor(Color.parseColor("#666666"));
            priceIcon.setImageResource(R.drawable.g_sorting_normal);
            sortKey = "productUpdateTime";

            timeText.setTextColor(Color.parseColor("#0075FF"));
            if (timeSortState == 0) {
                timeIcon.setImageResource(R.drawable.g_sorting_down);
                timeSortState = -1;
            } else if (timeSortState == -1) {
                timeIcon.setImageResource(R.drawable.g_sorting_up);
                timeSortState = 1;
            } else {
                timeText.setTextColor(Color.parseColor("#666666"));
                timeIcon.setImageResource(R.drawable.g_sorting_normal);
                timeSortState = 0;
            }
            applySort();
        }
    }

    /**
     * description: 排序
     */
    private void applySort() {
        // The active key's state sets the order: -1 gives desc and 1 gives asc. State 0 clears
        // both the key and the order, so the search is unsorted. For example, two clicks on price
        // give productStartPrice with asc, and a third click sends two empty strings.
        if (sortKey.equals("productStartPrice")) {
            if (priceSortState == 0) {
                sortKey = "";
                sortOrder = "";
            } else if (priceSortState == -1) {
                sortOrder = "desc";
            } else {
                sortOrder = "asc";
            }
        } else if (sortKey.equals("productUpdateTime")) {
            if (timeSortState == 0) {
                sortKey = "";
                sortOrder = "";
            } else if (timeSortState == -1) {
                sortOrder = "desc";
            } else {
                sortOrder = "asc";
            }
        } else {
            sortKey = "";
            sortOrder = "";
        }
        ((GSearchActivity) activity).setSortOrder(sortKey, sortOrder);
        // autoRefresh starts the refresh listener, which reloads from page 1 with the new order.
        refreshLayout.autoRefresh();
    }

    /**
     * description: 查看产品预览图
     */
    private class PreviewClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (resultList == null || resultList.size() == 0) {
                showShortToast("当前无可预览产品，请先输入关键字搜索产品！");
                return;
            }
            if (resultList == null || resultList.size() == 0) return;

            // Makes one SearchLargeImg per loaded result, in list order, carrying its id, image
            // URL and thumbnail URL. The whole list goes to the preview screen as a Serializable
            // extra under the key pList.
            List<SearchLargeImg> imgList = new ArrayList<>();
            for (Search search : resultList) {
                SearchLargeImg img = new SearchLargeImg();
                img.setpId(search.id);
                img.setImgUrl(search.getProductImgUrl());
                img.setThumbImgUrl(search.getProductThumbImgUrl());
                imgList.add(img);
            }

            Intent intent = new Intent(activity, GSearchPreviewImageActivity.class);
            intent.putExtra("pList", (Serializable) imgList);
            startActivity(intent);
            // The slide-in transition is set right after startActivity, so it applies to opening
            // the preview.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the filter only writes a log entry and changes no state.
        LogManager.w("TAG", "取消筛选");
    }

    @Override
    public void onReset() {
        // Resetting the filter only writes a log entry. Filter values already sent to the activity
        // stay in place until the next confirm.
        LogManager.w("TAG", "重置筛选");
    }

    @Override
    public void onConfirm(String supplier, String startPriceLimit, String endPriceLimit, String startUpTime, String endUpTime, String level, String cate) {
        LogManager.w("TAG", "确认筛选");
        ((GSearchActivity) activity).setFilterParams(supplier, startPriceLimit, endPriceLimit, startUpTime, endUpTime, level, cate);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calendar results go to the popup only once the popup exists and data is present. The
        // request code is the one passed into onStartDate or onEndDate and comes back unchanged.
        if (screeningPopup != null && data != null) {
            screeningPopup.setOnActivityForResult(requestCode, data);
        }
    }

    @Override
    public void onStartDate(int requestCode, String dateString) {
        // Today's date, in yyyy.MM.dd format, is sent as startTime. endTime is the given date, or
        // the fixed value below when the string is empty.
        Intent intent = new Intent(activity, GSearchProductCalendarActivity.class); //  开始日期
        intent.putExtra("selectable", true);
        intent.putExtra("startTime", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        if (dateString.isEmpty()) {
            intent.putExtra("endTime", "5000.12.31");
        } else {
            intent.putExtra("endTime", dateString);
        }
        intent.putExtra("title", "开始日期");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onEndDate(int requestCode, String dateString) {
        // startTime is the given date, or today's date when the string is empty. endTime is always
        // the fixed value.
        Intent intent = new Intent(activity, GSearchProductCalendarActivity.class); //  结束日期
        intent.putExtra("selectable", true);
        if (dateString.isEmpty()) {
            intent.putExtra("startTime", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        } else {
            intent.putExtra("startTime", dateString);
        }
        intent.putExtra("endTime", "5000.12.31");
        intent.putExtra("title", "结束日期");
        startActivityForResult(intent, requestCode);
    }

}
