/*
 * Shows a ranked hot-search list with a 1-based rank on every row. Major entries show only the
 * keyword with an orange rank. Other entries show a product block (title, brand with destination,
 * destination) with a grey rank. Taps on ll_item go to the adapter's item-child click listener.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.SearchHot;

public class SearchHotAdapter extends BGARecyclerViewAdapter {

    public SearchHotAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_search_hot_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
         bindSearchHot(helper, position, (SearchHot) model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Lets taps on ll_item reach the BGAOnItemChildClickListener set by the caller.
        helper.setItemChildClickListener(R.id.ll_item);
    }

    protected void bindSearchHot(BGAViewHolderHelper helper, int position, SearchHot m){
        TextView tvKeyword = helper.getTextView(R.id.tv_keyword);
        tvKeyword.setText(m.keyword);

        TextView tvPosition = helper.getTextView(R.id.tv_position);
        // Adds 1 so the first row shows "1". Joining with "" makes a String, so setText does not
        // treat the int as a resource id.
        tvPosition.setText((position+1)+"");

        //依据类型,隐藏不同类型的布局
        LinearLayout productLayout = (LinearLayout) helper.getView(R.id.productLayout);
        // Both branches set both views and the rank colour, so a recycled row switches cleanly
        // between the keyword layout and the product layout.
        if(m.isMajor()){
            productLayout.setVisibility(View.GONE);
            tvKeyword.setVisibility(View.VISIBLE);
            tvPosition.setTextColor(Color.parseColor("#FF9505"));
        }else{
            productLayout.setVisibility(View.VISIBLE);
            tvKeyword.setVisibility(View.GONE);
            tvPosition.setTextColor(Color.parseColor("#BFBFBF"));
        }

        // The product fields are filled for every entry, even when productLayout is hidden.
        TextView tvProductTitle = helper.getTextView(R.id.tvProductTitle);
        tvProductTitle.setText(m.productTitle);

        TextView tvSupplierBrand = helper.getTextView(R.id.tvSupplierBrand);
        // Shows the supplier brand and destination joined with " | ", for example "Brand | Paris".
        tvSupplierBrand.setText(m.businessBrand+" | "+m.destinationName);

        TextView tvDestinationName = helper.getTextView(R.id.tvDestinationName);
        tvDestinationName.setText(m.destinationName);

    }

}
