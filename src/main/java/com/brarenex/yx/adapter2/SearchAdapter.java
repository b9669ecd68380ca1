/*
 * Binds search results of three kinds, chosen by the model's type. Type 1 is a product with a
 * two-line title, destinations, start price and thumbnail. Type 2 is a supplier with brand,
 * company, board name and a "供应商" tag. Any other value is a store with a "门店" tag and no
 * destinations. A tap on ll_item passes the item's id and type to OnSearchItemClickListener.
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

public class SearchAdapter extends BGARecyclerViewAdapter {
    private String keyword = "";
    private OnSearchItemClickListener listener = null;

    public SearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_search_item);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Receives the tapped item's id and its type value (1, 2 or other), so the receiver can tell
     * products, suppliers and stores apart.
     */
    public interface OnSearchItemClickListener{
        public void onItemClick(String id,int type);
    }

    public void setListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSearch(helper,position,(Search)model);
    }

    protected void bindSearch(BGAViewHolderHelper helper, int position, final Search m){
        ImageView iv_image = helper.getImageView(R.id.iv_image);
        TextView tv_title = helper.getTextView(R.id.tv_title);
        TextView tv_go_company = helper.getTextView(R.id.tv_go_company);
        TextView tv_destinations = helper.getTextView(R.id.tv_destinations);
        LinearLayout ll_price = (LinearLayout) helper.getView(R.id.ll_price);
        TextView tv_price = helper.getTextView(R.id.tv_price);
        TextView iv_type = helper.getTextView(R.id.iv_type);

        // Each branch sets the visibility of tv_go_company, tv_destinations, ll_price and iv_type,
        // because recycled rows keep whatever the previous item left.
        if (m.type==1){
            tv_title.setLines(2);
            tv_title.setText(m.productName);
            tv_go_company.setVisibility(View.GONE);
            tv_destinations.setVisibility(View.VISIBLE);
            tv_destinations.setText(m.productDestinations);
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(m.productStartPrice);
            iv_type.setVisibility(View.GONE);

            // With an empty URL, any pending load for this recycled ImageView is cancelled before
            // the placeholder is set, so a late image from an earlier item cannot replace it.
            if (m.productThumbImgUrl.isEmpty()){
                ImageLoader.getInstance().cancelDisplayTask(iv_image);
                iv_image.setImageResource(R.drawable.loading_img);
            }else {
                ImageLoader.getInstance().displayImage(m.getProductThumbImgUrl(), iv_image, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }else if (m.type==2){
            tv_title.setLines(1);
            tv_title.setText(m.businessBrand);
            tv_go_company.setVisibility(View.VISIBLE);
            tv_go_company.setText(m.businessCompany);
            tv_destinations.setVisibility(View.VISIBLE);
            tv_destinations.setText(m.businessProductBoardName);
            ll_price.setVisibility(View.GONE);
            iv_type.setVisibility(View.VISIBLE);
            iv_type.setText("供应商");

            if (m.businessLogo.isEmpty()){
                ImageLoader.getInstance().cancelDisplayTask(iv_image);
                iv_image.setImageResource(R.drawable.loading_img);
            }else {
                ImageLoader.getInstance().displayImage(m.getBusinessLogo(), iv_image, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }else{
            tv_title.setLines(1);
            tv_title.setText(m.businessBrand);
            tv_go_company.setVisibility(View.VISIBLE);
            tv_go_company.setText(m.businessCompany);
            tv_destinations.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
            iv_type.setVisibility(View.VISIBLE);
            iv_type.setText("门店");

            if (m.businessLogo.isEmpty()){
                ImageLoader.getInstance().cancelDisplayTask(iv_image);
                iv_image.setImageResource(R.drawable.loading_img);
            }else {
                ImageLoader.getInstance().displayImage(m.getBusinessLogo(), iv_image, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }

        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // nothing is sent while it is null.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onItemClick(m.id,m.type);
            }
        });

    }

    /**
     * Colours each match of search in content blue and returns null for null content. search is
     * compiled as a regular expression, so its metacharacters act as pattern syntax, not literal
     * text.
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
