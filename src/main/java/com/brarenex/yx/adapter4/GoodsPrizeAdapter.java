/*
 * Binds lottery goods into rows that show the title, sold count, points per ticket, minimum ticket
 * count and a thumbnail. fillData casts each item to PointsGoods and calls bindPrize. Taps on the
 * row and on the buy button reach the base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter4;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 抽奖商品
 */
public class GoodsPrizeAdapter extends BGARecyclerViewAdapter {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        // Every item must be a PointsGoods, because any other type throws ClassCastException at
        // this cast.
        bindPrize(bgaViewHolderHelper, i, (PointsGoods) o);
    }

    public GoodsPrizeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_integral_prize_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvBuy);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void bindPrize(BGAViewHolderHelper helper, int position, PointsGoods pointsGoods) {
        helper.setText(R.id.tvTitle, pointsGoods.getTitle());
        int minLottery = pointsGoods.minLottery;
        int buyCount = pointsGoods.buyCount;
        TextView tvSold = helper.getTextView(R.id.tvSold);
        // Once sales reach the minimum count, the label stops at that minimum with a plus sign and
        // switches color. For example, minLottery 100 with buyCount 130 shows "已售：100+", while
        // buyCount 40 shows "已售：40" in the other color.
        if(buyCount >= minLottery){
            tvSold.setText("已售：" + minLottery + "+");
            tvSold.setTextColor(Color.parseColor("#0075FF"));
        } else {
            tvSold.setText("已售：" + buyCount);
            tvSold.setTextColor(Color.parseColor("#999999"));
        }

        // The points price is shown per ticket: getPointsStr followed by the "/张" suffix.
        String unit = pointsGoods.getPointsStr() + "/张";
        helper.getTextView(R.id.tvUnit).setText(unit);
        // The int is turned into a String first, because TextView.setText with an int argument
        // would look it up as a string resource id.
        String minTotal = ""+minLottery;
        helper.getTextView(R.id.tvMinTotal).setText(minTotal);
        String imgUrl = pointsGoods.getThumbImgUrl();
        ImageView imageView = helper.getImageView(R.id.ivProduct);
        ImageLoader.getInstance().displayImage(imgUrl,imageView,ImageLoaderOptions.getDisplayImageOptionsoptions());
    }
}
