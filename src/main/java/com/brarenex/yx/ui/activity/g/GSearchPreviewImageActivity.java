/*
 * Shows a full-screen pager of product images passed in the launching intent under "pList", with a
 * page counter, a horizontal thumbnail strip and a bottom bar of follow, save, share and details
 * actions. imageList is the shared source: it feeds the pager URLs, the thumbnail items and,
 * through sendSystemUnreadBroadcast, the pId handed to each presenter and to the details screen.
 * currentIndex is kept in step with the pager by sendSessionUnreadBroadcast, which both page
 * swipes and thumbnail taps call, and the action buttons read it to pick the current product. A
 * single tap on an image toggles the title and bottom bars. The three presenters are created on
 * first use and released in onDestroy.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.adapter.BGAPhotoPageAdapter;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGAHackyViewPager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SearchLargeImg;
import com.brarenex.yx.presenter.g.GGetFocusPresenter;
import com.brarenex.yx.presenter.g.GSaveProductImgPresenter;
import com.brarenex.yx.presenter.g.GShareImgPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索商品大图预览页面
 */
public class GSearchPreviewImageActivity extends BaseActivity implements GGetFocusPresenter.IsFocusDelegate, GSaveProductImgPresenter.SaveImgDelegate, GShareImgPresenter.ShareDelegate, PhotoViewAttacher.OnViewTapListener {
    // 商品图片列表
    private List<SearchLargeImg> imageList = null;
    // 顶部标题栏
    private RelativeLayout titleBar;
    // 总页码数
    private TextView totalText;
    // 预览图片列表控件
    private BGAHackyViewPager photoPager;
    // 预览图片列表适配器
    private BGAPhotoPageAdapter pageAdapter;
    // 底部标题栏
    private LinearLayout bottomLayout;
    // 底部图片列表控件
    private RecyclerView thumbRecycler;
    // 底部图片列表适配器
    private ThumbAdapter thumbAdapter;
    // 底部图片列表图片集合
    private List<PreviewItem> thumbItems = null;
    // 获取关注presenter
    private GGetFocusPresenter focusPresenter = null;
    // 底部关注按钮
    private LinearLayout focusLayout;
    // 底部关注按钮文字
    private TextView focusText;
    // 底部关注按钮图片
    private ImageView focusIcon;
    // 保存图片presenter
    private GSaveProductImgPresenter savePresenter = null;
    // 分享图片presenter
    private GShareImgPresenter sharePresenter;
    // 与viewPager同步索引
    private int currentIndex = 0;
    // 默认开始时不隐藏导航栏
    private boolean barsHidden = false;
    // 上次点击时间
    private long lastClickTime;

    /**
     * Registers this instance with ActivityManager under a fixed key; onDestroy removes it under
     * the same key, so the two strings must stay identical.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_g_search_preview_image);
        ActivityManager.addActivity(this, "GSearchPreviewImageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GSearchPreviewImageActivity");
        // Any presenter may still be null here. Focus is created only when the follow bar is
        // shown, save only after the permission is granted, and share only after a share tap.
        if (focusPresenter != null)
            focusPresenter.onDestroy();
        if (savePresenter != null)
            savePresenter.onDestroy();
        if (sharePresenter != null)
            sharePresenter.onDestroy();
    }

    @Override
    protected void initView() {
        // The order matters: the title views must exist before initPhotoPager writes the counter,
        // and initPhotoPager loads imageList and builds thumbItems, which initThumbList then hands
        // to the adapter.
        loadSystemUnreadCount();
        initPhotoPager();
        initThumbList();
        initFocusView();
    }

    private void loadSystemUnreadCount() {
        // Only looks up the title bar and the page counter; initPhotoPager writes the counter and
        // the bar toggles use the title bar.
        titleBar = getView(R.id.rl_title_bar);
        totalText = getView(R.id.tv_title_total);
    }

    private void initPhotoPager() {
        loadImageList();
        // Sets the Universal Image Loader backend on BGAImage, so the pager's pages load their
        // images through it.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        photoPager = getView(R.id.hvp_photo_preview_content);
        // The activity is passed as the adapter's tap listener because it implements
        // OnViewTapListener, so single taps on a page reach onViewTap.
        pageAdapter = new BGAPhotoPageAdapter(this,getImageUrls());
        photoPager.setAdapter(pageAdapter);
        photoPager.setCurrentItem(0);
        // The counter is 1-based: item 0 of 4 images reads "1/4".
        totalText.setText((photoPager.getCurrentItem() + 1) + "/" + pageAdapter.getCount());
    }

    private void initThumbList() {
        bottomLayout = getView(R.id.bottom_layout);
        thumbRecycler = getView(R.id.recyclerView);
        thumbRecycler.setPadding(ScreenUtil.dip2px(3), 0, ScreenUtil.dip2px(3), 0);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), 0, 0, true);
        thumbRecycler.addItemDecoration(spacesItemDecoration);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        // A horizontal linear layout makes the thumbnails a single scrollable row, which
        // smoothScrollToPosition later scrolls.
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecycler.setLayoutManager(linearLayout);
        thumbAdapter = new ThumbAdapter(thumbRecycler);
        thumbRecycler.setAdapter(thumbAdapter);
        // thumbItems was already filled by loadImageList inside initPhotoPager, with the first
        // item selected to match pager position 0.
        thumbAdapter.setData(thumbItems);
    }

    private void initFocusView() {
        focusLayout = getView(R.id.ll_focus);
        focusText = getView(R.id.tv_focus);
        focusIcon = getView(R.id.iv_focus);
        // The follow button is hidden for users of type "2". The presenter that the follow actions
        // need is created in initListeners under the same condition.
        if (applyStatusBarTint())
            focusLayout.setVisibility(View.VISIBLE);
        else
            focusLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        // For hidden-follow users no presenter is created, so later page changes and follow taps
        // skip their focus calls.
        if (!applyStatusBarTint())
            return;
        if (focusPresenter == null)
            focusPresenter = new GGetFocusPresenter(this);
        // Queries the follow state of the first image's product; the answer comes back through
        // showIsFocusResult.
        focusPresenter.isCollectAction(sendSystemUnreadBroadcast(0));
    }

    @Override
    protected void initData() {
        // Needs initView to have run first, because photoPager and thumbAdapter are created there.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        photoPager.addOnPageChangeListener(new PagePageChangeListener());
        thumbAdapter.setOnItemChildClickListener(new ThumbItemClickListener());
        getView(R.id.ll_focus).setOnClickListener(new FocusClickListener());
        getView(R.id.ll_save).setOnClickListener(new SaveClickListener());
        getView(R.id.ll_share).setOnClickListener(new ShareClickListener());
        getView(R.id.ll_details).setOnClickListener(new DetailsClickListener());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which invokes the method annotated with the matching
        // request code, here saveImage for 1003, when the permissions are granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /***************************************
     * 保存
     **************************************/
    @PermissionSuccess(requestCode = 1003)
    private void saveImage() {
        // Reached through PermissionGen after SaveClickListener's storage request is granted. It
        // saves the product image of the page at currentIndex.
        showLoading("下载中...");
        if (savePresenter == null)
            savePresenter = new GSaveProductImgPresenter(this);
        savePresenter.onSaveImgAction(sendSystemUnreadBroadcast(currentIndex));
    }

