package com.brarenex.yx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.RefreshMessageManager;
import com.brarenex.yx.utils.ToastManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Activity 基类：setContentView 之后依次调用 initView/initViews → initData → 各个监听设置 → selectInitialTab；
 * 提供查找控件、打开页面、提示等公共方法
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Context context;
    protected Activity activity;
    protected Context appContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        activity = this;
        appContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    /** 布局设置完成后初始化页面 */
    private void onContentViewSet() {
        initView();
        initViews();
        initData();
        initListeners();
        initListener();
        bindListeners();
        selectInitialTab();
    }

    //-----------------------子类按需覆盖-----------------------//

    /** 初始化控件 */
    protected void initView() {
    }

    /** 初始化控件 */
    protected void initViews() {
    }

    /** 初始化数据 */
    protected void initData() {
    }

    /** 设置监听 */
    protected void initListeners() {
    }

    /** 设置监听 */
    protected void initListener() {
    }

    /** 设置监听 */
    protected void bindListeners() {
    }

    /** 选中打开时指定的 tab */
    protected void selectInitialTab() {
    }

    //-----------------------公共方法-----------------------//

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void jumpTo(Context context, Class<?> cls) {
        openActivity(context, cls);
    }

    public void openActivity(Context context, Class<?> cls, Bundle bundle) {
        openActivityWithBundle(context, cls, bundle);
    }

    public void openActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /** 带结果打开，结果回到本页面的 onActivityResult */
    public void openActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showMessage(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showError(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showTip(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showErrorToast(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showErrorMsg(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showSuccessMsg(String msg) {
        ToastManager.showShortText(this, msg);
    }

    /** 请求成功的提示 */
    public void loadSuccess(String msg) {
        ToastManager.showShortText(this, msg);
    }

    /** 请求失败的提示 */
    public void loadError(String msg) {
        ToastManager.showShortText(this, msg);
    }

    /** 关闭加载框 */
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    public void showToast2(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void toast(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void toastMessage(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showToastMessage(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showShortToast(String msg) {
        ToastManager.showShortText(this, msg);
    }

    /** 不可取消的加载框 */
    public void showLoadingDialog(String msg) {
        LoadDialog.show(this, msg, false, true);
    }

    /**
     * 清除全部会话的未读数；notify 为 true 时通知各页面会话未读数为 0
     */
    public void clearUnreadCounts(boolean notify) {
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
        if (notify) {
            RefreshMessageManager.getInstance().sendBroadCastRefreshSessionMessageunReader(0);
        }
    }

    /** 滚动到顶部 */
    public void scrollToTop(View scrollView) {
        if (scrollView instanceof NestedScrollView) {
            ((NestedScrollView) scrollView).smoothScrollTo(0, 0);
        } else if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /** 关闭页面，不要切换动画 */
    public void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /** 关闭页面，向右滑出 */
    public void finishSlideLeft() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
