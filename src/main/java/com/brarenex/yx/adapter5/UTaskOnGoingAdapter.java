/*
 * Binds the UTask records of tasks the user has joined. The tag and share hint come from linkType
 * and type, and the action button and time labels come from status and whether every red packet
 * has been sent. Each bind builds a fresh OnGoingChildAdapter, decides whether its rows show a
 * progress label, and fills it from productList when isShowPList is set. Tapping a product row
 * opens GProductDetailsActivity with the product and task ids. While the "SHOW_DIALOG" preference
 * is true, its default, a hint dialog comes first, and its confirm button clears the flag and then
 * opens the same screen.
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
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.bean.UTaskChild;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.SPUtils;

public class UTaskOnGoingAdapter extends BGARecyclerViewAdapter {
    public UTaskOnGoingAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_task_on_going_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // These four ids only forward taps to the item-child click listener that the host sets on
        // this adapter.
        helper.setItemChildClickListener(R.id.tv_fun);
        helper.setItemChildClickListener(R.id.ll_supplier);
        helper.setItemChildClickListener(R.id.ll_product);
        helper.setItemChildClickListener(R.id.ll_child_list);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        UTask task = (UTask) model;
        fillTaskItem(helper, position, task);
    }

    protected void fillTaskItem(BGAViewHolderHelper helper, final int position, final UTask task) {
        helper.setText(R.id.tv_title, task.actName);
        helper.setText(R.id.tv_details, task.remark);
        // References to both time views are kept because the status branches below rewrite the
        // start text and hide or show the end time.
        TextView start_time = helper.getTextView(R.id.tv_start_time);
        start_time.setText("开始时间：" + task.startTime);
        TextView end_time = helper.getTextView(R.id.tv_end_time);
        end_time.setText("结束时间：" + task.endTime);
        helper.setText(R.id.tv_progress, task.sendNum + "/" + task.redpackNum);
        helper.setText(R.id.tv_total, "红包金额：¥ " + task.redpackMoney);
        TextView shareCount = helper.getTextView(R.id.tv_share_count);
        TextView tvTaskType = helper.getTextView(R.id.tv_task_tag);
        // linkType 3 is checked before type, so an invitation task shows the invitation tag
        // whatever its type is; a task that matches no case gets an empty tag.
        if (task.getLinkType() == 3){
            tvTaskType.setText("邀请任务");
            tvTaskType.setTextColor(Color.parseColor("#333333"));
            shareCount.setText("每推荐1人即可获得一个红包");
        }else if (task.type== 1) {
            tvTaskType.setText("普通任务");
            tvTaskType.setTextColor(Color.parseColor("#0075ff"));
            shareCount.setText("分享即可获得红包");
        } else if (task.type== 2) {
            tvTaskType.setText("交客任务");
            tvTaskType.setTextColor(Color.parseColor("#0075ff"));
            shareCount.setText("提交客户信息审核通过即可获得红包");
        } else {
            tvTaskType.setText("");
        }
        ProgressBar progress = (ProgressBar) helper.getView(R.id.progressbar);
        // The max is set before the progress so the value is not clamped against an earlier,
        // smaller max.
        progress.setMax(task.redpackNum);
        progress.setProgress(task.sendNum);
        TextView fun = helper.getTextView(R.id.tv_fun);
        // Status 5, or any status other than 1 once every packet is sent, shows the ended state: a
        // delete button, the "task ended" text and a hidden end time. Status 1 shows "not
        // started".
        if (task.status == 5) {
            fun.setTextColor(Color.parseColor("#333333"));
            fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
            fun.setText("删除");
            start_time.setText("该项任务已结束");
            end_time.setVisibility(View.GONE);
        } else if (task.status == 1) {
            fun.setText("未开始");
            fun.setTextColor(Color.parseColor("#999999"));
            fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
            // Visibility is set back explicitly because a recycled row may have hidden the end
            // time while it showed an ended task.
            start_time.setVisibility(View.VISIBLE);
            end_time.setVisibility(View.VISIBLE);
        } else {
            if (task.isSendOver()) {
                fun.setTextColor(Color.parseColor("#333333"));
                fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
                fun.setText("删除");
                start_time.setText("该项任务已结束");
                end_time.setVisibility(View.GONE);
            } else {
                fun.setTextColor(Color.parseColor("#FFFFFF"));
                // Type 2 tasks show an apply button: isFirstSubmitTaskCustom 0 gives "再次申请" and
                // any other value gives "申请奖励"; other types show "进行中".
                if (task.type== 2) {
                    if (task.isFirstSubmitTaskCustom == 0) {
                        fun.setText("再次申请");
                    } else {
                        fun.setText("申请奖励");
                    }
                } else {
                    fun.setText("进行中");
                }
                fun.setBackgroundResource(R.drawable.u_task_fun_btn_select_or);
                end_time.setVisibility(View.VISIBLE);
            }
        }

        ImageView icon = helper.getImageView(R.id.iv_icon);
        ImageLoader.getInstance().displayImage(task.getImgUrl(), icon, ImageLoaderOptions.getDisplayImageOptionsoptions());
        helper.setText(R.id.tv_supplier_brand, task.businessBrand);
        BGAImageView supplierLogo = (BGAImageView) helper.getView(R.id.iv_supplier_logo);
        ImageLoader.getInstance().displayImage(task.getBusinessLogo(), supplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        RecyclerView childList = (RecyclerView) helper.getView(R.id.rv_child);
        childList.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh child adapter is made on every bind; setShowOnGoing is called on it before
        // setData below, so its rows are bound with the flag already set.
        final OnGoingChildAdapter childAdapter = new OnGoingChildAdapter(childList);
        childList.setAdapter(childAdapter);
        // The label shows only when recordStatus is 0, status is 3 and packets remain; for
        // example, recordStatus 0, status 3 and isSendOver false give true, and every other
        // combination gives false.
        if (task.recordStatus == 0) {
            if (task.status == 3) {
                if (task.isSendOver()) {
                    childAdapter.setShowOnGoing(false);
                } else {
                    childAdapter.setShowOnGoing(true);
                }
            } else if (task.status == 2) {
                childAdapter.setShowOnGoing(false);
            } else {
                childAdapter.setShowOnGoing(false);
            }
        } else {
            childAdapter.setShowOnGoing(false);
        }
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
                // The task comes from mData by the position captured at bind time, and the product
                // from the index of the tapped child row.
                UTaskChild child = ((UTask) mData.get(position)).productList.get(childPosition);
                // A product with a null title is shown as deleted, and taps on it are ignored.
                if (child.title== null) {
                    return;
                }
                int childViewId = childView.getId();
                if (childViewId == R.id.ll_child_item) {
                    // SPUtils.get returns the stored value, or true when nothing is stored, so the
                    // dialog keeps appearing until its confirm handler stores false.
                    if ((Boolean) SPUtils.get("SHOW_DIALOG", true)) {
                        showShareDialog(child, task);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("pId", child.productId + "");
                        // The task id is passed with the product id so the details screen can
                        // connect the share to this task.
                        bundle.putString("taskId", task.getId());
                        Intent intent = new Intent(mContext,
                                GProductDetailsActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Only the confirm button's handler clears "SHOW_DIALOG" and opens the details screen; it
     * passes the same extras as the direct path in the row click handler.
     */
    private void showShareDialog(final UTaskChild child, final UTask task) {
        new AlertDialogNew(mContext).builder().setMsg("在详情中分享图片到朋友圈才能完成任务哟").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put("SHOW_DIALOG", false);
                Bundle bundle = new Bundle();
                bundle.putString("pId", child.productId + "");
                bundle.putString("taskId", task.getId());
                Intent intent = new Intent(mContext,
                        GProductDetailsActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }).show();
    }

    public class OnGoingChildAdapter extends BGARecyclerViewAdapter {
        /**
         * This flag is per adapter instance and is set from fillTaskItem on each bind; it controls
         * only whether tv_on_going is visible.
         */
        private boolean showOnGoing = false;

        public OnGoingChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.fragment_u_task_get_child_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_child_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            UTaskChild uTaskChild = (UTaskChild) model;
            fillChildItem(helper, position, uTaskChild);
        }

        public void setShowOnGoing(boolean status) {
            this.showOnGoing = status;
        }

        protected void fillChildItem(BGAViewHolderHelper helper, int position, UTaskChild child) {
            TextView taskname = helper.getTextView(R.id.tv_title);
            String nameStr = child.title;
            // A null title is taken to mean the product was removed, so a fixed notice is shown
            // instead.
            if (nameStr== null) {
                taskname.setText("产品已删除！");
            } else {
                taskname.setText(nameStr);
            }
            ImageView icon = helper.getImageView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(child.getThumbImgUrl(), icon, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // For example, useNum 2 and targetNum 5 show "完成进度：2/5".
            helper.setText(R.id.tv_details, "完成进度：" + child.useNum + "/" + child.targetNum);
            TextView on_going = helper.getTextView(R.id.tv_on_going);
            // Visibility follows the adapter-wide flag, while the label text below depends on each
            // child's own completion state and is set either way.
            if (showOnGoing) {
                on_going.setVisibility(View.VISIBLE);
            } else {
                on_going.setVisibility(View.GONE);
            }
            // Completed products show "已完成" in grey, and the rest show "去完成".
            if (child.getIsComplet()) {
                on_going.setText("已完成");
                on_going.setTextColor(Color.parseColor("#666666"));
            } else {
                on_going.setText("去完成");
            }
        }
    }
}
