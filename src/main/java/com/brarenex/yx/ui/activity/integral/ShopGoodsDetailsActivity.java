/*
 * Shows one points-shop item in one of two modes, taken from the "detailsType" intent extra: 1 for
 * an item redeemed for points, 2 for a raffle prize bought with points. initView binds the views
 * and reveals the layout for the current mode, initData wires the clicks, and initListeners
 * creates ShopGoodsDetailsPresenter and starts the load. The overridden delegate methods
 * (getLoadType, getGoodsId, setGoodsDetails, setPicList, hideLoading and the result callbacks) are
 * what both presenters receive through this. The action button opens ConvertActivity in mode 1, or
 * in mode 2 a purchase dialog whose choice goes to ShopBuyRafflePresenter; a purchase result shows
 * a toast and closes the screen a second later.
 */
package com.brarenex.yx.ui.activity.integral;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.TripPicAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.bean.integral.GoodsDetails;
import com.brarenex.yx.presenter.integral.ShopBuyRafflePresenter;
import com.brarenex.yx.presenter.integral.ShopGoodsDetailsPresenter;
import com.brarenex.yx.utils.ActionDialogBuyConvert;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分商品详情、奖品详情
 * 可通过类型分辨类型
 */
public class ShopGoodsDetailsActivity extends BaseActivity implements ShopBuyRafflePresenter.IRaffleBuyDelegate, ShopGoodsDetailsPresenter.IGoodsDetailsDelegate {


    /**
     * Created in initListeners and released in onDestroy; the action button, the dialog callback
     * and pull-to-refresh all read the loaded GoodsDetails or reload through it.
     */
    private ShopGoodsDetailsPresenter detailsPresenter;
    /**
     * Created only when the first purchase is confirmed in the dialog, so it stays null if the
     * user never buys.
     */
    private ShopBuyRafflePresenter rafflePresenter;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView titleText;
    private TextView actionButton;
    private ImageView bannerImage;
    private TextView goodsTitleText;
    private TripPicAdapter picAdapter;

    /**
     * Built on the first showBuyDialog call and reused afterwards, so its unit text keeps the
     * points value from the details loaded at that moment.
     */
    private ActionDialogBuyConvert buyDialog = null;

