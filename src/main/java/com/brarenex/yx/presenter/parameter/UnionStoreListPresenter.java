/*
 * Loads the stores of one union, 10 at a time, and hands the accumulated list to a view delegate.
 * The union id comes from the delegate on every request. An id of -1 is rejected with loadError
 * before anything is sent. Otherwise the flow matches the other list presenters: the page is
 * adjusted, a GET tagged with this presenter is sent, the salesroomList object is read from the
 * BaseJson data, and its rows are appended. A clear-on-result flag set by refresh makes page 1
 * replace old rows, and onFinish resets it.
 */
package com.brarenex.yx.presenter.parameter;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟门店列表
 */

public class UnionStoreListPresenter {

    public class StoreListData {
        public List<UnionStore> list;
    }

    public interface IUnionStoreListDelegate extends LoadCallback {
        String getKeyword();

        void isLastPage(boolean isLast);

        void setUnionStoreList(List<UnionStore> list);

        long getId();
    }

    /**
     * The 1-based page sent as pageNumber. It is raised before load-more and lowered on each
     * failure path while above 1.
     */
    private int page = 1;
    private List<UnionStore> mStoreList;
    /**
     * Shared with the callbacks. It is set by refresh only when rows exist, and reset by the first
     * reply carrying rows or by onFinish.
     */
    private boolean mClearOnResult = false;
    private IUnionStoreListDelegate delegate;

    public UnionStoreListPresenter(IUnionStoreListDelegate delegate) {
        this.delegate = delegate;
        mStoreList = new ArrayList<>();
    }

    //刷新执行
    public void onRefreshData() {
        // The list is cleared when page 1 arrives, so new rows never follow stale ones.
        if (mStoreList.size() > 0) {
            // Clearing waits for the reply, so the current stores stay visible until page 1
            // arrives.
            mClearOnResult = true;
        }
        page = 1;
        getStoreListAction();
    }

    //加载更多执行
    public void onLoadMoreData() {
        // The page is advanced before the request and stepped back if the request fails.
        ++page;
        getStoreListAction();
    }

    //调取联盟门店列表
    private void getStoreListAction() {
        if (delegate == null)
            return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // This list uses 10 rows per page.
        values.put("pageSize", "10");
        long unionId = delegate.getId();
        // -1 marks a missing union id. The page increment is undone as on a failed request, and no
        // request is sent.
        if (unionId == -1) {
            if (page > 1)
                page--;
            delegate.loadError("联盟id有误！");
            return;
        }
        // The union id is sent as id; the keyword must be non-null and is sent only when it is not
        // empty.
        values.put("id", unionId);
        String key = delegate.getKeyword();
        if (!key.isEmpty())
            values.put("keyword", key);
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.unionSalesroomListUrl, values);
        // Tagging with this presenter lets stopOkGoRequest cancel the request.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getStoreResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load of page 3 sets page to 2, so the next load-more retries 3. Page 1
                // stays 1.
                if (page > 1)
                    page--;
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // The flag is reset after every request, whether or not rows were delivered.
                mClearOnResult = false;
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    //获取列表内容
    private void getStoreResult(String result) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token is checked before state. A state of 0 reports the server message and undoes
        // any load-more increment.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            if (page > 1)
                page--;
            delegate.loadError(baseJson.getMsg());
        } else {
            JSONObject object = null;
            try {
                // If salesroomList is missing, object stays null and loadError reports bad data.
                // If lastPage is missing, object is already set, and the rows are still appended
                // without isLastPage.
                object = new JSONObject(baseJson.getData()).getJSONObject("salesroomList");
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
            StoreListData data = (StoreListData) JsonUitl.stringToObject(object.toString(), StoreListData.class);
            List<UnionStore> list = data.list;
            // A null list leaves the stored rows and the clear flag unchanged.
            if (list == null)
                return;
            // The old stores are cleared only once new rows are in hand, so a failed refresh keeps
            // them.
            if (mClearOnResult) {
                mStoreList.clear();
                mClearOnResult = false;
            }
            setStoreList(list);
            // The whole accumulated list is passed to the delegate each time.
            delegate.setUnionStoreList(getStoreList());
        }
    }

    //赋值列表
    private void setStoreList(List<UnionStore> list) {
        mStoreList.addAll(list);
    }

    //获取列表
    public List<UnionStore> getStoreList() {
        return mStoreList;
    }

    //关闭请求
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }

    /** 销毁 */
    public void onDestroy() {
        // Requests are cancelled first, then the list and delegate are released. A late callback
        // finds a null delegate and returns.
        stopOkGoRequest();
        if (mStoreList != null) {
            mStoreList.clear();
            mStoreList = null;
        }
        delegate = null;
    }
}
