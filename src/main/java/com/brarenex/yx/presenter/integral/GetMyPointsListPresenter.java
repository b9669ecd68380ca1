/*
 * Loads the user's points detail records 20 at a time and keeps every page received since the last
 * refresh in one list. The presenter owns the page counter: a refresh resets it to 1, load-more
 * advances it before the request, and a network error or zero state steps it back. Each result
 * passes the last-page flag and then the whole list to the delegate, with a pending refresh
 * clearing the held records first.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.MyPoints;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyPointsListPresenter {

    private IPointListDelegate delegate;

    private List<MyPoints> mPointList;
    /**
     * Set by a refresh only when records are held; consumed when a non-null list arrives and reset
     * in onFinish either way.
     */
    private boolean mClearOnResult = false;

    /**
     * 1-based page sent as pageNumber; the step-back checks keep it from going below 1.
     */
    private int page = 1;

    public GetMyPointsListPresenter(IPointListDelegate delegate){
        this.delegate = delegate;
        mPointList = new ArrayList<>();
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData(){
        // Refresh drops all pages held when page 1 arrives and starts again from page 1.
        if (mPointList.size() > 0){
            mClearOnResult = true;
        }
        page = 1;
        getPointsListAction();
    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData(){
        // The page advances before the request and goes back by one if the request fails.
        page++;
        getPointsListAction();
    }

    public void getPointsListAction(){
        if (delegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // Page size is fixed at 20 and sent as a string.
        values.put("pageSize", "20");
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsDetailsUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getMyPointsListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Example: pages 1 to 3 are held, load-more sends page 4 and it fails, so
                        // page returns to 3 and the next load-more asks for 4 again; on page 1
                        // nothing changes.
                        if (page > 1) page--;
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mClearOnResult = false;
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getMyPointsListResult(String body){
        LogManager.w("TAG", "listPointsDetails>>我的积分明细>>>>>>>"+body);
        BaseJson baseJson = new BaseJson(body);

        baseJson.onCheckToken(delegate.getContext());

        if (baseJson.getState() == 0){
            // A zero state steps the page back the same way a network error does.
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // A missing lastPage is only logged; the record list is still read.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyPointsData myPointsData = (MyPointsData) JsonUitl.stringToObject(baseJson.getData(), MyPointsData.class);

        List<MyPoints> list = myPointsData == null ? null : myPointsData.list;

        // With no list, the held records, the page counter and any pending clear are left as they
        // are, and the delegate is not given a list.
        if (list == null){
            return;
        }

        // Example: 40 records are held and a refresh returns 20, so the list is cleared first and
        // ends with 20.
        if (mClearOnResult){
            mPointList.clear();
            mClearOnResult = false;
        }
        setPointsList(list);

        delegate.setPointsList(getPointsList());
    }

    public class MyPointsData{
        public List<MyPoints> list;
    }

    private void setPointsList(List<MyPoints> pointsList){
        mPointList.addAll(pointsList);
    }

    /**
     * Returns the live list, the same object that is passed to the delegate.
     */
    public List<MyPoints> getPointsList(){
        return mPointList;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }

    public interface IPointListDelegate extends LoadCallback{
        void setPointsList(List<MyPoints> pointsList);
        void isLastPage(boolean last);
    }
}