    /**
     * Bound only in mode 1 together with integralText; both stay null in mode 2.
     */
    private LinearLayout convertLayout;
    private TextView integralText;
    /**
     * Bound only in mode 2 together with the three text views below; they stay null in mode 1, so
     * code that touches them checks the type first.
     */
    private LinearLayout buyLayout;
    private TextView leastText;//起购数量
    private TextView unitText;
    private TextView soldText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_convert_goods_details);
        // Registered under a fixed key, which onDestroy uses to remove it again.
        ActivityManager.addActivity(this, "ShopGoodsDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter may still be null (the raffle one exists only after a purchase), so each
        // is checked before release and cleared afterwards.
        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
            detailsPresenter = null;
        }
        if (rafflePresenter != null) {
            rafflePresenter.onDestroy();
            rafflePresenter = null;
        }
        ActivityManager.removeActivity("ShopGoodsDetailsActivity");
    }

    @Override
    protected void initView() {
        // These steps fill actionButton, titleText and picAdapter, which initData uses, so
        // initView has to run before initData.
        applyStatusBarTint();
        loadSystemUnreadCount();
        initBanner();
        initRecyclerView();
    }

    private void applyStatusBarTint() {
        //刷新控件配置
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pulling to refresh reloads the details through the same presenter call as the first
        // load.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadSystemUnreadCount() {
        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        titleText = (TextView) getView(R.id.tv_title_bar);
        actionButton = (TextView) getView(R.id.funBtn);

        // Any other value, including -1 without extras or 0 when the key is missing, reveals
        // neither layout and leaves the button text unset.
        int type = getLoadType();
        if (type == 1) {//兑换商品
            initConvertLayout();
        } else if (type == 2) {//购买奖品
            initBuyLayout();
        }

    }

    private void initBanner() {
        bannerImage = (ImageView) getView(R.id.ivBannerImg);
        goodsTitleText = (TextView) getView(R.id.tvTitle);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Scrolling is left to the enclosing CustomNestedScrollView, so the picture list moves
        // with the rest of the page.
        recyclerView.setNestedScrollingEnabled(false);//禁止滚动
        recyclerView.setFocusableInTouchMode(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        picAdapter = new TripPicAdapter(recyclerView);
        recyclerView.setAdapter(picAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initBuyLayout() {
        buyLayout = (LinearLayout) getView(R.id.buyLayout);
        buyLayout.setVisibility(View.VISIBLE);

        leastText = (TextView) getView(R.id.tvLeast);
        unitText = (TextView) getView(R.id.tvUnit);
        soldText = (TextView) getView(R.id.tvSold);

        actionButton.setText("立即购买");
    }

    private void initConvertLayout() {
        convertLayout = (LinearLayout) getView(R.id.convertLayout);
        convertLayout.setVisibility(View.VISIBLE);

        integralText = (TextView) getView(R.id.tvIntegral);
        actionButton.setText("立即兑换");
    }

    @Override
    protected void initData() {
        getView(R.id.ic_title_back).setOnClickListener(new DetailsBackClickListener());
        actionButton.setOnClickListener(new BuyClickListener());

        picAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
    }

    /**
     * 图片预览
     */
    private void previewImages(ArrayList<String> imgUrls, int position) {
        // Previewed images can be saved under a saveImg folder below Contact.SAVE_SD_PATH.
        File saveDir = new File(Contact.SAVE_SD_PATH, "saveImg");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(saveDir);
        // A single image is previewed alone and position is ignored; with several, the viewer
        // opens at the tapped index.
        if (imgUrls.size() == 1) {
            photoPreviewIntentBuilder.previewPhoto(imgUrls.get(0));
        } else if (imgUrls.size() > 1) {
            photoPreviewIntentBuilder.previewPhotos(imgUrls).currentPosition(position);
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    private void showBuyDialog() {
        GoodsDetails goodsDetails = detailsPresenter.getGoodsDetails();

        // The dialog and its callback are set up once; later calls only show it again.
        if (buyDialog == null) {
            buyDialog = new ActionDialogBuyConvert(getContext());
            buyDialog.builder();
            buyDialog.setUnitText(goodsDetails.points);
            buyDialog.setOnResultCallback(new ActionDialogBuyConvert.OnSheetItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Read again when the user confirms, rather than reusing the value fetched
                    // when the dialog was built.
                    GoodsDetails goodsDetails = detailsPresenter.getGoodsDetails();

                    if (rafflePresenter == null) {
                        rafflePresenter = new ShopBuyRafflePresenter(ShopGoodsDetailsActivity.this);
                    }

                    // The loading dialog stays up until hideLoading dismisses it; the dialog's
                    // reported position is passed on unchanged as the second argument.
                    LoadDialog.show(getContext(), "购买中...", false, true);
                    rafflePresenter.onBuyRaffleAction(goodsDetails.getId(), position);
                }
            });
        }
        buyDialog.show();
    }

    @Override
    protected void initListeners() {
        if (detailsPresenter == null) {
            detailsPresenter = new ShopGoodsDetailsPresenter(this);
        }
        // Shown before the request starts; hideLoading is what dismisses it.
        LoadDialog.show(getContext(), "加载中...", false, true);
        detailsPresenter.getGoodsDetailsAction();
    }

    @Override
    public int getLoadType() {
        // Yields 1 for redeem items and 2 for raffle prizes as used throughout; without extras it
        // returns -1, and with extras but no detailsType key Bundle.getInt gives 0.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return -1;
        }
        return extra.getInt("detailsType");
    }

    @Override
    public long getGoodsId() {
        // Same fallback as getLoadType: -1 without extras, and 0 from Bundle.getLong when the key
        // is absent.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return -1;
        }
        return extra.getLong("goodsId");
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more states, marking no more data, then closes the
        // loading dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setGoodsDetails(GoodsDetails model) {
        String pic = model.getThumbImgUrl();
        // An empty URL shows the bundled loading_img placeholder instead of requesting an image.
        if (pic.isEmpty()) {
            bannerImage.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(pic, bannerImage);
        }
        goodsTitleText.setText(model.getTitle());

        // getLoadType reads the intent again on each call; its value picks which header views to
        // fill.
        if (getLoadType() == 1) {
            integralText.setText(model.points + "积分");
        } else if (getLoadType() == 2) {//头部信息
            int least = model.getMinLottery();
            int sold = model.getCountBuy();
            leastText.setText("" + least);
            unitText.setText(model.points + "积分/张");
            // The sales label is capped at the minimum: with least 100 and sold 250 it reads
            // 已售：100+, while sold 40 reads 已售：40.
            if (sold >= least) {
                soldText.setText("已售：" + least + "+");
            } else {
                soldText.setText("已售：" + sold);
            }
        }

    }

    @Override
    public void setPicList(List<ProductPic> data) {
        picAdapter.setData(data);
        // An empty picture list shows the placeholder message; any picture hides it.
        if (data.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean value) {
        TextView tvEmpty = (TextView) getView(R.id.tv_empty_msg);
        // The message reuses the title bar text, so a title of 商品详情 gives 暂无商品详情~.
        String text = titleText.getText().toString();
        tvEmpty.setText("暂无" + text + "~");
        if (value) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBuyRaffleResult(String msg) {
        loadSuccess(msg);

        // The Handler binds to the calling thread's looper and closes the screen 1000 ms after the
        // toast is shown.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1 * 1000);

    }

    /**
     * Reloads through the presenter without showing the loading dialog; hideLoading ends the
     * refresh animation.
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            detailsPresenter.getGoodsDetailsAction();
        }
    }

    public class DetailsBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Mode 1 hands the id, image, title and points to ConvertActivity for the redemption;
            // mode 2 buys in place through the dialog; any other mode does nothing.
            if (getLoadType() == 1) {
                GoodsDetails model = detailsPresenter.getGoodsDetails();

                Bundle bundle = new Bundle();
                bundle.putLong("goodsId", model.id);
                bundle.putString("imgUrl", model.getThumbImgUrl());
                bundle.putString("goodsTitle", model.getTitle());
                bundle.putInt("points", model.points);
                openActivityWithBundle(getContext(), ConvertActivity.class, bundle);
            } else if (getLoadType() == 2) {
                showBuyDialog();
            }
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Every picture URL is collected in adapter order, so the tapped position indexes the
            // same image in the preview.
            ArrayList<String> photoUrls = new ArrayList<>();

            List<ProductPic> img = picAdapter.getData();
            for (ProductPic model : img) {
                photoUrls.add(model.getImgUrl());
            }
            previewImages(photoUrls, position);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the title bar jumps the page back to the top; a single tap only
            // logs.
            scrollToTop(nestedScrollView);
        }
    }

    @Override
    public Context getContext() {
        return ShopGoodsDetailsActivity.this;
    }
}
