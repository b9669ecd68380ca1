/*
 * Lets the user redeem a points item. It reads the item's id, image URL, title and unit points
 * from the launching Intent's extras and shows them with a quantity counter and a running total,
 * and it collects name, phone and address from three inputs. The add and reduce buttons change the
 * quantity field and redraw the count and total text, which getNum later parses back. Tapping the
 * convert button lazily builds a ConvertPresenter and starts the action. setConvertResult toasts
 * the result and closes the screen after a second. initView must run before initData and
 * initListeners, since both use the views it binds.
 */
package com.brarenex.yx.ui.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.integral.ConvertPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomEditText;

public class ConvertActivity extends BaseActivity implements ConvertPresenter.IConvertDelegate {

    private RefreshLayout refreshLayout;

    private ImageView productImage;
    private TextView titleText, funButton, integralText, numText, totalText;

    private CustomEditText nameInput, phoneInput, addressInput;
    private TextView addressLabel;

    /**
     * Quantity being redeemed; it starts at 1, the reduce button never lets it below 1 and the add
     * button has no upper bound.
     */
    private int quantity = 1;

    /**
     * Created on the first convert tap rather than in onCreate, so it stays null if the user never
     * converts; onDestroy checks for that before releasing it.
     */
    private ConvertPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_convert);
        // The key must match the one removed in onDestroy, because ActivityManager entries are
        // found and removed by this string.
        ActivityManager.addActivity(this, "ConvertActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("ConvertActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        loadSystemUnreadCount();
        initFormViews();
    }

    private void applyStatusBarTint() {
        // Despite the method name, this only binds and configures the refresh layout; its listener
        // just ends the refresh gesture and reloads nothing.
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadSystemUnreadCount() {
        // Binds the product views and then draws the count and total for the starting quantity of
        // 1, so numText already holds a number before getNum can be called.
        productImage = (ImageView) getView(R.id.ivProduct);
        titleText = (TextView) getView(R.id.tvTitle);
        funButton = (TextView) getView(R.id.funBtn);
        integralText = (TextView) getView(R.id.tvIntegral);
        numText = (TextView) getView(R.id.tvNum);
        totalText = (TextView) getView(R.id.tvTotal);
        sendSystemUnreadBroadcast(quantity);
    }

    private void initFormViews() {
        nameInput = (CustomEditText) getView(R.id.etName);
        phoneInput = (CustomEditText) getView(R.id.etPhone);
        addressLabel = (TextView) getView(R.id.tvAddress);
        addressInput = (CustomEditText) getView(R.id.etAddress);
    }

    @Override
    protected void initData() {
        // funButton and addressLabel are bound in initView, so that must have run first or these
        // calls throw NullPointerException.
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        funButton.setOnClickListener(new ConvertClickListener());
        getView(R.id.tvReduction).setOnClickListener(new ReduceClickListener());
        getView(R.id.tvAdd).setOnClickListener(new AddClickListener());

        addressLabel.setOnClickListener(new AddressClickListener());
    }

    @Override
    protected void initListeners() {
        // An empty URL, whether from missing extras or a missing key, shows the local placeholder
        // and never asks ImageLoader to fetch.
        String imgUrl = getImageUrl();
        if (imgUrl.isEmpty()) {
            productImage.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, productImage);
        }
        String title = getGoodsTitle();
        titleText.setText(title);

        int integral = getPoints();
        // Shows the unit price, for example 50 becomes "50积分".
        integralText.setText(integral + "积分");
    }

    @Override
    public void showLoading(String loadText) {
        LoadDialog.show(getContext(), loadText, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both refresh states and closes the dialog; load-more is always finished with the
        // no-more-data state.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String toast) {
        showToast2(toast);
    }

    @Override
    public void loadError(String toast) {
        showToast2(toast);
    }

    private void sendSystemUnreadBroadcast(int num) {
        numText.setText(num + "");
        // Multiplication binds before string concatenation, so the product is computed first:
        // points 50 and num 3 give "总积分：150积分".
        String all = "总积分：" + getPoints() * num + "积分";
        totalText.setText(all);
    }

    @Override
    public int getNum() {
        // Parses the count back from numText instead of reading quantity; both agree because
        // numText is only written from quantity in sendSystemUnreadBroadcast.
        return Integer.valueOf(numText.getText().toString());
    }

    @Override
    public String getName() {
        return nameInput.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return addressInput.getText().toString().trim();
    }

    @Override
    public String getTel() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public long getGoodsId() {
        // Returns -1 only when the activity was started with no extras at all; Bundle.getLong
        // yields 0 when extras exist but lack goodsId.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return -1;
        }
        return bundle.getLong("goodsId");
    }

    private String getImageUrl() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return "";
        }
        return bundle.getString("imgUrl", "");
    }

    private String getGoodsTitle() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return "";
        }
        // Unlike getImageUrl, no default is given, so this is null when extras exist without
        // goodsTitle.
        return bundle.getString("goodsTitle");
    }

    private int getPoints() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return 0;
        }
        // Yields 0 both with no extras and with a missing key, which makes every computed total 0.
        return bundle.getInt("points");
    }

    @Override
    public void setConvertResult(String result) {
        loadSuccess(result);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the empty message is handled about 1000 ms later and finishes the
        // activity after the toast has been shown.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 当接收到消息就销毁当前的的Activity
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000); //发送一个延时消息
    }

    @Override
    public Context getContext() {
        return this;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * @desc 监听刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads nothing on this screen; it only calls finishRefresh() on the layout.
                refreshlayout.finishRefresh();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ConvertClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Later taps reuse the same presenter, so only one exists per screen and onDestroy
            // releases it.
            if (null == presenter) {
                presenter = new ConvertPresenter(ConvertActivity.this);
            }
            presenter.onConvertAction();
        }
    }

    public class AddressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only shows a toast; no address picker opens and addressInput keeps whatever the user
            // typed.
            loadSuccess("选择收货地址");

        }
    }

    public class ReduceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Decrement then clamp: from 1 it drops to 0 and is reset to 1, so the displayed count
            // never goes below 1.
            quantity--;
            if (quantity <= 1) {
                quantity = 1;
            }
            sendSystemUnreadBroadcast(quantity);
        }
    }

    public class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No upper bound: each tap adds one and redraws the count and total.
            quantity++;
            sendSystemUnreadBroadcast(quantity);
        }
    }
}
