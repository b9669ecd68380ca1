/*
 * Pages through the list of commonly used consultation phrases and accumulates them in
 * mCommonlyList, which the delegate receives after every successful page. The delegate supplies
 * the page number and size and is told whether the page is the last one. Refresh sets
 * mClearOnResult so the next successful page replaces the stored phrases, and onFinish resets the
 * flag after every request. Both public actions pass an empty keyword, so no keyword parameter is
 * sent from them. onDestroy cancels tagged requests, drops the delegate, and empties and nulls the
 * list.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UConsultContent;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UConsultGetCommonlyPresenter {

    private List<UConsultContent> mCommonlyList;
    /**
     * Consumed by the result handler and reset in onFinish, so a failed refresh does not wipe the
     * list on a later load.
     */
    private boolean mClearOnResult = false;
    private IConsultCommonlyDelegate delegate = null;

    public UConsultGetCommonlyPresenter(IConsultCommonlyDelegate delegate){
        this.delegate = delegate;
        mCommonlyList = new ArrayList<>();
    }

    /**
     * Refresh clears the stored phrases when its page arrives, so that page replaces them.
     * onLoadAction appends instead.
     */
    public void onRefreshAction(){
        if(mCommonlyList!=null){
            mClearOnResult = true;
        }

        // The empty keyword leaves the keyword parameter out of the URL.
        getPhraseListAction("");
    }

    public void onLoadAction(){
        getPhraseListAction("");
    }

    /**
     * 获取常用语
     */
    private void getPhraseListAction(String keyword){
        if(delegate==null){
            return;
        }

        ContentValues values = new ContentValues();
        // Page values come straight from the delegate as strings, and the presenter keeps no page
        // counter.
        values.put("pageNumber",delegate.getPage());
        values.put("pageSize",delegate.getPageSize());
        if(!keyword.isEmpty()){
            values.put("keyword",keyword);
        }

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.consultPhraseListUrl,values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConsultDeleteResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(delegate==null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Reset here too because the error path never reaches the result handler.
                        mClearOnResult = false;
                        if(delegate!=null){
                            delegate.hideLoading();
                        }
                    }
                });
    }

    /**
     * Parses a phrase page after the delegate check. A state of 0 reports the server's message and
     * stops. lastPage is read separately, so a missing field only prints a stack trace.
     */
    private void getConsultDeleteResult(String json){
        LogManager.w("TAG","phraseList>>>>>>>>>>>>>>>" + json);
        if(delegate==null){
            return;
        }

        BaseJson mBaseJson = new BaseJson(json);
        mBaseJson.onCheckToken(delegate.getContext());

        if(mBaseJson.getState()==0){
            delegate.loadError(mBaseJson.getMsg());
            return;
        }

        try {
            JSONObject object = new JSONObject(mBaseJson.getData());
            boolean lastPage = object.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalRow = object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonlyData mCommonlyData = (CommonlyData) JsonUitl.stringToObject(mBaseJson.getData(),CommonlyData.class);
        // Example: with 20 stored phrases, a refresh returning 10 leaves 10, and a following load
        // returning 10 more gives 20.
        if(mClearOnResult){
            mCommonlyList.clear();
            mClearOnResult = false;
        }
        // A page without a list field leaves the stored phrases unchanged, but they are still
        // delivered to the delegate.
        if(mCommonlyData.list!=null) {
            mCommonlyList.addAll(mCommonlyData.list);
        }

        delegate.setConsultCommonlyList(mCommonlyList);
    }

    class CommonlyData{
        public List<UConsultContent> list;
    }

    /**
     * The view side supplies paging as strings, which are put into the query unchanged, and
     * receives the accumulated list and the last-page flag.
     */
    public interface IConsultCommonlyDelegate extends LoadCallback {

        void setConsultCommonlyList(List<UConsultContent> list);

        String getPage();

        String getPageSize();

        void isLastPage(boolean b);
    }

    /**
     * 停止当前的okgo请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }


    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;

        if(mCommonlyList!=null){
            mCommonlyList.clear();
            mCommonlyList = null;
        }
    }
}
