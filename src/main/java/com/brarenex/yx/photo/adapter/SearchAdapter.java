/*
 * Binds Search products into rows that carry a share check icon, whose state comes from the
 * PhotoScreeningProduct singleton keyed by the product id parsed as an int. bindSearch records
 * each check icon in checkViews, tagged with its bound position. refreshChecks can then repaint
 * the icons after the selection changes without rebinding, and clearCheckViews forgets them.
 * Seckill titles get a styled label prefix from buildTitleSpan.
 */
package com.brarenex.yx.photo.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BGARecyclerViewAdapter<Search> {

    /**
     * Distinct check icons seen so far, one per view holder created rather than per item; emptied
     * only by clearCheckViews.
     */
    private List<ImageView> checkViews = new ArrayList<>();

    public SearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_photo_g_product_search_item);
    }

    public void clearCheckViews() {
        if (checkViews != null) {
            checkViews.clear();
        }
    }

    /**
     * Pairs each stored icon with the item of mData at the position it was last bound to. A
     * non-numeric id throws NumberFormatException.
     */
    public void refreshChecks() {
        for (int i = 0; i < checkViews.size(); i++) {
            ImageView v = checkViews.get(i);
            Object tag = v.getTag(R.id.iv_share_check);
            // Skips icons with no position tag, or tagged past the end of mData, for example after
            // the list shrank.
            if (!(tag instanceof Integer) || (Integer) tag >= mData.size()) {
                continue;
            }
            int id = Integer.valueOf(mData.get((Integer) tag).id);
            boolean isSelected = PhotoScreeningProduct.getInstance().isSelected(id);
            if (isSelected) {
                v.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                v.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.rl_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Search model) {
        bindSearch(helper, position, model);
    }

    protected void bindSearch(BGAViewHolderHelper h, int position, Search model) {
        final ImageView avatar = (ImageView) h.getView(R.id.iv_product);
        TextView title = (TextView) h.getView(R.id.tv_title);
        TextView price = (TextView) h.getView(R.id.tv_price);
        ImageView checkView = (ImageView) h.getView(R.id.iv_share_check);
        TextView plate = (TextView) h.getView(R.id.tv_brand);
        TextView lastUpdateTime = (TextView) h.getView(R.id.tv_last_update_time);

        if (model.getProductIsSeckill()) {
            // The label characters are prepended to the name so that buildTitleSpan can style the
            // first characters of the same string.
            title.setText(buildTitleSpan(" 尾单 ", "尾单" + model.productName));
        } else {
            title.setText(model.productName);
        }

        price.setText(model.productStartPrice);
        plate.setText(model.productDestinations);
        lastUpdateTime.setText(com.github.a.a.a.a_2.a(model.getProductUpdateTime()));

        // Unlike the other rows, the URL is passed without an empty check.
        ImageLoader.getInstance().displayImage(model.getProductThumbImgUrl(), avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());

        // Integer.valueOf throws NumberFormatException on a non-numeric id.
        boolean isSelected = PhotoScreeningProduct.getInstance().isSelected(Integer.valueOf(model.id));
        if (isSelected) {
            checkView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            checkView.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        // Each icon is stored once, tagged with the position it was last bound to.
        checkView.setTag(R.id.iv_share_check, position);
        if (!checkViews.contains(checkView)) {
            checkViews.add(checkView);
        }

    }

    private SpannableString buildTitleSpan(String labelStr, String titleStr) {
        int labelColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");

        SpannableString span = new SpannableString(titleStr);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(11, true);
        // Only the length of labelStr is used: " 尾单 " has 4 characters, so both spans cover
        // indices 0 to 2 of titleStr, which are the two label characters prepended in bindSearch.
        // The size 11 is in dip because the second argument is true.
        span.setSpan(textSizeSpan, 0, labelStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new RadiusBackgroundSpan(textColor, labelColor, 10), 0, labelStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
}
