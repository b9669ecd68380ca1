/*
 * Fetches the search keyword with a parameterless GET and passes the keyword string from the
 * response data to setKeywordString. Network and server failures go to loadError. A null data
 * field, a literal "null" data field, or data without a keyword entry ends quietly with no
 * delegate call. onDestroy cancels the tagged request and clears the delegate so late callbacks
 * are ignored.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetKeywordPresenter {

    private GetKeywordDelegate delegate;


    public interface GetKeywordDelegate extends LoadCallback {
        //关键字
        void setKeywordString(String keywordString);
    }

    public GGetKeywordPresenter(GetKeywordDelegate delegate) {
        this.delegate = delegate;
    }

    //获取关键字Action
    public void getKeywordAction() {
        if (delegate == null) {
            return;
        }
        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.searchKeywordUrl, (ContentValues) null));
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getKeywordResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getKeywordResult(String result) {
        LogManager.w("TAG", "keyword>>>>>>" + result);
        BaseJson json = new BaseJson(result);

        // 判断Token是否过期
        json.onCheckToken(delegate.getContext());

        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        // The data field may come back as the text "null" as well as a real null, so both forms
        // count as empty.
        if (json.getData() == null || "null".equals(json.getData())){

            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // getString throws when keyword is absent, and the catch only logs it, so
            // setKeywordString is not called for that response.
            String string = jsonObject.getString("keyword");
            delegate.setKeywordString(string);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}
