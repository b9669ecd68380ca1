package com.brarenex.yx.adapter.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows of a supplier or a board. Style 1 is the list row, any other style the card row
 * for a grid. A row tap reports the product id; the focus mark reports the product.
 * notifyData only rewrites the flash-sale countdowns, so images are not bound again.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {

    private static final Object PAYLOAD_TIME = new Object();

    protected Context context;
    protected List<UHomeProductWeiDan> products = new ArrayList<>();
    private int itemStyle = 1;
    private OnProductItemListener listener;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setOnProductItemListener(OnProductItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list; null shows nothing.
     */
    public void setData(List<UHomeProductWeiDan> data) {
        this.products = data == null ? new ArrayList<UHomeProductWeiDan>() : data;
        notifyDataSetChanged();
    }

    public List<UHomeProductWeiDan> getData() {
        return products;
    }

    /**
     * 刷新倒计时
     */
    public void notifyData() {
        notifyItemRangeChanged(0, products.size(), PAYLOAD_TIME);
    }

    @Override
    public int getItemViewType(int position) {
        return itemStyle;
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.activity_base_product_list_item : R.layout.activity_base_product_staggered_item;
        return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.contains(PAYLOAD_TIME)) {
            bindEndTime(holder, products.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        final UHomeProductWeiDan product = products.get(position);
        holder.title.setText(product.getIsSeckill() ? "尾单 " + product.getTitle() : product.getTitle());
        holder.price.setText("￥" + product.getStartPrice());
        holder.updateTime.setText(product.getShowProductDate());
        String imgUrl = product.getThumbImgUrl();
        if (imgUrl == null || imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, holder.image, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        bindFocus(holder, product);
        bindEndTime(holder, product);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, product.getId());
                }
            }
        });
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFocusClicked(product);
            }
        });
    }

    protected void onFocusClicked(UHomeProductWeiDan product) {
        if (listener != null) {
            listener.onFocusClick(product);
        }
    }

    /**
     * The list row has an icon, the card row a text for the focus state.
     */
    private void bindFocus(ProductHolder holder, UHomeProductWeiDan product) {
        if (holder.focus instanceof TextView) {
            ((TextView) holder.focus).setText(product.isCollect() ? "已关注" : "关注");
        }
        holder.focus.setSelected(product.isCollect());
    }

    private void bindEndTime(ProductHolder holder, UHomeProductWeiDan product) {
        if (product.getIsSeckill() && product.getTime() != null) {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(product.getTime());
        } else {
            holder.endTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView updateTime;
        final TextView endTime;
        final View focus;

        public ProductHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivProduct);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            price = (TextView) itemView.findViewById(R.id.tvPrice);
            updateTime = (TextView) itemView.findViewById(R.id.tvUpdateTime);
            endTime = (TextView) itemView.findViewById(R.id.tvEndTime);
            focus = itemView.findViewById(R.id.tvCollect);
        }
    }

    public interface OnProductItemListener {
        /**
         * position carries the product id, which the hosts pass on as "pId".
         */
        void onItemClick(View view, int position);

        void onFocusClick(UHomeProductWeiDan product);
    }
}
