package com.brarenex.yx.adapter.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 推文列表: one tweet per row with its author, text (folded after six lines), the linked article
 * and the share count. Every row can be shared; editable lists also offer top, edit and delete,
 * the others the save button.
 */
public class TweetsAdapter extends BGARecyclerViewAdapter<Tweets> {

    private boolean businessMode = false;
    private boolean itemClickEnabled = true;
    private boolean editable = false;
    private boolean showSave = true;

    public TweetsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_tweets_item);
    }

    /**
     * Business mode names the supplier brand as author instead of the person who updated it.
     */
    public void setBusinessMode(boolean businessMode) {
        this.businessMode = businessMode;
        this.editable = businessMode;
    }

    /**
     * 是否启用点击事件: false keeps the row itself from reporting taps.
     */
    public void setItemClickEnabled(boolean itemClickEnabled) {
        this.itemClickEnabled = itemClickEnabled;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tv_expandOrCollapse);
        helper.setItemChildClickListener(R.id.tv_top);
        helper.setItemChildClickListener(R.id.tv_editor);
        helper.setItemChildClickListener(R.id.tv_delete);
        helper.setItemChildClickListener(R.id.tv_share);
        helper.setItemChildClickListener(R.id.tv_share_total);
        helper.setItemChildClickListener(R.id.tv_save_right);
        helper.setItemChildClickListener(R.id.tv_save_left);
        helper.setItemChildClickListener(R.id.ll_tweets_url);
    }

    @Override
    protected void fillData(BGAViewHolderHelper h, int position, Tweets tweets) {
        h.getView(R.id.ll_item).setClickable(itemClickEnabled);

        // 1-标题
        ImageView avatar = h.getImageView(R.id.iv_item_moment_avatar);
        String avatarUrl = businessMode ? tweets.getBusinessLogo() : tweets.getAvatar();
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            avatar.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(avatarUrl, avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        h.setText(R.id.tv_title, businessMode ? tweets.businessBrand : tweets.updateNickName);
        h.setText(R.id.tv_update_time, com.github.a.a.a.a_2.a(tweets.getUpdateTime()));

        // 2-全文
        final TextView expandOrCollapse = h.getTextView(R.id.tv_expandOrCollapse);
        expandOrCollapse.setVisibility(View.GONE);
        final TextView details = h.getTextView(R.id.tv_details);
        String moodDsc = tweets.moodDsc == null ? "" : tweets.moodDsc;
        details.setText(moodDsc);
        details.setVisibility(moodDsc.isEmpty() ? View.GONE : View.VISIBLE);
        details.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                details.getViewTreeObserver().removeOnPreDrawListener(this);
                expandOrCollapse.setVisibility(details.getLineCount() > 6 ? View.VISIBLE : View.GONE);
                return true;
            }
        });
        if (tweets.isExpandDetails) {
            expandOrCollapse.setText("收起");
            details.setMaxLines(100);
        } else {
            expandOrCollapse.setText("全文");
            details.setMaxLines(6);
        }

        // 3-推文链接
        ImageView cover = h.getImageView(R.id.iv_tweets_cover);
        String imgUrl = tweets.getImgUrl();
        if (imgUrl == null || imgUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(cover);
            cover.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, cover, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        h.setText(R.id.tv_tweets_title, tweets.title);

        // 4-分享量与菜单
        h.setText(R.id.tv_share_total, "分享量 " + tweets.shareCount);
        h.getView(R.id.tv_share_total).setVisibility(editable ? View.VISIBLE : View.GONE);
        // Sharing is open to every list; top, edit and delete only to editable ones.
        int ownerVisibility = editable ? View.VISIBLE : View.GONE;
        h.getView(R.id.tv_top).setVisibility(ownerVisibility);
        h.getView(R.id.tv_editor).setVisibility(ownerVisibility);
        h.getView(R.id.tv_delete).setVisibility(ownerVisibility);
        h.getView(R.id.tv_save_left).setVisibility(editable ? View.GONE : View.VISIBLE);
        h.getView(R.id.tv_save_right).setVisibility(editable && showSave ? View.VISIBLE : View.GONE);
    }
}
