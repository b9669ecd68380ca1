/*
 * Shows four totals for the user's cards and links each one to a list screen. The totals come from
 * a BaseCard passed in the launching intent or, when none is passed, from MyCardPresenter through
 * an automatic pull-down refresh. As the page scrolls, the top bar's white background fades in.
 * Once its alpha reaches 100, the back icon, back text and title switch from white to dark colors
 * and the bar's line appears. The swap, company and position rows open CardSwapListActivity with a
 * title and a SwapType extra, which decide what that screen lists.
 */
package com.brarenex.yx.ui.activity.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.presenter.card.MyCardPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.widget.CustomNestedScrollView;

/**
 * 我的名片关系
 */
public class CardRelationActivity extends BaseActivity implements MyCardPresenter.IGetMyCardDelegate {

    /**
     * Created the first time the refresh listener fires, not in initListeners, so an automatic
     * refresh always finds one.
     */
    private MyCardPresenter presenter;
    /**
     * Bar color; only its alpha changes, set from computeAlpha.
     */
    private int bgColor = Color.WHITE;
    /**
     * Scroll distances in pixels: alpha is 0 up to alphaStart and 255 from alphaEnd on, rising
     * linearly in between.
     */
    private int alphaStart = 50;
    private int alphaEnd = 300;

    private RefreshLayout refreshLayout;

    private ImageView baseTitleBackIcon;
    private TextView baseTitleBackText;

    private ImageView titleBarIcon;
    private TextView titleBarText;
    private View titleBarLine;

