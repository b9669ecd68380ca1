/*
 * Lets the user pick a brand, or a child entry under a brand, from a pinned-header expandable
 * list, and hands the pick back to the calling activity with result code 1000. initData starts an
 * automatic refresh. Its listener asks the presenter to load data; the presenter then fills the
 * adapter through setBrands and stops the spinner through hideLoading. A scroll listener on the
 * nested scroll view moves the top divider and shows or hides the top title. The same logic also
 * runs on each global layout, so the bar is right before any scroll happens.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter.list.BReleasePlateAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.presenter.b.BReleasePlatePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.viewinterface.b.IBReleasePlateViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.widget.PinnedHeaderExpandableListViewNew;

import java.util.List;

public class BReleasePlateActivity extends MvpActivity implements IBReleasePlateViewInfo, CustomNestedScrollView.NestedScrollViewListener{

    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private TextView initTopBar;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private PinnedHeaderExpandableListViewNew initPlateList;
    private BReleasePlateAdapter plateAdapter;

    /**
     * Returns a new BReleasePlatePresenter on each call. The casts of the inherited presenter
     * field to BReleasePlatePresenter in this class hold only while this returns that type.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_plate);
        // Registered under a fixed string key. onDestroy removes it with the same string, so the
        // two literals must stay identical.
        ActivityManager.addActivity(this, "BReleasePlateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BReleasePlatePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BReleasePlateActivity");
    }

    @Override
    protected void initView() {
        setupTitleBar();
        setupRefreshLayout();
        setupPlateList();
    }

    private void setupTitleBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        initTopBar = (TextView) findView(R.id.tv_top_title);
        // The top title starts fully transparent. onScrollChanged later switches it between 0 and
        // 1, with no fade in between.
        initTopBar.setAlpha(0);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.ns_u_release);
        nestedScrollView.setScrollListener(this);
        // Views report zero for getTop and getBottom until layout has run, so replaying the
        // current scroll position after each layout pass places the divider and title correctly
        // before the user scrolls. The listener is never removed, so this repeats on every layout.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void setupRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        // A refresh, manual or started by autoRefresh in initData, makes the presenter call
        // loadData.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void setupPlateList() {
        initPlateList = (PinnedHeaderExpandableListViewNew) findView(R.id.lv_plate);
        // Inflating with the list as parent but without attaching gives the pinned header proper
        // layout params, while leaving it to the list to manage.
        initPlateList.setHeaderView(getLayoutInflater().inflate(R.layout.activity_b_release_plate_group, initPlateList, false));
        plateAdapter = new BReleasePlateAdapter(this, initPlateList);
        initPlateList.setAdapter(plateAdapter);
        plateAdapter.setOnBrandClickListener(new BReleasePlateAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(UBrand brands) {

                // Brand clicks return a result only when the brand id turns into the string "1".
                // In that case the bundle carries that brand with empty child id and name, clears
                // the ScreeningDestination labels, and finishes. Any other brand only scrolls the
                // list back to the top, and that scroll runs in both cases.
                if("1".equals(String.valueOf(brands.getBrandId()))){
                    Bundle bundle = new Bundle();
                    bundle.putString("brandId",String.valueOf(brands.getBrandId()));
                    bundle.putString("brandName",brands.getBrandName());
                    bundle.putString("childId","");
                    bundle.putString("childName","");
                    // Reuses the launching intent, so its existing extras, such as lastChildId, go
                    // back to the caller merged with the new ones.
                    Intent intent = getIntent();
                    intent.putExtras(bundle);
                    setResult(1000,intent);

                    ScreeningDestination.getInstance().clearLables();
                    finish();
                }

                initPlateList.smoothScrollToPositionFromTop(0,0);
            }
        });
        plateAdapter.setOnBrandChildClickListener(new BReleasePlateAdapter.OnBrandChildClickListener() {
            @Override
            public void onBrandChildClick(UBrand brands, UChild childs) {
                // A child click always returns both the brand and child ids and names, then
                // finishes.
                Bundle bundle = new Bundle();
                bundle.putString("brandId",String.valueOf(brands.getBrandId()));
                bundle.putString("brandName",brands.getBrandName());
                bundle.putString("childId",String.valueOf(childs.getChildId()));
                bundle.putString("childName",childs.getChildName());

                // The caller must supply a lastChildId extra, because equals is called on it. If
                // the picked child differs from it, the ScreeningDestination labels are cleared
                // and isLast is set to false. If it matches, no isLast key is added at all.
                if(!getLastChildId().equals(String.valueOf(childs.getChildId()))){
                    ScreeningDestination.getInstance().clearLables();
                    bundle.putBoolean("isLast",false);
                }

                Intent intent = getIntent();
                intent.putExtras(bundle);
                setResult(1000,intent);

                finish();
            }
        });
        initPlateList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                LogManager.e("TAG","child>>>>>>"+childPosition);
                // Returning false leaves the list's own child-click handling in place, after the
                // adapter is told which child position is selected.
                plateAdapter.setSelectedChild(childPosition);
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider sits at the larger of the scroll offset and the content line's top, so it
        // stays pinned to the visible top once scrolled past. For example, with contentLine top
        // 200: y 50 gives 200, while y 320 gives 320.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The top title is fully visible once the scroll passes the bottom of the content title,
        // and fully hidden otherwise.
        if (y >= contentTitle.getBottom()) {
            initTopBar.setAlpha(1);
        } else {
            initTopBar.setAlpha(0);
        }
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showToast(String message) {
        toastMessage(message);
    }

    public void showWarning(String message) {
        toastMessage(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public BReleasePlatePresenter createPresenter() {
        return new BReleasePlatePresenter();
    }

    @Override
    public void setBrands(List<UBrand> brands, int newSelectPosition) {
        // Clears any group selection with -1 before the adapter receives the new list and the
        // position to select.
        plateAdapter.setSelectedGroup(-1);
        plateAdapter.setData(brands,newSelectPosition);
    }

    /**
     * Yields null when the launching intent has no lastChildId extra.
     */
    private String getLastChildId(){
        String intentMsg = getIntent().getStringExtra("lastChildId");
        return intentMsg;
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener{

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((BReleasePlatePresenter) presenter).loadData();
        }
    }

    public class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
