/*
 * Loads the points-shop prize catalogue in pages of 10 and keeps every loaded page in one list,
 * which it passes to the view through IPrizeDelegate. Refresh and load-more set the page and start
 * a GET request tagged with this presenter. A successful response is checked, parsed and appended
 * to the list. onDestroy cancels the tagged requests and drops the list and the view, and the
 * callbacks check the view before using it.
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
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:积分商城奖品库
 */

public class ShopPrizePresenter {
    private IPrizeDelegate mViewInfo;
    private List<PointsGoods> mGoodsList;//奖品列表
    /**
     * Set by a refresh only when items are already shown, so the old items are replaced, not
     * appended to, once page 1 arrives.
     */
    private boolean mClearOnResult = false;
    /**
     * Page numbers start at 1. Refresh resets the page to 1 and clears the list when page 1
     * arrives, and load-more advances it before the request.
     */
    private int page = 1;

    public ShopPrizePresenter(IPrizeDelegate mViewInfo) {
        this.mViewInfo = mViewInfo;
        mGoodsList = new ArrayList<>();
    }

    /**
     * 获取奖品库Listener
     */
    public interface IPrizeDelegate extends LoadCallback {
        /**
         * 是否是最后一页
         */
        void isLastPage(boolean isLast);
        /**
         * 设置奖品列表
         */
        void setPrizeGoodsList(List<PointsGoods> list);
    }

    /**
     * Target shape for mapping the response data; only the list field is read.
     */
    public class GoodsData {
        public List<PointsGoods> list;
    }

    /**
     * 刷新数据
     */
    public void onRefreshData() {
        if (mGoodsList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getGoodsListAction();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        page ++;
        getGoodsListAction();
    }

    /**
     * 获取积分商城抽奖列表
     */
    private void getGoodsListAction(){
        if(mViewInfo == null)  return;
        ContentValues params = new ContentValues();
        params.put("pageNumber", page);
        // The page size is fixed here rather than supplied by the view.
        params.put("pageSize", "10");
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.prizeListUrl,params)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(mViewInfo == null) return;
                getGoodsResult(response.body());//请求返回值
            }
            @Override
            public void onError(Response<String> response) {
                // Undoes the load-more advance, so a failed page 3 leaves page at 2 and the next
                // load-more retries page 3.
                if (page > 1) page--;
                if(mViewInfo == null) return;
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so a refresh that failed does not leave a pending
                // clear for a later load-more.
                mClearOnResult = false;
                if(mViewInfo == null) return;
                mViewInfo.hideLoading();//隐藏进度条
            }
        });
    }

    /**
     * 解析 积分商城抽奖列表
     */
    private void getGoodsResult(String result) {
        LogManager.w("TAG","抽奖奖品列表>>list>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        // A state of 0 is a server-side failure: the page advance is rolled back and the server's
        // message is shown.
        if(baseJson.getState() == 0){
            if (page > 1) page--;
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }
        // A missing lastPage field is only printed, and isLastPage is then skipped while the list
        // is still parsed.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLast = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(isLast);//是否是最后一页
            jsonObject.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing data object or list returns quietly, with the stored list and the view
        // unchanged.
        GoodsData goodsList = (GoodsData)JsonUitl.stringToObject(baseJson.getData(),GoodsData.class);
        if(goodsList == null) return;
        List<PointsGoods> list = goodsList.list;
        if(list == null) return;
        if (mClearOnResult) {
            mGoodsList.clear();
            mClearOnResult = false;
        }
        setGoodsList(list);
        // The view gets the stored list itself, holding every page loaded so far.
        mViewInfo.setPrizeGoodsList(getGoodsList());
    }

    private void setGoodsList(List<PointsGoods> list){mGoodsList.addAll(list);}

    public List<PointsGoods> getGoodsList() {
        return mGoodsList;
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
        stopOkGoRequest();
        if(mGoodsList != null){
            this.mGoodsList.clear();
            this.mGoodsList = null;
        }
        this.mViewInfo=null;
    }
}
