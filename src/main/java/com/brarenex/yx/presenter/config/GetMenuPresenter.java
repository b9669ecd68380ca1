/*
 * Loads app menu entries for two screens from one endpoint, told apart by the addressType
 * parameter: 1 for the home menu and 2 for the user centre menu. Each constructor sets only one of
 * the two delegates, so an instance serves one screen; the other action still sends its request,
 * but its callbacks find their delegate null and return. A reply is accepted only if its state is
 * not 0 and it carries a non-empty data list; otherwise the delegate gets an error. Both requests
 * use the presenter as their tag, so stopOkGoRequest cancels either one.
 */
package com.brarenex.yx.presenter.config;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.menu.MenuChild;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

public class GetMenuPresenter {
    /**
     * Set by the group constructor; null when the presenter is built with a child delegate.
     */
    private IGetMenuGroupDelegate delegate;
    /**
     * Set by the child constructor; null when the presenter is built with a group delegate.
     */
    private IGetMenuChildDelegate childDelegate;

    public GetMenuPresenter(IGetMenuGroupDelegate delegate) {
        this.delegate = delegate;
    }

    public GetMenuPresenter(IGetMenuChildDelegate delegate) {
        this.childDelegate = delegate;
    }

    /**
     * 获取首页菜单
     */
    public void getHomeMenuAction() {
        ContentValues params = new ContentValues();
        // Value 1 selects the home menu; the user centre action sends 2 to the same URL.
        params.put("addressType", 1);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.appMenuUrl, params);

        OkGo.<String>get(url)        // 请求方式和请求url
                .tag(this)        // 请求的 tag, 主要用于取消对应的请求
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getHomeConfigResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //请求数据出错，显示错误界面
                        if (delegate == null) return;
                        delegate.loadError("获取配置失败！");
                    }
                });
    }

    private void getHomeConfigResult(String result) {
        LogManager.w2length("TAG", ">>>首页菜单配置>>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0 && delegate != null) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The whole body is mapped onto MenuResult, so the list is read from its top-level data
        // key; a missing or empty list falls through to the generic failure message.
        MenuResult data = (MenuResult) JsonUitl.stringToObject(result, MenuResult.class);
        List<MenuChild> datas = data.data;
        if (datas != null && datas.size() != 0) {
            delegate.setMenus(datas);
            return;
        }
        delegate.loadError("获取配置失败！");
    }

    /**
     * MenuResult and MenuChildResult have the same shape; each one parses the reply for one
     * screen.
     */
    private class MenuResult {
        public List<MenuChild> data;
    }

    /**
     * 获取个人中心菜单
     */
    public void getUserCenterMenuAction() {
        ContentValues params = new ContentValues();
        // Value 2 selects the user centre menu.
        params.put("addressType", 2);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.appMenuUrl, params);

        OkGo.<String>get(url)        // 请求方式和请求url
                .tag(this)        // 请求的 tag, 主要用于取消对应的请求
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (childDelegate == null) return;
                        getUserCenterConfigResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //请求数据出错，显示错误界面
                        if (childDelegate == null) return;
                        childDelegate.loadError("获取配置失败！");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the loading state is
                        // always hidden once this request ends.
                        if (childDelegate == null) return;
                        childDelegate.hideLoading();
                    }
                });
    }

    /**
     * Follows the same steps as getHomeConfigResult but reports to childDelegate.
     */
    private void getUserCenterConfigResult(String result) {
        LogManager.w2length("TAG", ">>>个人中心菜单配置>>>>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(childDelegate.getContext());
        if (baseJson.getState() == 0 && childDelegate != null) {
            childDelegate.loadError(baseJson.getMsg());
            return;
        }
        MenuChildResult data = (MenuChildResult) JsonUitl.stringToObject(result, MenuChildResult.class);
        List<MenuChild> datas = data.data;
        if (datas != null && datas.size() != 0) {
            childDelegate.setMenus(datas);
            return;
        }
        childDelegate.loadError("获取配置失败！");
    }

    private class MenuChildResult {
        public List<MenuChild> data;
    }

    /**
     * okgo停止当前所有请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        childDelegate = null;
    }

    /**
     * The two interfaces declare the same method; having separate types lets each constructor
     * overload decide which screen the presenter serves.
     */
    public interface IGetMenuChildDelegate extends LoadCallback {
        void setMenus(List<MenuChild> datas);
    }

    public interface IGetMenuGroupDelegate extends LoadCallback {
        void setMenus(List<MenuChild> datas);
    }
}
