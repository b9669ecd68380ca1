/*
 * Binds search results in a product-only layout. Items of type 1 get title, destinations, start
 * price, update time, product date and a thumbnail. A tap on ll_item passes the item's id and type
 * to OnSearchProductItemClickListener.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.utils.ImageLoaderOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchProductAdapter extends BGARecyclerViewAdapter {
    private String keyword = "";
    private OnSearchProductItemClickListener listener = null;

    public SearchProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_search_product_item);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Receives the tapped item's id and type value.
     */
    public interface OnSearchProductItemClickListener{
        public void onItemClick(String id,int type);
    }

    public void setListener(OnSearchProductItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSearch(helper,position,(Search)model);
    }

    protected void bindSearch(BGAViewHolderHelper helper, int position, final Search m){
        ImageView iv_image = helper.getImageView(R.id.iv_image);
        TextView tv_title = helper.getTextView(R.id.tv_title);
        TextView tv_destinations = helper.getTextView(R.id.tv_destinations);
        LinearLayout ll_price = (LinearLayout) helper.getView(R.id.ll_price);
        TextView tv_price = helper.getTextView(R.id.tv_price);
        TextView tv_update_time = helper.getTextView(R.id.tv_update_time);
        TextView tv_productDate= helper.getTextView(R.id.tv_productDate);

        // Only type 1 fills the views; the click listener further down is attached for every item.
        if (m.type==1){
            tv_title.setLines(2);
            tv_title.setText(m.productName);
            tv_destinations.setVisibility(View.VISIBLE);
            tv_destinations.setText(m.productDestinations);
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(m.productStartPrice);
            tv_update_time.setText(com.github.a.a.a.a_2.a(m.getProductUpdateTime()));
            tv_productDate.setText(m.getShowProductDate());

            // With an empty URL, any pending load on the recycled ImageView is cancelled and the
            // placeholder is shown, so an earlier item's image cannot arrive later and replace it.
            if (m.productThumbImgUrl.isEmpty()){
                ImageLoader.getInstance().cancelDisplayTask(iv_image);
                iv_image.setImageResource(R.drawable.loading_img);
            }else {
                ImageLoader.getInstance().displayImage(m.getProductThumbImgUrl(), iv_image, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }

        // The listener field is read when the tap happens, so it can be set after binding; nothing
        // is sent while it is null.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onItemClick(m.id,m.type);
            }
        });

    }

    /**
     * Colours each regex match of search in content blue and returns null when content is null;
     * metacharacters in search act as pattern syntax.
     */
    private SpannableString highlight(String search, String content){
        if(content == null){
            return null;
        }
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(search);
        Matcher matcher = pattern.matcher(spannableString);
        while(matcher.find()){
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0075FF")),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
