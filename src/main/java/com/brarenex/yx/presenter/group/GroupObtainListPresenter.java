/*
 * Loads a paged list of applies, gathers the pages in one list and hands that same list instance
 * to the delegate after each change. A refresh also asks for the team money total, which is
 * formatted to two decimals before it is shown. The refresh flag set in onRefreshAction is
 * consumed when the result arrives and is reset in onFinish whatever the outcome. The presenter
 * can also flip an item's open state locally and resend a red packet for an apply. All requests
 * are tagged with the presenter so that onDestroy can cancel them, and it then nulls the delegate,
 * which every callback checks.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 领取列表的控制器
 */

public class GroupObtainListPresenter {

    /**
     * Set by the constructor and nulled by onDestroy; each method and callback returns early when
     * it is null.
     */
    private IObtainListDelegate delegate = null;
    /**
     * Holds every page received since the last refresh, in arrival order; the same instance is
     * passed to setObtainList each time.
     */
    private List<GroupApply> mApplyList;
    /**
     * Set by refresh and read when the result arrives; onFinish clears it, so a failed refresh
     * cannot make a later load-more wipe the list.
     */
    private boolean mClearOnResult = false;

    public GroupObtainListPresenter(IObtainListDelegate delegate) {
        this.delegate = delegate;
        mApplyList = new ArrayList<GroupApply>();
    }

    /**
     * Refresh empties the accumulated list when page one arrives, so it is not appended to old
     * items; load-more keeps and appends.
     */
    public void onRefreshAction() {
        // The list is null only after onDestroy, and in that case the request below is skipped
        // anyway because the delegate is null.
        if (mApplyList != null) {
            mClearOnResult = true;
        }
        getGroupObtainListAction(true);
    }

    public void onLoadAction() {
        getGroupObtainListAction(false);
    }

    private void getGroupObtainListAction(boolean isRefresh) {
        if (delegate == null) {
            return;
        }
        // Page number and size come from the delegate as strings and are sent unchanged; only a
        // refresh adds isQueryTeamMoney=1.
        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPage());
        values.put("pageSize", delegate.getPageSize());
        if (isRefresh) {
            values.put("isQueryTeamMoney", "1");
        }
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.tradingApplyCompleteListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // No null check is needed here because getConsultListResult checks the
                        // delegate itself.
                        getConsultListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate != null) {
                            delegate.loadError("网络错误,请稍后重试");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so a pending clear never carries over into
                        // the next request.
                        mClearOnResult = false;
                        if (delegate != null) {
                            delegate.hideLoading();
                        }
                    }
                });
    }

    private void getConsultListResult(String response) {
        LogManager.w("TAG", "applyCompleteList>>>>>>>>>>>>>>>" + response);
        if (delegate == null) {
            return;
        }
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        try {
            // The paging flag is reported before the team total is parsed, so a missing "attch"
            // key still lets isLastPage through; any JSONException skips only the rest of this
            // block and the list is still processed.
            JSONObject json = new JSONObject(baseJson.getData());
            boolean lastPage = json.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            // The value is read only for its effect: a missing "totalRow" throws, which skips the
            // team total below.
            json.getString("totalRow");

            // getString returns the nested object's JSON text, which is then parsed again as its
            // own object.
            JSONObject attch = new JSONObject(json.getString("attch"));
            double teamTotal = attch.getDouble("totalTeamMoney");
            // Pattern "0.00" always gives two decimals and no grouping, e.g. 12.5 becomes "12.50"
            // and 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("0.00");
            String totalMoney = df.format(teamTotal);
            delegate.setTeamTotal(totalMoney);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApplyData applyData = (ApplyData) JsonUitl.stringToObject(baseJson.getData(), ApplyData.class);
        // The list is cleared once, just before the refreshed page is added, so the old items stay
        // visible until new data replaces them.
        if (mClearOnResult) {
            mApplyList.clear();
            mClearOnResult = false;
        }
        mApplyList.addAll(applyData.list);
        delegate.setObtainList(mApplyList);

    }

    /**
     * 控制列表中的每一项打开或者关闭
     */
    public void setOpenOrClose(GroupApply groupApply) {
        // The new state is the inverse of the passed item's flag, and it is set on every item with
        // the same applyId; e.g. a closed item opens all entries sharing its applyId. The rebuilt
        // list is copied back into the same instance.
        List<GroupApply> list = new ArrayList<GroupApply>();
        boolean isOpen = !groupApply.isOpen;
        for (GroupApply apply : mApplyList) {
            if (apply.applyId == groupApply.applyId) {
                apply.isOpen = isOpen;
            }
            list.add(apply);
        }
        mApplyList.clear();
        mApplyList.addAll(list);
        delegate.setObtainList(mApplyList);
    }

    /**
     * 再次发送红包
     */
    public void getRedpackAgainAction(long applyId, int redpackType) {
        // On success the server message goes to loadSuccess; state 0 shows that message through
        // loadError instead.
        if (delegate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("applyId", applyId);
        values.put("redpackType", redpackType);
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.tradingSendRedpackUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) {
                            return;
                        }
                        BaseJson baseJson = new BaseJson(response.body());
                        baseJson.onCheckToken(delegate.getContext());
                        if (baseJson.getState() == 0) {
                            delegate.loadError(baseJson.getMsg());
                            return;
                        }
                        delegate.loadSuccess(baseJson.getMsg());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate != null) {
                            delegate.loadError("网络错误,请稍后重试");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (delegate != null) {
                            delegate.hideLoading();
                        }
                    }
                });
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * After this, onRefreshAction no longer sets the clear flag and the request methods return at
     * once.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mApplyList != null) {
            mApplyList.clear();
            mApplyList = null;
        }
    }

    public interface IObtainListDelegate extends LoadCallback {
        String getPage();

        String getPageSize();

        void setObtainList(List<GroupApply> mApplyList);

        void isLastPage(boolean isLastPage);

        void setTeamTotal(String totalMoney);
    }

    /**
     * Maps only the "list" key of the response data; other keys are read by hand in
     * getConsultListResult.
     */
    class ApplyData {
        public List<GroupApply> list;
    }
}
