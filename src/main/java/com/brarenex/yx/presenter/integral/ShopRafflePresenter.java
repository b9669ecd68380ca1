/*
 * Loads the user's lottery entries page by page and keeps all loaded pages in one list, which it
 * passes to the view through IRaffleDelegate. Before each request the view chooses the endpoint,
 * personal or group, and an optional prize filter. The GET request is tagged with this presenter,
 * and its response is checked, parsed and appended. A refresh clears the earlier items once the
 * new first page arrives.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.Raffle;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:积分商城抽奖
 */

public class ShopRafflePresenter {
    private IRaffleDelegate delegate;
    /**
     * Page numbers start at 1. Refresh resets the page to 1 and clears the list when page 1
     * arrives, and load-more advances it before the request.
     */
    private int page = 1;
    private List<Raffle> mRaffleList;//抽奖列表
    /**
     * Set by a refresh only when entries are already shown, so they are replaced rather than
     * appended to when page 1 returns.
     */
    private boolean mClearOnResult = false;


    public ShopRafflePresenter(IRaffleDelegate delegate) {
        this.delegate = delegate;
        mRaffleList = new ArrayList<>();
    }

    /**
     * 获取我的抽奖Listener
     */
    public interface IRaffleDelegate extends LoadCallback {
        /**
         * 是否是最后一页
         */
        void isLastPage(boolean isLast);
        /**
         * Returning -1 sends no prizeId parameter, so the list is not filtered by prize.
         */
        long getPrizeId();
        /**
         * A value of 1 selects the group lottery list URL; any other value selects the personal
         * one.
         */
        int loadType();
        /**
         * 设置抽奖列表
         */
        void setRaffleList(List<Raffle> list);
    }

    public class RaffleData {
        public List<Raffle> list;
    }

    /**
     * 刷新数据
     */
    public void onRefreshData() {
        if (mRaffleList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getRaffleListAction();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        page ++;
        getRaffleListAction();
    }

    /**
     * 获取积分商城抽奖列表
     */
    private void getRaffleListAction(){
        if(delegate == null)  return;

        ContentValues params = new ContentValues();
        params.put("pageNumber", page);
        // The page size is fixed at 20 for both endpoints.
        params.put("pageSize", "20");

        long prizeId = delegate.getPrizeId();//中奖列表的货品id
        if(prizeId != -1){
            params.put("prizeId",prizeId);
        }
        // Tagging the request with this presenter lets stopOkGoRequest cancel it together with any
        // others this presenter started.
        GetRequest<String> request = OkGo.<String>get(delegate.loadType() == 1?new RestUrlBuilder().buildUrl(ApiUrls.prizeLotteryListMyGroupUrl,params):new RestUrlBuilder().buildUrl(ApiUrls.prizeLotteryListMyUrl,params)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate == null) return;
                getRaffleResult(response.body());//请求返回值
            }
            @Override
            public void onError(Response<String> response) {
                // Rolls back the load-more advance, so a failed page 2 returns page to 1 and the
                // next load-more asks for page 2 again.
                if (page > 1) page--;
                if(delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so a failed refresh leaves no pending clear behind.
                mClearOnResult = false;
                if(delegate == null) return;
                delegate.hideLoading();//隐藏进度条
            }
        });
    }

    /**
     * 解析 积分商城抽奖列表
     */
    private void getRaffleResult(String result) {
        LogManager.w("TAG","我的抽奖券>>listMy>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 counts as a server failure: the page advance is undone and the server's
        // message is shown.
        if(baseJson.getState() == 0){
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // A missing lastPage field is only printed; isLastPage is then not called, and parsing
        // continues.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLast = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(isLast);//是否是最后一页
            jsonObject.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RaffleData Raffle = (RaffleData)JsonUitl.stringToObject(baseJson.getData(),RaffleData.class);
        // Unlike a missing list, which returns quietly, data that cannot be mapped is reported to
        // the view as an error.
        if(Raffle == null){
            delegate.loadError("数据有误！");
            return;
        }
        List<Raffle> list = Raffle.list;
        if(list == null) return;
        if (mClearOnResult) {
            mRaffleList.clear();
            mClearOnResult = false;
        }
        setRaffleList(list);
        // The view gets the stored list itself, holding every page loaded so far.
        delegate.setRaffleList(getRaffleList());
    }

    private void setRaffleList(List<Raffle> list){
        mRaffleList.addAll(list);
    }

    public List<Raffle> getRaffleList() {
        return mRaffleList;
    }

    /**
     * 停止OkGo请求
     *
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 取消当前请求
     */
    public void onDestroy(){
        // Requests are cancelled before the delegate is dropped, and callbacks that still arrive
        // return early.
        stopOkGoRequest();
        if(mRaffleList != null){
            this.mRaffleList.clear();
            this.mRaffleList = null;
        }
        this.delegate = null;
    }
}
