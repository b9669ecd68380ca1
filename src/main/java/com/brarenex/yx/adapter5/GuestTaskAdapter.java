/*
 * Binds each UTask into a guest task list row. fillData casts the model and hands it to bindTask,
 * which fills the business logo, the task image, the text fields and a status label. Four child
 * views are registered for child clicks, so a listener set on this adapter can tell which part of
 * a row was tapped. Rows are recycled, so bindTask resets every view it may change before it picks
 * the status.
 */
package com.brarenex.yx.adapter5;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.widget.CustomUserIconView;

public class GuestTaskAdapter extends BGARecyclerViewAdapter {

    public GuestTaskAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_task_guest_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registering these IDs sends clicks on them to the adapter's item-child click listener
        // instead of treating them as a click on the whole row. tv_fun is only visible when
        // bindTask shows a failed send.
        helper.setItemChildClickListener(R.id.contentLayout);
        helper.setItemChildClickListener(R.id.supplierLayout);
        helper.setItemChildClickListener(R.id.statusLayout);
        helper.setItemChildClickListener(R.id.tv_fun);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindTask(helper, position, (UTask) model);
    }

    protected void bindTask(BGAViewHolderHelper helper, int position, UTask uTask) {
        CustomUserIconView ivLogo = (CustomUserIconView) helper.getView(R.id.ivLogo);
        String logoUrl = uTask.getBusinessLogo();
        // An empty URL cancels any load still pending for this recycled view, so an image
        // requested for an earlier row cannot land here after the placeholder icon is set.
        if (logoUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivLogo);
            ivLogo.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(logoUrl, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvBrand, uTask.businessBrand);

        ImageView taskImg = helper.getImageView(R.id.taskImg);
        String taskImgUrl = uTask.getImgUrl();
        if (taskImgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(taskImg);
            taskImg.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(taskImgUrl, taskImg, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        helper.setText(R.id.tvTitle, uTask.actName);
        helper.setText(R.id.tvDetails, uTask.remark);
        helper.setText(R.id.tvSales, "交客销售：" + uTask.accountName);
        helper.setText(R.id.tvPlatform, "交易平台：" + uTask.tradeType);
        helper.setText(R.id.tvCode, "订单/合同号：" + uTask.contractNo);
        helper.setText(R.id.tvApplyNum, "申请人数：" + uTask.num);
        helper.setText(R.id.tvApplyTotal, "申请金额：¥" + uTask.totalMoney);
        ImageView imageView = helper.getImageView(R.id.ivError);
        // The error icon and tv_fun are both hidden first, because a recycled row may still show
        // them from a previous failed or rejected task. Only the cases below turn them back on.
        imageView.setVisibility(View.GONE);
        TextView tv_fun = helper.getTextView(R.id.tv_fun);
        tv_fun.setVisibility(View.GONE);
        TextView textView = helper.getTextView(R.id.tvStatus);
        //0：待审核，1：按发放状态显示，2：审核拒绝，3：活动结束
        String status = "已结束";
        if (uTask.status == 0) {
            status = "待审核";
        } else if (uTask.status == 1) {
            // 0:待发放，1：发放中，2：待领取，3：发放失败。4：发放成功
            switch (uTask.sendStatus) {
                case 0:
                    status = "待发放";
                    break;
                case 1:
                    status = "发放中";
                    break;
                case 2:
                    status = "待领取";
                    break;
                case 3:
                    status = "发放失败";
                    // A failed send is the only state that shows both the error icon and tv_fun.
                    imageView.setVisibility(View.VISIBLE);
                    tv_fun.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    status = "发放成功";
                    break;
            }
        } else if (uTask.status == 2) {
            status = "审核拒绝";
            // A rejected review shows the error icon but keeps tv_fun hidden.
            imageView.setVisibility(View.VISIBLE);
        } else if (uTask.status == 3) {
            status = "活动结束";
        }
        textView.setText(status);
    }


}
