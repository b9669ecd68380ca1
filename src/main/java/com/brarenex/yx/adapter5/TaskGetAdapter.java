/*
 * Binds UTask records into claimable task cards, each with a nested list of the task's products
 * that expands or collapses on the task's isShowPList flag. bindTask fills the text, a type tag, a
 * progress bar and a claim button. It then builds a fresh TaskChildAdapter for the inner
 * RecyclerView and fills it only when the card is expanded. Tapping a product row opens
 * GProductDetailsActivity with the product ID, and the emptyMode flag switches every bound card to
 * its empty message.
 */
package com.brarenex.yx.adapter5;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.bean.UTaskChild;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class TaskGetAdapter extends BGARecyclerViewAdapter {

    /**
     * When true, each bound row shows only tv_empty_msg and hides the content layout, though the
     * row data is still bound underneath. A change only reaches rows when they are rebound.
     */
    private boolean emptyMode = false;

    public TaskGetAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_task_get_item);
    }

    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_fun);
        helper.setItemChildClickListener(R.id.ll_product);
        helper.setItemChildClickListener(R.id.ll_supplier);
        // bindTask only reads isShowPList, so whatever handles a click here must change that flag
        // and rebind the row for the product list to toggle.
        helper.setItemChildClickListener(R.id.ll_child_list);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindTask(helper, position, (UTask) model);
    }

    protected void bindTask(BGAViewHolderHelper helper, final int position, final UTask uTask) {
        TextView emptyMsg = helper.getTextView(R.id.tv_empty_msg);
        LinearLayout contentLLContainer = (LinearLayout) helper.getView(R.id.content_layout);
        if (emptyMode) {
            emptyMsg.setVisibility(View.VISIBLE);
            contentLLContainer.setVisibility(View.GONE);
        } else {
            emptyMsg.setVisibility(View.GONE);
            contentLLContainer.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tv_title, uTask.actName);
        helper.setText(R.id.tv_details, uTask.remark);
        helper.setText(R.id.tv_start_time, "开始时间：" + uTask.startTime);
        helper.setText(R.id.tv_end_time, "结束时间：" + uTask.endTime);
        // Shows red packets sent over the total. For example, sendNum 3 and redpackNum 10 give
        // "3/10", and the progress bar below uses the same two numbers.
        helper.setText(R.id.tv_progress, uTask.sendNum + "/" + uTask.redpackNum);
        helper.setText(R.id.tv_total, "红包金额：¥ " + uTask.redpackMoney);
        TextView tvShareCount = helper.getTextView(R.id.tv_share_count);
        TextView tvTaskTag = helper.getTextView(R.id.tv_task_tag);
        // The first time this view is bound, the tag keyed by the view's own ID stores the text
        // colors from the layout. The invite-task branch uses it to restore them after another
        // task type has recolored the recycled view blue.
        if (tvTaskTag.getTag(R.id.tv_task_tag) == null) {
            tvTaskTag.setTag(R.id.tv_task_tag, tvTaskTag.getTextColors());
        }

        if (uTask.type == 3) {
            tvShareCount.setText("每推荐1人即可获得一个红包");
            tvTaskTag.setVisibility(View.VISIBLE);
            tvTaskTag.setText("邀请任务");
            tvTaskTag.setTextColor((ColorStateList) tvTaskTag.getTag(R.id.tv_task_tag));
        } else if (uTask.type == 1) {
            tvShareCount.setText("分享即可获得红包");
            tvTaskTag.setVisibility(View.VISIBLE);
            tvTaskTag.setText("普通任务");
            tvTaskTag.setTextColor(Color.parseColor("#0075ff"));
        } else if (uTask.type == 2) {
            tvShareCount.setText("提交客户信息审核通过即可获得红包");
            tvTaskTag.setVisibility(View.VISIBLE);
            tvTaskTag.setText("交客任务");
            tvTaskTag.setTextColor(Color.parseColor("#0075ff"));
        } else {
            // Any type other than 1, 2 or 3 clears and hides the tag.
            tvTaskTag.setText("");
            tvTaskTag.setVisibility(View.GONE);
        }
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.progressbar);
        // Max is set before progress so that the progress is clamped against this task's total
        // rather than a previous row's. For example, 3 of 10 fills 30% of the bar.
        progressBar.setMax(uTask.redpackNum);
        progressBar.setProgress(uTask.sendNum);
        TextView textView = helper.getTextView(R.id.tv_fun);
        // The claim button is active only while red packets remain and the status is 1 or 2. Any
        // other status, or a finished send, shows the greyed "ended" button.
        if (!uTask.isSendOver() && (uTask.getStatus() == 2 || uTask.getStatus() == 1)) {
            textView.setText("领取任务");
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setBackgroundResource(R.drawable.u_task_fun_btn_select_or);
        } else {
            textView.setText("已结束");
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
        }

        ImageView icon = helper.getImageView(R.id.iv_icon);
        ImageLoader.getInstance().displayImage(uTask.getImgUrl(), icon, ImageLoaderOptions.getDisplayImageOptionsoptions());

        helper.setText(R.id.tv_supplier_brand, uTask.businessBrand);
        BGAImageView ivSupplierLogo = (BGAImageView) helper.getView(R.id.iv_supplier_logo);
        ImageLoader.getInstance().displayImage(uTask.getBusinessLogo(), ivSupplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_child);
        // A new layout manager and TaskChildAdapter are created on every bind, so the inner list
        // never carries items from the row this view showed before.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        TaskChildAdapter adapter = new TaskChildAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        TextView tvFun = (TextView) helper.getView(R.id.tv_menu_text);
        ImageView ivFun = (ImageView) helper.getView(R.id.iv_menu_status);
        // Expanded cards load productList into the child adapter and show the collapse label with
        // an up arrow. Collapsed cards clear the adapter and show the expand label with a down
        // arrow.
        if (uTask.isShowPList) {
            adapter.setData(uTask.productList);
            tvFun.setText("收起任务");
            ivFun.setImageResource(R.drawable.u_task_completed_up);
        } else {
            adapter.clear();
            tvFun.setText("查看任务");
            ivFun.setImageResource(R.drawable.u_task_completed_down);

        }
        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup viewGroup, View view, int i) {
                // position is the bind position captured by the closure, and i indexes
                // productList. The two match the child rows because the child adapter is filled
                // from that list only while the card is expanded.
                UTaskChild productBean = ((UTask) mData.get(position)).productList.get(i);
                // A null title is the case the child row shows as a deleted product, so the tap is
                // ignored.
                if (productBean.title == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The product ID is passed as a string under the key pId.
                bundle.putString("pId", "" + productBean.productId);
                Intent intent = new Intent(mContext, GProductDetailsActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Inner adapter for a task's product rows. Each row registers ll_child_item for child clicks,
     * and those clicks reach the listener that bindTask attaches.
     */
    public class TaskChildAdapter extends BGARecyclerViewAdapter {

        public TaskChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.fragment_u_task_get_child_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_child_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            bindChild(helper, position, (UTaskChild) model);
        }


        protected void bindChild(BGAViewHolderHelper helper, int position, UTaskChild bean) {
            TextView tvTitle = helper.getTextView(R.id.tv_title);
            // A null title is shown as a deleted-product message, which matches the null check in
            // the outer click listener.
            if (bean.title == null) {
                tvTitle.setText("产品已删除！");
            } else {
                tvTitle.setText(bean.title);
            }
            ImageView ivIcon = helper.getImageView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(bean.getThumbImgUrl(), ivIcon, ImageLoaderOptions.getDisplayImageOptionsoptions());

            // targetNum is the number of shares required for this product.
            helper.setText(R.id.tv_details, "需分享" + bean.targetNum + "次");
            TextView textView = helper.getTextView(R.id.tv_on_going);
            // The in-progress marker is hidden for every product row here.
            textView.setVisibility(View.GONE);


        }

    }
}
