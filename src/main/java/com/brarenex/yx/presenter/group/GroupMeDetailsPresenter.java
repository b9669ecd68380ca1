/*
 * Fetches the details of one task, whose id comes from the view, and a site contact list from
 * which a single phone number is picked for the view. Each request is tagged with the presenter,
 * so cancelTag(this) in stopOkGoRequest or onDestroy stops all of them together. Every callback
 * first checks mView, because onDestroy nulls it while responses may still arrive. The last parsed
 * details are kept in mTaskDetails for getTaskDetails; a response with state 0 leaves the earlier
 * value in place.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ContectList;
import com.brarenex.yx.bean.GroupApply;
import com.brarenex.yx.bean.GroupReceiveTaskDetails;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务Presenter
 */

public class GroupMeDetailsPresenter extends BasePresenter<GroupMeDetailsPresenter.IGroupMeDetailsCallbackDelegate> {

    /**
     * View contract; getMyTaskId is read on every details request and sent as the taskId query
     * parameter.
     */
    public interface IGroupMeDetailsCallbackDelegate extends LoadCallback {

        void setTaskDetails(GroupReceiveTaskDetails myTask);

        void setTaskApplyList(List<GroupApply> applies);

        void showPhone(String phone);

        String getMyTaskId();
    }

    /**
     * Null until the first successful details response, then replaced on each later success.
     */
    private GroupReceiveTaskDetails mTaskDetails;

    /**
     * Refresh and load-more both re-request the same single record; this presenter keeps no page
     * state.
     */
    public void onRefreshData() {
        getTaskDetailsAction();
    }

    public void onLoadMoreData() {
        getTaskDetailsAction();
    }

    /**
     * The three callbacks split the work: success parses the body, error shows a fixed message,
     * and onFinish, which runs after either, hides the loading indicator.
     */
    public void getTaskDetailsAction() {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId", mView.getMyTaskId());

        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.tradingTaskDetailsUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getDetailResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * The token check runs before the state check, so it sees failed responses too; on state 0 the
     * server message is shown and the earlier details stay cached.
     */
    private void getDetailResult(String response) {
        LogManager.w("TAG", "trading>>taskDetails>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // The whole response is parsed, not just its data part, because the TaskDetails wrapper
        // maps the "data" key onto its single field.
        TaskDetails details = (TaskDetails) JsonUitl.stringToObject(response, TaskDetails.class);
        mTaskDetails = details.data;
        mView.setTaskDetails(mTaskDetails);
        ((IGroupMeDetailsCallbackDelegate) mView).setTaskApplyList(mTaskDetails.applyList);
    }

    public void onCallPhoneAction() {
        if (mView == null) {
            return;
        }
        // No query parameters are passed, so the contact list URL is built from the base address
        // alone.
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.siteContactListUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getContactListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getContactListResult(String response) {
        LogManager.w("TAG", "contactlist>>>>>>>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            // The "default" array is copied under a "defaultList" key so that the mapper fills
            // ContactData.defaultList; if "default" is missing, getJSONArray throws and the catch
            // below reports the error.
            JSONObject json = new JSONObject(baseJson.getData());
            JSONArray array = json.getJSONArray("default");
            json.put("defaultList", array);
            ContactData contactData = (ContactData) JsonUitl.stringToObject(json.toString(), ContactData.class);
            List<ContectList> contectLists = contactData.defaultList;
            // A null list means the mapped JSON had no usable defaultList, so it is reported as an
            // error instead of showing a phone.
            if (contectLists == null) {
                mView.loadError("网络错误,请稍后重试");
                return;
            }
            // Kept only when no entry has type 2; otherwise the first matching entry wins, e.g.
            // types [1, 2, 2] yield the content of the second entry.
            String phone = "000-00000000";
            for (ContectList c : contectLists) {
                //客服热线（type=2）
                if (c.type == 2) {
                    phone = c.getContent();
                    break;
                }
            }
            mView.showPhone(phone);
        } catch (JSONException e) {
            mView.loadError("网络错误,请稍后重试");
        }
    }

    public GroupReceiveTaskDetails getTaskDetails() {
        return mTaskDetails;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled before the view is cleared, and any callback already queued then
     * returns early on the null view.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mView = null;
    }

    /**
     * Field names must match the JSON keys; defaultList is filled only through the renamed key
     * added in getContactListResult.
     */
    class ContactData {
        public List<ContectList> defaultList;
        public List<ContectList> contectList;
    }

    public class TaskDetails {
        public GroupReceiveTaskDetails data;
    }
}
