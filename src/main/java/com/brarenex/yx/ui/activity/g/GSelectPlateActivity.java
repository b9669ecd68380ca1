/*
 * Shows a refreshable list of UBrand entries and lets the user pick from it, then returns the
 * chosen ids and names to the calling screen. A GSelectPlatePresenter does the loading and the
 * selection work. initListeners creates it and requests data, and it is handed this activity as
 * its IGSelectPlateDelegate, whose methods here fill the list, end loading and deliver the result.
 * After each item click, checkSelectPlateStatus shows the confirm button only while something is
 * selected. The scroll listener keeps a pinned divider line and a fading top title in step with
 * the scroll offset.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BrandAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.presenter.g.GSelectPlatePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.g.IGSelectPlateDelegate;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Because it implements NestedScrollViewListener, the activity itself receives the scroll view's
 * callbacks.
 */
public class GSelectPlateActivity extends BaseActivity implements IGSelectPlateDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    private TextView contentTitle;
    private TextView topTitle;

    private View contentLine;
    private View topLine;

    private BrandAdapter adapter;
    /**
     * Created lazily in initListeners. onDestroy dereferences it, so it must exist by the time the
     * activity is destroyed.
     */
    private GSelectPlatePresenter presenter;

    private TextView confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_select_plate);
        ActivityManager.addActivity(this, "GSelectPlateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GSelectPlateActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        initRefreshLayout();
        initRecyclerView();
    }

    private void applyStatusBarTint() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topLine = getView(R.id.v_top_line);

        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title starts invisible, and onScrollChanged fades it in once the content title
        // has scrolled out.
        topTitle.setAlpha(0f);
        confirmButton = ((TextView) getView(R.id.tvConfirm));
        // The button stays hidden until checkSelectPlateStatus finds a selection.
        confirmButton.setVisibility(View.GONE);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Manual layout() calls are overwritten by the next layout pass, so the pinned positions
        // are reapplied after every global layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.N(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list sits inside the nested scroll view, so the outer view does all the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BrandAdapter(recyclerView);
        adapter.setDelegate(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new ChildClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * 设置选中标识
     */
    @Override
    public void checkSelectPlateStatus() {
        // Before setPlateList has run, the adapter may hold no list yet; in that case the button
        // is left as it is.
        List<UBrand> dataList = adapter.getData();
        if (dataList == null) {
            return;
        }
        boolean isSelected = false;
        for (UBrand parentModel : dataList) {
            // A selected parent counts only when its brand id is 1. Any other selected parent
            // still needs a selected Destination somewhere below it.
            if (parentModel.isSelect() && parentModel.getBrandId() == 1) {
                isSelected = true;
                break;
            }
            List<UChild> childList = parentModel.getChildList();
            if (childList == null) {
                continue;
            }
            for (UChild childModel : childList) {
                List<Destination> boardList = childModel.getChildren();
                if (boardList == null) {
                    // A null children list skips only this child; the parent's remaining children
                    // are still scanned.
                    continue;
                }
                for (Destination boardModel : boardList) {
                    if (boardModel.isSelected()) {
                        isSelected = true;
                        // This break leaves only the board loop. The child and parent loops keep
                        // running, but isSelected cannot go back to false.
                        break;
                    }
                }
            }
        }
        // Example: if no parent with brand id 1 is selected and every Destination is unselected,
        // the button is GONE; if a single Destination anywhere is selected, it is VISIBLE.
        if (isSelected) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
        // The line sits at the larger of the scroll offset and contentLine's top. With contentLine
        // at 300, y=120 keeps it at 300, and y=450 moves it to 450, so it sticks once the content
        // scrolls past.
        int contentScrollY = Math.max(y, contentLine.getTop());
        topLine.layout(0, contentScrollY, topLine.getWidth(), contentScrollY + topLine.getHeight());
        // The top title is either fully shown or fully hidden; there is no partial fade.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    protected void initListeners() {
        /**
         * 进来就加载
         */
        LoadDialog.show(getContext(), "加载中...", false, true);
        // The guard keeps one presenter per activity if this runs again.
        if (presenter == null) {
            presenter = new GSelectPlatePresenter(this);
        }
        // The refresh listener calls this same method, so pull-to-refresh and the first load share
        // one path.
        presenter.onRefreshAction();
    }

    @Override
    public void callBackResult(String showResult, String boardParentName,
                               String boardParentId, String sec_board_names, String sec_plate_ids,
                               String sec_one_plate_names, String sec_one_plate_ids) {
        // Parameter names differ from the keys: sec_plate_ids goes to "boardIds", sec_board_names
        // to "boardNames", sec_one_plate_ids to "destinationIds" and sec_one_plate_names to
        // "destinationNames".
        Bundle bundle = new Bundle();
        bundle.putString("showResult", showResult);
        bundle.putString("boardParentId", boardParentId);
        bundle.putString("boardParentName", boardParentName);
        bundle.putString("boardIds", sec_plate_ids);
        bundle.putString("boardNames", sec_board_names);
        bundle.putString("destinationIds", sec_one_plate_ids);
        bundle.putString("destinationNames", sec_one_plate_names);
        // The launching intent is reused as the result, so its original extras travel back along
        // with the new ones.
        Intent result = getIntent();
        result.putExtras(bundle);
        // The caller tells this result apart by result code 1000.
        setResult(1000, result);
        finish();
    }

    @Override
    public void hideLoading() {
        // Serves both the first load (dialog) and pull-to-refresh (header), so both are closed.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String problem) {
        showToast2(problem);
    }

    @Override
    public void loadError(String error) {
        showToast2(error);
    }

    @Override
    public void setPlateList(List<UBrand> boardList) {
        // The presenter supplies the list that checkSelectPlateStatus and the click listeners
        // later read back through adapter.getData().
        adapter.setData(boardList);
    }

    class ChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<UBrand> data = adapter.getData();
            UBrand model = data.get(position);
            // Only taps on the row layout change selection. toggleExclusive runs before the
            // presenter sees the data, so onCheckSelected gets the already-toggled list.
            if (childView.getId() == R.id.itemLayout) {
                adapter.toggleExclusive(position);
                presenter.onCheckSelected(data, model);
            }
            // This runs for any child view click, so the confirm button is re-evaluated even when
            // the selection did not change.
            checkSelectPlateStatus();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The presenter gets the whole list, selected and unselected items alike, and works
            // out what to send back.
            List<UBrand> models = adapter.getData();
            presenter.onConfirmListener(models);
        }
    }
}
