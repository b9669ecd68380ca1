/*
 * Lets the user pick products from a refreshable list, up to a limit read from the intent's
 * "maxCount" extra, with 9 as the default. The selection lives in the PhotoScreeningProduct
 * singleton. It is cleared when the views are built, adapter taps go to the presenter, and the
 * cancel button is shown or hidden from the singleton's count. Confirming needs at least one
 * selection and returns result code 10003 with the launching intent. The scroll listener pins a
 * line below the header and fades in the top title, like the supplier ranking screen.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.photo.PhotoProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.photo.BPhotoProductCenterPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.photo.IBPhotoProductCenterViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BPhotoProductCenterActivity extends MvpActivity implements ITimeView, IBPhotoProductCenterViewInfo,CustomNestedScrollView.NestedScrollViewListener {


    private RefreshLayout refreshLayout;

    private TextView topTitle;
    private TextView contentTitle;
    /**
     * The floating topLine is compared against this line's top to decide where it sits.
     */
    private View contentLine;
    private View topLine;

    private RecyclerView recyclerView;
    private PhotoProductAdapter adapter;

    private TextView cancelView;
    private TextView selectCountView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_b_product_center);
        ActivityManager.addActivity(this,"BPhotoProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BPhotoProductCenterPresenter) presenter).stopOkGoRequest();
        ((BPhotoProductCenterPresenter) presenter).stopThread();
        ActivityManager.removeActivity("BPhotoProductCenterActivity");
    }

    @Override
    protected void initView() {
        // initCancelViews runs last because it calls updateCancelVisibility, which reads
        // cancelView. initListener also needs cancelView to exist.
        initRefreshLayout();
        initContentViews();
        initRecyclerView();
        initCancelViews();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        refreshLayout.setOnRefreshListener(new PhotoRefreshListener());
    }

    private void initContentViews(){
        emptyLayout = findView(R.id.ll_base_empty);
        emptyText = findView(R.id.tv_empty_mag);
        // The placeholder text is set once here. showNullLayout and hideNullLayout only switch
        // visibility.
        emptyText.setText("暂无产品~");

        TextView tv_back_type = findView(R.id.tv_back_type);
        tv_back_type.setText(getBackType());
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);//作用用于比较滚动的位置
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        // 捕获滚动事件,动态布局置顶

        final CustomNestedScrollView scrollView = findView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);
        // Re-runs the positioning after each layout pass, because the parent's layout replaces the
        // position set through layout().
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        // The outer nested scroll view scrolls the page, so the list's own nested scrolling is
        // off.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoProductAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnSelectListener(new PhotoProductAdapter.PhotoProductSelectListener() {
            @Override
            public void onClick(int position) {
                ((BPhotoProductCenterPresenter) presenter).onSelectedProduct(position);
                updateCancelVisibility();
            }
        });
    }

    private void initCancelViews(){
        cancelView = findViewById(R.id.tv_cancel);
        selectCountView = findViewById(R.id.tv_select_count);

        // Clearing here makes each visit start with nothing selected, so the cancel button starts
        // hidden.
        PhotoScreeningProduct.getInstance().clearLables();
        updateCancelVisibility();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new PhotoBackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new PhotoConfirmClickListener());
        cancelView.setOnClickListener(new PhotoClearSelectionListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // The line sits at contentLine's top until the scroll passes it, then follows scrollY. A
        // top of 200 with scrollY 350 places it at 350.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // Same rule as the ranking screen: the title shows fully once scrollY reaches the content
        // title's bottom.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void notifyData() {
        adapter.notifyDataChanged();
    }

    @Override
    protected void loadData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }
    public String getBackType() {
        // Falls back to the default label when there are no extras, the key is missing, or the
        // value is empty. For example, backType "" gives the default.
        String backType ="返回";
        if (getIntentExtras() != null) {
            backType = getIntentExtras().getString("backType");
            if (backType == null || backType.isEmpty()) {
                backType = "返回";
            }
        }
        return backType;
    }
    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    /**
     * Returns 9 without extras, or with extras but no "maxCount" key.
     */
    @Override
    public int getMaxCount() {
        if(getIntentExtras() == null){
            return 9;
        }
        return getIntentExtras().getInt("maxCount", 9);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showNullLayout() {
        // Shown and hidden together with the list, so exactly one of them is visible.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public BPhotoProductCenterPresenter newPresenter() {
        return new BPhotoProductCenterPresenter(this);
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> products) {
        adapter.setData(products);
    }

    @Override
    public void updateSelectedCount(int count) {
        // getMaxCount reads the extras again on each call. Three selected with "maxCount" 5 shows
        // "已选3/5", and with no extras shows "已选3/9".
        selectCountView.setText("已选" + count + "/" + getMaxCount());
    }

    private void updateCancelVisibility(){
        // The cancel button shows only when the singleton holds at least one selection.
        if(PhotoScreeningProduct.getInstance().getLableSize() == 0){
            cancelView.setVisibility(View.GONE);
        }else{
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifySelectorType() {
        adapter.notifySelectorChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class PhotoBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public class PhotoConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Stops confirmation while nothing is selected and shows a toast instead of finishing.
            if(PhotoScreeningProduct.getInstance().getLableSize() == 0){
                showToast("请选择产品！！！");
                return;
            }
            // Returns the launching intent unchanged. The chosen products stay in the singleton
            // and are not added to the intent.
            setResult(10003,getIntent());
            finish();
        }
    }


    public class PhotoRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((BPhotoProductCenterPresenter) presenter).loadProductList();
        }
    }

    private class PhotoClearSelectionListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Clears the singleton first, then resets the counter to 0, redraws the adapter's
            // selectors and hides the cancel button, so every view shows the emptied state.
            PhotoScreeningProduct.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelVisibility();
        }
    }
}
