/*
 * Personal-center tab: shows the user's card (name, position, description, company and avatar)
 * above a menu list, loads both on first visibility and reloads both on pull-down. Tapping a menu
 * item hands this fragment to MenuChild.getIntentClassByLinkType. The fragment implements
 * IMenuCallBackDelegate, and setMenuCallBackDelegate then opens an activity, shows a not-available
 * notice, or starts an update check. The update check runs through UpdateManager and a dialog.
 * Automatic update asks for storage permissions with code 1005, and when they are granted
 * downloadApk runs. A successful download asks again with code 1006, which leads to installApk.
 * Manual update opens the external download link instead. The updateManager and newVersion fields
 * carry state between these steps.
 */
package com.brarenex.yx.ui.fragment.u;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter7.MenuAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.bean.menu.MenuChild;
import com.brarenex.yx.presenter.card.MyCardPresenter;
import com.brarenex.yx.presenter.config.GetMenuPresenter;
import com.brarenex.yx.ui.activity.card.CardEditActivity;
import com.brarenex.yx.ui.activity.card.CardImgActivity;
import com.brarenex.yx.ui.activity.card.CardRelationActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UpdateManager;
import com.brarenex.yx.viewinterface.menu.IMenuCallBackDelegate;

import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 用户中心-个人中心：Tab——Fragment
 */

