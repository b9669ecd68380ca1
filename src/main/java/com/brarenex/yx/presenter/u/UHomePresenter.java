/*
 * Drives a home screen that pages through a product list and fetches an advertisement link.
 * Refresh and load-more both run getWeiDanProducts. Its answer goes through getWeiDanResult, which
 * appends to mProductList and passes the list to the view and to one reused UWeiDanTimeThread.
 * mClearOnResult carries a refresh from its request to its answer, so the new page replaces the
 * old rows. The advertisement title and URL are cached after each fetch, and onDestroy nulls the
 * view, which every callback checks first.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUHomeInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UHomePresenter extends BasePresenter<IUHomeInterface>{
    /**
     * The view passed in the constructor. Callbacks re-check it for null because onDestroy clears
     * it while a request may still be answered.
     */
    private IUHomeInterface mViewInfo;
    private ITimeView mTimeView;

    private UWeiDanTimeThread mThread = null;

    /**
     * Layout code that onCheckItemStyle toggles between 1 and 3 and that onDestroy resets to 1.
     */
    private int mItemType = 1;
    public UHomePresenter(IUHomeInterface view,ITimeView timeView){
        this.mViewInfo = view;
        this.mTimeView = timeView;
        mProductList = new ArrayList<>();
    }

    /**
     * Refresh empties the accumulated list when the new first page arrives, so it replaces old
     * rows. It also refetches the advertisement without opening it.
     */
    public void onRefreshData(){
        // The flag is raised only when there are rows to replace; with an empty list the first
        // page is simply appended.
        if (mProductList.size() > 0){
            mClearOnResult = true;
        }
        getWeiDanProducts();
        getAdvertiseUrl(false);
    }

    public void onLoadMoreData(){
        getWeiDanProducts();
    }

    /**
     * Page number, site and page size are read from the view at call time, so the page must be set
     * before calling; sort and order are sent as empty strings.
     */
    public void getWeiDanProducts(){
        if (mViewInfo == null) return;

        ContentValues params = new ContentValues();
        params.put("pageNumber",mViewInfo.getPage());
        params.put("siteId",mViewInfo.getSiteId());
        params.put("pageSize",mViewInfo.getPageSize());
        params.put("sort","");
        params.put("order","");
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.productSeckillListUrl,params);
        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mViewInfo == null) return;
                        getWeiDanResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mViewInfo == null) return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mClearOnResult = false;
                        if (mViewInfo == null) return;
                        mViewInfo.loadSuccess("加载完成");
                    }
                });
    }

    private void getWeiDanResult(String resultJson){
        LogManager.w2length("TAG","seckill>>loadList>>>>>>>" + resultJson);
        BaseJson json = new BaseJson(resultJson);
        json.onCheckToken(mViewInfo.getContext());

        if (json.getState() == 0){
            mViewInfo.loadError(json.getMsg());
            return;
        }

        // A missing or malformed lastPage field is only logged, and the list is still processed
        // without a last-page update.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean last = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(last);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Product product = (Product)JsonUitl.stringToObject(json.getData(),Product.class);
        List<BaseProduct> list = product.list;

        // A null list returns before the clear below, so a refresh whose answer has no list keeps
        // the old rows, and onFinish then drops the flag.
        if (list ==null){
            return;
        }

        // Example: with 10 rows shown, a refresh raises the flag and its answer brings 10 rows, so
        // the list is cleared and ends with 10. A later load-more with 10 more rows brings it to
        // 20.
        if (mClearOnResult){
            mProductList.clear();
            mClearOnResult = false;
        }
        setProductList(list);
        mViewInfo.setWeiDanProducts(getProductList());
        if (getProductList().size() == 0){
            return;
        }
        if (mThread == null){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        // The thread receives the whole accumulated list on every page, not only the new rows.
        mThread.setCountTime(getProductList());
    }
    public void stopThread(){
        if (mThread!=null){
            mThread.stopThread();
        }
    }
    public void onCheckItemStyle(){
        // Code 1 sends the list icon with 3 and becomes 3, and code 3 sends the staggered-grid
        // icon with 1 and becomes 1.
        if (mItemType == 1){
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon,3);
            mItemType = 3;
        }else if (mItemType == 3){
            mViewInfo.setItemStyle(R.drawable.check_style_staggeredgrid_icon,1);
            mItemType = 1;
        }else{
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon,2);
        }
    }

    public class Product {
        public List<BaseProduct> list;

    }

    //定义商品集合
    private List<BaseProduct> mProductList;
    private boolean mClearOnResult = false;
    private void setProductList(List<BaseProduct> products){
        mProductList.addAll(products);
    }
    public List<BaseProduct> getProductList(){
        return mProductList;
    }

    private String mAdvertiseTitle = ""; //广告页面标题
    private String mAdvertiseUrl = "";   //广告地址

    /*
    *
    * 广告地址
    * */
    private void getAdvertiseUrl(final boolean isShow){
        if (mViewInfo == null) {
            return;
        }

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.advertiseUrl,(ContentValues) null);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mViewInfo == null) return;
                        geAdvertiseResult(response.body(),isShow);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mViewInfo == null) return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }
                });
    }

    private void geAdvertiseResult(String json,boolean isShow){
        LogManager.w("TAG","getAdvertiseUrl>>>>>>" + json);
        // Fallback values kept when parsing throws. If url parses but title is missing, the new
        // url is paired with this title.
        String url = "http://www.tour-site.example/";
        String title = "示例官网";
        BaseJson baseJson = new BaseJson(json);
        // A failed state returns before the cache is written, so the previous title and URL stay.
        if (baseJson.getState() == 0){
            mViewInfo.showFocusToast(baseJson.getMsg());
            return;
        }
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            url = object.getString("url").toString();
            title = object.getString("title").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mAdvertiseUrl = url;
        this.mAdvertiseTitle = title;
        if (isShow){
            Bundle bundle = new Bundle();
            bundle.putString("title",title);
            bundle.putString("url",url);
            Intents.getIntents().Intent(mViewInfo.getContext(),GWebViewActivity.class,bundle);
        }
    }

    public void showWebViewAction(){
        // If either cached value is empty, the link is fetched with isShow true and opens on
        // arrival; otherwise the cached pair opens at once.
        if (mAdvertiseTitle.isEmpty() || mAdvertiseUrl.isEmpty()){
            getAdvertiseUrl(true);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("title",mAdvertiseTitle);
            bundle.putString("url",mAdvertiseUrl);
            Intents.getIntents().Intent(mViewInfo.getContext(),GWebViewActivity.class,bundle);
        }
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Requests are cancelled and the thread stopped before the fields they use are cleared; after
     * this call the product list is null.
     */
    public void onDestroy(){
        stopOkGoRequest();
        stopThread();
        mThread = null;
        mTimeView = null;
        mItemType = 1;
        if (mProductList !=null){
            mProductList.clear();
            mProductList = null;
        }
        mAdvertiseTitle = "";
        mAdvertiseUrl ="";
        mViewInfo = null;
    }
}
