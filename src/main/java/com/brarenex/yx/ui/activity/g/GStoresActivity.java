/*
 * Shows one store's details and lets the user call or chat with it, while GStoresPresenter does
 * the loading. The store id comes from the businessId extra. A pull or automatic refresh asks the
 * presenter to load the store, and results come back through the IGStoresViewInfo methods
 * implemented here, such as setSupplierDetails, showPhoneList and showChatList. The call button
 * first requests the CALL_PHONE permission. When it is granted, the presenter's call flow leads to
 * a phone list, and picking a number stores it with its account id for PhoneStateReceive before
 * dialing. The chat button follows the presenter's chat flow, and onAddFriendSuccess opens the
 * chat session.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GStoresPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogList;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGStoresViewInfo;
import com.brarenex.yx.wy.session.SessionHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import net.robinx.lib.blurview.BlurBehindView;

public class GStoresActivity extends MvpActivity implements IGStoresViewInfo {

    private RefreshLayout refreshLayout;
    private ImageView logoBgView;
    private ImageView logoView;
    private TextView topTitle;
    private TextView titleText;
    private TextView telText;
    private TextView addressText;

    private AlertDialogList phoneDialog;
    private AlertDialogList chatDialog;

    @Override
    public BasePresenter createPresenter() {
        // Each cast of mPresenter to GStoresPresenter in this class needs the presenter to be of
        // that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_g_stores);
        ActivityManager.addActivity(this, "GStoresActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GStoresPresenter) mPresenter).stopOkGoRequest();
        ActivityManager.removeActivity("GStoresActivity");
    }

    @Override
    protected void initData() {
        initRefreshLayout();
        initPageViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        // A pull runs RefreshListener, which asks the presenter to load the store.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initPageViews() {
        logoBgView = (ImageView) findView(R.id.iv_logo_bg);
        logoView = (ImageView) findView(R.id.iv_logo);
        topTitle = (TextView) findView(R.id.tv_top_title);
        titleText = (TextView) findView(R.id.tv_title);
        telText = (TextView) findView(R.id.tv_tell);
        addressText = (TextView) findView(R.id.tv_address);
        BlurBehindView blurBody = (BlurBehindView) findView(R.id.blur_behind_view);
        blurBody.updateMode(2).blurRadius(20).sizeDivider(10.0F).useChildAlphaAsMask(false).processor(net.robinx.lib.blurview.a.h.INSTANCE);
    }

    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener2());
        findView(R.id.ll_call).setOnClickListener(new GStoresActivity.CallClickListener());
        findView(R.id.ll_chat).setOnClickListener(new GStoresActivity.ChatClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which on a grant invokes the method annotated with
        // the matching request code, here callPhone for 1001.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 拨打电话
     */
    @PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        ((GStoresPresenter) mPresenter).onCallAction();
    }

    @Override
    protected void selectInitialTab() {
        // autoRefresh shows the refresh animation and fires the refresh listener, so the store
        // loads just as a manual pull would.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取当前显示的UI的上下文
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 停止刷新UI
     */
    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * 提示消息
     */
    @Override
    public void showTip(String msg) {
        toast(msg);
    }

    @Override
    public void showPromptDialog(String message) {
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示").setMsg(message).setCancelable(true)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    public GStoresPresenter newPresenter() {
        return new GStoresPresenter();
    }

    @Override
    public String getBusinessId() {
        // The activity must be started with extras, or getExtras() returns null and this throws; a
        // missing businessId key alone gives null.
        return getIntent().getExtras().getString("businessId");
    }

    @Override
    public void setSupplierDetails(Business data) {
        // logo must be non-null. An empty logo puts the placeholder image in both views; otherwise
        // the URL from getLogo is loaded into both.
        if (data.logo.isEmpty()) {
            logoBgView.setImageResource(R.drawable.loading_img);
            logoView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(data.getLogo(), logoBgView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(data.getLogo(), logoView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        topTitle.setText(data.brand);
        titleText.setText(data.brand);
        telText.setText(data.tel);
        addressText.setText(data.address);
    }

    @Override
    public void showPhoneList(List<String> phoneList) {
        // The dialog and its items are built only on the first call; later calls reshow it and
        // leave the phoneList passed in unused.
        if (phoneDialog == null) {
            phoneDialog = new AlertDialogList(getContext());
            phoneDialog.builder();
            phoneDialog.setCancelable(true);
            phoneDialog.setTitle("拨打电话");
            phoneDialog.setMsgData(phoneList);
            phoneDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    // The clicked position must match the presenter's phone list, which supplies
                    // both the number and the account id.
                    String phone = ((GStoresPresenter) mPresenter).getPhoneNumberByPosition(position).phone;
                    String id = ((GStoresPresenter) mPresenter).getPhoneNumberByPosition(position).id;
                    // PhoneStateReceive compares this number with the off-hook broadcast, reports
                    // the call using the account id, and then clears both keys.
                    SPUtils.put(Contact.CALL_PHONE, phone);  //作用是判断是否是打过去的state
                    SPUtils.put(Contact.CALL_PHONE_ACCOUNT_ID, id);
                    // ACTION_CALL places the call directly, without opening the dialer, and
                    // therefore needs CALL_PHONE.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // Without the permission the tap ends here, but the number and id have already
                    // been stored.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            });
        }
        phoneDialog.show();
    }

    @Override
    public void showChatList(List<String> chatList) {
        // Like the phone dialog, it is built once, and later lists passed in are not applied.
        if (chatDialog == null) {
            chatDialog = new AlertDialogList(getContext());
            chatDialog.builder();
            chatDialog.setCancelable(true);
            chatDialog.setTitle("在线客服");
            chatDialog.setMsgData(chatList);
            chatDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    ((GStoresPresenter) mPresenter).onChat(getContext(),
                            ((GStoresPresenter) mPresenter).getChatAccountByPosition(position));
                }
            });
        }
        chatDialog.show();
    }

    @Override
    public void onAddFriendSuccess(String userInfoId) {
        // Fetches the user's info from the server with no callback and opens the chat with that id
        // without waiting for the fetch.
        NimUserInfoCache.getInstance()
                .getUserInfoFromRemote(userInfoId, null);
        SessionHelper.startChat(mContext, userInfoId);
    }

    public class BackClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((GStoresPresenter) mPresenter).getStroesAction();
        }
    }

    private class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requests CALL_PHONE under code 1001. A grant reaches callPhone, which asks the
            // presenter to start the call flow.
            PermissionGen.with(((Activity) getContext())).addRequestCode(1001).permissions(new String[]{Manifest.permission.CALL_PHONE}).request();
        }
    }

    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GStoresPresenter) mPresenter).onChatAction();
        }
    }
}
