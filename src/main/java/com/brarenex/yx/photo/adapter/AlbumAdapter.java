/*
 * Binds PhotoAlbum items into RecyclerView rows through the BGA adapter base: setItemChildListener
 * registers which child views report clicks, and fillData hands each item to bindAlbum, which sets
 * every view of the row. Four flags, set through the setters, decide what bindAlbum shows.
 * businessMode switches between brand logo with ring time and avatar with update time. showMenu
 * and showSave toggle the share count, the menu and the two save buttons, and showSyncClq toggles
 * the sync row. The flags are read only while binding, so a change appears on rows bound after it.
 */
package com.brarenex.yx.photo.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class AlbumAdapter extends BGARecyclerViewAdapter<PhotoAlbum> {
    /**
     * Handed to each row's nine-photo layout in bindAlbum; while it is null the layout keeps
     * whatever delegate it already had.
     */
    private BGANinePhotoLayout.Delegate delegate;
    /**
     * Defaults: no menu, right save button shown, no sync row, personal rather than business rows.
     */
    private boolean showMenu = false;
    private boolean showSave = true;
    private boolean showSyncClq = false;
    private boolean businessMode = false;

    public AlbumAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_g_item);
    }

    public void setDelegate(BGANinePhotoLayout.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
    }

    public void setShowSyncClq(boolean showSyncClq) {
        this.showSyncClq = showSyncClq;
    }

    public void setBusinessMode(boolean businessMode) {
        this.businessMode = businessMode;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Clicks on these children are reported through the base adapter's item-child listener,
        // told apart by view id, so any id added to the layout needs a line here to be clickable.
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tv_expandOrCollapse);
        helper.setItemChildClickListener(R.id.tv_top);
        helper.setItemChildClickListener(R.id.tv_editor);
        helper.setItemChildClickListener(R.id.tv_delete);
        helper.setItemChildClickListener(R.id.tv_share);
        helper.setItemChildClickListener(R.id.tv_share_total);
        helper.setItemChildClickListener(R.id.tv_save_right);
        helper.setItemChildClickListener(R.id.tv_save_left);
        helper.setItemChildClickListener(R.id.ll_tweets);
        helper.setItemChildClickListener(R.id.iv_synchronous_clq);
        helper.setItemChildClickListener(R.id.iv_business_logo);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PhotoAlbum model) {
        bindAlbum(helper, position, model);
    }

    /**
     * Every branch below writes both the shown and the hidden state of its views, because
     * RecyclerView reuses holders and a value left unset would keep the previous item's state.
     */
    protected void bindAlbum(BGAViewHolderHelper h, int position, PhotoAlbum pa) {
        // 1-标题
        final BGAImageView avatar = h.getView(R.id.iv_item_moment_avatar);
        CardView cvBusinessLogo = h.getView(R.id.cv_business_logo);
        ImageView ivBusinessLogo = h.getView(R.id.iv_business_logo);
        TextView title = h.getTextView(R.id.tv_title);
        TextView updateTime = h.getTextView(R.id.tv_update_time);

        if (businessMode) {
            title.setText(pa.businessBrand);
            // Business rows take their time from getRingUpdateTime(); personal rows take it from
            // getUpdateTime().
            updateTime.setText(com.github.a.a.a.a_2.a(pa.getRingUpdateTime()));
        } else {
            title.setText(pa.updateNickName);
            updateTime.setText(com.github.a.a.a.a_2.a(pa.getUpdateTime()));
        }

        if (businessMode) {
            cvBusinessLogo.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
            // An empty URL cancels any load still running for this reused view before the
            // placeholder is set, so a late load for the previous item cannot overwrite it. A null
            // logo would throw at isEmpty().
            if (pa.getBusinessLogo().isEmpty()) {
                ImageLoader.getInstance().cancelDisplayTask(ivBusinessLogo);
                ivBusinessLogo.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(pa.getBusinessLogo(), ivBusinessLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        } else {
            cvBusinessLogo.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            if (pa.getAvatar().isEmpty()) {
                ImageLoader.getInstance().cancelDisplayTask(avatar);
                avatar.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(pa.getAvatar(), avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }

        // 2-全文
        final TextView expandOrCollapse = h.getTextView(R.id.tv_expandOrCollapse);
        // Hidden by default; the pre-draw check below shows it only after the text has been laid
        // out.
        expandOrCollapse.setVisibility(View.GONE);
        TextView details = h.getTextView(R.id.tv_details);
        String moodDsc = pa.getMoodDsc();
        details.setText(moodDsc);

        // An empty description hides the text view entirely, and so collapses its space.
        if (moodDsc.isEmpty()) {
            details.setVisibility(View.GONE);
        } else {
            details.setVisibility(View.VISIBLE);
        }

        final TextView finalTextView = details;
        // The line count is only known after layout, so the check runs in a one-shot pre-draw
        // listener that removes itself before reading getLineCount(). Returning true lets the
        // frame draw. Each bind adds a fresh listener for the current text.
        details.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                // 得到行数
                int Lines = finalTextView.getLineCount();
                // 将新得到的行数与我们之前的指定的最大行数进行比较
                if (Lines > 6) {
                    expandOrCollapse.setVisibility(View.VISIBLE);
                } else {
                    expandOrCollapse.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // The expanded state lives on the model, so it follows the item when the holder is reused.
        // Expanded lifts the cap to 100 lines, and collapsed keeps 6.
        if (pa.isExpandDetails) {
            expandOrCollapse.setText("收起");
            details.setMaxLines(100);
        } else {
            expandOrCollapse.setText("全文");
            details.setMaxLines(6);
        }

        LinearLayout tweets = h.getView(R.id.ll_tweets);
        ImageView photoAlbum = h.getImageView(R.id.iv_tweets_cover);
        if (pa.getImgUrl().isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(photoAlbum);
            photoAlbum.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(pa.getImgUrl(), photoAlbum, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        h.setText(R.id.tv_tweets_title, pa.title);

        // 3-九宫格
        final BGANinePhotoLayout photoLayout = h.getView(R.id.npl_item_moment_photos);
        // Set only when non-null, so clearing the adapter's delegate does not clear one already on
        // a layout.
        if (this.delegate != null) {
            photoLayout.setDelegate(this.delegate);
        }
        photoLayout.setData(pa.getPhotos());

        // 4- 分享量
        final TextView shareTotal = h.getTextView(R.id.tv_share_total);
        shareTotal.setText("分享量 " + pa.shareCount);

        // 5-合并菜单
        LinearLayout menu = h.getView(R.id.ll_btn_menu);
        TextView saveLeft = h.getTextView(R.id.tv_save_left);
        TextView saveRight = h.getTextView(R.id.tv_save_right);

        // showSave governs only the right save button. The left one is governed by showMenu below:
        // menu shown means left hidden, and menu hidden means left shown.
        if (showSave) {
            saveRight.setVisibility(View.VISIBLE);
        } else {
            saveRight.setVisibility(View.GONE);
        }

        if (showMenu) {
            shareTotal.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);
            saveLeft.setVisibility(View.GONE);
        } else {
            shareTotal.setVisibility(View.GONE);
            menu.setVisibility(View.GONE);
            saveLeft.setVisibility(View.VISIBLE);
        }

        // Type 1 hides the tweet block.
        if (pa.type == 1) {
            tweets.setVisibility(View.GONE);
            saveLeft.setText("保存到我的相册");
            saveRight.setText("保存到我的相册");
        } else {
            tweets.setVisibility(View.VISIBLE);
            saveLeft.setText("保存到我的相册");
            saveRight.setText("保存到我的相册");
        }

        // 6-同步
        LinearLayout ll_item = h.getView(R.id.ll_item);
        LinearLayout ll_clq = h.getView(R.id.ll_synchronous_clq);
        ImageView iv_clq = h.getView(R.id.iv_synchronous_clq);
        // With the sync row shown, the row background reflects isSyncClq(). Otherwise it is reset
        // to "#FFFFFF" so a reused row that was synced does not keep its tint.
        if (showSyncClq) {
            ll_clq.setVisibility(View.VISIBLE);
            if (pa.isSyncClq()) {
                iv_clq.setImageResource(R.drawable.b_release_weidan_true);
                ll_item.setBackgroundColor(Color.parseColor("#F3F3F7"));
            } else {
                iv_clq.setImageResource(R.drawable.b_release_weidan_false);
                ll_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            ll_clq.setVisibility(View.GONE);
            ll_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


    }


}
