package com.brarenex.yx.adapter.business;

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
 * 产品管理: the supplier's own products with refresh, edit and a more menu. Status 1 is an enabled
 * product, whose menu offers to disable it; any other status is disabled and offers to enable.
 * Every action reports the product id as text.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductHolder> {

    private static final Object PAYLOAD_TIME = new Object();

    private List<UHomeProductWeiDan> products = new ArrayList<>();
    private ProductItemListener listener;

    public void setProductItemListener(ProductItemListener listener) {
        this.listener = listener;
    }

    public void setProducts(List<UHomeProductWeiDan> list) {
        this.products = list == null ? new ArrayList<UHomeProductWeiDan>() : list;
        notifyDataSetChanged();
    }

    /**
     * 刷新倒计时
     */
    public void notifyData() {
        notifyItemRangeChanged(0, products.size(), PAYLOAD_TIME);
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_b_product_manage_item, parent, false));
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
        final String pId = String.valueOf(product.getId());
        holder.title.setText(product.getTitle());
        holder.price.setText("￥" + product.getStartPrice());
        final boolean enabled = product.status == 1;
        holder.status.setText(enabled ? "已启用" : "已禁用");
        String imgUrl = product.getThumbImgUrl();
        if (imgUrl == null || imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, holder.image, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        bindEndTime(holder, product);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(pId);
                }
            }
        });
        holder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefreshClick(pId);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(pId);
                }
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (enabled) {
                    listener.onShowDisableMenu(pId);
                } else {
                    listener.onShowEnableMenu(pId);
                }
            }
        });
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

    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView status;
        final TextView endTime;
        final View refresh;
        final View edit;
        final View more;

        ProductHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_manage_product);
            title = (TextView) itemView.findViewById(R.id.tv_manage_title);
            price = (TextView) itemView.findViewById(R.id.tv_manage_price);
            status = (TextView) itemView.findViewById(R.id.tv_manage_status);
            endTime = (TextView) itemView.findViewById(R.id.tv_manage_end_time);
            refresh = itemView.findViewById(R.id.tv_manage_refresh);
            edit = itemView.findViewById(R.id.tv_manage_edit);
            more = itemView.findViewById(R.id.tv_manage_more);
        }
    }

    public interface ProductItemListener {
        void onItemClick(String pId);

        void onRefreshClick(String pId);

        void onEditClick(String pId);

        void onShowDisableMenu(String pId);

        void onShowEnableMenu(String pId);
    }
}
