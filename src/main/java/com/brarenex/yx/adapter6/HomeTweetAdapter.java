/*
 * Binds the home page's strip of tweet cards: logo, brand, update time, title and start price.
 * Both the card and its top area report clicks through the base adapter's item-child click
 * listener. Only the last card gets an 8dp right margin, and every other card clears any right
 * margin left over from recycling.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Tweet;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
*  首页尾单模块
*/
public class HomeTweetAdapter extends BGARecyclerViewAdapter<Tweet>{

    public HomeTweetAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.include_u_home_tweet_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Tweet model) {
        bindHomeTweetItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.rl_tweet);
        helper.setItemChildClickListener(R.id.rl_top);
    }

    /**
     * 填充首页尾单模块item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param tweet 尾单模型对象
     */
    protected void bindHomeTweetItem(BGAViewHolderHelper helper, int position,Tweet tweet){
        Tweet item = tweet;
        //logo
        ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
        // Logos use the shared display options, and the URL is passed as is with no empty check.
        ImageLoader.getInstance().displayImage(item.getBusinessLogo(), iv_logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        //品牌
        helper.setText(R.id.tv_brand, item.getBusinessBrand());
        //更新时间
        helper.getTextView(R.id.tv_update_time).setText(com.github.a.a.a.a_2.a(item.getUpdateTime()));
        //标题
        helper.setText(R.id.tv_title, item.getTitle());
        //起步价
        helper.setText(R.id.tv_price, item.getStartPrice()+"");
        //rl_tweet控制最后一个卡片的右边距
        RelativeLayout rl_tweet = (RelativeLayout) helper.getView(R.id.rl_tweet);
        // getData().size()-1 is the last index, so with 5 tweets only position 4 takes this
        // branch.
        if(position==this.getData().size()-1){
            int margin_r = ScreenUtil.dip2px(8);
            // The new params copy the card's current size, and setMargins then leaves only an 8dp
            // right margin.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(rl_tweet.getLayoutParams());
            layoutParams.setMargins(0,0,margin_r,0);
            rl_tweet.setLayoutParams(layoutParams);
        } else if (rl_tweet.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                && ((ViewGroup.MarginLayoutParams) rl_tweet.getLayoutParams()).rightMargin != 0) {
            ((ViewGroup.MarginLayoutParams) rl_tweet.getLayoutParams()).rightMargin = 0;
            // A recycled card that was last before keeps its right margin, so the margin is zeroed
            // in place. requestLayout is needed because the params object is mutated rather than
            // set again.
            rl_tweet.requestLayout();
        }
    }

}
