/*
 * Binds GroupReceiveTask items into task cards: bindReceiveTask writes the title, the group date,
 * the price, the group reward, a progress bar of sendNum out of teamNum, the start and end times,
 * the product image, and a status button. The card, the status button and the close icon are each
 * reported as item-child clicks, so the listener tells them apart by view id. isSendOver decides
 * whether the button offers to apply for the reward or shows the task as ended.
 */
package com.brarenex.yx.adapter3;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupReceiveTask;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class GroupReceiveTaskAdapter extends BGARecyclerViewAdapter<GroupReceiveTask> {

    public GroupReceiveTaskAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.fragment_group_tab_me_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tvStatusBtn);
        helper.setItemChildClickListener(R.id.ivClose);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupReceiveTask model) {
        bindReceiveTask(helper,position, model);
    }

    protected void bindReceiveTask(BGAViewHolderHelper helper, int position, GroupReceiveTask model){

        helper.setText(R.id.tvTitle,model.productTitle);
        // Month and day are fetched separately and joined with a slash; if they return "03" and
        // "15", the label reads "团期：03/15".
        helper.setText(R.id.tvStage,"团期："+ model.getDateByType("MM")+"/"+ model.getDateByType("dd"));
        helper.setText(R.id.tvPrice,"￥"+model.doubleToString(model.productPrice));
        helper.setText(R.id.tvTruePrice,"成团奖励 ￥"+model.doubleToString(model.teamMoney)+"/人");
        ProgressBar pbProgress=helper.getView(R.id.progressbar);
        // The max is set before the progress, because ProgressBar clamps progress to the current
        // max, which could still be the previous item's.
        pbProgress.setMax(model.teamNum);
        pbProgress.setProgress(model.sendNum);
        // The text shows the raw counts, so sendNum 4 and teamNum 10 read "4/10".
        helper.setText(R.id.tvProgress,model.sendNum+"/"+model.teamNum);
        helper.setText(R.id.tvStartTime,"开始时间："+model.startTime);
        helper.setText(R.id.tvEndTime,"结束时间："+model.endTime);

        ImageView ivProduct=helper.getImageView(R.id.ivProduct);
        // An empty URL sets the placeholder so a reused view does not show an old image; imgUrl
        // must not be null.
        if(model.imgUrl.isEmpty()){
            ivProduct.setImageResource( R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(model.imgUrl,ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        TextView tvStatusBtn=helper.getTextView(R.id.tvStatusBtn);
        // Only isSendOver 1 shows "已结束" (ended) on a grey button; any other value shows the blue
        // "申请奖励" (apply for reward). Both branches set the text and the background, for recycled
        // rows.
        if(model.isSendOver==1){
            tvStatusBtn.setText("已结束");
            tvStatusBtn.setBackgroundResource(R.drawable.base_circle_gray_btn);
        }else{
            //可以申请奖励
            tvStatusBtn.setText("申请奖励");
            tvStatusBtn.setBackgroundResource(R.drawable.base_circle_blue_btn);
        }

    }


}
