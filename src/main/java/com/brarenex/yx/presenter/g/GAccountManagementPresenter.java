/*
 * Manages a paged list of accounts: it fetches pages into mAccountList, keeps that list for
 * lookups by position, and sends sort, enable, disable and delete requests to the server. Refresh
 * and load-more share getChildAccountData. A refresh only sets mClearOnResult, so the old rows
 * stay visible until the next page arrives and then replace them, while load-more appends.
 * Positions passed by the view index directly into mAccountList, so they must match the list last
 * handed to setChildList. Every request is tagged with the presenter for cancellation, and the
 * callbacks stop once mView is null.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGAccountManagementViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GAccountManagementPresenter extends BasePresenter<IGAccountManagementViewInfo> {
    /**
     * Holds every page received since the last refresh, in arrival order; the same list object is
     * passed to the view each time.
     */
    private List<Account> mAccountList = new ArrayList<>();

    /**
     * Set by refresh; the held rows are replaced when the next page result arrives.
     */
    private boolean mClearOnResult;

    public String getAccountId(int sortPosition) {
        // Throws IndexOutOfBoundsException for a position outside the held list.
        return mAccountList.get(sortPosition).id;
    }

    public Account getAccount(int sortPosition) {
        return mAccountList.get(sortPosition);
    }

    /**
     * Refresh empties the list when the fetched page arrives. The page number still comes from the view's
     * getPage, so the view must reset it.
     */
    public void onRefreshAction() {
        if (mAccountList != null) {
            mClearOnResult = true;
        }
        // Example: with 20 rows held, a refresh keeps them until the page data arrives, and then
        // the list holds only that page's rows.
        getChildAccountData();
    }

    public void onLoadAction() {
        getChildAccountData();
    }

    /**
     * 获取子账号数据
     */
    public void getChildAccountData() {
        if (mView == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // Page number and size both come from the view; the presenter keeps no page counter of its
        // own.
        params.put("pageNumber", mView.getPage());
        params.put("pageSize", mView.getPageSize());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountManageListUrl, params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Resetting here drops a pending clear when the request fails, so a failed
                        // refresh leaves the old rows in place; it runs before the view check so
                        // the flag is reset even after the view is gone.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }


    private void getProductListResult(String response) {
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Only the data field is parsed; its list key supplies the accounts and its lastPage key
        // supplies the paging flag.
        AccountData accountData = (AccountData) JsonUitl.stringToObject(baseJson.getData(), AccountData.class);
        // Clearing happens after parsing and only on a successful reply, so the old rows survive a
        // reply whose state is 0.
        if (mClearOnResult) {
            mAccountList.clear();
            mClearOnResult = false;
        }
        // Example: after two pages of 10 rows the view receives the same list holding 20 entries;
        // a refresh then brings it back to the new page's rows.
        mAccountList.addAll(accountData.list);
        mView.setChildList(mAccountList);

        try {
            // The lastPage flag is read separately from the raw data; if it is missing, the
            // exception is printed and the view's last-page state is not updated.
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 排序
     *
     * @param accountIds
     */
    public void onSortAction(String accountIds) {
        // The id string is sent unchanged as the accountId parameter on the URL of a POST that has
        // no body params.
        if (mView == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("accountId", accountIds);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountSortUrl, params);

        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        geSortAccountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });

    }

    private void geSortAccountResult(String response) {
        LogManager.w("TAG", "sort>>>>>>>>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        mView.onSortSuccess("排序完成！");
    }


    /**
     * 子账号操作
     *
     * @param viewId
     * @param sortPosition
     */
    public void onSlidMenuItemListener(int viewId, int sortPosition) {
        // Maps the tapped swipe-menu button to a dialog; for the disable or enable button, an
        // account with status 1 gets the disable dialog and any other status gets the enable
        // dialog, while other view ids do nothing.
        switch (viewId) {
            case R.id.tv_delete:
                mView.showDeleteDialog(sortPosition);
                break;
            case R.id.tv_editor:
                mView.showEditorDialog(sortPosition);
                break;
            case R.id.tv_isDisable:
                if (getAccount(sortPosition).status == 1) {
                    mView.showDisableDialog(sortPosition);
                } else {
                    mView.showEnableDialog(sortPosition);
                }
                break;
        }

    }

    /**
     * 操作方法
     *
     * @param sortPosition
     */
    public void onOperationAccountAction(int status, int sortPosition) {
        // The URL is chosen by status: -1 leads to the enable URL, 1 to the disable URL and 0 to
        // the delete URL; any other value leaves url empty.
        if (mView == null) {
            return;
        }
        ContentValues params = new ContentValues();
        // The id is read before the request is sent, so sortPosition must still index the held
        // list.
        params.put("id", getAccountId(sortPosition));

        String url = "";
        // 1启用 -1 停用
        if (status == -1) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountEnableUrl, params);
        } else if (status == 1) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountDisableUrl, params);
        } else if (status == 0) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.accountDelUrl, params);
        }
        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getOperationAccountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });

    }

    private void getOperationAccountResult(String response) {
        LogManager.w("TAG", "del>>>>>>>>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Success only shows a message; the held list is left as it was.
        mView.showFunSuccess("操作成功！");
    }

    /**
     * 停止ok请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Parse target for the page data; only list is read from it.
     */
    class AccountData {
        public List<Account> list;
    }

}