    /***************************************
     * 页面点击事件
     **************************************/
    @Override
    public void onViewTap(View view, float x, float y) {
        // Ignores taps that come within 500 ms of the last accepted one. For example, taps at
        // 1000, 1400 and 1600 ms: 1400 is dropped (400 ≤ 500), and 1600 is accepted (600 > 500)
        // because lastClickTime moves only on accepted taps.
        if ((System.currentTimeMillis() - lastClickTime) <= 500)
            return;
        lastClickTime = System.currentTimeMillis();
        // barsHidden starts false, so the first accepted tap hides both bars and the next one
        // shows them again.
        if (barsHidden)
            showBars();
        else
            hideBars();
    }

    private void showBars() {
        barsHidden = false;
        titleBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void hideBars() {
        barsHidden = true;
        titleBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /***********************************************
     * 以下方法，为获取图片资源与更新选中状态、关注状态
     ***********************************************/
    private void loadImageList() {
        // This is an unchecked cast of the serialized extra. When "pList" is missing, imageList
        // stays null and the helpers below return empty results.
        imageList = (List<SearchLargeImg>) getIntent().getSerializableExtra("pList");
        buildThumbItems();
    }

    private List<SearchLargeImg> getImageList() {
        return imageList;
    }

    private String sendSystemUnreadBroadcast(int index) {
        // Returns "" when no list was passed. Otherwise it returns the pId at index; callers pass
        // currentIndex or a pager position, so index must lie inside the list.
        if (imageList == null)
            return "";
        return imageList.get(index).getpId();
    }

    private ArrayList<String> getImageUrls() {
        ArrayList<String> imgUrls = new ArrayList<>();
        if (imageList == null)
            return imgUrls;
        for (SearchLargeImg item : imageList) {
            imgUrls.add(item.getImgUrl());
        }
        return imgUrls;
    }

    private void buildThumbItems() {
        // Keeps the same list object and clears old entries, so a rebuild does not swap the
        // instance.
        if (thumbItems == null)
            thumbItems = new ArrayList<>();
        if (thumbItems.size() > 0)
            thumbItems.clear();
        if (imageList == null)
            return;
        for (int i = 0; i < imageList.size(); i++) {
            SearchLargeImg item = imageList.get(i);
            PreviewItem previewItem = new PreviewItem(item.getThumbImgUrl(), false);
            // Only index 0 starts selected, matching the pager's initial item.
            if (i == 0)
                previewItem.setSelected(true);
            thumbItems.add(previewItem);
        }
    }

    private void sendSessionUnreadBroadcast(int position) {
        // currentIndex is updated before the null guard, so the action buttons follow the pager
        // even when no list exists.
        currentIndex = position;
        if (thumbItems == null || imageList == null)
            return;
        // Rebuilds every item with only the one at position selected. For example, position 2 of 4
        // gives the flags false, false, true, false. It then replaces the contents of thumbItems
        // in place and refreshes the adapter.
        List<PreviewItem> newItems = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            SearchLargeImg item = imageList.get(i);
            PreviewItem previewItem = new PreviewItem(item.getThumbImgUrl(), false);
            if (i == position) {
                previewItem.setSelected(true);
            }
            newItems.add(previewItem);
        }
        thumbItems.clear();
        thumbItems.addAll(newItems);
        thumbAdapter.notifyDataSetChanged();
        // Scrolls the strip so that the newly selected thumbnail comes into view.
        thumbRecycler.smoothScrollToPosition(position);
        if (focusPresenter != null)
            focusPresenter.isCollectAction(sendSystemUnreadBroadcast(position));
    }

    /***************************************
     * UI展示方法
     **************************************/
    /**
     * 用户类型不为"2"时返回true（显示关注）
     */
    public boolean applyStatusBarTint() {
        // A missing type reads as "", which counts as showing the follow button.
        String type = (String) SPUtils.get(Contact.TYPE, "");
        if ("2".equals(type))
            return false;
        else
            return true;
    }

    public void showLoading(String title) {
        LoadDialog.show(getContext(), title, true, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        showToast2(message);
    }

    @Override
    public void showIsFocusResult(boolean focusResult) {
        // IsFocusDelegate callback: switches the label and the icon between the followed and
        // not-followed states.
        if (focusResult) {
            focusText.setText("已关注");
            focusIcon.setImageResource(R.drawable.product_details_focus_selected_icon);
        } else {
            focusText.setText("关注");
            focusIcon.setImageResource(R.drawable.g_larg_img_focus);
        }
    }

    @Override
    public void showSaveResult(String message) {
        // Save results, share results and general success and error messages all end up in the
        // same toast.
        loadSuccess(message);
    }

    @Override
    public void showShareResult(String message) {
        loadSuccess(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**************************************
     * 以下为控件监听事件部分
     **************************************/
    // 返回按钮事件
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    // viewPager事件
    private class PagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // For example, with 5 images, selecting index 2 shows "3/5".
            totalText.setText((photoPager.getCurrentItem() + 1) + "/" + pageAdapter.getCount());
            sendSessionUnreadBroadcast(index);
        }
    }

    public class ThumbAdapter extends BGARecyclerViewAdapter<PreviewItem> {

        public ThumbAdapter(RecyclerView recyclerView) {
            // Only the cv_item child is registered for clicks, and those clicks reach the
            // ThumbItemClickListener set in initData.
            super(recyclerView, R.layout.activity_g_search_preview_image_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.cv_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, PreviewItem model) {
            bindItem(helper, position, model);
        }

        protected void bindItem(BGAViewHolderHelper holder, int position, PreviewItem item) {
            final ImageView iv = holder.getImageView(R.id.iv_image);
            // An empty URL shows the loading placeholder instead of calling the image loader.
            if (item.url.isEmpty()) {
                iv.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(item.url, iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
            RelativeLayout item_rl_bg = holder.getView(R.id.rl_bg);
            // The selected thumbnail gets a blue background behind its image, and the others stay
            // white.
            if (item.selected) {
                item_rl_bg.setBackgroundColor(Color.parseColor("#73b4e0"));
            } else {
                item_rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * Holds a thumbnail's URL and selection flag. sendSessionUnreadBroadcast builds new instances
     * on every selection change instead of flipping flags.
     */
    public class PreviewItem {
        public String url;
        public boolean selected = false;

        public PreviewItem(String url, boolean selected) {
            this.url = url;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public class ThumbItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Moves the pager to the tapped thumbnail, then updates the selection highlight,
            // currentIndex and the follow state.
            photoPager.setCurrentItem(position);
            sendSessionUnreadBroadcast(position);
        }
    }

    /***************************************
     * 详情点击事件
     **************************************/
    public class DetailsClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            Bundle bundle = new Bundle();
            // Opens the product details for the product at currentIndex, passing it under the
            // "pId" key.
            bundle.putString("pId", sendSystemUnreadBroadcast(currentIndex));
            openActivityWithBundle(getContext(), GProductDetailsActivity.class, bundle);
        }
    }

    /***************************************
     * 关注点击事件
     **************************************/
    public class FocusClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // No presenter exists when the follow bar is hidden, so the tap does nothing then.
            if (focusPresenter != null)
                focusPresenter.onFocusAction(sendSystemUnreadBroadcast(currentIndex));
        }
    }

    /***************************************
     * 保存点击事件
     **************************************/
    public class SaveClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Requests storage write and read with code 1003. Saving continues in saveImage once
            // the permissions are granted.
            PermissionGen.with((Activity) getContext()).addRequestCode(1003).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
        }
    }

    /***************************************
     * 分享点击事件
     **************************************/
    public class ShareClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Created on the first tap and reused afterwards. The activity is passed as its
            // ShareDelegate, so results come back through showShareResult.
            if (sharePresenter == null)
                sharePresenter = new GShareImgPresenter(getContext(), GSearchPreviewImageActivity.this);
            sharePresenter.showShareDialog(sendSystemUnreadBroadcast(currentIndex));
        }
    }
}
