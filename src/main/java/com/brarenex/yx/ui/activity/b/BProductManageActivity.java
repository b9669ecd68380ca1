/*
 * Lists the seller's products with pull-to-refresh and lets each one be viewed, edited, refreshed,
 * enabled, disabled or deleted through BProductManagePresenter. The presenter reports back through
 * setProducts, notifyData, showNullLayout, hideNullLayout and hideLoading. Item actions arrive
 * from ProductListAdapter as product ids. Refresh runs after a toast and a 1000 ms Handler delay;
 * enable, disable and delete first need a confirm dialog, then wait 1500 ms before calling
 * onOperationProduct with codes 1, -1 and 0 (refresh uses 2). Editing opens BEditorProductActivity
 * for a result, and returning from it reloads the list. A scroll listener reveals the top title
 * and pins a divider line.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brarenex.yx.adapter.business.ProductListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.b.BProductManagePresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ActionSheetDialogManageMenu;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBProductManageViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BProductManageActivity extends MvpActivity<BProductManagePresenter> implements ITimeView, IBProductManageViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private TextView topTitleView, contentTitleView,emptyText;
    private View topLine,contentLine;
    /**
     * Kept as a field because showNullLayout and hideNullLayout toggle its visibility.
     */
    private RecyclerView recyclerView;
    private ProductListAdapter productAdapter;


    /**
     * Returns a new presenter from createPresenter on every call.
     */
    @Override
    public BasePresenter getPresenterBase() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_product_manage);
        ActivityManager.addActivity(this,"BProductManageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.stopOkGoRequest();
        // The presenter's worker thread is stopped along with its requests before this screen is
        // unregistered.
        this.presenter.stopThread();
        ActivityManager.removeActivity("BProductManageActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used by editProduct. Any result, including a cancelled edit,
        // reloads the list, and the returned data is not read.
        if (requestCode == 1000) {
            presenter.loadProductList();
        }
    }

    @Override
    protected void initViews() {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        // Only a refresh listener is attached; this screen has no paging.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTopViews() {
        emptyLayout = findView(R.id.ll_base_empty);
        emptyText = findView(R.id.tv_empty_mag);
        // The empty message is set once here because the same empty layout is only shown and
        // hidden later.
        emptyText.setText("暂无产品发布信息~");
        TextView backTypeView = findView(R.id.tv_back_type);
        // The back button label comes from the launching intent's "backType" extra.
        backTypeView.setText(getBackType());
        contentTitleView = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitleView = findView(R.id.tv_top_title);
        topTitleView.setAlpha(0F);
        topLine = findView(R.id.v_top_line);
        final CustomNestedScrollView nestedScrollView = findView(R.id.ns_b_p_manage);
        nestedScrollView.setScrollListener(this);
        // Re-applies the scroll state after each layout pass so the header is right before any
        // scroll happens.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new ProductListAdapter();
        recyclerView.setAdapter(productAdapter);
        // Each callback carries only the product id, and every action below is keyed by that pId.
        productAdapter.setProductItemListener(new ProductListAdapter.ProductItemListener() {
            // 点击了产品，查看详情
            @Override
            public void onItemClick(String pId) {
                Bundle bundle = new Bundle();
                bundle.putString("pId",pId);
                openActivity(getContext(), GProductDetailsActivity.class, bundle);
            }

            // 点击了刷新
            @Override
            public void onRefreshClick(String pId) {
                refreshProduct(pId);
            }

            // 点击了编辑产品
            @Override
            public void onEditClick(String pId) {
                editProduct(pId);
            }

            // 点击禁用删除
            @Override
            public void onShowDisableMenu(final String pId) {
                // Menu with refresh, edit, disable and delete; disable and delete go through a
                // confirm dialog first.
                new ActionSheetDialogManageMenu(getContext())
                        .builder()
                        .addSheetItem("刷新产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                refreshProduct(pId);
                            }
                        })
                        .addSheetItem("编辑产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                editProduct(pId);
                            }
                        })
                        .addSheetItem("禁用产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDisableDialog(pId);
                            }
                        })
                        .addSheetItem("删除产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDeleteDialog(pId);
                            }
                        }).show();
            }

            // 点击了启用删除
            @Override
            public void onShowEnableMenu(final String pId) {
                // Same menu as the disable variant, with enable in the third slot.
                new ActionSheetDialogManageMenu(getContext())
                        .builder()
                        .addSheetItem("刷新产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                refreshProduct(pId);
                            }
                        })
                        .addSheetItem("编辑产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                editProduct(pId);
                            }
                        })
                        .addSheetItem("启用产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showEnableDialog(pId);
                            }
                        })
                        .addSheetItem("删除产品", ActionSheetDialogManageMenu.SheetItemColor.Black, new ActionSheetDialogManageMenu.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDeleteDialog(pId);
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // With contentLine at 200 px and scrollY 350, the line is laid out at 350, so it stays at
        // the visible top edge.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        if (scrollY >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1F);
        } else {
            topTitleView.setAlpha(0F);
        }
    }


    @Override
    public void notifyData() {
        // The presenter triggers a redraw of the adapter's current products.
        productAdapter.notifyData();
    }

    @Override
    protected void finishRefresh() {
        // Starts a full reload through RefreshListener rather than only stopping the animation.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // Only the refresh state is ended, since no load-more is set up here.
        LoadDialog.dismiss(this);
        refreshLayout.finishRefresh();
    }

    public String getBackType(){
        // A blank backType falls back to the home-page label.
        String backType = getIntent().getExtras().getString("backType");
        if("".equals(backType)){
            return "首页";
        }
        return backType;
    }

    @Override
    public void showToast(String msg) {
        showToastMessage(msg);
    }

    @Override
    public void showError(String msg) {
        showToastMessage(msg);
    }

    @Override
    public void showNullLayout() {
        // showNullLayout and hideNullLayout are exact inverses, so the list and the empty view are
        // never visible together.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public BProductManagePresenter createPresenter() {
        // The presenter receives this activity as its view.
        return new BProductManagePresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> list) {
        productAdapter.setProducts(list);
    }

    // 点击产品删除
    private void showDeleteDialog(final String pId) {
        // Confirming shows a toast, then deletes with operation code 0 after 1500 ms. The negative
        // button's handler has an empty body.
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该产品？") .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出提示
                showToast("正在删除，请稍等...");
                // 延时操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        presenter.onOperationProduct(0,pId);
                    }
                }.sendEmptyMessageDelayed(0, 1500);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    // 点击了产品启用
    private void showEnableDialog(final String pId){
        // Same confirm-then-delay flow as delete, with operation code 1.
        new AlertDialogNew(getContext()).builder().setMsg("确定要启用该产品？") .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用，请稍等...");
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        presenter.onOperationProduct(1,pId);
                    }
                }.sendEmptyMessageDelayed(0, 1500);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    // 点击了产品禁用
    private void showDisableDialog(final String pId){
        // Same confirm-then-delay flow, with operation code -1.
        new AlertDialogNew(getContext()).builder().setMsg("确定要禁用该产品？") .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出提示
                showToast("正在禁用，请稍等...");
                // 延时操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        presenter.onOperationProduct(-1,pId);
                    }
                }.sendEmptyMessageDelayed(0, 1500);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    // 产品编辑
    private void editProduct(final String pId){
        // The editor gets the product id under "id", and request code 1000 is what
        // onActivityResult checks before reloading.
        Intent intent = new Intent(getContext(), BEditorProductActivity.class);
        intent.putExtra("id",pId);
        startActivityForResult(intent,1000);
    }
    // 刷新产品
    private void refreshProduct(final String pId){
        // Refresh has no confirmation step and waits 1000 ms instead of 1500 before sending
        // operation code 2.
        showToast("正在刷新，请稍等...");
        // 延时操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                presenter.onOperationProduct(2,pId);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }


    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull reloads the whole product list in one request.
            presenter.loadProductList();
        }
    }
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
