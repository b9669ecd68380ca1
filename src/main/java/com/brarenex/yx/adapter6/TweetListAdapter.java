/*
 * Binds each tweet into a list card that shows logo, brand, update time, title and start price.
 * The card and its top area both report clicks through the base adapter's item-child click
 * listener, so the host tells them apart by view id. Unlike the home strip adapter, no card gets
 * special margins.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Tweet;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 尾单-列表
 */
public class TweetListAdapter extends BGARecyclerViewAdapter<Tweet>{

    public TweetListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_tweet_list_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Tweet model) {
        bindTweetListItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.cv_tweet);
        helper.setItemChildClickListener(R.id.rl_top);
    }

    /**
     * 填充尾单列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param tweet 尾单模型对象
     */
    protected void bindTweetListItem(BGAViewHolderHelper helper, int position,Tweet tweet){
        Tweet item = tweet;
        //logo
        ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
        // Logos are loaded with the shared display options, and the URL is passed unchecked, so
        // there is no placeholder branch like the search adapter's.
        ImageLoader.getInstance().displayImage(item.getBusinessLogo(), iv_logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        //品牌
        helper.setText(R.id.tv_brand, item.getBusinessBrand());
        //更新时间
        helper.getTextView(R.id.tv_update_time).setText(com.github.a.a.a.a_2.a(item.getUpdateTime()));
        //标题
        helper.setText(R.id.tv_title, item.getTitle());
        //起步价
        helper.setText(R.id.tv_price, item.getStartPrice()+"");
    }

}
