/*
 * Loads the hot search keywords and hands them to a delegate, filtering out linkType 6 entries
 * unless the saved user type is "2". Refresh and load-more both refetch the whole list. Each
 * successful result is written into the presenter's own mHotList, which is cleared first and
 * passed to the delegate by reference. onClickKeywordCallback reports a keyword tap to the server
 * and only logs the reply. onDestroy cancels tagged requests, drops the delegate and empties the
 * list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SearchHot;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GSearchHotPresenter {

    private ISearchHotDelegate delegate;
    private List<SearchHot> mHotList;

    public GSearchHotPresenter(ISearchHotDelegate delegate) {
        this.delegate = delegate;
        mHotList = new ArrayList<>();
    }

    public void onRefreshAction() {
        // The keyword request is unpaged, so each response replaces what is held.
        getSearchHotAction();
    }

    /**
     * Loads the same unpaged list again, so the delegate gets a replacement rather than an
     * appended page.
     */
    public void onLoadMoreAction() {
        getSearchHotAction();
    }

    /*获取热门搜索接口*/
    private void getSearchHotAction() {
        if (delegate == null) return;
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.searchFindKeywordUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getSearchHotResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSearchHotResult(String json) {
        LogManager.w("TAG", "searchHot>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        // Token checking runs before the state test, for failed and successful replies alike.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // Only the list field of the parsed data object is used.
        HotListData data = (HotListData) JsonUitl.stringToObject(baseJson.getData(), HotListData.class);
        List<SearchHot> hotList = data.list;
        // Clearing before refilling means a reply whose list is null leaves the delegate with an
        // empty list.
        mHotList.clear();
        if (hotList != null) {
            // Example: with a saved type of "1", or none at all, entries with linkType 1, 6, 2
            // reach the delegate as 1, 2; with type "2" all three pass.
            if (isStore()) {
                for (SearchHot hot : hotList) {
                    if (hot.linkType == 6) {
                        continue;
                    }
                    mHotList.add(hot);
                }
            } else {
                mHotList.addAll(hotList);
            }
        }
        // The delegate receives mHotList itself, so later clears made here or in onDestroy change
        // the list it holds.
        delegate.setSearchHotList(mHotList);
    }

    /**
     * 是否属于仓库或业务中的供应商
     */
    public boolean isStore() {
        // A missing TYPE defaults to the empty string, which counts as a store.
        String type = (String) SPUtils.get(Contact.TYPE, "");
        return !"2".equals(type);
    }

    /**点击热搜关键词的回调*/
    public void onClickKeywordCallback(long idNeed) {
        ContentValues values = new ContentValues();
        values.put("id", idNeed);
        // The reply is only logged; nothing is reported to the delegate, and its presence is not
        // checked.
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.searchKeywordClickUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogManager.w("TAG", "KeywordCallback>>>>>>>>>" + json);
                    }
                });
    }

    public class HotListData {
        public List<SearchHot> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled before the delegate and list are dropped, and the callbacks
        // return early on a null delegate.
        stopOkGoRequest();
        this.delegate = null;
        if (mHotList != null) {
            mHotList.clear();
            mHotList = null;
        }
    }

    public interface ISearchHotDelegate extends LoadCallback {
        void setSearchHotList(List<SearchHot> list);
    }

}
