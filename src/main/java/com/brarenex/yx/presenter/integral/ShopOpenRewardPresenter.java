/*
 * Loads the points-shop draw-result list one page at a time and keeps all loaded pages in one
 * list, which it passes to the view through IOpenRewardDelegate. Refresh and load-more set the
 * page and start a GET request tagged with this presenter. The response is checked, parsed and
 * appended to the list. Opening a result's winner list either reuses the winners already stored on
 * that item or asks ShopOpenRewardChildPresenter for them, and the answer comes back through
 * setGoodsWinList.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;
import android.content.Context;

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
 * 作用:积分商城开奖
 */

public class ShopOpenRewardPresenter implements ShopOpenRewardChildPresenter.IGoodsWinDelegate{
    private IOpenRewardDelegate delegate;
    private int page = 1;
    private List<PointsGoods> mOpenRewardList;
    /**
     * Set only when items are already shown. The old items stay visible until the new first page
     * arrives, and then they are replaced instead of appended to.
     */
    private boolean mClearOnResult = false;
    private ShopOpenRewardChildPresenter mPresenter;
    private PointsGoods mSelectGoods = null; //选取的商品



    public ShopOpenRewardPresenter(IOpenRewardDelegate delegate) {
        this.delegate = delegate;
        mOpenRewardList = new ArrayList<>();
    }

    /**
     * 刷新数据
     */
    public void onRefreshData() {
        if (mOpenRewardList.size() > 0) {
            mClearOnResult = true;
        }
        page = 1;
        getOpenRewardListAction();
    }

    public interface IOpenRewardDelegate extends LoadCallback {
        /**
         * 显示进度条
         */
        void showLoading(String str);
        /**
         * 是否是最后一页
         */
        void isLastPage(boolean isLast);
        /**
         * 设置开奖列表
         */
        void setOpenRewardList(List<PointsGoods> list);
        /**
         * 获取每页数量
         */
        String getPageSize();
    }

    /**
     * Target shape for mapping the response data; only the list field is read.
     */
    public class ProductData{
        public List<PointsGoods> list;
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        page ++;
        getOpenRewardListAction();
    }

    /**
     * 获取积分商城开奖列表
     */
    private void getOpenRewardListAction(){
        if(delegate == null)  return;
        ContentValues params = new ContentValues();
        params.put("pageNumber", page);
        params.put("pageSize", delegate.getPageSize());
        // Tagging the request with this presenter lets stopOkGoRequest cancel every request it
        // started in one call.
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.prizeListOpenUrl,params)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(delegate == null) return;
                getOpenRewardResult(response.body());//请求返回值
            }
            @Override
            public void onError(Response<String> response) {
                // Undoes the page advance from load-more, so the next load-more asks for the same
                // page again. For example, a failed request for page 3 leaves page at 2. Page 1 is
                // never lowered.
                if (page > 1) page--;
                if(delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after either outcome. A refresh that failed or returned no list therefore
                // leaves no pending clear for a later load-more.
                mClearOnResult = false;
                if(delegate == null) return;
                delegate.hideLoading();//隐藏进度条
            }
        });
    }

    /**
     * 解析 积分商城开奖列表
     */
    private void getOpenRewardResult(String result) {
        LogManager.w("TAG","开奖信息>>listOpen>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 counts as a server-side failure: the page advance is undone as on a network
        // error, and the server's message is shown.
        if(baseJson.getState() == 0){
            if (page > 1) page--;
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // If lastPage is absent, the exception is only printed, isLastPage is not called, and the
        // list is still parsed below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLast = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(isLast);//是否是最后一页
            jsonObject.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing data object or list ends here, leaving the stored list and the view unchanged.
        ProductData productList = (ProductData)JsonUitl.stringToObject(baseJson.getData(),ProductData.class);
        if(productList == null) return;
        List<PointsGoods> list = productList.list;
        if(list == null) return;
        if (mClearOnResult) {
            mOpenRewardList.clear();
            mClearOnResult = false;
        }
        setOpenRewardList(list);
        delegate.setOpenRewardList(getOpenRewardList());
    }

    /**
     * 添加开奖列表
     */
    private void setOpenRewardList(List<PointsGoods> list){
        mOpenRewardList.addAll(list);
    }
    /**
     * 获取开奖列表
     */
    public List<PointsGoods> getOpenRewardList() {
        return mOpenRewardList;
    }

    /**
     * 获取获奖名单
     */
    public void setOpenWinList(List<PointsGoods> list, PointsGoods selectGoods){
        // Kept for setGoodsWinList, which runs later when the child presenter's request returns.
        mSelectGoods = selectGoods;
        //找到选中位置的商品，点击查看获奖名单标志变反，如果已经有名单就不请求，没有就请求
        List<PointsGoods> winList = new ArrayList<>();
        // Every item with the selected prizeId gets the negation of selectGoods' flag as read
        // before the loop. Item order is kept.
        boolean isOpen = !selectGoods.isOpen();
        for (PointsGoods item:list) {
            if(item.prizeId == selectGoods.prizeId){
                //设置是否点击过查看名单
                item.isOpen = isOpen;
            }
            winList.add(item);
        }
        LogManager.w("TAG","isOpen>>>>>>>>>>>>>"+selectGoods.isOpen());
        LogManager.w("TAG","getWinList().size>>>>>>>>>>>>>"+selectGoods.getWinList().size());
        // Runs after the loop, so when selectGoods is one of the list items its flag has already
        // been set. Winners are fetched only when the item is being opened and has none stored.
        if(selectGoods.isOpen() && selectGoods.getWinList().size() == 0){
            //查看名单，如果已经加载过，就不再重新请求
            if(mPresenter == null) mPresenter = new ShopOpenRewardChildPresenter(this);
            delegate.showLoading("加载中...");
            mPresenter.getGoodsWinListAction(selectGoods.prizeId);
        }else {
            // winList is a separate copy, so clearing here does not empty it even when list is the
            // stored list itself.
            if(getOpenRewardList().size() > 0) getOpenRewardList().clear();
            setOpenRewardList(winList);
            delegate.setOpenRewardList(winList);
        }
    }
    /**
     * 设置获奖名单
     */
    @Override
    public void setGoodsWinList(List<PointsGoods.GoodsWin> winList){
       // Matches items by id, not prizeId, and attaches the winners to the stored objects in
       // place. The view then gets a new list holding the same items. This relies on mSelectGoods
       // having been set by setOpenWinList.
       List<PointsGoods> list = new ArrayList<>();
       for (PointsGoods item: getOpenRewardList()){
           if(item.id == mSelectGoods.id){
               item.setWinList(winList);
           }
           list.add(item);
       }
        delegate.setOpenRewardList(list);
    }

    /**
     * These overrides route the child presenter's callbacks to this presenter's delegate.
     */
    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public void hideLoading() {
        delegate.hideLoading();
    }

    @Override
    public void loadSuccess(String result) {
        delegate.loadSuccess(result);
    }

    @Override
    public void loadError(String error) {
        delegate.loadError(error);
    }


    /**
     * 移除请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 取消当前请求
     */
    public void onDestroy(){
        stopOkGoRequest();
        if(mOpenRewardList !=null){
            this.mOpenRewardList.clear();
            this.mOpenRewardList=null;
        }
        this.delegate = null;
    }
}
