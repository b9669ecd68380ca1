/*
 * Shows a data center screen: a fixed list of four cards, each opening a statistics screen, under
 * a title bar that fades in as the page scrolls. initView sets up the title views, the refresh
 * layout, the scroll view and the list in that order, and initData and initListeners then use the
 * adapter that initRecyclerView created. Scroll offsets, plus a recalculation after every global
 * layout, go through onScrollChanged. It takes the bar's alpha from calcTitleAlpha and switches
 * the back icon, text colour and title visibility at scrollEnd. A card tap reads that item's type
 * and opens the matching activity.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UDataCenter;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class UDataListActivity extends BaseActivity implements CustomNestedScrollView.NestedScrollViewListener {

    private ImageView backIcon;
    private TextView backText;
    private RelativeLayout titleBar;
    private TextView titleText;
    private View titleDivider;
    private TextView contentTitle;
    private DataCenterAdapter adapter;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    /**
     * -1 is 0xFFFFFFFF, opaque white as an ARGB int; only its RGB part matters, because
     * onScrollChanged replaces the alpha with setAlphaComponent.
     */
    private int titleBackgroundColor = -1;
    /**
     * Scroll offset in pixels up to which the bar stays fully transparent; nothing in this class
     * reassigns it, so calcTitleAlpha always takes its first branch.
     */
    private int scrollStart = 50;
    /**
     * Offset at which the bar becomes opaque; 300 is only a starting value, since onScrollChanged
     * overwrites it from the content title's position on every call.
     */
    private int scrollEnd = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_data_list);
        // Registered under the same key that onDestroy removes.
        ActivityManager.addActivity(this, "UDataListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UDataListActivity");
    }

    @Override
    protected void initView() {
        //初始化上方标题控件
        initTitleViews();
        //刷新控件
        initRefreshLayout();
        //滚动布局
        initScrollView();
        //初始化RecycleView
        initRecyclerView();
    }

    /**
     * 初始化上方标题控件
     */
    private void initTitleViews() {
        //返回图标
        backIcon = getView(R.id.iv_base_title_back);
        //返回文本
        backText = getView(R.id.tv_base_title_back);
        backText.setText("首页");
        //标题栏
        titleBar = getView(R.id.rl_title_bar);
        //标题
        titleText = getView(R.id.tv_title_bar);
        // Title and divider start hidden; onScrollChanged shows them once the scroll reaches
        // scrollEnd.
        titleText.setVisibility(View.INVISIBLE);
        //标题分割线
        titleDivider = getView(R.id.v_title_bar);
        titleDivider.setVisibility(View.INVISIBLE);
        //内容标题
        contentTitle = getView(R.id.tv_content_title);
    }

    /**
     * 刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh at once and reloads nothing, since the list is built locally by
                // createDataCenters.
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * 滚动布局
     */
    private void initScrollView() {
        nestedScrollView = getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Fires on every layout pass of the parent, not just once, so scrollEnd and the bar state
        // follow any move of the content title and are correct before the first scroll.
        getView(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //初始化，如果布局变化了重新计算滚动范围
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化RecycleView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//所有的Item都是相同的高度（宽度）时，设置为true可以让RecyclerView避免重新计算大小
        recyclerView.setNestedScrollingEnabled(false);//设置不触发滚动操作
        recyclerView.setFocusableInTouchMode(false);//设置不获取焦点
        // dip2px converts 20dp to pixels for the screen density, e.g. 60 px at density 3.
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(20));//底部默认由20的间隔
        // loadSystemUnreadCount just returns this activity as the Context.
        recyclerView.setLayoutManager(new LinearLayoutManager(loadSystemUnreadCount()));//设置纵向布局
        adapter = new DataCenterAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // Relies on initRecyclerView having already created adapter.
        adapter.setData(createDataCenters());
        // Marks load-more as done with no more data, because the four cards are the whole list.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // titleText stays INVISIBLE until the scroll reaches scrollEnd, and Android does not
        // dispatch touches to invisible views, so the double tap that scrolls to top only works
        // after scrolling that far.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {//滑动改变
        // The threshold is the content title's bottom edge less 48dp; with a bottom of 500 px at
        // density 3 this gives 500 - 144 = 356 px.
        scrollEnd = contentTitle.getBottom() - ScreenUtil.dip2px(48);
        int alpha = calcTitleAlpha(y);
        // Guards the case where this runs before initTitleViews has found the bar.
        if (titleBar != null) {
            LogManager.d("TAG", "[onScrollChanged .. in ]" + ", 透明度 == " + alpha);
            // Keeps white and swaps in the computed alpha, e.g. alpha 127 gives 0x7FFFFFFF, a
            // half-transparent white.
            int backgroundColor = ColorUtils.setAlphaComponent(titleBackgroundColor, alpha);//设置了透明度的颜色
            titleBar.setBackgroundColor(backgroundColor);
        }
        //这是滑动时字体颜色的改变
        if (y >= scrollEnd) {
            backIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            titleText.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        } else {
            backIcon.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setVisibility(View.INVISIBLE);
            titleDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 计算标题透明坡度
     *
     * @param scrollH 滚动距离
     */
    private int calcTitleAlpha(float scrollH) {
        // Offsets at or below scrollStart leave the bar at 0.
        int alpha = 0;
        if (scrollStart != 0) {
            if (scrollH > scrollStart) {
                if (scrollH >= scrollEnd) {
                    alpha = 255;
                } else {
                    // scrollH is a float, so the ratio is not truncated before multiplying: with
                    // scrollStart 50, scrollEnd 300 and scrollH 175, (125 / 250) * 255 = 127.5,
                    // cast to 127.
                    alpha = (int) ((scrollH - scrollStart) / (scrollEnd - scrollStart) * 255);
                }
            }
        } else {
            if (scrollH >= scrollEnd) {
                alpha = 255;
            } else {
                // With scrollEnd 300 and scrollH 150 this gives (150 / 300) * 255 = 127.
                alpha = (int) ((scrollEnd - scrollH) / scrollEnd * 255);
            }
        }
        return alpha;
    }

    /**
     * 创建数据
     */
    private List<UDataCenter> createDataCenters() {
        // The type each item carries is what ItemChildClickListener branches on, so a new card
        // needs a matching branch there.
        List<UDataCenter> uDataCenterList = new ArrayList<>();
        //分享分析
        UDataCenter shareAnalysis = new UDataCenter(1, 1);
        shareAnalysis.setTitle("分享分析");
        shareAnalysis.setDescribe("查看个人分享产品到第三方平台的访问量");
        shareAnalysis.setDrawableId(R.drawable.u_data_center_share_analysis);
        uDataCenterList.add(shareAnalysis);
        //分享统计
        UDataCenter shareStatistics = new UDataCenter(2, 2);
        shareStatistics.setTitle("分享统计");
        shareStatistics.setDescribe("查看门店分享产品到第三方平台的访问量");
        shareStatistics.setDrawableId(R.drawable.u_data_center_share_statistics);
        uDataCenterList.add(shareStatistics);
        //登录统计
        UDataCenter loginStatistics = new UDataCenter(3, 3);
        loginStatistics.setTitle("登录统计");
        loginStatistics.setDescribe("查看门店登录蓝帆的登录次数");
        loginStatistics.setDrawableId(R.drawable.u_data_center_login_statistics);
        uDataCenterList.add(loginStatistics);
        //访问统计
        UDataCenter visitStatistics = new UDataCenter(4, 4);
        visitStatistics.setTitle("访问统计");
        visitStatistics.setDescribe("查看门店主页访问量和访问产品统计");
        visitStatistics.setDrawableId(R.drawable.u_data_center_visit_statistics);
        uDataCenterList.add(visitStatistics);
        return uDataCenterList;
    }

    public boolean isTypeNotTwo() {
        String type = (String) SPUtils.get(Contact.TYPE, "");
        if ("2".equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * 加载中提示
     */
    private void showLoading(String str) {
        LoadDialog.show(loadSystemUnreadCount(), str, false, true);
    }

    public Context loadSystemUnreadCount() {
        return UDataListActivity.this;
    }

    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            UDataListActivity.this.finish();
        }
    }

    /**
     * 双击点击
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    //适配器
    private class DataCenterAdapter extends BGARecyclerViewAdapter {

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            // Models are cast to UDataCenter because the only data set on this adapter comes from
            // createDataCenters.
            bindData(helper, position, (UDataCenter) model);
        }

        public DataCenterAdapter(RecyclerView recyclerView) {
            // Every row inflates activity_u_data_list_item.
            super(recyclerView, R.layout.activity_u_data_list_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Registering rl_item as a child click target sends taps anywhere on the card to
            // ItemChildClickListener.
            helper.setItemChildClickListener(R.id.rl_item);//点击事件
        }

        protected void bindData(BGAViewHolderHelper helper, int position, UDataCenter model) {
            helper.setText(R.id.tv_title, model.title);
            helper.setText(R.id.tv_describe, model.describe);

            //背景
            RelativeLayout relativeLayout = helper.getView(R.id.rl_item);
            // The card's picture is its background, so the text views are drawn over drawableId.
            relativeLayout.setBackgroundResource(model.drawableId);
        }
    }

    /**
     * 选项点击
     */
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, final int position) {
            // position indexes the adapter's data directly, which holds the four items in creation
            // order.
            UDataCenter dataCenter = (UDataCenter) adapter.getData().get(position);
            if (dataCenter.type == 1) {//分享分析
                openActivity(loadSystemUnreadCount(), GShareAnalysisActivity.class);
            } else if (dataCenter.type == 2) {//分享统计
                openActivity(loadSystemUnreadCount(), GShareStatisticsActivity.class);
            } else if (dataCenter.type == 3) {//登录统计
                openActivity(loadSystemUnreadCount(), GLoginStatisticsActivity.class);
            } else if (dataCenter.type == 4) {//访问量统计
                openActivity(loadSystemUnreadCount(), GVisitStatisticsActivity.class);
            } else {
                // A type outside 1 to 4 closes this screen instead of opening one.
                finish();
            }
        }
    }
}
