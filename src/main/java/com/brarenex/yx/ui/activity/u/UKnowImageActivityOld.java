/*
 * Shows an image picked elsewhere as a background and, after a short delay, asks the presenter to
 * load a list of products into a RecyclerView. A loading dialog is shown when loading starts and
 * dismissed by hideLoading. A custom nested scroll view reports scrolls to onScrollChanged. That
 * method keeps the top bar pinned at the content's top edge until the page scrolls past it, then
 * lets it follow the scroll and swaps the title views. Tapping a product opens its detail screen,
 * and either close button finishes the activity.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.product.ProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.u.UKnowImagePresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUKnowImageInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 认识上传图片
 *
 */
public class UKnowImageActivityOld extends MvpActivity implements ITimeView, IUKnowImageInterface, CustomNestedScrollView.NestedScrollViewListener {
    private ImageView bgImage;
    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private View titleView;
    private View topTitleView;
    private ProductAdapter productAdapter;

    /**
     * The presenter field comes from newPresenter, which is what makes the UKnowImagePresenter
     * casts elsewhere in this class hold.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_know_image_old);
        ActivityManager.addActivity(this, "UKnowImageActivity");
    }

    /**
     * After the base teardown, pending network requests and the presenter's thread are stopped,
     * and then the activity is unregistered under the same name it was added with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UKnowImagePresenter) presenter).stopOkGoRequest();
        ((UKnowImagePresenter) presenter).stopThread();
        ActivityManager.removeActivity("UKnowImageActivity");
    }

    public UKnowImagePresenter newPresenter() {
        return new UKnowImagePresenter(this);
    }

    @Override
    protected void initViews() {
        initTopViews();
        initRecyclerView();
    }

    /**
     * 初始化顶部布局
     */
    private void initTopViews() {
        bgImage = findView(R.id.iv_image_bg);
        contentLayout = findView(R.id.ll_content);
        topLayout = findView(R.id.ll_top);
        titleView = findView(R.id.v_title);
        topTitleView = findView(R.id.v_top_title);
        final CustomNestedScrollView nestedScrollView = findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Reapplies the scroll placement after every layout pass, so topLayout's manual position
        // set through layout() is recomputed when the hierarchy lays out again.
        findView(R.id.rl_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化列表视图
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls along with the outer scroll view
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Padding of 40 and item spacing of 20 are raw pixel values, not dp.
        recyclerView.setPadding(40, 40, 40, 40);
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new ProductAdapter();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new ProductClickListener());
    }

    @Override
    protected void initListeners() {
        findView(R.id.iv_top_close).setOnClickListener(new CloseClickListener());
        findView(R.id.iv_content_close).setOnClickListener(new CloseClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        int contentTop = contentLayout.getTop();
        // For example, with contentTop 500: at y 200 the bar stays at 500, and at y 800 it moves
        // to 800, so it sticks to the visible top once the content edge is passed.
        int top = Math.max(y, contentTop);
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());
        // The same threshold swaps the title views, showing titleView once the pinned bar has
        // reached the top.
        if (y >= contentLayout.getTop()) {
            titleView.setVisibility(View.VISIBLE);
            topTitleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
            topTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void showInfo(String info) {
        showToast(info);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    protected void initData() {
        ImageLoader.getInstance().displayImage(getSelectImagePath(), bgImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        // The dialog stays up until hideLoading dismisses it.
        LoadDialog.show(getContext(), "识别中...", false, true);
        // This Handler is tied to the thread running initData; the delayed empty message triggers
        // the presenter's refresh about 1.5 s later, and the message's contents are ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((UKnowImagePresenter) presenter).onRefreshData();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String msg) {
        AlertDialogNew mAlertDialog = new AlertDialogNew(getContext()).builder().setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        mAlertDialog.show();
    }

    @Override
    public String getSelectImagePath() {
        // Reads the image path from the intent extras under "path"; the background image in
        // initData is loaded from it.
        return getIntent().getExtras().getString("path");
    }

    public void setProducts(List<BaseProduct> products) {
        // The cast through a raw List lets the products list be passed to the adapter's setData.
        productAdapter.setData((List) products);
    }

    @Override
    public void notifyData() {
        productAdapter.notifyDataChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class ProductClickListener implements ProductAdapter.ProductItemListener {

        @Override
        public void onItemClick(View view, final int position) {
            Bundle bundle = new Bundle();
            // The adapter hands the tapped product's id as "position"; it is passed on as "pId".
            bundle.putString("pId", "" + position);
            // The detail screen receives the tapped value as the string extra "pId".
            openActivity(getContext(), GProductDetailsActivity.class, bundle);
        }
    }
}
