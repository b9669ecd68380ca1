/*
 * Shows an about-us screen with a version label, a title bar driven by scroll position, and two
 * lists of contact entries loaded through GGetContactListPresenter. The presenter reports back
 * through setContectListData and setDefaultListData and drives the loading dialog and toasts
 * through the delegate methods. Tapping a phone-type entry in either list stores it in
 * selectedContact and asks PermissionGen for CALL_PHONE with request code 1001. Once the
 * permission is granted, PermissionGen invokes callContact, which dials the stored number. The
 * adapters are created in initView, so they must exist before initData attaches their click
 * listeners.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.AboutUsAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ContectList;
import com.brarenex.yx.presenter.g.GGetContactListPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * "我的" 页面 -> "关于我们"
 */
public class GAboutUsActivity extends BaseActivity
        implements GGetContactListPresenter.ContactListDelegate,
        CustomNestedScrollView.NestedScrollViewListener {

    /**
     * When the scroll offset passes contentTitleView, topTitleView is shown. topLineView is moved
     * on every scroll change.
     */
    private TextView topTitleView, contentTitleView;
    private View contentLineView, topLineView;
    private TextView versionText;

    private GGetContactListPresenter contactPresenter;// 获取联系方式列表
    private LinearLayout contactLayout;
    private AboutUsAdapter contactAdapter;
    private LinearLayout defaultLayout;
    private AboutUsAdapter defaultAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_about_us);

        // The key "GAboutUsActivity" must match the string passed to removeActivity in onDestroy,
        // or the entry is never removed.
        ActivityManager.addActivity(this, "GAboutUsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created only in initListeners, so it can still be null here. Nulling it
        // drops the reference after it has been shut down.
        if (null != contactPresenter) {
            contactPresenter.onDestroy();
            contactPresenter = null;
        }
        ActivityManager.removeActivity("GAboutUsActivity");
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        initTitleViews();
        initContactList();
        initDefaultList();
    }

    private void initTitleViews() {
        TextView backTitleView = ((TextView) getView(R.id.tv_base_title_back));
        backTitleView.setText("我的");
        contentTitleView = (TextView) getView(R.id.tv_content_title);
        contentLineView = getView(R.id.v_content_line);
        topTitleView = (TextView) getView(R.id.tv_top_title);
        // The top title starts hidden. onScrollChanged makes it visible once the scroll position
        // reaches the bottom of the content title.
        topTitleView.setAlpha(0);
        topLineView = getView(R.id.v_top_line);
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        // getTop and getBottom read 0 until layout has run. Re-running onScrollChanged on each
        // global layout places the top line and title correctly before any scroll happens. The
        // listener is never removed, so it fires on every layout pass.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
        versionText = (TextView) getView(R.id.tv_version);
    }

    private void initContactList() {
        contactLayout = (LinearLayout) getView(R.id.contect_layout);
        ((TextView) getView(R.id.tv_contect_title)).setText(SPUtils.get(Contact.SITE_NAME, "") + "站联系方式");
        RecyclerView contactList = (RecyclerView) getView(R.id.rv_contect);
        contactList.setHasFixedSize(true);
        // With nested scrolling off, the outer CustomNestedScrollView does the scrolling, and that
        // is the scroll that feeds onScrollChanged.
        contactList.setNestedScrollingEnabled(false);
        contactList.setFocusableInTouchMode(false);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new AboutUsAdapter(contactList);
        contactList.setAdapter(contactAdapter);
        contactList.setItemAnimator(new DefaultItemAnimator());
    }

    private void initDefaultList() {
        defaultLayout = (LinearLayout) getView(R.id.clt_layout);
        RecyclerView defaultList = (RecyclerView) getView(R.id.rv_default);
        defaultList.setHasFixedSize(true);
        defaultList.setNestedScrollingEnabled(false);
        defaultList.setFocusableInTouchMode(false);
        defaultList.setLayoutManager(new LinearLayoutManager(this));
        defaultAdapter = new AboutUsAdapter(defaultList);
        defaultList.setAdapter(defaultAdapter);
        defaultList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        contactAdapter.setOnItemChildClickListener(new ContactItemClickListener());
        // The second list gets its own listener class because each listener reads positions from
        // its own adapter's data.
        defaultAdapter.setOnItemChildClickListener(new ContactCallClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView view, int l, int t) {
        // The top line sits at the larger of the scroll offset and contentLineView's top. With a
        // top of 200, t = 50 keeps it at 200 and t = 350 moves it to 350, so the line sticks once
        // the content line scrolls past.
        int min = Math.max(t, contentLineView.getTop());
        topLineView.layout(0, min, topLineView.getWidth(), min + topLineView.getHeight());

        // The title switches between fully hidden and fully shown, with no fade in between. If
        // contentTitleView's bottom is 120, t = 119 gives alpha 0 and t = 120 gives alpha 1.
        if (t >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1);
        } else {
            topTitleView.setAlpha(0);
        }
    }

    public void showLoadingDialog(String content) {
        LoadDialog.show(getContext(), content, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String info) {
        showToast2(info);
    }

    @Override
    public void loadError(String errorInfo) {
        showToast2(errorInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets PermissionGen invoke the @PermissionSuccess method matching
        // request code 1001.
        PermissionGen.onRequestPermissionsResult(GAboutUsActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Both item listeners set this just before requesting the permission. callContact reads it
     * once the grant arrives.
     */
    private ContectList selectedContact = null;

    /**
     * PermissionGen calls this after CALL_PHONE is granted for code 1001. It does nothing if no
     * contact has been selected.
     */
    @PermissionSuccess(requestCode = 1001)
    private void callContact() {
        if (selectedContact == null) {
            return;
        }
        String contactCall = selectedContact.getContent();
        Intent intent = new Intent(Intent.ACTION_CALL, // 系统便打电话功能
                Uri.parse("tel:" + contactCall));
        // ACTION_CALL needs CALL_PHONE, so the grant is checked again right before starting the
        // call. If the permission is not granted, the method returns without doing anything.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void initListeners() {
        // The label shows the version code from DeviceInfoUtil after "V".
        versionText.setText("示例应用 V" + DeviceInfoUtil.getVersionCode(appContext));

        // An existing presenter is reused, so calling this again does not create a second one.
        if (contactPresenter == null) {
            contactPresenter = new GGetContactListPresenter(this);
        }
        // The dialog shown here is dismissed through hideLoading.
        showLoadingDialog("加载中...");
        contactPresenter.getContactListAction();
    }

    @Override
    public void setContectListData(List<ContectList> contactList) {
        // A null or empty list hides the whole contact section and leaves the adapter's data
        // unchanged.
        if (contactList != null && contactList.size() != 0) {
            contactLayout.setVisibility(View.VISIBLE);
            contactAdapter.setData(contactList);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        // The site-name check overrides the result above. For site "重庆" with three entries, the
        // adapter still receives the data but the section stays GONE. For any other site, a
        // non-empty list shows the section again.
        if ("重庆".equals(SPUtils.get(Contact.SITE_NAME, ""))) {
            contactLayout.setVisibility(View.GONE);
        } else if (contactList != null && contactList.size() != 0) {
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDefaultListData(List<ContectList> contactList) {
        // A null or empty default list hides its section and leaves the adapter's existing data in
        // place.
        if (contactList != null && contactList.size() != 0) {
            defaultLayout.setVisibility(View.VISIBLE);
            defaultAdapter.setData(contactList);
        } else {
            defaultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 返回点击事件
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    // 拨打联系人电话
    class ContactItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // 拨打联系方式
            selectedContact = contactAdapter.getData().get(position);
            // The clicked position indexes straight into the adapter's data. Only types 1 and 2
            // trigger a call request; other types just update selectedContact.
            if (selectedContact.type == 1 || selectedContact.type == 2) {// 电话联系方式
                PermissionGen.with(GAboutUsActivity.this).addRequestCode(1001).permissions(Manifest.permission.CALL_PHONE).request();
            }
        }
    }
    // 拨打联系人电话
    class ContactCallClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // 拨打联系方式
            selectedContact = defaultAdapter.getData().get(position);
            // Same rule as the contact list, applied to the default list's entries.
            if (selectedContact.type == 1 || selectedContact.type == 2) {// 电话联系方式
                PermissionGen.with(GAboutUsActivity.this).addRequestCode(1001).permissions(Manifest.permission.CALL_PHONE).request();
            }
        }
    }
}
