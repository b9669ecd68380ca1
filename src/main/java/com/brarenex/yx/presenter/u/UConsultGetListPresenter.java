/*
 * Loads pages of the consultation management list and passes each page's items to the delegate.
 * The delegate supplies the page number and size as strings and learns from a separately parsed
 * lastPage flag whether more pages exist. The OkGo callbacks pass the body to getConsultListResult
 * and errors to loadError, and finish with hideLoading, each guarded against a cleared delegate.
 * onDestroy cancels the tagged requests, drops the delegate, and empties and nulls mConsultList.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UConsultPrice;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UConsultGetListPresenter {

    private List<UConsultPrice> mConsultList;
    private IConsultListDelegate delegate = null;

    public UConsultGetListPresenter(IConsultListDelegate delegate){
        this.delegate = delegate;
        mConsultList = new ArrayList<>();
    }

    public void onRefreshAction(){
        // The list is cleared as soon as refresh is called, before the request is sent, not when
        // its result arrives.
        if(mConsultList !=null){
            mConsultList.clear();
        }

        getConsultListAction();
    }

    public void onLoadAction(){
        getConsultListAction();
    }

    /**
     * 获取咨询列表
     */
    private void getConsultListAction(){
        // Does nothing once onDestroy has cleared the delegate.
        if(delegate==null){
            return;
        }

        ContentValues values = new ContentValues();
        // The presenter keeps no page counter; the delegate's current values are sent as they are.
        values.put("pageNumber",delegate.getPage());
        values.put("pageSize",delegate.getPageSize());

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.consultManageListUrl,values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConsultListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(delegate==null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(delegate!=null){
                            delegate.hideLoading();
                        }
                    }
                });
    }

    /**
     * A state of 0 reports the server's message and stops. A missing or malformed lastPage only
     * prints a stack trace, and the list is still delivered.
     */
    private void getConsultListResult(String json){
        LogManager.w("TAG","consultList>>>>>>>>>>>>>>>" + json);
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

        ConsultData mConsultData = (ConsultData) JsonUitl.stringToObject(mBaseJson.getData(),ConsultData.class);
        // The delegate receives only this page's items. For example, loading page 2 after page 1
        // passes page 2's items alone, so any accumulation across pages happens on the delegate
        // side.
        delegate.setConsultList(mConsultData.list);
    }

    class ConsultData{
        public List<UConsultPrice> list;
    }

    /**
     * Paging values are strings placed in the query unchanged, and isLastPage receives the flag
     * parsed from the page data.
     */
    public interface IConsultListDelegate extends LoadCallback{

        void setConsultList(List<UConsultPrice> list);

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

        if(mConsultList !=null){
            mConsultList.clear();
            mConsultList = null;
        }
    }
}
