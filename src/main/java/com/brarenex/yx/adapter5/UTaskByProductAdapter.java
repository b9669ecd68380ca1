/*
 * Binds a list of UTask records into RecyclerView rows. Each row shows the task text, a red-packet
 * progress bar, a claim button whose look depends on whether a record id is present, supplier
 * details and a collapsible nested list of products. fillData casts each model and passes it to
 * fillTaskItem. Each bind builds a fresh ProductChildAdapter, fills it from productList only when
 * isShowPList is set, and makes a tap on a product row open GProductDetailsActivity with that
 * product's id.
 */
package com.brarenex.yx.adapter5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.bean.UTaskChild;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.widget.CustomUserIconView;

public class UTaskByProductAdapter extends BGARecyclerViewAdapter {
    public UTaskByProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_task_query_by_product_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // These ids only forward taps to the item-child click listener that the host sets on this
        // adapter, so the row layout must contain all three.
        helper.setItemChildClickListener(R.id.tv_fun);
        helper.setItemChildClickListener(R.id.ll_supplier);
        helper.setItemChildClickListener(R.id.ll_child_list);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The data list must hold only UTask objects, or this cast throws ClassCastException.
        UTask task = (UTask) model;
        fillTaskItem(helper, position, task);
    }

    protected void fillTaskItem(BGAViewHolderHelper helper, final int position, UTask task) {
        helper.setText(R.id.tv_title, task.actName);
        helper.setText(R.id.tv_details, task.remark);
        helper.setText(R.id.tv_start_time, "开始时间：" + task.startTime);
        helper.setText(R.id.tv_end_time, "结束时间：" + task.endTime);
        // The same two counts drive the progress bar below; for example, sendNum 3 and redpackNum
        // 10 show "3/10" and a bar at 3 of 10.
        helper.setText(R.id.tv_progress, task.sendNum + "/" + task.redpackNum);
        helper.setText(R.id.tv_share_count, "分享" + task.shareCount + "次即可获得红包");
        helper.setText(R.id.tv_total, "红包金额：¥ " + task.redpackMoney);
        ProgressBar progress = (ProgressBar) helper.getView(R.id.progressbar);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max, so 150 of 200 would otherwise be cut to an earlier, smaller max.
        progress.setMax(task.redpackNum);
        progress.setProgress(task.sendNum);
        TextView fun = helper.getTextView(R.id.tv_fun);
        // A non-empty record id marks the task as already claimed; getRecordId must not return
        // null here, or isEmpty throws.
        if (!task.getRecordId().isEmpty()) {
            fun.setText("已领取");
            fun.setTextColor(Color.parseColor("#999999"));
            fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal);
        } else {
            fun.setText("领取");
            fun.setTextColor(Color.parseColor("#2681FF"));
            fun.setBackgroundResource(R.drawable.u_task_fun_btn_select);
        }
        ImageView icon = helper.getImageView(R.id.iv_icon);
        // With no image URL, any load still pending from the task this recycled view showed before
        // is cancelled, so a late image cannot replace the placeholder.
        if (task.imgUrl!= null) {
            ImageLoader.getInstance().displayImage(task.getImgUrl(), icon);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageResource(R.drawable.loading_img);
        }
        helper.setText(R.id.tv_supplier_brand, task.businessBrand);
        CustomUserIconView supplierLogo = (CustomUserIconView) helper.getView(R.id.iv_supplier_logo);
        ImageLoader.getInstance().displayImage(task.getBusinessLogo(), supplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        RecyclerView childList = (RecyclerView) helper.getView(R.id.rv_child);
        // A new layout manager and child adapter are made on every bind, so the nested list keeps
        // no state between binds; whether it is expanded lives only in task.isShowPList.
        childList.setLayoutManager(new LinearLayoutManager(mContext));
        ProductChildAdapter childAdapter = new ProductChildAdapter(childList);
        childList.setAdapter(childAdapter);
        TextView menu = (TextView) helper.getView(R.id.tv_menu_text);
        ImageView menuIcon = (ImageView) helper.getView(R.id.iv_menu_status);
        if (task.isShowPList) {
            childAdapter.setData(task.productList);
            menu.setText("收起任务");
            menuIcon.setImageResource(R.drawable.u_task_completed_up);
        } else {
            childAdapter.clear();
            menu.setText("查看任务");
            menuIcon.setImageResource(R.drawable.u_task_completed_down);
        }
        childAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
                // The task is read from mData by the position captured at bind time, then the
                // product by the index of the tapped child row.
                UTaskChild child = ((UTask) mData.get(position)).productList.get(childPosition);
                Bundle bundle = new Bundle();
                // The numeric productId becomes a string by concatenation and is passed as the
                // "pId" extra.
                bundle.putString("pId", child.productId+"");
                Intent intent = new Intent(mContext,
                        GProductDetailsActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Shows one row per UTaskChild of a single task in the expanded product list.
     */
    public class ProductChildAdapter extends BGARecyclerViewAdapter {
        public ProductChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.fragment_u_task_get_child_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Only the whole child row forwards taps, and they reach the listener set in
            // fillTaskItem.
            helper.setItemChildClickListener(R.id.ll_child_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            UTaskChild child = (UTaskChild) model;
            fillChildItem(helper, position, child);
        }

        protected void fillChildItem(BGAViewHolderHelper helper, int position, UTaskChild child) {
            helper.setText(R.id.tv_title, child.title);
            ImageView icon = helper.getImageView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(child.getThumbImgUrl(), icon, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // For example, targetNum 5 shows "需分享5次".
            helper.setText(R.id.tv_details, "需分享" + child.targetNum + "次");
            // This layout is shared with the in-progress list, but this list always hides the
            // status label.
            helper.getTextView(R.id.tv_on_going).setVisibility(View.GONE);
        }
    }
}
