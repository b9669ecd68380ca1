/*
 * Shows a card as an image whose url CardImgUrlPresenter fetches, and lets the user refresh it,
 * save it to storage or share it. initListeners creates the presenter, shows a loading dialog and
 * requests the url; the presenter answers through setCardImgUrl and hideLoading. Sharing goes
 * through UMengShare. The share button builds the helper once and opens its panel. The panel
 * listener takes the chosen platform and shares the presenter's current image url, and
 * shareListener reports errors and cancellations as toasts.
 */
package com.brarenex.yx.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.card.CardImgUrlPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UMengShare;

public class CardImgActivity extends BaseActivity implements CardImgUrlPresenter.IGetCardImgUrlDelegate {
    private RefreshLayout refreshLayout;
    private CardImgUrlPresenter presenter;
    private ImageView cardImage;
    private UMengShare shareHelper = null;
    /**
     * Callbacks for a share attempt. onError and onCancel each log the event and show a toast
     * through loadError.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
            loadError("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };
    /**
     * 分享面板点击监听
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {

        // Runs when a platform is picked on the share panel. An empty url from the presenter stops
        // the share with an error toast.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            String url = presenter.getCardImgUrl();
            if (url.isEmpty()) {
                loadError("名片地址有误！");
                return;
            }
            shareHelper.onShareImgUrl(url, platform);
            shareHelper.share();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_img);
        ActivityManager.addActivity(this, "CardImgActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.removeActivity("CardImgActivity");
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        loadSystemUnreadCount();
    }

    private void applyStatusBarTint() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        // Pull-to-refresh requests the url again through the same presenter.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadSystemUnreadCount() {
        cardImage = (ImageView) getView(R.id.ivCardImg);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new CloseClickListener());

        getView(R.id.tvSave).setOnClickListener(new SaveImageClickListener());
        getView(R.id.tvShare).setOnClickListener(new ShareClickListener());
    }

    @Override
    protected void initListeners() {
        // Reuses an existing presenter. The dialog opened here is closed by hideLoading.
        if (null == presenter) {
            presenter = new CardImgUrlPresenter(this);
        }
        showLoading("加载中...");
        presenter.getCardUrlAction();
    }

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Ends both the loading dialog and a pull-to-refresh started by RefreshListener.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void setCardImgUrl(String url) {
        // An empty url shows the loading_img drawable as a placeholder rather than calling
        // ImageLoader.
        if (url.isEmpty()) {
            cardImage.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(url, cardImage);
        }
    }

    @Override
    public Context getContext() {
        return CardImgActivity.this;
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            presenter.getCardUrlAction();
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SaveImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The toast only announces the download; the presenter's onSaveImgToSDCard does the
            // saving.
            loadSuccess("下载中...");
            presenter.onSaveImgToSDCard();
        }
    }

    public class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The helper, its two listeners and onOpenSharePanel2 are set up only on the first
            // tap. Every tap, including the first, then calls openNoCustorm.
            if (null == shareHelper) {
                shareHelper = new UMengShare(getContext());
                // 设置分享回调
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        }
    }
}
