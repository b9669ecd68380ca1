/*
 * Runs a screen that lists products, lets the user pick some of them, and shares their images as a
 * batch. The presenter loads the list and tracks selections; the activity only renders them
 * through the view callbacks, and the shared ScreeningShareProductImgs singleton holds the chosen
 * product ids that both sides read. Sharing goes in order: GoShareClickListener asks for storage
 * permission under request code 10000, then requestSharePermission downloads image files. It then
 * opens the share sheet, whose items launch a share intent with request code 9999.
 * onActivityResult cleans up and records the share when that intent returns.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.business.ProductShareAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.b.BProductShareImgsPresenter;
import com.brarenex.yx.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ScreeningShareProductImgs;
import com.brarenex.yx.utils.ShareImgManager;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBProductShareImgsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 描述: b 产品分享
 */
public class BProductShareImgsActivity extends MvpActivity
        implements ITimeView, IBProductShareImgsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    private RecyclerView recyclerView;
    private ProductShareAdapter adapter;

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private ActionSheetDialogCustomShareImgs shareDialog;
    private ShareImgManager shareImgManager;
    /**
     * Downloaded image files kept between the download callback and the share-sheet click that
     * builds the share intent; null until the first download succeeds.
     */
    private List<File> shareImgFiles = null;

    private TextView cancelView, selectCountView;

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_product_share_imgs);

        ActivityManager.addActivity(this, "BProductShareImgsActivity");
    }

    /**
     * Cancels the presenter's pending network requests and its worker thread so neither calls back
     * into this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BProductShareImgsPresenter) presenter).stopOkGoRequest();
        ((BProductShareImgsPresenter) presenter).stopThread();

        ActivityManager.removeActivity("BProductShareImgsActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 reloads the product list when the launched screen returns.
        if (requestCode == 1000){
            ((BProductShareImgsPresenter) presenter).loadProductList();

        }else if (requestCode == 9999){
            // The downloaded share files are deleted first, then the dialog records which product
            // ids were shared, using the singleton's current selection.
            shareImgManager.deleteShareFiles();
            shareDialog.onRecordShare(ScreeningShareProductImgs.getInstance().getProductIds());
            LogManager.w("TAG", "分享多图回调!!!!");
        }
    }

    @Override
    protected void initViews() {
        initRefreshLayout();
        initHeader();
        initRecyclerView();
        initSelectBar();
    }

    /**
     * Configures the pull-to-refresh container; each refresh, including the automatic one from
     * initData, asks the presenter to reload the product list.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initHeader() {
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyText = (TextView) findView(R.id.tv_empty_mag);
        emptyText.setText("暂无产品发布信息~");

        TextView backText = (TextView) findView(R.id.tv_back_type);
        backText.setText(getBackType());

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);

        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);
        // Re-applies the scroll-dependent header state after every layout pass, because a layout
        // pass puts topLine back where the layout places it and undoes the manual layout() in
        // onScrollChanged.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ProductShareAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProductShareAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                ((BProductShareImgsPresenter) BProductShareImgsActivity.this.presenter).onSelectedProductShare(position);
                updateCancelVisibility();
            }
        });
    }

    /**
     * Clears any selection left in the singleton by an earlier visit, then hides the cancel link
     * to match. cancelView must be assigned here before initListeners attaches its click handler.
     */
    private void initSelectBar() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        selectCountView = (TextView) findViewById(R.id.tv_select_count);
        ScreeningShareProductImgs.getInstance().clearLables();
        updateCancelVisibility();
    }

    @Override
    protected void initListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new GoShareClickListener());
        cancelView.setOnClickListener(new ClearSelectionClickListener());
    }

    /**
     * Keeps topLine at its place in the content until the scroll passes it, then moves it with the
     * scroll offset. Example: contentLine top 200, scrollY 50 gives cy 200; scrollY 300 gives cy
     * 300. The top title shows only once the content title has scrolled fully out of view.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        int cy = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, cy, topLine.getWidth(), cy + topLine.getHeight());

        if (scrollY >= contentTitle.getBottom()){
            topTitle.setAlpha(1.0f);
        }else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void notifyData() {
        adapter.notifyDataChanged();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(BProductShareImgsActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 多图分享 - 申请权限回调
     */
    @PermissionSuccess(requestCode = 10000)
    private void requestSharePermission() {
        showLoading("多图分享中，请耐心等候....");
        LogManager.w("TAG", "分享多图授权成功，开始分享");

        // The manager is created once and reused, so the later 9999 result can delete the files it
        // produced.
        if (shareImgManager == null) shareImgManager = new ShareImgManager(getContext());
        shareImgManager.getImgFileByUrl(ScreeningShareProductImgs.getInstance().getProductIds());
        shareImgManager.setShareImgFileInterface(new ShareImgManager.IDownloadShareImgFileInterface() {
            @Override
            public void onFilesSuccess(List<File> files) {
                shareImgFiles  = files;

                // The share sheet is built and wired on first success and reused for later shares.
                if (shareDialog == null) {
                    shareDialog = new ActionSheetDialogCustomShareImgs(getContext());
                    shareDialog.builder();
                    shareDialog.setCancelable(true);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.setOnSelectShareItemListener(new ShareSheetItemClickListener());
                }
                shareDialog.show();
            }

            @Override
            public void onFilesFail(String msg) {
                toast(msg);
            }
        });
    }

    /**
     * Starts an automatic refresh, which triggers RefreshListener and so the first load of the
     * product list.
     */
    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
        refreshLayout.finishRefresh();
    }

    /**
     * Returns the label for the back button from the "backType" extra, falling back to "首页" when
     * the extra is an empty string.
     */
    public String getBackType() {
        String backType = getIntent().getExtras().getString("backType");
        return "".equals(backType) ? "首页" : backType;
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * 显示Loading
     * */
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, true, true);
    }


    @Override
    public void showNullLayout() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public BProductShareImgsPresenter createPresenter() {
        return new BProductShareImgsPresenter(this);
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> list) {
        adapter.setData(list);
    }

    @Override
    public void updateSelectedCount(int count) {
        // Shows the count as "已选" followed by count/9, for example "已选3/9" for three chosen
        // products.
        selectCountView.setText("已选" + count + "/" + 9);
    }

    /**
     * The cancel link is shown only while the shared selection holds at least one product.
     */
    private void updateCancelVisibility() {
        if (ScreeningShareProductImgs.getInstance().getLableSize() == 0){
            cancelView.setVisibility(View.GONE);
        }else {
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

    /**
     * Resets the shared selection, sets the count text to zero, redraws the adapter's selection
     * state and hides the cancel link, in that order.
     */
    private class ClearSelectionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ScreeningShareProductImgs.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelVisibility();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((BProductShareImgsPresenter) BProductShareImgsActivity.this.presenter).loadProductList();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class GoShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogManager.w("TAG", "选中需要分享的Ids ： " + ScreeningShareProductImgs.getInstance().getProductIds());

            // Stops before asking for permission when nothing is selected, so
            // requestSharePermission never runs with an empty selection.
            if (ScreeningShareProductImgs.getInstance().getLableSize() == 0) {
                toast("请选择需要分享的产品！！！");
                return;
            }

            // Request code 10000 ties this request to requestSharePermission through its
            // PermissionSuccess annotation.
            PermissionGen.with(BProductShareImgsActivity.this).addRequestCode(10000)
                    .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .request();
        }
    }

    public class ShareSheetItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem item) {
            // The sheet closes first. The two SHARE_MEDIA targets get a share intent built from
            // the stored files and started with code 9999; any other item type only shows a
            // failure toast.
            shareDialog.dismiss();

            if ("WEIXIN".equals(item.type)) {
                Intent intent = shareImgManager.getShareIntent(SHARE_MEDIA.WEIXIN, "", shareImgFiles);
                BProductShareImgsActivity.this.startActivityForResult(intent, 9999);
            }else if ("WEIXIN_CIRCLE".equals(item.type)){
                Intent intent = shareImgManager.getShareIntent(SHARE_MEDIA.WEIXIN_CIRCLE, "", shareImgFiles);
                BProductShareImgsActivity.this.startActivityForResult(intent, 9999);
            }else {
                toast("分享失败，请稍候重试！");
            }
        }
    }
}
