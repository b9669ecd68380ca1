/*
 * Fetches a paged list of group applications and keeps every received page in one list that is
 * handed to the view. The view can also flip a row's open state or delete an application. The view
 * supplies the page number and size through IApplyListDelegate. Refresh and load-more share one
 * request and differ only in whether the collected rows are dropped when the page arrives; the
 * mClearOnResult flag carries that choice from the call to the response. All requests are tagged
 * with the presenter so onDestroy can cancel them before releasing the list and delegate.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.GroupApply;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApplyListPresenter {

    private IApplyListDelegate delegate = null;

    /**
     * Accumulates pages in arrival order; the same instance is passed to setApplyList each time,
     * and it is null after onDestroy.
     */
    private List<GroupApply> mApplyList;
    /**
     * Set by a refresh and consumed by the next successful page, so rows are replaced only once
     * the new data is in hand.
     */
    private boolean mClearOnResult = false;
    private GroupApply mSelectApply;

    public GroupApplyListPresenter(IApplyListDelegate delegate) {
        this.delegate = delegate;
        mApplyList = new ArrayList<>();
    }

    /**
     * Refresh drops the collected rows when its page arrives. The page number comes from the
     * delegate, so the view must reset it to the first page.
     */
    public void onRefreshAction() {
        if (mApplyList != null) {
            mClearOnResult = true;
        }
        getGroupApplyListAction();
    }

    /**
     * Requests whatever page number the delegate returns, so the view advances it before calling
     * this.
     */
    public void onLoadAction() {
        getGroupApplyListAction();
    }

    private void getGroupApplyListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", delegate.getPage());
        params.put("pageSize", delegate.getPageSize());
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingApplyHaveListUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConsultListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so a refresh that failed cannot make a
                        // later load-more wipe the list.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getConsultListResult(String data) {
        LogManager.w("TAG", "applyHaveList>>>>>>>>>>>>>>>" + data);
        if (delegate == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // lastPage is reported before the rows; a JSON error here is only printed, and the rows
        // are still parsed below.
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            boolean isLastPage = object.getBoolean("lastPage");
            delegate.isLastPage(isLastPage);

            object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parses the data object a second time into ApplyData, whose list field holds the page's
        // rows.
        ApplyData listData = (ApplyData) JsonUitl.stringToObject(baseJson.getData(), ApplyData.class);
        if (mClearOnResult) {
            mApplyList.clear();
            mClearOnResult = false;
        }
        mApplyList.addAll(listData.list);
        delegate.setApplyList(mApplyList);
    }

    /**
     * The new state is taken from the passed row before the loop, so every list entry with the
     * same applyId gets the flipped value even when model is one of those entries. For example, if
     * model.isOpen is false, each match is set to true. The list must still exist, so this has to
     * be called before onDestroy.
     */
    public void setOpenOrClose(GroupApply model) {
        //修改状态
        List<GroupApply> applyList = new ArrayList<>();
        boolean isOpen = !model.isOpen;
        for (GroupApply apply : mApplyList) {
            if (apply.applyId == model.applyId) {
                apply.isOpen = isOpen;
            }
            applyList.add(apply);
        }
        mApplyList.clear();
        mApplyList.addAll(applyList);
        delegate.setApplyList(mApplyList);
    }

    /**
     * Holds the row the view picked so later actions can ask for it; onDestroy clears it.
     */
    public void setSelectApply(GroupApply selectApply) {
        mSelectApply = selectApply;
    }

    public GroupApply getSelectApply() {
        return mSelectApply;
    }

    /**
     * Success passes the server message to onDeleteSuccess and leaves mApplyList unchanged.
     */
    public void onDeleteApplyAction(long applyId) {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("applyId", applyId);
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingDelApplyUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        if (delegate == null) return;
                        baseJson.onCheckToken(delegate.getContext());
                        if (baseJson.getState() == 0) {
                            delegate.loadError(baseJson.getMsg());
                            return;
                        }
                        delegate.onDeleteSuccess(baseJson.getMsg());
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

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mApplyList != null) {
            mApplyList.clear();
            mApplyList = null;
        }
        mSelectApply = null;
    }

    /**
     * Target type for JsonUitl; only its list field is read from the response.
     */
    class ApplyData {
        public List<GroupApply> list;
    }

    public interface IApplyListDelegate extends LoadCallback {
        String getPage();

        String getPageSize();

        void isLastPage(boolean isLastPage);

        void setApplyList(List<GroupApply> applyList);

        void onDeleteSuccess(String msg);
    }
}
