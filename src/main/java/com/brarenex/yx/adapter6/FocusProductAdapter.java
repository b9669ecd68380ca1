/*
 * Shows followed products through its own view holders rather than the BGA base adapter used
 * elsewhere in this package. setProducts replaces the list and clears holders. onBindViewHolder
 * fills a ProductViewHolder, records its position and adds it to holders, and updateEndTimes later
 * walks holders to refresh the countdown text of bound rows without a rebind. shareMode switches
 * every row between a share check and a cancel-follow button, while the share selection itself is
 * read from ScreeningShareProductImgs by product id. Row taps and cancel taps go to the
 * ProductClickListener given to setListener.
 */
package com.brarenex.yx.adapter6;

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
import com.brarenex.yx.utils.RadiusBackgroundSpan;
import com.brarenex.yx.utils.ScreeningShareProductImgs;
import com.brarenex.yx.widget.CustomUserIconView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FocusProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_u_focus_product_item, parent, false);
        ProductViewHolder productViewHolder = new ProductViewHolder(view);
        return productViewHolder;
    }

    /**
     * Holds the holders bound since the last setProducts, each at most once. updateEndTimes reads
     * this list to reach visible rows without rebinding them.
     */
    public List<ProductViewHolder> holders = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseProduct product = products.get(position);
        ImageLoader.getInstance().displayImage(product.getBusinessLogo(), ((ProductViewHolder)holder).supplierIcon, ImageLoaderOptions.getDisplayImageOptionsoptions());
        ImageLoader.getInstance().displayImage(product.getThumbImgUrl(), ((ProductViewHolder)holder).productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        ((ProductViewHolder)holder).priceView.setText(product.getStartPrice());
        ((ProductViewHolder)holder).supplierTitle.setText(product.getBusinessBrand());
        // Seckill products get a badge-styled prefix and a visible countdown view, while others
        // show the plain title with the countdown hidden. This resets recycled rows either way.
        if(product.getIsSeckill()){
            ((ProductViewHolder)holder).titleView.setText(buildTitleSpan(" 尾单 ", "尾单"+product.getTitle()));
            ((ProductViewHolder)holder).endTimeView.setVisibility(View.VISIBLE);
        }else{
            ((ProductViewHolder)holder).titleView.setText(product.getTitle());
            ((ProductViewHolder)holder).endTimeView.setVisibility(View.GONE);
        }
        // Exactly one of the share check and the cancel button is visible at a time.
        if(shareMode){
            ((ProductViewHolder) holder).shareCheck.setVisibility(View.VISIBLE);
            ((ProductViewHolder) holder).focusCancel.setVisibility(View.GONE);
        }else{
            ((ProductViewHolder) holder).shareCheck.setVisibility(View.GONE);
            ((ProductViewHolder) holder).focusCancel.setVisibility(View.VISIBLE);
        }
        // Selection is looked up by product id on every bind, so a changed selection shows only
        // after the row is rebound.
        if(ScreeningShareProductImgs.getInstance().isSelected(product.id)){
            ((ProductViewHolder)holder).shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
        }else{
            ((ProductViewHolder)holder).shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
        }
        ((ProductViewHolder)holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the tap does nothing. The click reports the position
                // captured at bind time, together with shareMode as it is at the moment of the
                // click.
                if(listener != null){
                    listener.onItemClick(position, shareMode);
                }
            }
        });
        ((ProductViewHolder) holder).focusCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onFocusCancel(product);
                }
            }
        });
        ((ProductViewHolder)holder).setPosition(position);
        // The contains check keeps a recycled holder from being added twice. A rebound holder
        // keeps its single entry and only its stored position changes.
        if(!holders.contains(holder)){
            holders.add((ProductViewHolder) holder);
        }
    }

    /**
     * Styles the leading tag of source as a small rounded badge. The span end is
     * tagInput.length()-2: for " 尾单 " (length 4) that gives 2, which covers exactly the two
     * characters of "尾单" at the start of source.
     */
    private SpannableString buildTitleSpan(String tagInput, String source){
        int backgroudColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString ss = new SpannableString(source);
        //绝对大小（文本字体）
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
        // The size 11 is in dp because true is passed as the dip flag of AbsoluteSizeSpan.
        ss.setSpan(ass, 0, tagInput.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //圆角背景
        RadiusBackgroundSpan badgeSpan = new RadiusBackgroundSpan(textColor, backgroudColor, 10);
        ss.setSpan(badgeSpan, 0, tagInput.length()-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public int getItemCount() {
        // A null list, which setProducts(null) would leave behind, counts as empty.
        return products == null ? 0 : products.size();
    }

    private List<BaseProduct> products = new ArrayList<>();
    /**
     * The list is stored by reference, not copied. Clearing holders drops rows bound to the old
     * data, so updateEndTimes won't index the new list with stale positions before those rows are
     * bound again.
     */
    public void setProducts(List<BaseProduct> products){
        this.products = products;
        if(holders.size()>0){
            holders.clear();
        }
        notifyDataSetChanged();
    }
    private boolean shareMode = false;

    private ProductClickListener listener;

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    /**
    * 设置是否为分享模式，如果为true，每个item的最后就显示选择按钮，否则，显示取消
    */
    public void setShareMode(boolean shareMode){
        // notifyDataSetChanged rebinds every row, so the switch between the check and cancel views
        // takes effect at once.
        this.shareMode = shareMode;
        notifyDataSetChanged();
    }

    /**
     * 更新尾单倒计时
     */
    public void updateEndTimes(){
        // A null or empty list means there is nothing to refresh, and returning here keeps
        // products.get from running against it.
        if(products == null || products.size() == 0){
            return;
        }
        for(ProductViewHolder holder : holders){
            // holder.position is the position from the holder's last bind, so the text belongs to
            // the product that row currently shows.
            BaseProduct product = products.get(holder.position);
            String endTime = product.getTime();
            holder.endTimeView.setText(endTime);
            if(!product.getIsSeckill()){
                holder.endTimeView.setVisibility(View.GONE);
            }else{
                holder.endTimeView.setVisibility(View.VISIBLE);
                // For a seckill product past its end, the expired label replaces the countdown
                // text set just above.
                if(isExpired(product.currentTime, product.getSeckillEndTime())){
                    holder.endTimeView.setText("尾单已过期");
                }
            }
        }
    }

    /**
     * Parses both times as "yyyy-MM-dd HH:mm" and reports not expired only when endTime is a later
     * minute than currentTime. For example, a current time of 10:00 and an end time of 10:01 give
     * a 60000 ms difference, which is 60 s, so the product is not expired. If either string fails
     * to parse, expired stays true.
     */
    public boolean isExpired(String currentTime, String endTime){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean expired = true;
        try {
            Date date = formatter.parse(currentTime);
            Date date2 = formatter.parse(endTime);
            long diff = date2.getTime() - date.getTime();
            String lh = Long.toString(diff);
            long ls = Long.parseLong(lh) / 1000;
            if(ls > 0){
                expired = false;
            }else{
                expired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    /**
     * Caches each row's child views once at creation, so binding avoids repeated findViewById
     * calls. position is written only by the adapter during bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{
        public ImageView productImage;
        public TextView endTimeView;
        public TextView titleView;
        public TextView priceView;
        public CustomUserIconView supplierIcon;
        public TextView supplierTitle;
        public ImageView shareCheck;
        public LinearLayout itemLayout;
        public ImageView focusCancel;
        private int position;
        private void setPosition(int position){
            this.position = position;
        }

        public ProductViewHolder(View view){
            super(view);
            productImage = (ImageView) view.findViewById(R.id.iv_product);
            endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            supplierIcon = (CustomUserIconView) view.findViewById(R.id.iv_supplier_icon);
            supplierTitle = (TextView) view.findViewById(R.id.tv_supplier_title);
            shareCheck = (ImageView) view.findViewById(R.id.iv_share_check);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_list_item);
            focusCancel = (ImageView) view.findViewById(R.id.iv_focus_cancel);
        }
    }

    /**
     * onItemClick receives the row position and whether share mode was on. onFocusCancel receives
     * the product itself.
     */
    public interface ProductClickListener{
        void onItemClick(int position, boolean shareMode);
        void onFocusCancel(BaseProduct product);
    }
}
