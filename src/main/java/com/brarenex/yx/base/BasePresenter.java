package com.brarenex.yx.base;

import com.lzy.okgo.OkGo;

/**
 * Presenter 基类：持有界面 mView；请求以 this 为 tag，onDestroy 时按 tag 取消
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /** 取消本 presenter 发出的请求并断开界面 */
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        detachView();
    }
}
