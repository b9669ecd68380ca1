/*
 * Binds BaseProduct items into staggered-grid cards whose image container height follows each
 * thumbnail's aspect ratio. holders lists helpers in first-bind order, and helperPositions maps
 * each one to its latest bound position. refreshEndTimes uses both to rewrite seckill countdowns
 * in place, and updateCollectText uses them to relabel a product's follow text after looking it up
 * by id. The image container's tag remembers the URL it was last sized for, so rebinding to that
 * URL skips the load and keeps the existing height.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseProductStaggeredAdapter extends BGARecyclerViewAdapter {

    /**
     * Read during bind, so a change only shows on cards bound after it.
     */
    private boolean showRecommend = false;

    /**
     * Stores helpers in first-bind order, each added once. refreshEndTimes and updateCollectText
     * pair each helper with the data item it was last bound to.
     */
    private List<BGAViewHolderHelper> holders = new ArrayList<BGAViewHolderHelper>();

    /**
     * Overwritten on every bind. clearHolders leaves it intact, but both readers iterate holders,
     * so entries for helpers no longer listed are never read until those helpers are rebound.
     */
    private Map<BGAViewHolderHelper, Integer> helperPositions = new HashMap<BGAViewHolderHelper, Integer>();

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindProduct(helper, position, (BaseProduct) model);
    }

    public BaseProductStaggeredAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_base_product_staggered_item);
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    /**
     * Only holders is emptied. Helpers re-enter it as they are rebound, and their helperPositions
     * entries are overwritten at that time.
     */
    public void clearHolders() {
        if (holders.size() > 0) {
            holders.clear();
        }
    }

    public void refreshEndTimes() {
        if (holders.size() == 0)
            return;

        // Each helper is paired with its last bound position; positions past the data are skipped.
        for (int i = 0; i < holders.size(); i++) {
            BGAViewHolderHelper currentHelper = holders.get(i);
            Integer boundPosition = helperPositions.get(currentHelper);
            if (boundPosition == null || boundPosition >= getData().size())
                continue;
            BaseProduct currentProduct = (BaseProduct) getData().get(boundPosition);
            String currentTime = currentProduct.getTime();
            TextView tvEndTime = currentHelper.getTextView(R.id.tvEndTime);
            // The text and its background view are always toggled together, so the background
            // never shows without a countdown.
            View vEndTimeBg = currentHelper.getView(R.id.vEndTimeBg);
            if (currentProduct.getIsSeckill()) {
                vEndTimeBg.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                // setCountdownText styles fixed offsets in this string, so the same 19-character
                // minimum applies as in its own rules.
                setCountdownText(tvEndTime, "倒计时：" + currentTime);
            } else {
                vEndTimeBg.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the first item with the same id and relabels its row in place. Returns quietly when no
     * item matches or no helper is currently bound to it.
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

        // Only the first helper in holders whose last bind matches is relabelled. Any later helper
        // bound to the same position keeps its text.
        BGAViewHolderHelper helper = null;
        for (BGAViewHolderHelper candidate : holders) {
            Integer boundPosition = helperPositions.get(candidate);
            if (boundPosition != null && boundPosition == currentPosition) {
                helper = candidate;
                break;
            }
        }
        if (helper == null)
            return;
        TextView tvCollect = helper.getTextView(R.id.tvCollect);
        if (isCollect) {
            tvCollect.setText("+关注");
        } else {
            tvCollect.setText("已关注");
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvCollect);
    }

    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product) {
        final TextView tvCollect = helper.getTextView(R.id.tvCollect);
        // The follow label is always made visible here, and its text follows the product's collect
        // state on every bind.
        tvCollect.setVisibility(View.VISIBLE);
        if (product.isCollect()) {
            tvCollect.setText("已关注");
        } else {
            tvCollect.setText("+关注");
        }
        final RelativeLayout layout = (RelativeLayout) helper.getView(R.id.layout);
        final ImageView ivProduct = helper.getImageView(R.id.ivProduct);

        String imgUrl = product.getThumbImgUrl();
        if (imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivProduct);
            ivProduct.setImageResource(R.drawable.loading_img);
            // Clearing the tag means a later URL on this recycled card is always loaded and sized
            // fresh.
            layout.setTag(null);
        } else {
            final String thumbUrl = imgUrl;
            // Only reload when the layout has not been sized for this image yet
            String tag = (String) layout.getTag();
            // Example: a card last sized for URL A that is rebound to A skips displayImage and
            // keeps its current bitmap and height. Rebound to B, it loads B. The tag is set only
            // after a load completes, so a rebind while a load is still in flight starts another
            // load.
            if (tag == null || !tag.equals(thumbUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The height is resized before the tag is stored. Failed or cancelled
                        // loads leave the tag unchanged, so the next bind retries the load.
                        resizeImageHeight(layout, bitmap);
                        layout.setTag(thumbUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }

        TextView tvTitle = helper.getTextView(R.id.tvTitle);
        if (product.getIsSeckill()) {
            tvTitle.setText(buildPriceSpan(" 尾单 ", "尾单" + product.getTitle()));
        } else {
            tvTitle.setText(product.getTitle());
        }

        TextView tvPrice = helper.getTextView(R.id.tvPrice);
        tvPrice.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));

        LinearLayout priceLayout = helper.getView(R.id.priceLayout);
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
        // Recorded on every bind so that refreshEndTimes and updateCollectText read the card's
        // current item.
        helperPositions.put(helper, position);

        TextView tvEndTime = helper.getTextView(R.id.tvEndTime);
        View vEndTimeBg = helper.getView(R.id.vEndTimeBg);
        if (product.getIsSeckill()) {
            vEndTimeBg.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
        } else {
            vEndTimeBg.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        }

        ImageView ivLable = helper.getImageView(R.id.ivLable);
        if (showRecommend && product.isRecommend()) {
            ivLable.setVisibility(View.VISIBLE);
        } else {
            ivLable.setVisibility(View.GONE);
        }
    }

    /**
     * 设置RecyclerView中瀑布流中ImageView的比例（宽：长）
     */
    private void resizeImageHeight(ViewGroup viewGroup, Bitmap bitmap) {
        ScreenUtil.getDisplayHeight();
        // Half the display width, after integer division, is used as the card width in the height
        // formula.
        int windowWidth = ScreenUtil.getDisplayWidth();
        // The container's parent must be a LinearLayout, since its layout params are cast to
        // LinearLayout.LayoutParams; any other parent throws ClassCastException.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        // Example: a display 1080 wide and a 600×900 bitmap give a rate of 1.5, so the height
        // becomes 540 × 1.5 = 810 px. The cast to int truncates any fraction.
        double realRate = (double) bitmap.getHeight() / bitmap.getWidth();
        para.height = (int) ((windowWidth / 2) * realRate);
        viewGroup.setLayoutParams(para);
    }

    /**
     * Uses the same offsets as the list adapter's countdown: ranges 5–8, 12–15 and 19 to the end.
     * Here they get a white background with #FE7E00 text. The text needs at least 19 characters,
     * or setSpan throws IndexOutOfBoundsException.
     */
    private void setCountdownText(TextView tvCountdown, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        BackgroundColorSpan whiteBackgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan orangeForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        BackgroundColorSpan whiteBackgroundColorSpan2 = new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan orangeForegroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        BackgroundColorSpan whiteBackgroundColorSpan3 = new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan orangeForegroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        builder.setSpan(whiteBackgroundColorSpan, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(orangeForegroundColorSpan, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(whiteBackgroundColorSpan2, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(orangeForegroundColorSpan2, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(whiteBackgroundColorSpan3, 19, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(orangeForegroundColorSpan3, 19, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvCountdown.setText(builder);
    }

    /**
     * With " 尾单 " as labelText, both spans cover indices 0–1 of titleText, the 尾单 prefix, at 11
     * dip.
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
