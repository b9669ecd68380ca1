/*
 * Lets the user edit their own card: text views at the top show the card, and edit fields below
 * hold the values to change. initListeners uses a BaseCard passed as the "Card" intent extra when
 * there is one. Otherwise it shows a loading dialog and fetches the card through MyCardPresenter,
 * which answers through setCardData and hideLoading. The save button creates SaveCardPresenter on
 * first use and starts the save. getName, getPhone, getType, getEmail and getDescription supply
 * the trimmed field values for that save, and the outcome comes back through onSaveResult.
 */
package com.brarenex.yx.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.presenter.card.MyCardPresenter;
import com.brarenex.yx.presenter.card.SaveCardPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomEditText;

public class CardEditActivity extends BaseActivity implements MyCardPresenter.IGetMyCardDelegate, SaveCardPresenter.ISaveCardDelegate {
    private MyCardPresenter myCardPresenter;
    private SaveCardPresenter saveCardPresenter;
    private BGAImageView avatarImage;
    private TextView cardNameText, cardTypeText, cardDescriptionText, cardCompanyText,
            cardEmailText, cardPhoneText, cardAddressText;
    private CustomEditText nameEdit, phoneEdit, typeEdit, emailEdit, descriptionEdit;
    private TextView companyEdit, addressEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_edit);
        // Registered under the same name that onDestroy removes, so the two strings must stay
        // equal.
        ActivityManager.addActivity(this, "CardEditActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.removeActivity("CardEditActivity");
        // Each presenter exists only if it was created, and the save presenter is created only
        // after a save tap, so both are null-checked.
        if (null != myCardPresenter) {
            myCardPresenter.onDestroy();
            myCardPresenter = null;
        }
        if (null != saveCardPresenter) {
            saveCardPresenter.onDestroy();
            saveCardPresenter = null;
        }
    }

    @Override
    protected void initView() {
        loadSystemUnreadCount();
    }

    private void loadSystemUnreadCount() {
        avatarImage = (BGAImageView) getView(R.id.ivIcon);
        cardNameText = (TextView) getView(R.id.tvName);
        cardTypeText = (TextView) getView(R.id.tvType);
        cardDescriptionText = (TextView) getView(R.id.tvDescription);
        cardCompanyText = (TextView) getView(R.id.tvCompany);
        cardEmailText = (TextView) getView(R.id.tvEmail);
        cardPhoneText = (TextView) getView(R.id.tvPhone);
        cardAddressText = (TextView) getView(R.id.tvAddress);

        nameEdit = (CustomEditText) getView(R.id.etName);
        companyEdit = (TextView) getView(R.id.etCompany);
        addressEdit = (TextView) getView(R.id.etAddress);
        phoneEdit = (CustomEditText) getView(R.id.etPhone);
        typeEdit = (CustomEditText) getView(R.id.etType);
        emailEdit = (CustomEditText) getView(R.id.etEmail);
        descriptionEdit = (CustomEditText) getView(R.id.etDescription);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new CloseClickListener());

        getView(R.id.tvSave).setOnClickListener(new SaveClickListener());
    }

    /**
     * Returns the "Card" serializable extra, or null when there are no extras, which tells
     * initListeners to fetch the card instead.
     */
    public BaseCard applyStatusBarTint() {
        Bundle bundle = getIntent().getExtras();

        if (null == bundle) {
            return null;
        }

        return (BaseCard) bundle.getSerializable("Card");
    }

    @Override
    protected void initListeners() {
        // A card handed over by the caller is shown directly without a request. Only the fetch
        // path opens the loading dialog.
        BaseCard card = applyStatusBarTint();
        if (null == card) {
            if (null == myCardPresenter) {
                myCardPresenter = new MyCardPresenter(this);
            }
            showLoading("加载中...");
            myCardPresenter.getMyCardAction();
        } else {
            setCardData(card);
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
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
    public void setCardData(BaseCard card) {
        String imgUrl = card.getAvatar();
        // An empty avatar url falls back to the bundled default icon instead of asking ImageLoader
        // to load it.
        if (imgUrl.isEmpty()) {
            avatarImage.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, avatarImage);
        }

        cardNameText.setText(card.getName());
        cardTypeText.setText(card.getPositionStr());
        cardDescriptionText.setText(card.getDescription());
        cardCompanyText.setText(card.getCompany());
        cardEmailText.setText(card.getEmail());
        cardPhoneText.setText(card.getPhone());
        cardAddressText.setText(card.getAddress());

        // The edit fields take the raw name, phone, position, email and description fields. The
        // display views above use the getters instead, such as getPositionStr for the position.
        nameEdit.setText(card.name);
        companyEdit.setText(card.getCompany());
        addressEdit.setText(card.getAddress());
        phoneEdit.setText(card.phone);
        typeEdit.setText(card.position);
        emailEdit.setText(card.email);
        descriptionEdit.setText(card.description);
    }

    @Override
    public String getName() {
        // Values are trimmed, so a field that holds only spaces is reported as an empty string.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return typeEdit.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getDescription() {
        return descriptionEdit.getText().toString().trim();
    }

    @Override
    public void onSaveResult(boolean result) {
        // On success the toast shows and finish closes the screen 1500 ms later. A false result
        // does nothing here and leaves the screen open.
        if (result) {
            loadSuccess("修改成功");

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            };
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    public Context getContext() {
        return CardEditActivity.this;
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Created on the first save and reused after that. The loading dialog shown here is
            // closed by hideLoading.
            if (null == saveCardPresenter) {
                saveCardPresenter = new SaveCardPresenter(CardEditActivity.this);
            }
            showLoading("加载中...");
            saveCardPresenter.onSaveCardAction();
        }
    }
}