public class UUserFragment extends BaseFragment implements
        MyCardPresenter.IGetMyCardDelegate,
        GetMenuPresenter.IGetMenuChildDelegate,
        IMenuCallBackDelegate {

    private RefreshLayout refreshLayout;

    private TextView userNameView;//姓名
    private TextView userTypeView;//职位
    private TextView descriptionView;
    private TextView companyView;
    private BGAImageView avatarView;//头像

    /**
     * Both presenters are created in onFirstVisible and set to null in onDestroy.
     */
    private MyCardPresenter cardPresenter;
    private GetMenuPresenter menuPresenter;
    private MenuAdapter menuAdapter;

    /**
     * The version received by onUpdate, kept until downloadApk passes it to
     * UpdateManager.downLoadApk.
     */
    private String newVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_user;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardPresenter != null) {
            cardPresenter.onDestroy();
            // Setting the field to null after onDestroy lets the null checks in onFirstVisible
            // build a fresh presenter if the fragment is shown again.
            cardPresenter = null;
        }
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
            menuPresenter = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initCardViews();
        initMenuList();
    }

    private void initCardViews() {
        userNameView = findView(R.id.tvUserName);
        avatarView = findView(R.id.ivIcon);
        userTypeView = findView(R.id.tvUserType);
        descriptionView = findView(R.id.tvDescription);
        companyView = findView(R.id.tvCompany);
    }

    private void initMenuList() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        menuAdapter = new MenuAdapter(recyclerView);
        recyclerView.setAdapter(menuAdapter);
        // The adapter is given the installed version code read through DeviceInfoUtil.
        menuAdapter.setVersion(DeviceInfoUtil.getVersionCode(activity));
        // Child clicks go to MenuItemClickListener, which looks up the MenuChild by position.
        menuAdapter.setOnItemChildClickListener(new MenuItemClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        // Only a refresh listener is set. This tab has no load-more step.
        refreshLayout.setOnRefreshListener(new UserRefreshListener());
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The presenters are created here rather than in initView. The refresh and card click
        // listeners use them, so they rely on this method having run first.
        if (cardPresenter == null) {
            cardPresenter = new MyCardPresenter(this);
        }
        cardPresenter.getMyCardAction();

        if (menuPresenter == null) {
            menuPresenter = new GetMenuPresenter(this);
        }
        menuPresenter.getUserCenterMenuAction();
    }

    @Override
    protected void initListener() {
        // Three areas respond to taps: the card header opens the editor, the relation layout opens
        // relations, and the card layout opens the card image screen.
        findView(R.id.rlCard).setOnClickListener(new CardEditClickListener());
        findView(R.id.relationLayout).setOnClickListener(new RelationClickListener());
        findView(R.id.cardLayout).setOnClickListener(new CardImgClickListener());
    }

    private class CardImgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openActivity(CardImgActivity.class);
        }
    }

    private class RelationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the card the presenter currently holds as a Serializable under the key
            // "Card".
            BaseCard card = cardPresenter.getCard();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Card", card);
            openActivityWithBundle(CardRelationActivity.class, bundle);
        }
    }

    private class CardEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BaseCard card = cardPresenter.getCard();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Card", card);
            openActivityWithBundle(CardEditActivity.class, bundle);
        }
    }

    @Override
    public void hideLoading() {
        // Only the refresh animation needs finishing, because this tab never loads more.
        refreshLayout.finishRefresh();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String info) {
        showShortToast(info);
    }

    @Override
    public void loadError(String errorInfo) {
        showShortToast(errorInfo);
    }

    @Override
    public void setCardData(BaseCard card) {
        // A null card shows an error toast through loadError and leaves the previously shown texts
        // unchanged.
        if (card == null) {
            loadError("\u540d\u7247\u4fe1\u606f\u6709\u8bef\uff01");
            return;
        }
        userNameView.setText(card.getName());
        userTypeView.setText(card.getPositionStr());
        descriptionView.setText(card.getDescription());
        companyView.setText(card.getCompany());
        String avatar = card.getAvatar();//头像
        // An empty avatar URL falls back to the bundled default icon. Otherwise ImageLoader loads
        // the image into the view asynchronously.
        if (avatar.isEmpty()) {//显示默认头像
            avatarView.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(avatar, avatarView);
        }
    }

    @Override
    public void setMenus(List<MenuChild> data) {
        menuAdapter.setData(data);
    }

    @Override
    public void setMenuCallBackDelegate(Class className, Bundle bundle, int PAGE_LINK_TYPE) {
        // Link type 1029 is checked before className, so it starts the update check even when a
        // class is supplied. After that, a null class shows a notice instead of opening anything.
        if (PAGE_LINK_TYPE == 1029) {//检查更新
            checkUpdate();
        } else if (className == null) {
            loadError("\u6682\u672a\u5b9e\u73b0\u8be5\u529f\u80fd\uff0c\u656c\u8bf7\u671f\u5f85...");
        } else {
            openActivityWithBundle(className, bundle);
        }
    }

    /**
     * 检查更新
     */
    UpdateManager updateManager = null;

    private void checkUpdate() {
        if (updateManager == null) {
            updateManager = new UpdateManager(activity);
        }
        // onError logs and shows a toast. onUpdate stores the version and shows the dialog. onNext
        // reports that the app is current. getVersion is ignored.
        updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {

            @Override
            public void onError(String errorInfo) {
                LogManager.w("TAG", "\u4e2a\u4eba\u4e2d\u5fc3-->\u68c0\u6d4b\u66f4\u65b0\uff1a" + errorInfo);
                showShortToast(errorInfo);
            }

            @Override
            public void getVersion(long versionCode) {

            }

            @Override
            public void onUpdate(String updateInfo, String newVersion) {
                // Stored on the fragment because the download starts later, from a permission
                // callback rather than from this listener.
                UUserFragment.this.newVersion = newVersion;
                showUpdateDialog(updateInfo);
            }

            @Override
            public void onNext() {
                showShortToast("\u60a8\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86\uff01");
            }
        });
    }

    private void showUpdateDialog(String updateInfo) {
        // setCancelable(false) makes the user pick one of the two buttons to leave the dialog.
        new AlertDialog(activity).builder().setTitle("\u8f6f\u4ef6\u66f4\u65b0").setMsg(updateInfo)
                .setCancelable(false)
                .setPositiveButton("\u81ea\u52a8\u66f4\u65b0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1005 ties the grant to downloadApk through its
                        // @PermissionSuccess annotation.
                        PermissionGen.with(UUserFragment.this)
                                .addRequestCode(1005)
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request();
                    }
                }).setNegativeButton("\u624b\u52a8\u66f4\u65b0", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String externalDownloadUrl = updateManager.getExternalDownloadUrl();
                // An empty link stops with a toast. Otherwise the parsed Uri is sent with
                // ACTION_VIEW to whichever app handles it.
                if (externalDownloadUrl.isEmpty()) {
                    showShortToast("\u624b\u52a8\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u81ea\u52a8\u66f4\u65b0\uff01");
                    return;
                }
                Uri uri = Uri.parse(externalDownloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the system result to PermissionGen, which calls the @PermissionSuccess method
        // whose request code matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {
        // Downloads the version saved by onUpdate. Success moves on to the second permission step,
        // and failure shows the message as a toast.
        updateManager.downLoadApk(newVersion, new UpdateManager.IOnDownloadAPKListener() {

            @Override
            public void downloadSuccess() {//申请安装
                requestInstallPermission();
            }

            @Override
            public void downloadFail(String errinfo) {
                showShortToast(errinfo);
            }
        });
    }

    private void requestInstallPermission() {
        // Same permissions as before, but with code 1006, so a grant runs installApk instead of
        // downloading again.
        PermissionGen.with(this)
                .addRequestCode(1006)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // installApk expects the file at Contact.SAVE_SD_PATH followed by "APK/" and
        // Contact.APK_NAME.
        String apkPath = Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME;
        FileUtil.installApk(activity, apkPath);
    }

    class MenuItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data list. The MenuChild receives this
            // fragment as the target of its link-type result.
            MenuChild child = menuAdapter.getData().get(position);
            child.getIntentClassByLinkType(UUserFragment.this);
        }
    }

    public class UserRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reloads the menu and the card together. hideLoading ends the refresh animation when
            // the presenters report back.
            menuPresenter.getUserCenterMenuAction();
            cardPresenter.getMyCardAction();
        }
    }
}
