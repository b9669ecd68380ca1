/*
 * Loads the current user's received tasks page by page, keeps every page received so far in one
 * list, and deletes a task by id. A refresh or load-more call sends a tagged GET built from the
 * delegate's page number and page size. The response gives the last-page flag and a task list,
 * which is appended to the held list, or replaces it after a refresh, and the whole list goes to
 * the delegate. The presenter also stores one chosen task for later reads. onDestroy cancels
 * tagged requests and drops the delegate, so late callbacks return early.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.GroupReceiveTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTabMePresenter {

    /**
     * Receives results and supplies the paging values; every network callback checks it for null
     * because onDestroy clears it.
     */
    private IGroupMeCallbackDelegate delegate;

    /**
     * All tasks received since the last refresh, in page order; the delegate is given this same
     * list object, so later clears and appends change what it holds.
     */
    private List<GroupReceiveTask> mTaskList;
    /**
     * Set by a refresh only when tasks are already held, consumed by the next parsed result, and
     * reset in onFinish, so a failed refresh does not clear the list on a later load-more.
     */
    private boolean mClearOnResult = false;

    /**
     * Task stored by setSelectTask for later reads; null until set and cleared again by onDestroy.
     */
    private GroupReceiveTask mSelectTask = null;

    public GroupTabMePresenter(IGroupMeCallbackDelegate delegate){
        this.delegate = delegate;
        mTaskList = new ArrayList<>();
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData(){
        // Refresh drops the pages already held when the reloaded page arrives, so it is not
        // appended after them. The page number comes from the delegate, so resetting it is up to
        // the delegate.
        if (mTaskList.size() > 0){
            mClearOnResult = true;
        }
        getTaskListAction();
    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData(){
        getTaskListAction();
    }

    /**
     * The request is tagged with this presenter so stopOkGoRequest can cancel it; the page values
     * go into the query as the strings the delegate returns.
     */
    public void getTaskListAction(){
        if (delegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPage());
        values.put("pageSize", delegate.getPageSize());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingTaskListUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.hideLoading();
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    // OkGo calls onFinish after onSuccess or onError, so the refresh flag and the
                    // loading indicator are reset whichever way the request ended.
                    @Override
                    public void onFinish() {
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * Parses one page: a zero state reports the server message and leaves the held list as it is;
     * otherwise the last-page flag goes to the delegate and the page's tasks are merged in.
     */
    private void getTaskResult(String body){
        LogManager.w("TAG", "trading>>taskList>>>>>>>"+body);
        BaseJson baseJson = new BaseJson(body);

        // The token check runs before the state is read, so it runs for failed and successful
        // replies alike.
        baseJson.onCheckToken(delegate.getContext());

        if (baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // A missing or malformed lastPage is only logged; the delegate's last-page state is left
        // as it was and the task list below is still parsed.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TaskData taskData = (TaskData) JsonUitl.stringToObject(baseJson.getData(), TaskData.class);

        // Example: two pages of 20 are held and a refresh returns 20 tasks, so the list is cleared
        // first and ends with 20 rather than 60.
        if (mClearOnResult){
            mTaskList.clear();
            mClearOnResult = false;
        }
        // A page with no list leaves the held tasks untouched, but the delegate is still handed
        // the list below.
        if (taskData != null && taskData.list != null){
            mTaskList.addAll(taskData.list);
        }

        delegate.setTaskList(mTaskList);
    }

    /**
     * 设置当前选中的Task
     * @param selectTask
     */
    public void setSelectTask(GroupReceiveTask selectTask){
        this.mSelectTask = selectTask;
    }

    public GroupReceiveTask getSelectTask() {
        return mSelectTask;
    }

    /**
     * Deletes one task by id and passes the server message to onDeleteSuccess; the held task list
     * is not changed here, so removing the item from what is shown is left to the delegate.
     */
    public void onDeleteTaskAction(long id){
        if (delegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId", id);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.tradingDelReceiveUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());

                        if (delegate == null) return;
                        baseJson.onCheckToken(delegate.getContext());

                        if (baseJson.getState() == 0){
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

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests, empties and drops the task list, and clears the delegate so any
     * callback still arriving stops at its null check.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mTaskList != null){
            mTaskList.clear();
            mTaskList = null;
        }
        mSelectTask = null;
        delegate = null;
    }

    /**
     * Target the data object is mapped onto; only its list field is read.
     */
    public class TaskData {
        public List<GroupReceiveTask> list;
    }

    /**
     * getPage and getPageSize return strings that go into the query unchanged; isLastPage receives
     * the server's lastPage flag.
     */
    public interface IGroupMeCallbackDelegate extends LoadCallback{
        void setTaskList(List<GroupReceiveTask> taskList);
        void onDeleteSuccess(String msg);
        String getPage();
        String getPageSize();
        void isLastPage(boolean last);
    }
}
