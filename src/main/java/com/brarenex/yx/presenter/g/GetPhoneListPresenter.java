/*
 * Fetches a business's contact accounts for calling, caches them, and remembers which one the user
 * picked. onCallAction shows the cache when it has entries; otherwise it requests the account
 * list, replaces the cache with every returned account, and calls itself again to display them.
 * doPhone sends a statistics request for an account id and ignores the reply. recordAccount and
 * getSelectAccount keep the user's selection between screens. onDestroy cancels tagged requests
 * and releases the delegate and the list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GetPhoneListPresenter {
    private List<Account> mPhoneList = new ArrayList<>();
    /**
     * Set by recordAccount and returned by getSelectAccount. onDestroy does not clear it.
     */
    private Account mSelectAccount;
    /**
     * Nulled by onDestroy; onCallAction, getAccountData and the HTTP callbacks return early once
     * it is null.
     */
    private IGetPhoneListDelegate delegate = null;

    public GetPhoneListPresenter(IGetPhoneListDelegate delegate) {
        this.delegate = delegate;
    }

    public void onCallAction() {
        if (delegate == null) {
            return;
        }
        if (getPhoneList().size() > 0) {
            delegate.hideLoading();
            delegate.showPhoneList(getPhoneList());
        } else {
            //联网查询
            getAccountData();
        }
    }

    private void getAccountData() {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("businessId",delegate.getBusinessId());

        // Uses the same account-list endpoint as the chat presenter, but the filtering of the
        // response differs.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessAccountListUrl,params))
                .tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getPhoneListResult(response.body());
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

    private void getPhoneListResult(String s) {
        LogManager.w("TAG", ">>getPhoneList>>>>>>>" + s);
        BaseJson phoneListJson = new BaseJson(s);
        phoneListJson.onCheckToken(delegate.getContext());
        if (phoneListJson.getState() == 0) {
            delegate.loadError(phoneListJson.getMsg());
            return;
        }
        PhoneListData data = (PhoneListData) JsonUitl.stringToObject(phoneListJson.getData(), PhoneListData.class);
        List<Account> accountList = data.accountList;

        if (accountList == null) {
            delegate.showPromptDialog("该用户暂时没有提供联系方式！");
            return;
        }
        // The whole list replaces the cache, with no online filter, so an empty array ends at the
        // prompt below.
        setPhoneList(accountList);
        if(getPhoneList().size() == 0){
            delegate.showPromptDialog("该用户暂时没有提供联系方式！");
            return;
        }
        // Re-enters onCallAction, which now displays the filled cache.
        onCallAction();
    }

    /**
     * 电话统计
     */
    public void doPhone(String id) {
        ContentValues params = new ContentValues();
        params.put("accountId",id);

        // All three callbacks are empty, so the outcome of this statistics call never reaches the
        // UI. It does not depend on the delegate.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.statDoPhoneUrl,params))
                .tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Recreates the list after onDestroy so callers never receive null.
     */
    public List<Account> getPhoneList() {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<Account>();
        }
        return mPhoneList;
    }

    /**
     * Clears and then copies the entries. getPhoneListResult checks for null before calling,
     * because addAll rejects a null list.
     */
    public void setPhoneList(List<Account> list) {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<Account>();
        }
        if (mPhoneList.size() > 0) {
            mPhoneList.clear();
        }
        mPhoneList.addAll(list);
    }

    public void addPhone(Account account) {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<Account>();
        }
        mPhoneList.add(account);
    }


    public void recordAccount(Account info){

        this.mSelectAccount = info;

    }

    public Account getSelectAccount(){
        return mSelectAccount;
    }

    /**
     * The position indexes the same list object that was passed to showPhoneList.
     */
    public Account getPhoneNumberByPosition(int position) {
        return mPhoneList.get(position);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }




    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mPhoneList != null) {
            mPhoneList.clear();
            mPhoneList = null;
        }
    }

    public interface IGetPhoneListDelegate extends LoadCallback {

        String getBusinessId();

        void showPhoneList(List<Account> list);

        void showPromptDialog(String msg);
    }

    public class PhoneListData {

        public List<Account> accountList;
    }

}
