/*
 * Shows a list of BaseProduct items in a RecyclerView, each with a thumbnail, title, price,
 * supplier brand and logo, plus a share check mark that mirrors the selection held by the
 * PhotoScreeningProduct singleton. Each bound ViewHolder is recorded in holders with the position
 * it last showed, so refreshShareStatus and refreshEndTimes can update visible rows in place
 * without a full rebind. setProducts swaps the list, empties holders and calls
 * notifyDataSetChanged, after which holders fill again as rows bind. Seckill products get a
 * highlighted 尾单 prefix on the title and an end-time line that refreshEndTimes replaces with an
 * expiry notice once isExpired reports the end has passed.
 */
package com.brarenex.yx.photo.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.utils.RadiusBackgroundSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductFocusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list; setProducts may replace it with null, which getItemCount reports as
     * zero rows.
     */
    private List<BaseProduct> products = new ArrayList();
    /**
     * Holders bound since the last setProducts, each added once, used by the refresh methods to
     * reach on-screen rows.
     */
    public List<ProductViewHolder> holders = new ArrayList();

    private OnItemClickListener listener = null;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Holders are dropped because their stored positions point into the old list; the full notify
     * rebinds the visible rows, and binding adds them back.
     */
    public void setProducts(List<BaseProduct> products) {
        this.products = products;
        if (holders.size() > 0) {
            holders.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Call after the singleton's selection changes; each recorded holder is repainted from the
     * product at its last bound position.
     */
    public void refreshShareStatus() {
        for (ProductViewHolder holder : this.holders) {
            BaseProduct product = products.get(holder.position);
            if (PhotoScreeningProduct.getInstance().isSelected(product.getId())) {
                holder.shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                holder.shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }



    /**
     * Walks the recorded holders and writes each product's getTime text; a null time ends the
     * whole pass, so later holders are left unchanged.
     */
    public void refreshEndTimes() {
        if (products == null || products.size() == 0) {
            return;
        }
        for (ProductViewHolder holder : this.holders) {
            BaseProduct product = products.get(holder.position);
            String mCurrentTime = product.getTime();
            if (mCurrentTime == null) {
                return;
            }
            holder.endTime.setText(mCurrentTime);
            // Non-seckill rows hide the line. Seckill rows show it and switch to 尾单已过期 when
            // isExpired finds getSeckillEndTime not later than currentTime.
            if (!product.getIsSeckill()) {
                holder.endTime.setVisibility(View.GONE);
            } else {
                holder.endTime.setVisibility(View.VISIBLE);
                if (isExpired(product.currentTime, product.getSeckillEndTime())) {
                    holder.endTime.setText("尾单已过期");
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = from.inflate(R.layout.activity_photo_u_product_focus_item, viewGroup, false);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BaseProduct product = this.products.get(position);
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        // Seckill titles get 尾单 prepended so buildTagSpan can style those first two characters as
        // a tag.
        if (product.getIsSeckill()) {
            viewHolder.title.setText(buildTagSpan(" 尾单 ", "尾单" + product.title));
            viewHolder.endTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setText(product.title);
            viewHolder.endTime.setVisibility(View.GONE);
        }

        viewHolder.price.setText(product.startPrice);
        viewHolder.supplierTitle.setText(product.businessBrand);
        ImageLoader.getInstance().displayImage(product.getBusinessLogo(), viewHolder.supplierLogo,
                ImageLoaderOptions.getDisplayImageOptionsoptions());
        ImageLoader.getInstance().displayImage(product.getThumbImgUrl(), viewHolder.thumbnail,
                ImageLoaderOptions.getDisplayImageOptionsoptions());

        if (PhotoScreeningProduct.getInstance().isSelected(product.id)) {
            viewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            viewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        // The click reports the position captured at this bind; rebinding replaces the listener,
        // so it follows the row's current item.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(position);
                }
            }
        });

        // setPosition points a reused holder at its new row, and the contains check stops it being
        // listed twice.
        viewHolder.setPosition(position);
        if (!this.holders.contains(holder)){
            this.holders.add(viewHolder);
        }

    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Parses both strings as yyyy-MM-dd HH:mm and counts the end as passed unless timemin is at
     * least one second after sms; empty input or a parse failure also count as expired. E.g. an
     * end 30 minutes after the current time gives 1,800,000 ms, 1,800 s, so not expired; equal
     * times give 0 and are expired.
     */
    public boolean isExpired(String sms, String timemin) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if ("".equals(sms) || "".equals(timemin)) {
            return true;
        }
        try {
            Date mydate = format.parse(sms);
            Date date = format.parse(timemin);
            long diff = date.getTime() - mydate.getTime();
            String slt = Long.toString(diff);
            long min = Long.parseLong(slt);
            long second = min / 1000L;
            if (second > 0) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Both spans cover the first text.length() - 2 characters of originStr. With text " 尾单 "
     * (length 4) that is indexes 0 to 2, the 尾单 prefix added in onBindViewHolder, set at 11dp and
     * with a RadiusBackgroundSpan built from the two parsed colours.
     */
    private SpannableString buildTagSpan(String text, String originStr) {
        int bgColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString spannableString = new SpannableString(originStr);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(absoluteSizeSpan, 0, text.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        RadiusBackgroundSpan radiusBackgroundSpan = new RadiusBackgroundSpan(textColor, bgColor, 10);
        spannableString.setSpan(radiusBackgroundSpan, 0, text.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Caches the row's views once at creation so binding and the refresh methods need no further
     * lookups.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView endTime;
        public TextView supplierTitle;
        public TextView title;
        public TextView price;
        public LinearLayout parent;
        public ImageView shareCheck;
        public ImageView supplierLogo;
        /**
         * Last adapter position this holder was bound to, set in onBindViewHolder and read by
         * refreshShareStatus and refreshEndTimes.
         */
        private int position;

        private void setPosition(int position){
            this.position = position;
        }

        public ProductViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_product);
            endTime = (TextView) view.findViewById(R.id.tv_end_time);
            title = (TextView) view.findViewById(R.id.tv_title);
            price = (TextView) view.findViewById(R.id.tv_price);
            shareCheck = (ImageView) view.findViewById(R.id.iv_share_check);
            parent = (LinearLayout) view.findViewById(R.id.rl_parent);
            supplierTitle = (TextView)view.findViewById(R.id.tv_supplier_title);
            supplierLogo = (ImageView)view.findViewById(R.id.iv_supplier_logo);
        }
    }
    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }
}
