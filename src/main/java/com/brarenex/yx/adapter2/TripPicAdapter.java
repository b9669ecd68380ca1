/*
 * Shows trip pictures in a RecyclerView at full screen width, with each height following the
 * image's aspect ratio. bindPic makes the ImageView fill its parent's width and wrap its height,
 * then Picasso loads the image URL through a shared Transformation that rescales the bitmap before
 * display.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.utils.LogManager;

public class TripPicAdapter extends BGARecyclerViewAdapter {

    public TripPicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_trip_pics_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindPic(helper, position, (ProductPic) model);
    }
    protected void bindPic(BGAViewHolderHelper helper, int position, ProductPic pic) {
        ImageView imageView = helper.getImageView(R.id.picItem);
        // New layout params are set on every bind so the WRAP_CONTENT height lets the view take
        // the scaled bitmap's height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        String url = pic.getImgUrl();
        if(url.isEmpty()){
            // Cancelling first stops a late Picasso result for the row's earlier item from
            // replacing the placeholder.
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.loading_img);
        }else{
            Picasso.with(mContext).load(url).
                    placeholder(R.drawable.loading_img).transform(transformation).into(imageView);
        }
    }


    // Scales the image to the screen width, keeping its aspect ratio
    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = ScreenUtil.getDisplayWidth();
            LogManager.i("TAG","source.getHeight()="+source.getHeight()+",source.getWidth()="+
                    source.getWidth()+",targetWidth="+targetWidth);
            int w = source.getWidth(), h = source.getHeight();
            // A zero source width would make the ratio below divide by zero, so the bitmap is
            // returned unscaled.
            if(w==0)return source;
            // Height is scaled by h/w. For example, an 800x600 source on a 1080-wide screen gives
            // 1080 * (600/800) = 810. Doing the math in double keeps the ratio from truncating to
            // 0 under integer division.
            int targetHeight = (int)((double)targetWidth*((double)h/w));
            // createScaledBitmap rejects a zero width or height, so a zero target returns the
            // source unchanged.
            if(targetHeight==0||targetWidth==0)return source;
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth,
                    targetHeight, false);
            // Picasso expects a transformation to recycle the source when it returns a new bitmap.
            // createScaledBitmap can return the same object when the size already matches, and
            // that object must not be recycled.
            if (result != source) {
                source.recycle();
            }
            LogManager.w("TAG", "result>>>>>>>" + result.getWidth() + ">>>>>>>>" + result.getHeight());
            return result;
        }

        @Override
        public String key() {
            // Picasso folds this string into the cache key for transformed results, so it must
            // differ from the keys of other transformations applied to the same URLs.
            return "square()";
        }
    };
}
