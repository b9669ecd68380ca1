/*
 * Fetches the departure-city list from the server and hands it to the delegate as a one-element
 * list. getSetoutAction sends a GET with no query parameters, tagged with this presenter. The OkGo
 * callbacks pass the body to getSetoutResult and errors to loadError, and finish with hideLoading.
 * onDestroy cancels the tagged requests and drops the delegate, after which getSetoutAction does
 * nothing.
 */
package com.brarenex.yx.presenter.u;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ScreeningSearchProductSetOutPresenter {

    private IGetSetoutDelegate delegate = null;

    public ScreeningSearchProductSetOutPresenter(IGetSetoutDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Returns without a request once onDestroy has cleared the delegate.
     */
    public void getSetoutAction(){
        if(delegate==null){
            return;
        }

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.startCityListUrl,null);

        // Tagging with this lets stopOkGoRequest cancel exactly the requests this presenter
        // started.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSetoutResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 reports the server's message and skips parsing. Otherwise the whole response,
     * not a data field, is parsed into RegionList, so startCity is read from the top level of the
     * JSON.
     */
    private void getSetoutResult(String json){
        LogManager.w("TAG","getSetoutResult>>>>>>>>>>>>>>>" + json);
        BaseJson mBaseJson = new BaseJson(json);
        mBaseJson.onCheckToken(delegate.getContext());

        if(mBaseJson.getState()==0){
            delegate.loadError(mBaseJson.getMsg());
            return;
        }

        List<Province> lists = new ArrayList<>();
        try {
            RegionList mRegionList = (RegionList) JsonUitl.stringToObject(json,RegionList.class);
            // A missing startCity is reported as an error rather than delivered as an empty list.
            if(mRegionList.startCity==null){
                delegate.loadError("出发地为空！");
                return;
            }
            lists.add(mRegionList.startCity);
        }catch (Exception e){
            delegate.loadError("出发地解析错误！");
            LogManager.e("TAG","getAddressError>>>>>>>>>>>>>" + e.getMessage());
            return;
        }

        delegate.setSetoutData(lists);
    }

    /**
     * Parse target whose single field matches the top-level startCity key of the response.
     */
    private class RegionList{
        public Province startCity;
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
    }

    public interface IGetSetoutDelegate extends LoadCallback{

        void setSetoutData(List<Province> list);

    }


}
