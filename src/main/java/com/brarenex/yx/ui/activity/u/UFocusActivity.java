/*
 * Shows two tabs, a product fragment and a supplier fragment, under a collapsing app bar whose top
 * title appears once the large content title has scrolled away. The product tab can also share
 * several images at once. Tapping the share button toggles multiSelectMode, and FocusPagerAdapter
 * then switches the product fragment's edit mode and the bottom bar; the chosen products are held
 * in the ScreeningShareProductImgs singleton. Sharing goes in order: ShareClickListener checks the
 * selection and requests storage permission with code 10000, the grant reaches shareMultiImages,
 * ShareImgManager fetches files for the product ids, and SheetItemClickListener decodes them for
 * the picked target. ShareCallbackListener sets returningFromShare, which onResume uses to delete
 * the files and record the share.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.u.UFocusProductFragment;
import com.brarenex.yx.ui.fragment.u.UFocusSupplierFragment;
import com.brarenex.yx.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ScreeningShareProductImgs;
import com.brarenex.yx.utils.ShareImgManager;
import com.brarenex.yx.utils.TabLayoutIndicator;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UFocusActivity extends BaseActivity {

    //Product 和 Supplier Fragment
    private static final String[] TAB_TITLES = new String[]{"产品", "供应商"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView topTitle;//顶部标题
    private TextView contentTitle;//内容大标题
    private TextView shareButton;//分享文本
    private AppBarLayout appBar;//控制顶部标题显示与隐藏
    private RelativeLayout shareBottomBar;//分享，底部bar
    private TextView selectCountText;//底部 多少选中
    private FocusPagerAdapter pagerAdapter;
    private ActionSheetDialogCustomShareImgs shareDialog;//底部对话框
    private ShareImgManager shareImgManager;//多图分享
    /**
     * Changed only by ScreeningToggleListener; TabSelectedListener reads it to restore the bottom
     * bar when the product tab is selected again.
     */
    private boolean multiSelectMode = false;  //是否处于多图分享模式
    /**
     * Stays 0 until the first layout pass measures contentTitle; onOffsetChanged compares the
     * collapsed distance with it.
     */
    private int contentTitleHeight = 0;//内容大标题的高度
    /**
     * Set in onFilesSuccess and read by SheetItemClickListener; the sheet is only shown after that
     * assignment, so the list is in place when an item is picked.
     */
    private List<File> shareImgFiles = null;//图像文件
    /**
     * Set just before the share intent starts and cleared on every onResume, so the cleanup there
     * runs once per return from the share target.
     */
    private boolean returningFromShare = false;//分享后返回时在onResume中删除文件

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_u_focus_tab);
        ActivityManager.addActivity(this, "UFocusActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UFocusActivity");
    }

    @Override
    protected void initView() {
        initTitleAndTabs();
        initAppBar();
        initShareBar();
    }

    /**
     * 初始化顶部标题和tab
     */
    private void initTitleAndTabs() {
        topTitle = getView(R.id.tv_top_title);
        // Hidden until the app bar has collapsed past the content title.
        topTitle.setAlpha(0f);

        tabLayout = getView(R.id.tabLayout);
        viewPager = getView(R.id.viewPager);
        shareButton = getView(R.id.tv_share_imgs);

        // The tab count comes from the adapter's fragment list and the labels from TAB_TITLES, so
        // both must have the same length.
        pagerAdapter = new FocusPagerAdapter(getSupportFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//固定模式
        // Posted so it runs after the tabs that setupWithViewPager just created are attached; 70
        // and 70 go straight to TabLayoutIndicator.
        tabLayout.post(new Runnable() {//设置指示器宽度
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 70, 70);
            }
        });

        //设置两个选项中间的分割线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);//线性布局
        // The cast relies on TabLayout's first child being the strip that holds the tab views;
        // SHOW_DIVIDER_MIDDLE draws only between children, so two tabs get exactly one line.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//显示中间隔断
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_layout_divider_vertical));//设置分割的图片
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));//设置分割线间隔
    }

    /**
     * 初始化顶部标题和当前标题
     */
    private void initAppBar() {
        contentTitle = getView(R.id.tv_content_title);
        contentTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//全局布局变化
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removed after the first pass, so the height is measured once. Until then
                // contentTitleHeight is 0, and every offset below 0 shows topTitle.
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);//移除此布局监听
                contentTitleHeight = contentTitle.getHeight();
            }
        });

        appBar = getView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and a negative offset while
                // collapsing, so the absolute value is the collapsed distance.
                int offsetAbs = Math.abs(verticalOffset);

                // With contentTitleHeight 120 px, an offset of -80 keeps topTitle hidden and -130
                // shows it; the switch is all or nothing, with no fade.
                if (offsetAbs == 0 || offsetAbs < contentTitleHeight) {
                    topTitle.setAlpha(0);
                } else {
                    topTitle.setAlpha(1);//设置透明度
                }
            }
        });
    }

    /**
     * 初始化当前分享状态,默认隐藏
     */
    private void initShareBar() {
        shareBottomBar = getView(R.id.rl_share_bottom);
        shareBottomBar.setVisibility(View.GONE);
        selectCountText = getView(R.id.tv_select_count);

        // Clears any selection left in the shared ScreeningShareProductImgs instance, so each
        // visit starts with nothing selected.
        ScreeningShareProductImgs.getInstance().clearLables();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackMultiClickListener());
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());//选中
        shareButton.setOnClickListener(new ScreeningToggleListener());
        getView(R.id.tv_go_share).setOnClickListener(new ShareClickListener());
    }

    /**
     * Shows the bottom share bar; FocusPagerAdapter calls it when multi-select mode turns on.
     */
    public void applyStatusBarTint() {
        shareBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom share bar; FocusPagerAdapter calls it when multi-select mode turns off.
     */
    public void loadSystemUnreadCount() {
        shareBottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the selected count against 9, e.g. 已选3/9 for three products.
     */
    public void sendSystemUnreadBroadcast(int count) {
        selectCountText.setText("已选" + count + "/9");
    }

    /**
     * 加载中提示
     */
    public void showLoading(String str) {
        LoadDialog.show(this, str, true, true);
    }

    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    //转发
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to PermissionGen lets it invoke the @PermissionSuccess method for code 10000
        // once both storage permissions are granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);//授权
    }

    /**
     * 多图分享
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareMultiImages() {
        showLoading("分享中....");
        LogManager.w("TAG", "分享多图授权成功，开始分享");
        // Created on the first share and reused afterwards, so onResume deletes files through the
        // same instance.
        if (shareImgManager == null) {
            shareImgManager = new ShareImgManager(this);
        }
        // Passes the ids of the selected products; the resulting files or error arrive through the
        // interface set next.
        shareImgManager.getImgFileByUrl(ScreeningShareProductImgs.getInstance().getProductIds());
        shareImgManager.setShareImgFileInterface(new ShareImgManager.IDownloadShareImgFileInterface() {
            @Override
            public void onFilesSuccess(List<File> fileList) {
                UFocusActivity.this.shareImgFiles = fileList;
                // Built and given its item listener only once; later shares reuse the same dialog
                // and just show it again.
                if (shareDialog == null) {
                    shareDialog = new ActionSheetDialogCustomShareImgs(UFocusActivity.this);
                    shareDialog.builder();
                    shareDialog.setCancelable(true);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.setOnSelectShareItemListener(new SheetItemClickListener());
                }
                shareDialog.show();
            }

            @Override
            public void onFilesFail(String errMsg) {
                // On failure only a toast appears and the dialog is not opened.
                showToast2(errMsg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //从分享页面返回后删除分享文件并记录分享
        if (returningFromShare) {
            shareImgManager.deleteShareFiles();
            // The product ids are read again here, so the selection must still be intact when the
            // user comes back.
            shareDialog.onRecordShare(ScreeningShareProductImgs.getInstance().getProductIds());
            LogManager.w("TAG", "分享多图回调!!!!");
        }
        returningFromShare = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 回调，返回
     */
    public class ShareCallbackListener implements com.sch.share.d.a_2 {
        @Override
        public void onCallback(Intent intent) {
            // Set before startActivity so it is already true when this activity resumes after the
            // share target.
            returningFromShare = true;
            startActivity(intent);//分享文件 打开第三方
        }
    }

    /**
     * 分享UI选择item
     */
    public class SheetItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {
        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem shareItem) {
            // Dismissed first; then each downloaded file is decoded to a Bitmap through the
            // content resolver, keeping the order of shareImgFiles.
            shareDialog.dismiss();
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();
            for (File file : shareImgFiles) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmapList.add(bitmap);
            }
            // ShareCallbackListener is handed over before either share call below.
            com.sch.share.d.a(new ShareCallbackListener());
            // shareItem.type picks the call: WEIXIN and WEIXIN_CIRCLE each go to their own method
            // with the same bitmaps, and any other type only shows a failure toast.
            if ("WEIXIN".equals(shareItem.type)) {//微信
                com.sch.share.d.a(UFocusActivity.this, bitmapList, "");
            } else if ("WEIXIN_CIRCLE".equals(shareItem.type)) {//朋友圈
                com.sch.share.d.b(UFocusActivity.this, bitmapList, "");
            } else {
                showToast2("分享失败，请稍候重试！");
            }
        }
    }


    /**
     * 选择分享图片
     */
    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //分享多张图片
            LogManager.w("TAG", "选中需要分享的Ids ： " + ScreeningShareProductImgs.getInstance().getProductIds());
            // With nothing selected the permission request never starts, so shareMultiImages
            // cannot run on an empty selection.
            if (ScreeningShareProductImgs.getInstance().getLableSize() == 0) {
                showToast2("请选择需要分享的产品！！！");
                return;
            }
            // Code 10000 must match the @PermissionSuccess annotation on shareMultiImages, or a
            // grant will not start the share.
            PermissionGen.with(UFocusActivity.this)//申请存储权限
                    .addRequestCode(10000)
                    .permissions(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE")
                    .request();
        }
    }

    //两个tab对应的Fragment适配器
    private class FocusPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        /**
         * Both fragments are created with the adapter and kept for its lifetime, so getItem hands
         * out the same two instances each time.
         */
        private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        private UFocusProductFragment productFragment = new UFocusProductFragment();
        private UFocusSupplierFragment supplierFragment = new UFocusSupplierFragment();

        public FocusPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(productFragment);
            fragments.add(supplierFragment);
        }

        @Override
        public Fragment getItem(int position) {//获取相应 Fragment.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, e.g.
            // after the activity is recreated, instead of the one from getItem; the field is
            // pointed at that instance so edit-mode calls reach the fragment on screen.
            if (position == 0 && item instanceof UFocusProductFragment) {
                productFragment = (UFocusProductFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {//获取 Fragment总 数.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {//Tab 标题.
            return titles[position];
        }

        /**
         * 分享
         */
        private void onMultiSelectChanged(boolean isMultiSelect) {
            if (isMultiSelect) {//分享
                applyStatusBarTint();
                productFragment.enableEditMode();
            } else {//取消
                // Leaving the mode also zeroes the counter and clears the shared selection, so no
                // products stay chosen for the next round.
                loadSystemUnreadCount();
                productFragment.disableEditMode();
                sendSystemUnreadBroadcast(0);
                ScreeningShareProductImgs.getInstance().clearLables();
            }
            // Runs in both branches and refreshes the counter from the shared selection.
            sendSystemUnreadBroadcast(ScreeningShareProductImgs.getInstance().getLableSize());//更新已选数量
        }
    }

    //控制分享按钮显示与隐藏
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {//tab被选中监听

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is the product tab, the only one showing the share button; the bottom bar
            // returns there only if multiSelectMode is still on, because switching tabs does not
            // end the mode.
            if (tab.getPosition() == 0) {
                shareButton.setVisibility(View.VISIBLE);
                if (multiSelectMode)
                    shareBottomBar.setVisibility(View.VISIBLE);
                else
                    shareBottomBar.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.GONE);
                shareBottomBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * 切换多图分享模式
     */
    private class ScreeningToggleListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Flips multiSelectMode and the button label together, then lets the adapter apply the
            // new mode to the fragment, bottom bar and selection.
            if (!multiSelectMode) {
                shareButton.setText("取消");
                multiSelectMode = true;
            } else {
                shareButton.setText("多图分享");
                multiSelectMode = false;
            }
            pagerAdapter.onMultiSelectChanged(multiSelectMode);
        }
    }

    /**
     * 返回
     */
    public class BackMultiClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            UFocusActivity.this.finish();
        }
    }
}