    private TextView relationTotal;
    private TextView swapTotal;
    private TextView companyTotal;
    private TextView positionTotal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_relation);
        ActivityManager.addActivity(this, "CardRelationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("CardRelationActivity");
        // Releases the presenter; nulling it lets a later refresh create a new one.
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void initView() {
        // Sets refreshLayout, the title bar views and the four count views that initData and
        // initListeners use, so it must run before them.
        loadSystemUnreadCount();
        initPageViews();
    }

    @Override
    protected void initData() {
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener());

        // The count text itself opens the card list, while the other three totals react to taps on
        // their whole row layouts.
        relationTotal.setOnClickListener(new RelationClickListener());
        getView(R.id.swapLayout).setOnClickListener(new SwapClickListener());//名片交换次数
        getView(R.id.companyLayout).setOnClickListener(new CompanyClickListener());//所在公司
        getView(R.id.positionLayout).setOnClickListener(new PositionClickListener());//职位属性

    }

    @Override
    protected void initListeners() {
        // A BaseCard passed under the "Card" extra fills the counts right away. Without it,
        // refreshLayout.autoRefresh() is called instead and the counts wait for the presenter through
        // setCardData.
        BaseCard card = applyStatusBarTint();
        if (card == null) {
            refreshLayout.autoRefresh();
        } else {
            setCardData(card);
        }
    }

    //刷新控件设置
    private void loadSystemUnreadCount() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);
        // Only a pull-down listener is set here, with no load-more one, so hideLoading only needs
        // to end the refresh.
        refreshLayout.setOnRefreshListener(new RefreshListener()); // 下拉刷新
    }

    private void initPageViews(){
        baseTitleBackIcon = getView(R.id.iv_base_title_back);
        baseTitleBackText = getView(R.id.tv_base_title_back);

        titleBarIcon = getView(R.id.iv_title_bar);//标题置顶栏ICON
        titleBarText = getView(R.id.tv_title_bar);//标题置顶栏文本
        titleBarLine = getView(R.id.v_title_bar);
        // Hidden until the bar's alpha reaches 100; ScrollListener toggles it.
        titleBarLine.setVisibility(View.INVISIBLE);
        CustomNestedScrollView idNsUProductDetails = getView(R.id.ns_u_product_details);
        idNsUProductDetails.setScrollListener(new ScrollListener());
        relationTotal = getView(R.id.tvRelationTotal);
        swapTotal = getView(R.id.tvSwapTotal);
        companyTotal = getView(R.id.tvCompanyTotal);
        positionTotal = getView(R.id.tvPositionTotal);
    }

    /**
     * Maps a scroll distance to an alpha from 0 to 255. dy is a float, so the division keeps
     * fractions: dy 175 gives (125 / 250) * 255 = 127.5, cast down to 127.
     */
    private int computeAlpha(float dy) {
        int alpha;
        if(alphaStart != 0){
            if(dy <= alphaStart){
                alpha = 0;
            }else if(dy >= alphaEnd){
                alpha = 255;
            }else{
                alpha = (int) ((dy - alphaStart) / (alphaEnd - alphaStart) * 255);
            }
        }else{
            // With alphaStart at 0, alpha below alphaEnd is (alphaEnd - dy) / alphaEnd * 255, so
            // dy 150 gives 127, and it is 255 from alphaEnd on.
            if(dy >= alphaEnd){
                alpha = 255;
            }else{
                alpha = (int) ((alphaEnd - dy)/alphaEnd * 255);
            }
        }
        return alpha;
    }

    /**
     * 根据滚动距离切换标题栏的透明度与颜色
     */
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener{
        @Override
        public void onScrollChanged(CustomNestedScrollView nestedScrollView, int scrollX, int scrollY) {

            int alpha = computeAlpha(scrollY);

            // Only the icon view's background takes the fading color; the other views switch at
            // the threshold below.
            if (titleBarIcon != null) {
                titleBarIcon.setBackgroundColor(ColorUtils.setAlphaComponent(bgColor,alpha));
            }

            // With start 50 and end 300, alpha first reaches 100 at scrollY 149, since (99 / 250)
            // * 255 = 100.98 is cast to 100, while 148 gives 99.
            if(alpha >= 100){
                baseTitleBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
                baseTitleBackText.setTextColor(Color.parseColor("#0075FF"));

                titleBarText.setTextColor(Color.parseColor("#333333"));
                titleBarLine.setVisibility(View.VISIBLE);
            }else{
                baseTitleBackIcon.setImageResource(R.drawable.u_base_title_back_white);
                baseTitleBackText.setTextColor(Color.parseColor("#FFFFFF"));

                titleBarText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarLine.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            if (presenter == null){
                presenter = new MyCardPresenter(CardRelationActivity.this);
            }
            // Fetches the totals; this delegate's setCardData shows them, and hideLoading ends the
            // refresh animation.
            presenter.getMyCardAction();
        }
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String successMsg) {
        showToast2(successMsg);
    }

    @Override
    public void loadError(String errorMsg) {
        showToast2(errorMsg);
    }

    /**
     * Returns the BaseCard stored as a Serializable under "Card" in the intent extras, or null
     * when there are no extras or no such key.
     */
    public BaseCard applyStatusBarTint() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        return (BaseCard) bundle.getSerializable("Card");
    }

    @Override
    public void setCardData(BaseCard card) {
        // Each count is turned into text by string concatenation; card must not be null.
        relationTotal.setText(card.getNameCardCount() + "");
        swapTotal.setText(card.getSwapCount() + "");
        companyTotal.setText(card.getCompanyCount() + "");
        positionTotal.setText(card.getPositionCount() + "");
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class RelationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the card list with no extras.
            openActivity(getContext(),CardListActivity.class);
        }
    }

    public class SwapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "名片交换次数");
            // CardSwapListActivity shows title as its page title and hands SwapType to its adapter
            // and presenter; this row asks for the history type.
            bundle.putString("SwapType", "history");
            openActivityWithBundle(getContext(),CardSwapListActivity.class,bundle);
        }
    }

    public class CompanyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "所在公司");
            // Same extras, with the company type.
            bundle.putString("SwapType", "company");
            openActivityWithBundle(getContext(),CardSwapListActivity.class,bundle);
        }
    }

    public class PositionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "职位属性");
            // Same extras, with the position type.
            bundle.putString("SwapType", "position");
            openActivityWithBundle(getContext(),CardSwapListActivity.class,bundle);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
