/*
 * Displays the image whose path arrives in the "path" intent extra behind a loading dialog, then
 * after a one-second delay asks the presenter to refresh; the presenter answers through
 * setProducts, loadError, loadSuccess and hideLoading. Results fill a vertical product list.
 * Tapping a row opens product details. Tapping the collect button goes through a collect presenter
 * created on first use, and its success callbacks update that row's collect icon. onDestroy
 * cancels the pending delayed refresh, the presenter's requests and its countdown thread, and
 * releases the collect presenter.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.u.UKnowImagePresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUKnowImageInterface;
import com.brarenex.yx.widget.BottomBar;

import java.util.List;

/**
 * U端-识图
 */
public class UKnowImageActivity extends MvpActivity<UKnowImagePresenter> implements GProductCollectPresenter.CollectDelegate, ITimeView, IUKnowImageInterface {

    /**
     * Holds the displayed products; setProducts replaces its data and the collect callbacks update
     * single rows in place.
     */
    private BaseProductListAdapter adapter;
    private BottomBar bottomBar;
    private ImageView imageBg;
    /**
     * Null until the first collect tap and reset to null in onDestroy; the add and cancel
     * callbacks read the selected product back from this same instance.
     */
    private GProductCollectPresenter collectPresenter;
    /**
     * Kept as a field so onDestroy can drop the delayed refresh message if the screen closes
     * before the one-second delay elapses.
     */
    private Handler mRefreshHandler;

    /**
     * Builds a new UKnowImagePresenter on each call instead of returning the existing presenter
     * field.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_u_know_image);
        // Registered under the simple class name; onDestroy removes the same key.
        ActivityManager.addActivity(this, UKnowImageActivity.class.getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only after initListeners has run, hence the null check; passing null
        // removes every pending message, so onRefreshData cannot fire on a destroyed activity.
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        /** 给出请求终止；*/
        presenter.stopOkGoRequest();
        /** 停止倒计时*/
        presenter.stopThread();
        /** 释放收藏*/
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }
        ActivityManager.removeActivity(UKnowImageActivity.class.getSimpleName());
    }


    public UKnowImagePresenter createPresenter() {
        return new UKnowImagePresenter(this);
    }


    @Override
    protected void initView() {
        /** 初始化头部*/
        initTopViews();
        /** 初始化列表控件*/
        initRecyclerView();
    }


    /**
     * 初始化头部
     */
    private void initTopViews() {
        imageBg = getView(R.id.iv_image_bg);
        bottomBar = findViewById(R.id.bottomBar);
    }


    /**
     * 初始化列表控件
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = getView(R.id.recyclerView);
        // Padding values are raw pixels, not density-independent units.
        recyclerView.setPadding(40, 40, 40, 40);
        /**给RecyclerView添加分割线 */
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BaseProductListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        // One listener handles both the row tap and the collect button tap.
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }


    @Override
    protected void initData() {
        getView(R.id.iv_content_close).setOnClickListener(new CloseClickListener());
    }


    public class CloseClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            finish();
        }
    }


    @Override
    public void loadError(String error) {
        showToast(error);
    }


    @Override
    public void loadSuccess(String success) {
        showToast(success);
    }


    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }


    @Override
    protected void initListeners() {
        // Relies on imageBg already being assigned by initTopViews.
        String path = getSelectImagePath();
        ImageLoader.getInstance().displayImage(path, imageBg, ImageLoaderOptions.getDisplayImageOptionsoptions());
        LoadDialog.show(getContext(), "识别中...", false, true);
        /** 延时处理数据；*/
        mRefreshHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                presenter.onRefreshData();
            }
        };
        // The no-argument Handler binds to the current thread's Looper, so onRefreshData runs on
        // the UI thread about 1000 ms later; the dialog shown above stays up until hideLoading
        // dismisses it.
        mRefreshHandler.sendEmptyMessageDelayed(0, 1000);
    }


    public class ItemChildClickListener implements BGAOnItemChildClickListener {


        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's data directly, so it must match the list
            // currently shown.
            BaseProduct itemBean = (BaseProduct) adapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                // The numeric id becomes a string by concatenation, e.g. id 42 is sent as "42"
                // under the key "pId".
                bundle.putString("pId", "" + itemBean.getId());
                openActivityWithBundle(getContext(), GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tvCollect) {
                // The feedback toast appears at once, before the collect request starts.
                loadSuccess("操作中，请稍等...");
                if (collectPresenter == null) {
                    collectPresenter = new GProductCollectPresenter(UKnowImageActivity.this);
                }
                collectPresenter.onCollectAction(itemBean);
            }
        }
    }


    private void showConfirmDialog(String msg) {
        new AlertDialogNew(getContext()).builder().setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    @Override
    public String getSelectImagePath() {
        // Requires the launching intent to carry an extras bundle with a "path" string; a missing
        // key yields null.
        return getIntent().getExtras().getString("path");
    }


    @Override
    public void setProducts(List<BaseProduct> products) {
        adapter.clearHolders();
        adapter.setData(products);

        /** 延时显示底部导航栏；*/
        Handler mHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                bottomBar.showNavigation();
            }
        };
        // A new handler is created on each call, and the bottom bar appears 500 ms after the list
        // data is set.
        mHandler.sendEmptyMessageDelayed(0, 500);

        // An empty result shows the empty view and its message; size is read after setData, so
        // products must not be null.
        if (products.size() == 0) {
            showEmptyView();
        }
    }


    private void showEmptyView() {
        ((LinearLayout) getView(R.id.ll_base_empty)).setVisibility(View.VISIBLE);
        ((TextView) getView(R.id.tv_empty_msg)).setText("暂无识别结果~");
    }


    @Override
    public void notifyData() {
        // ITimeView callback that asks the adapter to refresh its end times for the current rows.
        adapter.refreshEndTimes();
    }


    @Override
    public void addCollectSuccess(String msg) {
        loadSuccess(msg);
        /** 局部刷新UI*/
        BaseProduct itemBean = collectPresenter.getSelectProduct();
        // updateCollectIcon gets false after an add and true after a cancel; keep the two
        // callbacks in step if either changes.
        adapter.updateCollectIcon(false, itemBean);
    }


    @Override
    public void cancelCollectSuccess(String msg) {
        loadSuccess(msg);
        /** 局部刷新UI*/
        BaseProduct itemBean = collectPresenter.getSelectProduct();
        adapter.updateCollectIcon(true, itemBean);
    }


    @Override
    public Context getContext() {
        return this;
    }
}
