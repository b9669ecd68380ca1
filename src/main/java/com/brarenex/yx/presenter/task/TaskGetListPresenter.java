/*
 * Loads paged task lists for one delegate and keeps local state for the selected row and per-row
 * expand flags. A request-type string picks one of four endpoints. Page number, page size and an
 * optional type filter are read from the delegate each time. Refresh and load-more share
 * getTaskListAction and differ only in mClearOnResult. Refresh sets that flag, and the result
 * handler or onFinish clears it. Each successful reply reports lastPage to the delegate and then
 * republishes the whole accumulated list.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accumulates task pages in mTaskList. A refresh clears it when its page arrives; load-more
 * appends the next page to it.
 */
public class TaskGetListPresenter {

    private GetTaskListDelegate delegate;

    /**
     * Kept in step with mSelectedPosition by getSelectoedTaskByPosition; -1 there means nothing is
     * selected.
     */
    private UTask mSelectedTask = null;

    private int mSelectedPosition = -1;

    private List<UTask> mTaskList;
    /**
     * True only while a refresh is pending on a non-empty list. getTaskResult consumes it, and
     * onFinish resets it, so a failed refresh keeps the old rows and does not clear the next
     * load-more.
     */
    private boolean mClearOnResult = false;

    public interface GetTaskListDelegate extends LoadCallback{
        void setTaskList(List<UTask> list);

        void isLastPage(boolean isLast);

        /**
         * Paging values come from the view as strings; the presenter keeps no page counter of its
         * own.
         */
        String getPageNumber();
        String getPageSize();
        int getType();
    }


    public TaskGetListPresenter(GetTaskListDelegate delegate) {

        this.delegate = delegate;

        mTaskList = new ArrayList<>();

    }

    /****************************
     ************* 任务列表
     ****************************/

    //刷新数据
    public void onRefreshData(String requestType) {

        // Clearing when the refreshed page arrives makes it replace the old content instead of
        // being appended after it.
        if (mTaskList.size() > 0) {
            mClearOnResult = true;
        }

        getTaskListAction(requestType);

    }

    //加载更多
    public void onLoadMoreData(String requestType) {

        // Sends no flag, so the page that arrives is appended to the rows already held.
        getTaskListAction(requestType);

    }


    public void getTaskListAction(String requestType) {

        if (delegate==null){
            return;
        }

        ContentValues values = new ContentValues();

        // Both paging values and the optional type go to whichever of the four endpoints is chosen
        // below.
        values.put("pageNumber",delegate.getPageNumber());
        values.put("pageSize",delegate.getPageSize());


        // -1 表示不按类型筛选
        int type = delegate.getType();

        if (type != -1) {
            values.put("type",type);
        }

        String url = "";

        // Four request-type strings each map to an endpoint. Any other string leaves url as the
        // empty string.
        if (requestType.equals("getRecievedRedPackTaskList")) {

            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackReceivedListUrl, values);

        } else if (requestType.equals("getRedPackTask")) {

            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackGetTaskUrl, values);

        } else if (requestType.equals("getRecievedEndRedPackTaskList")) {//已结束

            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackReceivedEndListUrl, values);

        } else if (requestType.equals("getAllSubmitRedPackTaskCustomList")) {

            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackAllSubmitCustomListUrl, values);

        }

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        if (delegate == null) return;
                        getTaskResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {

                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset before the null check, so the flag is cleared even when the
                        // presenter was destroyed mid-request.
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();

                    }
                });

    }

    private void getTaskResult(String data) {
        LogManager.w2length("TAG","redpack>>>>>>>>>"+data);
        BaseJson json = new BaseJson(data);

        json.onCheckToken(delegate.getContext());

        if (json.getState() == 0) {

            delegate.loadError(json.getMsg());

            return;

        }


        //上拉加载更多的时候用到
        try {

            // lastPage is read from the nested data object. If that key is missing, the
            // JSONException is caught, isLastPage is not called, and the rows are still applied.
            JSONObject object = new JSONObject(json.getData());
            boolean islastPage = object.getBoolean("lastPage");
            delegate.isLastPage(islastPage);

            String totalRow = object.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TaskData expects the page's rows under a "list" array inside the data object.
        TaskData datas = (TaskData) JsonUitl.stringToObject(json.getData(), TaskData.class);

        // Old rows are cleared only once a good page has arrived. A refresh therefore keeps
        // showing the old rows until it succeeds, and a state-0 reply returns before this point.
        if (mClearOnResult) {
            mTaskList.clear();
            mClearOnResult = false;
        }
        // A null parse result or a missing "list" appends nothing, but the delegate is still given
        // the current list. After a refresh that can be an empty list.
        setTaskList(datas == null ? null : datas.list);

        delegate.setTaskList(getTaskList());

    }


    public class TaskData {

        public List<UTask> list;

    }

    /**
     * Null is ignored; otherwise the rows are appended in server order after the existing ones.
     */
    private void setTaskList(List<UTask> list) {

        if (list == null) {
            return;
        }

        mTaskList.addAll(list);

    }

    public List<UTask> getTaskList() {
        return mTaskList;
    }


    /****************************
     ************* 某一个
     ****************************/

    public UTask getSelectoedTaskByPosition(int position) {

        // List.get throws IndexOutOfBoundsException unless position is between 0 and size minus 1;
        // the selection is recorded only on success.
        mSelectedTask = mTaskList.get(position);

        mSelectedPosition = position;

        return mSelectedTask;
    }

    public UTask getSelectedTask() {

        return mSelectedTask;

    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Flips the fail flag of the given task and applies that one new value to every row whose id
     * matches. Example: if task.isShowFail is false, every matching row becomes true. The rows are
     * copied out and back in, so order and membership stay the same before the list is
     * republished.
     */
    public void isShowFail(UTask task) {

        if (task == null) return;

        List<UTask> mList = new ArrayList<>();

        boolean showFail = !task.isShowFail;

        for (UTask bean : mTaskList) {

            if (bean.id == task.id) {

                bean.setShowFail(showFail);

            }

            mList.add(bean);

        }

        mTaskList.clear();

        mTaskList.addAll(mList);

        delegate.setTaskList(mTaskList);

    }


    //是否展开列表
    public void isOpenPList(int position) {

        // Also makes this row the selected task as a side effect. The new expand value is taken
        // from it and applied to every row with the same id.
        UTask bean = getSelectoedTaskByPosition(position);

        List<UTask> mList = new ArrayList<>();

        boolean showPList = !bean.isShowPList;

        for (UTask mbean : mTaskList) {

            if (mbean.id == bean.id) {

                mbean.setShowPList(showPList);

            }

            mList.add(mbean);

        }

        mTaskList.clear();

        mTaskList.addAll(mList);

        delegate.setTaskList(mTaskList);

    }





    /****************************
     ************* 基础
     ****************************/

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The list is emptied and dropped and the selection is reset to -1, the same state as before
     * any selection.
     */
    public void onDestroy() {
        stopOkGoRequest();

        if (mTaskList!=null) {

            mTaskList.clear();
            mTaskList = null;

        }

        this.delegate = null;

        this.mSelectedTask = null;

        this.mSelectedPosition =-1;

    }

}
