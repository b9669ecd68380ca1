package com.brarenex.yx.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brarenex.yx.utils.LoadDialog;

/**
 * MVP Activity 基类：onCreate 时创建 presenter 并关联本页面，onDestroy 时释放
 * 子类覆盖任一创建方法（createPresenter、newPresenter、loadSystemUnreadCount、getPresenter、
 * getPresenterBase、createPresenter2）返回自己的 presenter，按此顺序取第一个不为 null 的
 */
public class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;
    /** 同 presenter */
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = (P) obtainPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    private BasePresenter obtainPresenter() {
        BasePresenter p = createPresenter();
        if (p == null) p = newPresenter();
        if (p == null) p = loadSystemUnreadCount();
        if (p == null) p = getPresenter();
        if (p == null) p = getPresenterBase();
        if (p == null) p = createPresenter2();
        return p;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewsReady();
    }

    /** 页面初始化完成后开始加载 */
    private void onViewsReady() {
        setListeners();
        loadData();
        finishRefresh();
        stopRefreshing();
        reloadData();
    }

    //-----------------------创建 presenter-----------------------//

    public BasePresenter createPresenter() {
        return null;
    }

    public BasePresenter newPresenter() {
        return null;
    }

    public BasePresenter loadSystemUnreadCount() {
        return null;
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public BasePresenter getPresenterBase() {
        return null;
    }

    public BasePresenter createPresenter2() {
        return null;
    }

    //-----------------------子类按需覆盖-----------------------//

    /** 设置监听 */
    protected void setListeners() {
    }

    /** 开始加载数据 */
    protected void loadData() {
    }

    /** 开始加载数据（自动刷新） */
    protected void finishRefresh() {
    }

    /** 开始加载数据（自动刷新） */
    protected void stopRefreshing() {
    }

    /** 开始加载数据（自动刷新） */
    protected void reloadData() {
    }

    //-----------------------公共方法-----------------------//

    public void showLoadingWithOptions(String msg, boolean isCancel, boolean isShowMessage) {
        LoadDialog.show(this, msg, isCancel, isShowMessage);
    }

    public void hideLoading2() {
        LoadDialog.dismiss(this);
    }
}
