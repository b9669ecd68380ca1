/*
 * Loads the destination list for one secondary board id and passes it to a delegate view. The
 * delegate is the presenter's only state: every callback checks it, and onDestroy cancels the
 * tagged requests and then clears it so late replies do nothing. Loading is hidden both when an
 * empty id is rejected and when each request finishes.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

public class GGetDestinationPresenter {
    /**
     * Set in the constructor and cleared by onDestroy; all callbacks return early once it is null.
     */
    private DestinationDelegate delegate;

    public interface DestinationDelegate extends BaseView {
        void setDestinationList(List<Destination> destinationList);
    }

    public GGetDestinationPresenter(DestinationDelegate delegate) {
        this.delegate = delegate;
    }

    public void getDestinationAction(String boardId) {
        if (delegate == null) {
            return;
        }

        // An empty id is rejected before any request is made, and the loading indicator is hidden
        // here because no onFinish will run.
        if (boardId.isEmpty()) {
            delegate.showErrorToast("二级版块id不能为空");
            delegate.hideLoading();
            return;
        }

        ContentValues values = new ContentValues();
        values.put("boardId", boardId);
        OkGo.<String>get(new ApiRequest().buildUrl("destination", "loadDestinationList", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getDestinationListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.showErrorToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        // Runs after both success and error, so loading is hidden either way.
                        delegate.hideLoading();
                    }
                });
    }

    private void getDestinationListResult(String result) {
        LogManager.w("TAG", "response>>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);// 外层的数据对象
        // Lets BaseJson react to an expired login before the state check.
        objectJson.onCheckToken(delegate.getContext());// 登录失效处理
        if (objectJson.getState() == 0) {
            delegate.showErrorToast(objectJson.getMsg());
            return;
        }

        Destinations destinations = (Destinations) JsonUitl.stringToObject(objectJson.getData(), Destinations.class);
        // The view receives the parsed list as it is.
        delegate.setDestinationList(destinations.destinationList);
    }

    public class Destinations {
        public List<Destination> destinationList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Pending requests are cancelled before the delegate is cleared.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
    }
}
