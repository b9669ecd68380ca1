/*
 * Loads the site's contact methods and passes two lists to the delegate: the regular list and the
 * default list. The reply's data object carries the default list under the key default. That list
 * is copied into defaultList with org.json before the whole object is converted to ContactData.
 * Both setters are called together, the regular list first.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ContectList;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取网站联系方式列表Presenter
 */
public class GGetContactListPresenter {

    /**
     * Receives the lists and loading callbacks; onDestroy sets it to null.
     */
    private ContactListDelegate delegate = null;

    public GGetContactListPresenter(ContactListDelegate objetct){
        this.delegate = objetct;
    }

    // 获取网站联系方式列表
    public void getContactListAction() {

        if (delegate == null) return;

        // The request takes no parameters, so the URL is built with null values.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.siteContactListUrl, (ContentValues)null);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        if (delegate == null) return;
                        getContactListResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Loading is hidden after success or error unless the delegate was already
                        // released.
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }
    private void getContactListResult(String response){
       LogManager.w("TAG","contactlist>>>>>>>>>>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        }else{
            try {
                // A data string that is not an object, or a missing or non-array default entry,
                // throws JSONException; it is printed, and neither setter is called.
                JSONObject jsonObject = new JSONObject(baseJson.getData());
                // "default" 是关键字，复制为 defaultList 以便解析
                jsonObject.put("defaultList",jsonObject.getJSONArray("default"));

                // After the copy the object holds the array under both keys, and the defaultList
                // key matches the ContactData field.
                ContactData dataList = (ContactData)JsonUitl.stringToObject(jsonObject.toString(), ContactData.class);
                delegate.setContectListData(dataList.contectList);
                delegate.setDefaultListData(dataList.defaultList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
    }

    public interface ContactListDelegate extends LoadCallback {
        void setContectListData(List<ContectList> data);
        void setDefaultListData(List<ContectList> data);
    }
    /**
     * Field names match the JSON keys the lists are read from, including the contectList spelling.
     */
    class ContactData{
        public List<ContectList> contectList;
        public List<ContectList> defaultList;
    }

}
