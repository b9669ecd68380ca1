/*
 * Binds BaseProduct items into horizontal cards with an image, title, price, update time and an
 * optional follow label. Every bound helper is recorded once in holders, and boundPositions maps
 * it to the data position of its latest bind. This lets updateCollectText locate a product by id
 * and relabel the rows currently showing it without a rebind. clearHolders resets both structures,
 * and rows are tracked again as they are bound afterwards.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseProductHorizontalAdapter extends BGARecyclerViewAdapter {

    /**
     * Fixed at construction and read on every bind. It decides whether the follow label is shown
     * at all.
     */
    private boolean showCollect = false;
    /**
     * Stores helpers in first-bind order, each added once. updateCollectText finds them by the data
     * position they were last bound to, and clearHolders empties the list.
     */
    private List<BGAViewHolderHelper> holders = new ArrayList<BGAViewHolderHelper>();
    /**
     * Position of each helper's latest bind. It is overwritten whenever a recycled row is rebound,
     * so it always points at the item the row now shows.
     */
    private Map<BGAViewHolderHelper, Integer> boundPositions = new HashMap<BGAViewHolderHelper, Integer>();

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindProduct(helper, position, (BaseProduct) model);
    }

    public BaseProductHorizontalAdapter(RecyclerView recyclerView, boolean showCollect) {
        super(recyclerView, R.layout.activity_base_product_horizontal_item);
        this.showCollect = showCollect;
    }

    public void clearHolders() {
        if (holders.size() > 0) {
            holders.clear();
        }
        boundPositions.clear();
    }

    /**
     * The first product whose id equals the argument's id gives the position, and nothing changes
     * if none matches. For example, with ids [7, 9, 12] and id 9 the position is 1, and only
     * helpers last bound to position 1 are relabelled.
     */
    public void updateCollectText(boolean isCollect, BaseProduct baseProduct) {
        int currentPosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            BaseProduct product = (BaseProduct) getData().get(i);
            if (product.getId()==baseProduct.getId()) {
                currentPosition = i;
                break;
            }
        }
        if (currentPosition == -1)
            return;

        // Relabels every helper whose last bind was for this data position.
        for (BGAViewHolderHelper helper : holders) {
            Integer bound = boundPositions.get(helper);
            if (bound == null || bound != currentPosition)
                continue;
            TextView tvCollect = helper.getTextView(R.id.tvCollect);
            if (isCollect) {
                tvCollect.setText("+关注");
            } else {
                tvCollect.setText("已关注");
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvCollect);
    }

    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product) {
        // The follow label text is set from the product's own collect state on every bind, so a
        // recycled card never keeps the previous item's label.
        TextView tvCollect = helper.getTextView(R.id.tvCollect);
        if (product.isCollect()) {
            tvCollect.setText("已关注");
        } else {
            tvCollect.setText("+关注");
        }
        // contains is a linear scan over every helper tracked so far, and it keeps each helper in
        // the list only once.
        if (!holders.contains(helper)) {
            holders.add(helper);
        }
        // Recorded on every bind, including rebinds of tracked helpers, so updateCollectText
        // targets the row's current item.
        boundPositions.put(helper, position);
        if (showCollect) {
            tvCollect.setVisibility(View.VISIBLE);
        } else {
            tvCollect.setVisibility(View.GONE);
        }
        ImageView ivProduct = helper.getImageView(R.id.ivProduct);
        String imgUrl = product.getThumbImgUrl();
        // The thumbnail URL must be non-null. When it is empty, the loading placeholder is shown
        // and any pending load is cancelled so that a previous item's image cannot land on this
        // card.
        if (imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivProduct);
            ivProduct.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        TextView tvTitle = helper.getTextView(R.id.tvTitle);
        tvTitle.setText(product.getTitle());
        TextView tvPrice = helper.getTextView(R.id.tvPrice);
        tvPrice.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));
        TextView tvUpdateTime = helper.getTextView(R.id.tvUpdateTime);
        // The update time is passed through a_2.a, and that result is shown as the card's time
        // text.
        tvUpdateTime.setText(com.github.a.a.a.a_2.a(product.getUpdateTime()));
    }
}
