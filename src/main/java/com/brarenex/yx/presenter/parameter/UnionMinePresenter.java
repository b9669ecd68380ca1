/*
 * Loads the user's unions one page at a time and hands the accumulated list to a view delegate.
 * Refresh resets the page to 1, and load-more increments it; both send a GET tagged with this
 * presenter. The reply is checked through BaseJson, the unionList object is read, and its rows are
 * appended to one list that is handed back whole. A clear-on-result flag, shared with the
 * callbacks, makes the next rows after a refresh replace the old ones. onFinish resets that flag
 * after every request.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.Union;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的联盟列表
 */

public class UnionMinePresenter {

    public class MineData {
        public List<Union> list;
    }

    public interface IUnionMineDelegate extends LoadCallback{
        String getKeyword();

        void isLastPage(boolean isLast);

        void setUnionMineList(List<Union> list);
    }

    /**
     * The 1-based page sent as pageNumber, 15 rows at a time. It is raised before a load-more and
     * lowered again when that load fails.
     */
    private int page = 1;
    private List<Union> mMineList;
    /**
     * Set by a refresh on a non-empty list, and consumed by the next reply that carries rows.
     */
    private boolean mClearOnResult = false;
    private IUnionMineDelegate delegate;

    public UnionMinePresenter(IUnionMineDelegate delegate) {
        this.delegate = delegate;
        mMineList = new ArrayList<>();
    }

    //刷新执行
    public void onRefreshData() {
        // The list is cleared when page 1 arrives, so page 1 never follows old rows.
        if (mMineList.size() > 0) {
            // Clearing waits for the reply, so the current rows stay visible until page 1 arrives.
            mClearOnResult = true;
        }
        page = 1;
        getMineListAction();
    }

    //加载更多执行
    public void onLoadMoreData() {
        // From page 2 this sends pageNumber 3.
        ++page;
        getMineListAction();
    }

    //调取我的联盟列表
    private void getMineListAction() {
        if (delegate == null)
            return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        values.put("pageSize", "15");
        String key = delegate.getKeyword();
        // The keyword must be non-null. When it is empty, it is not sent.
        if (!key.isEmpty())
            values.put("keyword", key);
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.unionListUrl, values);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getMineResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The page is stepped back whenever it is above 1. For example, a failed load of
                // page 4 leaves page at 3, so the next load-more asks for 4 again.
                if (page > 1)
                    --page;
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // The flag is reset after each request, whether or not rows arrived.
                mClearOnResult = false;
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    //获取列表内容
    private void getMineResult(String result) {
        LogManager.w("TAG", "我的联盟列表>>loadList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token is checked before state is read. A state of 0 undoes a load-more increment, as
        // the network error path does.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            if (page > 1)
                --page;
            delegate.loadError(baseJson.getMsg());
        } else {
            JSONObject object = null;
            try {
                // If unionList is missing, object stays null and the error branch runs. If
                // lastPage is missing, object is already set, so the rows are still appended
                // without an isLastPage call.
                object = new JSONObject(baseJson.getData()).getJSONObject("unionList");
                boolean isLast = object.getBoolean("lastPage");
                delegate.isLastPage(isLast);
                object.getString("totalRow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object == null) {
                delegate.loadError("数据有误！");
                return;
            }
            MineData data = (MineData) JsonUitl.stringToObject(object.toString(), MineData.class);
            List<Union> list = data.list;
            // A null list leaves the accumulated rows and the flag as they are.
            if (list == null)
                return;
            if (mClearOnResult) {
                mMineList.clear();
                mClearOnResult = false;
            }
            setMineList(list);
            // The whole accumulated list goes to the delegate, not just the new page.
            delegate.setUnionMineList(getMineList());
        }
    }

    //赋值列表
    private void setMineList(List<Union> list) {
        mMineList.addAll(list);
    }

    //获取我的联盟列表
    public List<Union> getMineList() {
        return mMineList;
    }

    //关闭请求
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }

    /** 销毁 */
    public void onDestroy() {
        // Requests are cancelled before the list and delegate are released. Callbacks check for a
        // null delegate and return.
        stopOkGoRequest();
        if (mMineList != null) {
            mMineList.clear();
            mMineList = null;
        }
        delegate = null;
    }
}
