/*
 * Binds goods that can be redeemed for points, and sizes each thumbnail's height to match the
 * image's aspect ratio. bindGoods sets the title and points, then loads the thumbnail through the
 * image loader with a listener. When the load completes, adjustImageHeight resizes the view and
 * the URL is stored as the view's tag. That tag is the state kept between binds: a rebind with the
 * same URL skips the load, and an empty URL clears the tag and shows a placeholder.
 */
package com.brarenex.yx.adapter4;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 兑换商品
 */
public class PointsGoodsAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        // Every item must be a PointsGoods, because other types throw ClassCastException at this
        // cast.
        bindGoods(bgaViewHolderHelper, i, (PointsGoods) o);
    }

    public PointsGoodsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_integral_convert_goods_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper,
                                        int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);

    }

    protected void bindGoods(BGAViewHolderHelper helper, int position, PointsGoods pointsGoods) {
        helper.setText(R.id.tvTitle, pointsGoods.getTitle());
        helper.setText(R.id.tvPoints, pointsGoods.getPointsStr());
        final ImageView imageView = helper.getImageView(R.id.ivProduct);
        final String imageUrl = pointsGoods.getThumbImgUrl();
        // For an empty URL, any pending load for this recycled view is cancelled so a late result
        // cannot replace the placeholder. The tag is cleared so the next non-empty URL always
        // loads.
        if (imageUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.loading_img);
            imageView.setTag(null);
        } else {
            // The tag holds the URL whose image has already finished loading into this view. A
            // different or missing tag means the view shows something else, so a new load starts.
            String currentImageUrl = (String) imageView.getTag();
            // The tag is only set when a load completes, so a rebind while a load is still running
            // finds no match and starts the load again.
            if (currentImageUrl == null || !currentImageUrl.equals(imageUrl)) {

                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderOptions.getDisplayImageOptionsoptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        // The height is set before the tag is stored, so a view tagged with a URL
                        // also has its height set for that image.
                        adjustImageHeight(imageView, loadedImage);
                        imageView.setTag(imageUrl);//将标记设置为当前显示图片的imageUrl
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                    }
                });
            }
        }
    }

    private void adjustImageHeight(ImageView imageView, Bitmap loadedImage) {
        ScreenUtil.getDisplayHeight();
        int displayWidth = ScreenUtil.getDisplayWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The target height is half the screen width scaled by the bitmap's height-to-width ratio.
        // For example, a 1080-pixel-wide display and an 800x600 bitmap give 540 * 0.75 = 405. The
        // cast requires the ImageView's layout params to be LinearLayout params, or it throws
        // ClassCastException.
        layoutParams.height = (int) ((double) (displayWidth / 2) * ((double) loadedImage.getHeight() / (double) loadedImage.getWidth()));
        imageView.setLayoutParams(layoutParams);
    }
}
