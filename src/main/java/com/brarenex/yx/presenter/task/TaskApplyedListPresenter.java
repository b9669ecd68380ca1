/*
 * Supplies the application-history list to its delegate. Each call clears the stored list, fills
 * it with 20 generated entries, hides loading and passes the list on. The collect request and its
 * result handler check the server state and report failures through loadError. onDestroy cancels
 * requests by tag and drops the delegate.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史申请操作类
 */
public class TaskApplyedListPresenter {

    public interface IApplyedDelegate extends LoadCallback {
        void setApplyList(List<String> list);
    }

    private IApplyedDelegate delegate;
    private List<String> mApplyList;

    public TaskApplyedListPresenter(IApplyedDelegate delegate) {
        this.delegate = delegate;
        mApplyList = new ArrayList<>();
    }

    public void getApplyedListAction() {
        if (delegate == null)
            return;

        // Clearing first keeps repeated calls from stacking entries, so after the loop the list
        // holds exactly 20.
        if (mApplyList.size() > 0) {
            mApplyList.clear();
        }
        for (int i = 0; i < 20; i++) {
            // Entry i counts from 1 and adds 1000 to i, so the first entry carries 1 and 1000 and
            // the last carries 20 and 1019.
            mApplyList.add("第" + (i + 1) + "次申请，交客" + (i + 1000) + "人 已通过");
        }

        if (mApplyList.size() > 0) {
            // Loading is hidden here because this path returns before any request callback could
            // do it.
            delegate.hideLoading();
            delegate.setApplyList(mApplyList);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("businessId", "");


        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessCollectUrl, values))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getCollectResult(response.body());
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

    private void getCollectResult(String result) {
        LogManager.w("TAG", "collect>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 reports the server message as a load error.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        String msg = baseJson.getMsg();

    }

    private void setApplyList(List<String> list) {
        mApplyList.addAll(list);
    }

    public List<String> getApplyList() {
        return mApplyList;
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//取消OkGo请求
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
    }

}
