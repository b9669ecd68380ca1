/*
 * Binds BaseProduct items into vertical list rows with a collect icon, image, title, price block,
 * update time, countdown text and recommend badge. During bind, the row's data position is stored
 * as a view tag on the collect icon, and holders collects every helper bound so far.
 * refreshEndTimes and updateCollectIcon walk holders and read those tags to update rows in place.
 * refreshEndTimes writes countdown text from each product's getTime(), so each call reflects the
 * current value without a rebind. Seckill items also get a styled 尾单 prefix on the title.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class BaseProductListAdapter extends BGARecyclerViewAdapter {

    /**
     * Read during bind, so a change only shows on rows bound after it.
     */
    private boolean showRecommend = false;

    /**
     * Helpers in first-bind order, each held once. Their bound positions live in the collect
     * icon's tag, not in this list.
     */
    private List<BGAViewHolderHelper> holders = new ArrayList<BGAViewHolderHelper>();

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindProduct(helper, position, (BaseProduct) model);
    }

    public BaseProductListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_base_product_list_item);
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    /**
     * Only the list is emptied. Position tags stay on the views, and tracking resumes as rows are
     * rebound.
     */
    public void clearHolders() {
        if (holders.size() > 0) {
            holders.clear();
        }
    }

    public void refreshEndTimes() {
        for (int i = 0; i < holders.size(); i++) {
            BGAViewHolderHelper currentHelper = holders.get(i);
            // The tag is read with the same view and key that bindProduct writes. A helper with no
            // Integer tag, or a tag past the end of the data (for example after items were
            // removed), is skipped.
            Object boundPosition = currentHelper.getImageView(R.id.tvCollect).getTag(R.id.tvCollect);
            if (!(boundPosition instanceof Integer) || (Integer) boundPosition >= getData().size())
                continue;
            BaseProduct currentProduct = (BaseProduct) getData().get((Integer) boundPosition);
            String currentTime = currentProduct.getTime();
            TextView tvEndTime = currentHelper.getTextView(R.id.tvEndTime);
            if (currentProduct.getIsSeckill()) {
                tvEndTime.setVisibility(View.VISIBLE);
                // The 4-character prefix "倒计时：" occupies indices 0–3, and the span offsets in
                // setCountdownText are counted over this full string.
                setCountdownText(tvEndTime, "倒计时：" + currentTime);
            } else {
                tvEndTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the first product with an equal id, then sets the icon on every tracked row tagged
     * with that position. It returns without change when no id matches.
     */
    public void updateCollectIcon(boolean isCollect, BaseProduct baseProduct) {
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

        for (BGAViewHolderHelper helper : holders) {
            ImageView ivCollect = helper.getImageView(R.id.tvCollect);
            // Integer.valueOf(...).equals compares by value, and a row with no tag yields null,
            // which never matches.
            if (!Integer.valueOf(currentPosition).equals(ivCollect.getTag(R.id.tvCollect))) {
                continue;
            }
            if (isCollect) {
                ivCollect.setImageResource(R.drawable.product_list_collect_false);
            } else {
                ivCollect.setImageResource(R.drawable.product_list_collect_true);
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvCollect);
    }

    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product) {
        ImageView ivCollect = helper.getImageView(R.id.tvCollect);
        // The tag must be rewritten on every bind. Otherwise a recycled row would keep its
        // previous position, and refreshEndTimes and updateCollectIcon would read the wrong item
        // for it.
        ivCollect.setTag(R.id.tvCollect, position);
        ivCollect.setVisibility(View.VISIBLE);
        if (product.isCollect()) {
            ivCollect.setImageResource(R.drawable.product_list_collect_true);
        } else {
            ivCollect.setImageResource(R.drawable.product_list_collect_false);
        }
        ImageView ivProduct = helper.getImageView(R.id.ivProduct);
        String imgUrl = product.getThumbImgUrl();
        if (imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivProduct);
            ivProduct.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        TextView tvTitle = helper.getTextView(R.id.tvTitle);
        if (product.getIsSeckill()) {
            // The label " 尾单 " has length 4, so buildPriceSpan styles indices 0–1 of "尾单" + title,
            // which is the 尾单 prefix itself.
            tvTitle.setText(buildPriceSpan(" 尾单 ", "尾单" + product.getTitle()));
        } else {
            tvTitle.setText(product.getTitle());
        }


        TextView tvPrice = helper.getTextView(R.id.tvPrice);
        tvPrice.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));
        LinearLayout priceLayout = helper.getView(R.id.priceLayout);
        // The price block is shown only for products of type 1, and every other type hides it.
        if (product.type == 1) {
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        TextView tvUpdateTime = helper.getTextView(R.id.tvUpdateTime);
        tvUpdateTime.setText(com.github.a.a.a.a_2.a(product.getUpdateTime()));

        if (!holders.contains(helper)) {
            holders.add(helper);
        }
        // Bind only toggles visibility. The countdown text itself is written only by
        // refreshEndTimes.
        TextView tvEndTime = helper.getTextView(R.id.tvEndTime);
        if (product.getIsSeckill()) {
            tvEndTime.setVisibility(View.VISIBLE);
        } else {
            tvEndTime.setVisibility(View.GONE);
        }

        ImageView ivLable = helper.getImageView(R.id.ivLable);
        // The badge needs both the adapter-wide flag and the product's own recommend state.
        if (showRecommend && product.isRecommend()) {
            ivLable.setVisibility(View.VISIBLE);
        } else {
            ivLable.setVisibility(View.GONE);
        }
    }

    /**
     * Paints a #0075FF background with white text over the ranges 5–8, 12–15 and 19 to the end
     * (setSpan's end is exclusive). The text must be at least 19 characters long, or setSpan
     * throws IndexOutOfBoundsException. With the 4-character prefix, that means getTime() must
     * supply at least 15 characters.
     */
    private void setCountdownText(TextView tvCountdown, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        BackgroundColorSpan blueBackgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        BackgroundColorSpan blueBackgroundColorSpan2 = new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan whiteForegroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        BackgroundColorSpan blueBackgroundColorSpan3 = new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan whiteForegroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        builder.setSpan(blueBackgroundColorSpan, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(whiteForegroundColorSpan, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(blueBackgroundColorSpan2, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(whiteForegroundColorSpan2, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(blueBackgroundColorSpan3, 19, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(whiteForegroundColorSpan3, 19, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvCountdown.setText(builder);
    }

    /**
     * With labelText " 尾单 " (length 4), the range is 0 to 4 - 2 = 2, so both spans cover the first
     * two characters of titleText. The size span sets them to 11 dip, since its second argument is
     * true. The INCLUSIVE_EXCLUSIVE flag affects only text inserted later, not this range.
     */
    private SpannableString buildPriceSpan(String labelText, String titleText) {
        int bgColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString spannString = new SpannableString(titleText);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
        spannString.setSpan(sizeSpan, 0, labelText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(textColor, bgColor, 10);
        spannString.setSpan(backgroundSpan, 0, labelText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannString;
    }
}
