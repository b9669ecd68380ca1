/*
 * Binds share-statistics rows with product title, counts and thumbnail. The type string switches
 * between two layouts: one showing the share-account block, the other showing the supplier and the
 * sharer's nickname.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ShareStatisticsAdapter extends BGARecyclerViewAdapter<ShareAnalysis> {
    /**
     * Empty by default, which takes the non-"2" branch.
     */
    private String type="";
    public ShareStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_share_statistics_item);
    }

    /**
     * Affects only rows bound after the call; no refresh is triggered here.
     */
    public void setType(String type){
        this.type=type;
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.tv_supplier);
        helper.setItemChildClickListener(R.id.ll_total);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ShareAnalysis model) {
        bindAnalysis(helper, position,model);
    }

    protected void bindAnalysis(BGAViewHolderHelper helper, int position,ShareAnalysis analysis){
        helper.setText(R.id.tv_title,analysis.productName);
        TextView tv_share_time=helper.getTextView(R.id.tv_share_time);
        TextView tv_supplier=helper.getTextView(R.id.tv_supplier);
        LinearLayout ll_share_account=helper.getView(R.id.ll_share_account);
        helper.setText(R.id.tv_share_account,analysis.shareCount);
        helper.setText(R.id.tv_read_acount,analysis.getShowReadCount());
        // With type "2", only the share time is shown; the supplier is hidden and the
        // share-account block is shown.
        if("2".equals(type)){
            tv_share_time.setText(analysis.shareTime);
            tv_supplier.setVisibility(View.GONE);
            ll_share_account.setVisibility(View.VISIBLE);
        }else {
            // Otherwise the time and the nickname are joined: time T and nickname N give "T | N".
            // The supplier brand is shown and the share-account block is hidden.
            tv_share_time.setText(analysis.shareTime+" | "+analysis.accountNickName);
            tv_supplier.setVisibility(View.VISIBLE);
            tv_supplier.setText(analysis.productBusinessBrand);
            ll_share_account.setVisibility(View.GONE);
        }


        ImageView iv=helper.getImageView(R.id.iv_product);
        // The thumbnail loads asynchronously into the recycled image view.
        ImageLoader.getInstance().displayImage(analysis.getThumbImgUrl(),iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }
}
