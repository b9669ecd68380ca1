package com.brarenex.yx.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.ToastManager;

/**
 * Fragment 基类：加载 getLayoutId() 的布局后依次调用初始化方法；
 * 可见性变化时回调（第一次可见 onFirstVisible 等，每次可见 onVisible 等，不可见 onInvisible），
 * 用于 ViewPager 中的懒加载
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Activity activity;
    protected Activity mActivity;

    private View rootView;
    private boolean firstVisible = true;
    private boolean visible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
            mActivity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        Bundle arguments = getArguments();
        initExtras(arguments);
        handleArguments(arguments);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        init(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        afterViews(savedInstanceState);
        initPresenter();
        initData(savedInstanceState);
        initData();
        processLogic(savedInstanceState);
        initListener();
        initListeners();
        setListener();
        setListeners();
        bindListeners();
        bindClickListeners();
        return rootView;
    }

    /** 视图销毁后（如 ViewPager 回收页面）重建时，再次第一次可见时重新加载 */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchInvisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) return;
        if (isVisibleToUser && !isHidden()) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) return;
        if (!hidden && getUserVisibleHint()) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    private void dispatchVisible() {
        if (visible) return;
        visible = true;
        if (firstVisible) {
            firstVisible = false;
            onFirstVisible();
            onFirstUserVisible();
            onLazyLoad();
            onLazyLoadOnce();
            lazyLoad();
            loadData();
        }
        onVisible();
        onUserVisible();
        onVisibleToUser();
        onFragmentVisible();
        loadBusinessDetails();
        refreshView();
        refreshData();
    }

    private void dispatchInvisible() {
        if (!visible) return;
        visible = false;
        onInvisible();
    }

    //-----------------------子类实现/覆盖-----------------------//

    /** 布局 */
    protected abstract int getLayoutId();

    /** 读取 arguments */
    protected void initExtras(Bundle extras) {
    }

    /** 读取 arguments */
    protected void handleArguments(Bundle arguments) {
    }

    /** 恢复保存的状态 */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /** 初始化 */
    protected void init(Bundle savedInstanceState) {
    }

    /** 初始化控件 */
    protected void initView(Bundle savedInstanceState) {
    }

    /** 初始化控件 */
    protected void initViews(Bundle savedInstanceState) {
    }

    /** 控件初始化之后 */
    protected void afterViews(Bundle savedInstanceState) {
    }

    /** 创建 presenter */
    protected void initPresenter() {
    }

    /** 初始化数据 */
    protected void initData(Bundle savedInstanceState) {
    }

    /** 初始化数据 */
    protected void initData() {
    }

    /** 初始化数据 */
    protected void processLogic(Bundle savedInstanceState) {
    }

    /** 设置监听 */
    protected void initListener() {
    }

    /** 设置监听 */
    protected void initListeners() {
    }

    /** 设置监听 */
    protected void setListener() {
    }

    /** 设置监听 */
    protected void setListeners() {
    }

    /** 设置监听 */
    protected void bindListeners() {
    }

    /** 设置监听 */
    protected void bindClickListeners() {
    }

    /** 第一次可见 */
    protected void onFirstVisible() {
    }

    /** 第一次可见 */
    protected void onFirstUserVisible() {
    }

    /** 第一次可见时加载 */
    protected void onLazyLoad() {
    }

    /** 第一次可见时加载 */
    protected void onLazyLoadOnce() {
    }

    /** 第一次可见时加载 */
    protected void lazyLoad() {
    }

    /** 第一次可见时加载 */
    protected void loadData() {
    }

    /** 每次可见 */
    protected void onVisible() {
    }

    /** 每次可见 */
    protected void onUserVisible() {
    }

    /** 每次可见 */
    protected void onVisibleToUser() {
    }

    /** 每次可见 */
    protected void onFragmentVisible() {
    }

    /** 每次可见时加载详情 */
    protected void loadBusinessDetails() {
    }

    /** 每次可见时刷新界面 */
    protected void refreshView() {
    }

    /** 每次可见时刷新数据 */
    protected void refreshData() {
    }

    /** 不可见 */
    protected void onInvisible() {
    }

    //-----------------------公共方法-----------------------//

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void goTo(Class<?> cls) {
        openActivity(cls, null);
    }

    public void goTo(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    /** 带结果打开，结果回到本 Fragment 的 onActivityResult */
    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(CharSequence msg) {
        ToastManager.showShortText(getContext(), msg == null ? "" : msg.toString());
    }

    public void showToast(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showMessage(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showError(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showTip(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showErrorToast(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showErrorMsg(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showSuccessMsg(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    /** 请求成功的提示 */
    public void loadSuccess(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    /** 请求失败的提示 */
    public void loadError(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    /** 关闭加载框 */
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    public void showShortToast(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void toast(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showLongToast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    public void showLoadingWithOptions(String msg, boolean isCancel, boolean isShowMessage) {
        LoadDialog.show(getContext(), msg, isCancel, isShowMessage);
    }

    public void showFirstShareLoading(String msg, boolean isCancel, boolean isShowMessage) {
        LoadDialog.show(getContext(), msg, isCancel, isShowMessage);
    }

    public void hideLoading2() {
        LoadDialog.dismiss(getContext());
    }

    public void hideLoadingDialog() {
        LoadDialog.dismiss(getContext());
    }

    /** 滚动到顶部 */
    public void scrollToTop(View scrollView) {
        if (scrollView instanceof NestedScrollView) {
            ((NestedScrollView) scrollView).smoothScrollTo(0, 0);
        } else if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    public void scrollViewToTop(View scrollView) {
        scrollToTop(scrollView);
    }
}
