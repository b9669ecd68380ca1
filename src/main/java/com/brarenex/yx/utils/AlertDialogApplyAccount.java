/*
 * Builds a full-screen dialog that lists RedpackAccount entries in a RecyclerView inside a
 * CustomNestedScrollView, wrapped in a pull-to-refresh layout. builder() must run before any other
 * method, because it creates the Dialog and the adapter that setDataList, setCancelable, show and
 * dismiss use. A tap on an item's itemLayout child goes through onItemClickListener to the
 * callBackListener set by setCallBackListener, which receives the account at that position. Scroll
 * offsets reported to onScrollChanged pin a top divider line and switch a top title on or off.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.RedpackAccount;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Implements the scroll listener so the nested scroll view reports its offsets back to
 * onScrollChanged.
 */
public class AlertDialogApplyAccount implements CustomNestedScrollView.NestedScrollViewListener{
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private ApplyAccountAdapter mAdapter;
    private View mContentLine, mTopLine;
    private CustomNestedScrollView mNestedScrollView;
    private RefreshLayout mRefreshLayout;
    private TextView mTopTitleText, mContentTitleText;
    /**
     * Optional receiver for item taps; while it is null, a tap does nothing.
     */
    private callBackListener mListener;



    public AlertDialogApplyAccount(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The init calls come after setContentView and in this order. initViews registers this object
     * as scroll listener, and initRecyclerView creates mAdapter, which setDataList needs. The root
     * then gets FrameLayout params sized to the full display width and height, so the dialog
     * covers the screen.
     */
    public AlertDialogApplyAccount builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_integral_raffle_list, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.ll_parent);

        // The back control only dismisses the dialog; no callback is invoked.
        view.findViewById(R.id.ll_back)
                .setOnClickListener(new onBackClickListener());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        initRefreshLayout(view);
        initViews(view);
        initRecyclerView(view);

        int width = ScreenUtil.getDisplayWidth();
        int height = ScreenUtil.getDisplayHeight();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        lLayout_bg.setLayoutParams(param);

        return this;
    }

    /**
     * The attached refresh listener ends each refresh at once, so a pull gesture loads nothing.
     */
    private void initRefreshLayout(View contentView) {
        mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);

        mRefreshLayout.K(false);
        mRefreshLayout.z(true);
        mRefreshLayout.y(true);
        mRefreshLayout.L(false);
        mRefreshLayout.N(false);
        mRefreshLayout.setOnRefreshListener(new onRefreshListener());
    }



    /**
     * Both titles get the same text. The top title starts fully transparent and only becomes
     * visible through onScrollChanged. The global layout listener reruns onScrollChanged after
     * every layout pass, because a new pass puts mTopLine back at its position from the layout
     * file and undoes the manual layout() call.
     */
    private void initViews(View contentView) {
        mContentTitleText = (TextView) contentView.findViewById(R.id.tv_content_title);
        mContentTitleText.setText("销售人员列表");
        mContentLine = contentView.findViewById(R.id.v_content_line);

        mTopTitleText = (TextView) contentView.findViewById(R.id.tv_top_title);
        mTopTitleText.setText("销售人员列表");
        mTopTitleText.setAlpha(0f);
        mTopLine = contentView.findViewById(R.id.v_top_line);

        mNestedScrollView = (CustomNestedScrollView) contentView.findViewById(R.id.nestedScrollView);
        mNestedScrollView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        mNestedScrollView.setScrollListener(this);

        // 滑动监听
        contentView.findViewById(R.id.ll_parent).getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                onScrollChanged(
                                        mNestedScrollView,
                                        mNestedScrollView.getScrollX(),
                                        mNestedScrollView.getScrollY());
                            }
                        });
    }

    /**
     * Nested scrolling is turned off so the list is scrolled by the outer CustomNestedScrollView
     * instead of scrolling on its own.
     */
    private void initRecyclerView(View contentView) {
        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(
                R.id.rv_supplierlist);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new ApplyAccountAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Clicks arrive only from the child view registered in setItemChildListener, not from the
        // whole row.
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
    }


    /**
     * The top line's top edge is set to the larger of the scroll offset and the content line's
     * top, and its height is kept. Example: with the content line at 200, scrollY 50 puts it at
     * 200 and scrollY 350 puts it at 350, so it follows the scroll once the content line is
     * passed. The title's alpha is only ever 0 or 1: it becomes visible once scrollY reaches the
     * bottom of the content title.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        int scrollY1 = Math.max(scrollY, mContentLine.getTop());
        mTopLine.layout(0, scrollY1, mTopLine.getWidth(), scrollY1 + mTopLine.getHeight());

        if (scrollY >= mContentTitleText.getBottom()) {
            mTopTitleText.setAlpha(1);
        } else {
            mTopTitleText.setAlpha(0);
        }
    }


    /**
     * Replaces the adapter's data and needs builder() to have run first. Each item's isSelect
     * value decides how its row is highlighted.
     */
    public AlertDialogApplyAccount setDataList(List<RedpackAccount> accountList) {
        mAdapter.setData(accountList);
        return this;
    }

    public AlertDialogApplyAccount setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    public void show() {
        dialog.show();
    }
    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Returns this so the call can be chained with the other setters.
     */
    public AlertDialogApplyAccount setCallBackListener(callBackListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Binds each RedpackAccount to the item layout: avatar, nickname, phone and selection state.
     */
    class ApplyAccountAdapter extends BGARecyclerViewAdapter<RedpackAccount> {

        public ApplyAccountAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_task_apply_account_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Registers itemLayout as the only child that reports clicks to onItemClickListener.
            helper.setItemChildClickListener(R.id.itemLayout);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RedpackAccount item) {
            BGAImageView img = helper.getView(R.id.ivLogo);
            String imagePath = item.getAvatar();
            if (imagePath.isEmpty()) {
                img.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(imagePath, img, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }

            helper.setText(R.id.tvName, item.getNickName());
            helper.setText(R.id.tvTel, item.getPhone());

            RelativeLayout itemLayout = helper.getView(R.id.contentLayout);
            ImageView selectImageView = helper.getImageView(R.id.ivSelect);

            if (item.isSelect()) {
                itemLayout.setBackgroundResource(R.drawable.base_radius_blue_btn);
                selectImageView.setVisibility(View.VISIBLE);
            }else {
                itemLayout.setBackgroundResource(R.color.colorWhite);
                selectImageView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The account is looked up by position in the adapter's current data at click time, so it
     * reflects the latest setDataList call.
     */
    class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RedpackAccount account = mAdapter.getData().get(position);


            if (mListener != null) {
                mListener.onClick(account);
            }

        }

    }

    /**
     * Receives the tapped account. It is called while the dialog stays open.
     */
    public interface callBackListener {
        void onClick(RedpackAccount account);
    }

    /**
     * Finishes the refresh right away. The list contents change only through setDataList.
     */
    public class onRefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshlayout) {

            refreshlayout.finishRefresh();
        }
    }



    public class onBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

}
