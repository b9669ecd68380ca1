/*
 * Drives a popup for filtering albums by account: showPopup anchors and shows a
 * PhotoScreeningPopupWindow, creating it on first use, and starts a fetch of the account list
 * whenever the shared list is empty. The fetched accounts are placed after two fixed entries, "全部"
 * with id 0 and "仅看自己" with the stored user id, in the same list object the popup was given, and
 * that list is handed to the popup again. Popup dismiss and confirm events, load errors and the
 * end of loading are forwarded to the delegate. onDestroy cancels requests tagged with this
 * presenter and nulls the delegate, which the network callbacks check before doing anything.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.PhotoScreeningPopupWindow;
import com.brarenex.yx.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册筛选弹框相关 presenter
 */

public class GPhotoScreeningPresenter {
    private String mRes = "album/business";
    /**
     * Supplies the Context and receives results; onDestroy sets it to null, and every network
     * callback returns early once it is null.
     */
    private PhotoScreeningDelegate delegate = null;

    /**
     * Created lazily by the first showPopup and reused afterwards; getAcountResult writes into it,
     * so it must exist before a fetch succeeds.
     */
    private PhotoScreeningPopupWindow mEasyPopup = null;
    private View asDownView;
    private ViewGroup dimViewGroup;

    //账号列表
    private List<PhotoAccount> mList;

    /**
     * Callback for the owner; getContext, loadError and hideLoading come from LoadCallback and are
     * used by this presenter.
     */
    public interface PhotoScreeningDelegate extends LoadCallback {

        /**
         * 选择筛选项
         *
         * @param photoAccount
         */
        void onSelectedResult(PhotoAccount photoAccount);

        /**
         * 筛选弹框被关闭了
         */
        void onDismiss(String str);

    }

    public GPhotoScreeningPresenter(PhotoScreeningDelegate delegate) {
        this.delegate = delegate;

        // mList has no initializer, so this check always creates the list; the popup and the fetch
        // result share this one instance.
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    public void setTweetsRes(String mRes) {
        this.mRes = mRes;
    }


    /**
     * 显示弹框
     */
    public void showPopup(View asDownView, ViewGroup dimViewGroup) {
        this.asDownView = asDownView;
        this.dimViewGroup = dimViewGroup;

        // Only an empty list triggers a fetch, so after a successful load, reopening the popup
        // reuses the cached accounts.
        if (mList.size() == 0) {
            getAcountListAction();
        }

        // The request above is asynchronous and the popup is created in this same call, so the
        // popup normally exists by the time getAcountResult calls setChildData on it.
        if (mEasyPopup != null) {
            mEasyPopup.show(this.asDownView, this.dimViewGroup);
        } else {
            initScreeningPopup();
        }
    }

    //初始化选择弹框
    private void initScreeningPopup() {
        //筛选菜单
        mEasyPopup = new PhotoScreeningPopupWindow(delegate.getContext());
        // Passes the shared list reference, which getAcountResult later fills and passes again.
        mEasyPopup.setChildData(mList);
        mEasyPopup.show(this.asDownView, this.dimViewGroup);
        mEasyPopup.setOnFunctionBtnListener(new PhotoScreeningPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                if (delegate != null){
                    delegate.onDismiss("关闭了");
                }
            }

            @Override
            public void onConfirm(PhotoAccount data) {
                if (delegate != null) {
                    delegate.onSelectedResult(data);
                }
            }
        });
    }

    /**
     * 获取账号列表
     */
    public void getAcountListAction() {
        if (delegate == null)
            return;

        // The account list endpoint is called with no query parameters.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessAccountAllListUrl, (ContentValues) null);
        // Tagged with this presenter so that stopOkGoRequest can cancel it.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getAcountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        // Runs after either success or error, so loading is hidden in both cases.
                        delegate.hideLoading();
                    }
                });

    }

    /**
     * 处理结果
     *
     * @param response 结果
     */
    private void getAcountResult(String response) {
        LogManager.w("TAG", "getAcountList>>>>>>>>>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // The token check runs before the state test, so it also happens for failed responses.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        PhotoAcountList data = (PhotoAcountList) JsonUitl.stringToObject(json.getData(), PhotoAcountList.class);
        // A successful load adds at least the two fixed entries, so a size above one means an
        // earlier load, and clearing stops the fixed entries from repeating; a list with a single
        // element is kept and appended to.
        if (mList.size() > 1) {
            mList.clear();
        }
        //给“全部”添加一个对象
        PhotoAccount data1 = new PhotoAccount();
        // Id 0 marks the all-accounts entry; onSelectItem(false) selects it by that id.
        data1.accountId = (long) 0;
        data1.nickName = "全部";
        data1.isOnline = true;
        mList.add(data1);
        //“仅看自己”单独列出来
        String uid = (String) SPUtils.get(Contact.UID, "");
        PhotoAccount data2 = new PhotoAccount();
        // The stored UID must parse as a long; the empty default makes Long.valueOf throw
        // NumberFormatException.
        data2.accountId = Long.valueOf(uid);
        data2.nickName = "仅看自己";
        data2.isOnline = false;
        mList.add(data2);
        mList.addAll(data.list);

        // Passes the rebuilt list back to the popup.
        mEasyPopup.setChildData(mList);
    }


    /**
     * 选中指定的筛选器
     *
     * @param isSelf
     */
    public void onSelectItem(boolean isSelf) {
        // Does nothing until showPopup has created the popup.
        if (mEasyPopup == null)
            return;
        if (isSelf) {
            String uid = (String) SPUtils.get(Contact.UID, "");
            long id = Long.parseLong(uid);
            mEasyPopup.selectAccountItem(id);
        } else {
            // Long.parseLong("0") is 0, the id given to the all-accounts entry.
            mEasyPopup.selectAccountItem(Long.parseLong("0"));
        }

    }

    /**
     * 取消当前所有业务请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        // With the delegate null, any callback that still arrives returns early.
        delegate = null;
        if (mEasyPopup != null) {
            mEasyPopup = null;
        }

        asDownView = null;
        dimViewGroup = null;

        if (mList != null) {
            mList.clear();
            // The list is null afterwards, so showPopup and getAcountResult must not be called
            // after onDestroy.
            mList = null;
        }
    }

    class PhotoAcountList {
        /**
         * Shape the response's data object is parsed into; only its list of accounts is read.
         */
        public List<PhotoAccount> list;
    }
}
