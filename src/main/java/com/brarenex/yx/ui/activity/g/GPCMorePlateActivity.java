/*
 * Shows the child boards of one parent board, taken from the "boardParentId" extra, as a
 * three-column grid of selectable titles inside a scrolling page with pull-to-refresh. A
 * pull-down, which initData also fires once, asks GPCMorePlatePresenter to reload, and the
 * children come back through setChilds. Tapping a child starts GPCChildActivity with the child's
 * id and name as the "id" and "title" extras that screen reads, and marks the tapped title as
 * selected. The header title fades in and the divider stays pinned in the same way as in
 * GPCChildActivity.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SelectableTitleAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.presenter.g.GPCMorePlatePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.g.IGPCMorePlateInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GPCMorePlateActivity extends MvpActivity implements IGPCMorePlateInterface,
    CustomNestedScrollView.NestedScrollViewListener {
  private RefreshLayout refreshLayout;
  private TextView topTitle, contentTitle;//顶部标题，内容标题
  private View topLine, contentLine;
  private SelectableTitleAdapter childAdapter;//更多品牌字符
  
  @Override
  public BasePresenter loadSystemUnreadCount() {
    // The presenter is built without a view argument; the casts of presenter below expect this
    // GPCMorePlatePresenter type.
    return createMorePlatePresenter();
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext = this;
    setContentView(R.layout.activity_g_p_c_more_plate);
    ActivityManager.addActivity(this, "GPCMorePlateActivity");
  }
  
  @Override
  protected void onDestroy() {
    // Cancels the presenter's pending OkGo requests; there is no thread, popup or other presenter
    // to release here.
    super.onDestroy();
    ((GPCMorePlatePresenter) presenter).stopOkGoRequest();
    ActivityManager.removeActivity("GPCMorePlateActivity");
  }
  
  /**
   * 创建更多品牌Presenter
   */
  public GPCMorePlatePresenter createMorePlatePresenter() {
    return new GPCMorePlatePresenter();
  }
  
  @Override
  protected void initView() {
    initTopViews();
    initRefreshLayout();
    initRecyclerView();
  }
  
  private void initTopViews() {
    topTitle = findView(R.id.tv_top_title);
    topTitle.setAlpha(0);//透明
    contentTitle = findView(R.id.tv_content_title);
    contentLine = findView(R.id.v_content_line);
    topLine = findView(R.id.v_top_line);
    CustomNestedScrollView scrollView = findView(R.id.ns_u_home);//自定义子类，继承自NestedScrollView
    scrollView.setScrollListener(this);//设置滚动监听接口
    // Runs the scroll handling again after each layout pass, because a layout puts topLine back at
    // its laid-out position.
    findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
      }
    });
  }
  
  private void initRefreshLayout() {
    refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);//智能刷新布局
    //配置刷新布局
    refreshLayout.K(false);
    refreshLayout.z(true);
    refreshLayout.N(false);
    refreshLayout.L(false);
    // Only a refresh listener is set, so hideLoading only has to end the refresh.
    refreshLayout.setOnRefreshListener(new RefreshListener());
  }
  
  private void initRecyclerView() {
    RecyclerView recyclerView = findView(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);//固定大小
    // With nested scrolling off, the outer scroll view handles scrolling for the grid.
    recyclerView.setNestedScrollingEnabled(false);//滑动失效
    recyclerView.setFocusableInTouchMode(false);
    recyclerView.setPadding(40, 40, 40, 40);
    //添加间距
    SpacesItemDecoration decoration = new SpacesItemDecoration(10);
    recyclerView.addItemDecoration(decoration);
    //设置动画
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    //设置列表布局
    //网格布局
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    childAdapter = new SelectableTitleAdapter(recyclerView);
    childAdapter.setOnItemChildClickListener(new ChildItemClickListener());
    recyclerView.setAdapter(childAdapter);
  }
  
  @Override
  protected void initListener() {
    findView(R.id.ll_back).setOnClickListener(new BackClickListener());
  }
  
  @Override
  protected void initData() {
    refreshLayout.autoRefresh();//触发刷新加载数据
  }
  
  @Override
  public String getBrandId() {
    // Parent board id from the launch extras; the screen must be started with extras.
    return getIntent().getExtras().getString("boardParentId");
  }
  
  
  @Override
  public void setChilds(List<UChild> childs) {
    childAdapter.setData(childs);
  }
  
  @Override
  public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
    // The top divider stays at the content divider's position until the offset passes it, then
    // follows y. The title shows only once y reaches the content title's bottom edge.
    int scrollY = Math.max(y, contentLine.getTop());
    topLine.layout(0, scrollY, topLine.getWidth(), scrollY + topLine.getHeight());
    if (y >= contentTitle.getBottom()) {
      topTitle.setAlpha(1);
    } else {
      topTitle.setAlpha(0);
    }
  }
  
  @Override
  public void hideLoading() {
    //停止刷新效果
    refreshLayout.finishRefresh();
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
  public Context getContext() {
    return this;
  }
  
  /**
   * 返回
   */
  public class BackClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      finish();
    }
  }
  
  /**
   * 刷新
   */
  public class RefreshListener implements OnRefreshListener {
    
    @Override
    public void onRefresh(RefreshLayout refreshLayout) { // 刷新数据
      ((GPCMorePlatePresenter) presenter).onRefreshData();
    }
  }
  
  /**
   * 跳转到品牌具体产品界面
   */
  public class ChildItemClickListener implements BGAOnItemChildClickListener {
    
    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
      // The child is taken from the presenter by position, not from the adapter's data.
      UChild uChild = ((GPCMorePlatePresenter) presenter).getChildByPosition(position);
      Bundle bundle = new Bundle();
      bundle.putString("id", "" + uChild.getChildId());
      bundle.putString("title", uChild.getChildName());
      openActivityWithBundle(getContext(), GPCChildActivity.class, bundle);
      // The selection is marked after the child screen is started, so the tapped title stays
      // highlighted on this grid.
      childAdapter.setSelectedIndex(position);//标记选中项
    }
  }
}
