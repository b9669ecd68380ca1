/*
 * Shows a business card's phone, company, position, name, email, address and description, fetched
 * by CardInfoPresenter for the account id and type passed as intent extras. initListeners creates
 * the presenter, shows a loading dialog and starts the fetch. The presenter answers through the
 * delegate methods: setCardData fills the text views, and hideLoading closes the dialog and any
 * pull-to-refresh. Scrolling fades the title bar background from transparent to white and switches
 * the bar between white and dark styling. Tapping call asks for the CALL_PHONE permission and
 * dials once it is granted, and tapping copy puts the card's email on the clipboard.
 */
package com.brarenex.yx.ui.activity.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.presenter.card.CardInfoPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomNestedScrollView;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class CardDetailsActivity extends BaseActivity implements CardInfoPresenter.IGetCardInfoDelegate {
    private RefreshLayout refreshLayout;
    private TextView phoneText, companyText, typeText, nameText, companyMsgText
            , phoneMsgText, emailText, addressText, typeMsgText, descriptionText;
    private CardInfoPresenter presenter;
    private ImageView titleBackIcon, titleBarIcon;
    private TextView titleBackText, titleBarText;
    private View titleBarLine;
    /**
     * Opaque white. On every scroll its alpha channel is replaced by the result of calcTitleAlpha.
     */
    private int titleBgColor = 0xFFFFFFFF;
    /**
     * The scroll offsets between which the title bar fades in. At or below scrollStart the bar is
     * fully transparent, and at or beyond scrollEnd it is fully opaque.
     */
    private int scrollStart = 50;
    private int scrollEnd = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_details);
        // Registered under the same name that onDestroy removes, so the two strings must stay
        // equal.
        ActivityManager.addActivity(this, "CardDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.removeActivity("CardDetailsActivity");
        // Shuts the presenter down and clears the field, so this block runs only the first time.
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

    @Override
    protected void initData() {
        getView(R.id.ic_title_back).setOnClickListener(new CloseClickListener());

        getView(R.id.callLayout).setOnClickListener(new CallClickListener());
        getView(R.id.copyLayout).setOnClickListener(new CopyEmailClickListener());
    }

    @Override
    protected void initListeners() {
        // Reuses an existing presenter instead of creating a second one. The dialog shown here is
        // closed by hideLoading.
        if (null == presenter) {
            presenter = new CardInfoPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.getCardInfoAction();
    }

    private void applyStatusBarTint() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);

        // Pull-to-refresh fetches the card again through the same presenter, and hideLoading ends
        // the refresh.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadSystemUnreadCount() {
        titleBackIcon = (ImageView) getView(R.id.iv_base_title_back);
        titleBackText = (TextView) getView(R.id.tv_base_title_back);
        titleBarIcon = (ImageView) getView(R.id.iv_title_bar);
        titleBarText = (TextView) getView(R.id.tv_title_bar);
        titleBarLine = getView(R.id.v_title_bar);
        // The divider starts hidden to match the transparent title bar at scroll position zero.
        titleBarLine.setVisibility(View.INVISIBLE);

        CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.ns_u_product_details);
        scrollView.setScrollListener(new ScrollListener());

        phoneText = (TextView) getView(R.id.tvPhone);
        companyText = (TextView) getView(R.id.tvCompany);
        typeText = (TextView) getView(R.id.tvType);
        nameText = (TextView) getView(R.id.tvName);
        companyMsgText = (TextView) getView(R.id.tvCompanyMsg);
        phoneMsgText = (TextView) getView(R.id.tvPhoneMsg);
        emailText = (TextView) getView(R.id.tvEmail);
        addressText = (TextView) getView(R.id.tvAddress);
        typeMsgText = (TextView) getView(R.id.tvTypeMsg);
        descriptionText = (TextView) getView(R.id.tvDescription);
    }

    // 计算我的组件透明度（根据滚动距离）
    private int calcTitleAlpha(float scrollX) {
        // This branch runs only when scrollStart is zero. Below scrollEnd it returns (scrollEnd -
        // scrollX) / scrollEnd of 255, and at scrollEnd or more it returns 255.
        if (scrollStart == 0) {
            if (scrollX >= scrollEnd) {
                return 255;
            } else {
                return (int) (((scrollEnd - scrollX) / scrollEnd) * 255);
            }
        } else {
            if (scrollX <= scrollStart) {
                return 0;
            } else {
                // 图层完全不透明时，就是标题完全可见时
                if (scrollX >= scrollEnd) {
                    return 255;
                } else {
                    // scrollX is a float, so the division is not truncated. With scrollStart 50
                    // and scrollEnd 300, a scroll of 175 gives 125 / 250 * 255 = 127.5, which the
                    // cast reduces to 127.
                    return (int) (((scrollX - scrollStart) / (scrollEnd - scrollStart)) * 255);
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Ends both the loading dialog from initListeners and a pull-to-refresh started by
        // RefreshListener, whichever one is running.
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

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getAccountId() {
        Bundle bundle = getIntentExtras();

        // Without extras the account id is an empty string. With extras but no "accountId" key,
        // Bundle.getString returns null.
        if (null == bundle) {
            return "";
        }

        return bundle.getString("accountId");
    }

    @Override
    public String getAccountType() {
        Bundle bundle = getIntentExtras();

        // Follows the same rule as getAccountId, for the "accountType" extra.
        if (null == bundle) {
            return "";
        }

        return bundle.getString("accountType");
    }

    @Override
    public void setCardData(BaseCard card) {
        phoneText.setText(card.getPhone());
        companyText.setText(card.getCompany());
        typeText.setText(card.getPositionStr());
        nameText.setText(card.getName());
        companyMsgText.setText(card.getCompany());
        phoneMsgText.setText(card.getPhone());
        emailText.setText(card.getEmail());
        addressText.setText(card.getAddress());
        typeMsgText.setText(card.getPositionStr());
        descriptionText.setText(card.getDescription());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the @PermissionSuccess method with the
        // matching request code; for 1001 that is callPhone.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs after the 1001 request from CallClickListener succeeds. That listener has already
     * checked that the presenter holds a card, which getCard relies on here.
     */
    @PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        BaseCard card = presenter.getCard();
        String phone = card.phone;
        // An empty number shows an error toast instead of dialing a bare "tel:".
        if (phone.isEmpty()) {
            loadError("电话号码有误！");
            return;
        }

        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + phone));

        // Checks the runtime permission again before ACTION_CALL and returns silently when it is
        // not granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        startActivity(phoneIntent);
    }

    @Override
    public Context getContext() {
        return CardDetailsActivity.this;
    }

    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {

        @Override
        public void onScrollChanged(CustomNestedScrollView view, int x, int y) {
            // With scrollStart 50 and scrollEnd 300, y 148 gives alpha 99 and keeps the white
            // styling, while y 149 gives 100 and switches to the dark styling.
            int alpha = calcTitleAlpha(y);

            if (null != titleBarIcon) {
                titleBarIcon.setBackgroundColor(ColorUtils.setAlphaComponent(titleBgColor, alpha));
            }

            if (alpha >= 100) {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
                titleBackText.setTextColor(Color.parseColor("#0075FF"));
                titleBarText.setTextColor(Color.parseColor("#333333"));
                titleBarLine.setVisibility(View.VISIBLE);
            } else {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_white);
                titleBackText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            presenter.getCardInfoAction();
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class CallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Refuses to request the permission until a card has loaded, which keeps callPhone
            // from reading a null card.
            if (null == presenter.getCard()) {
                loadError("名片信息有误！");
                return;
            }
            PermissionGen.with(CardDetailsActivity.this)
                    .addRequestCode(1001)
                    .permissions(new String[]{"android.permission.CALL_PHONE"})
                    .request();
        }
    }

    public class CopyEmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BaseCard card = presenter.getCard();
            if (null == card) {
                loadError("名片信息有误！");
                return;
            }

            String email = card.email;
            // An empty email shows an error toast and leaves the clipboard unchanged.
            if (email.isEmpty()) {
                loadError("该名片没有邮箱！");
                return;
            }
            ClipboardManagerUtils.copyToClipboard(email);
            loadSuccess("邮箱已复制到粘贴板。");
        }
    }
}
