/*
 * Fetches the sales accounts for a task record and keeps them in memory, so later requests for the
 * list are answered from that cache without another network call. The presenter also holds the
 * account the user picks, which only callers read and write. onDestroy cancels the tagged request
 * and drops the delegate, and the success, error and finish callbacks check for that null delegate
 * before using it.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.RedpackAccount;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class TaskApplyAccountPresenter {

    /**
     * Callbacks the host implements: loading state, showing the list, and supplying the record id
     * sent as recordId.
     */
    public interface ITaskApplyCallbackDelegate extends LoadCallback {
        void showLoading(String msg);

        void setShowAccountList(List<RedpackAccount> list);//显示列表回调方法

        String getRecordId();//获取任务记录id
    }

    private ITaskApplyCallbackDelegate delegate;

    /**
     * Filled only by setAccountList, which appends; nothing in this class clears it, so once it
     * holds accounts no further fetch is made.
     */
    private List<RedpackAccount> mAccountList;//所有销售列表
    private RedpackAccount mSelectAccount = null;//选中的销售对象

    public TaskApplyAccountPresenter(ITaskApplyCallbackDelegate delegate) {
        this.delegate = delegate;
        mAccountList = new ArrayList<>();
    }

    //获取业务人员列表
    public void getAccountListAction() {
        if (delegate == null)
            return;

        // A cached non-empty list is shown directly and no request is sent; an empty one, such as
        // after a failed fetch, leads to a new request.
        if (getAccountList().size() > 0) {
            delegate.setShowAccountList(getAccountList());
            return;
        }

        ContentValues values = new ContentValues();
        values.put("recordId", delegate.getRecordId());//任务id

        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackBusinessAccountListUrl, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.showLoading("加载中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getAccountListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });

    }

    private void getAccountListResult(String result) {
        LogManager.w("TAG", "销售人员列表>>AccountList>>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // Unlike the state check, the account list is parsed from the whole response, taking its
        // top-level data field.
        AccountData accountData = (AccountData) JsonUitl.stringToObject(result, AccountData.class);
        // A missing parsed object or a missing data list both show the same load error and leave
        // the cache empty.
        if (accountData == null) {
            delegate.loadError("销售获取失败！");
            return;
        }
        List<RedpackAccount> list = accountData.data;
        if (list == null) {
            delegate.loadError("销售获取失败！");
            return;
        }
        setAccountList(list);
        delegate.setShowAccountList(getAccountList());
    }

    /**
     * Appends rather than replaces, so calling it while accounts are cached adds to them.
     */
    public void setAccountList(List<RedpackAccount> list) {
        mAccountList.addAll(list);
    }

    public List<RedpackAccount> getAccountList() {
        return mAccountList;
    }

    public void setSelectAccount(RedpackAccount account) {
        this.mSelectAccount = account;
    }

    public RedpackAccount getSelectAccount() {
        return mSelectAccount;
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//取消OkGo请求
    }

    public void onDestroy() {
        stopOkGoRequest();
        // Cleared after cancelling so that any callback still delivered finds a null delegate and
        // returns.
        delegate = null;
    }


    private class AccountData {
        public List<RedpackAccount> data;
    }

}
