/*
 * Loads the destination list for one board and hands it to the attached view. getDestinationList
 * sends a GET to the destination/loadDestinationList endpoint, tagged with this presenter so that
 * stopOkGoRequest can cancel it. A successful body goes to getDestinationListResult, which runs
 * the token check, shows the server message on state 0, and otherwise parses the data into
 * Destinations and passes its list to the view. A network error shows a tip, and the loading
 * indicator is hidden after either outcome.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.RequestBuilder;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBReleaseDestinationViewInfo;

import java.util.List;

public class BReleaseDestinationPresenter extends BasePresenter<IBReleaseDestinationViewInfo> {

    public void getDestinationList() {
        getDestinationAction();
    }

    private void getDestinationAction() {
        // Nothing is sent while no view is attached, because the board id is read from the view.
        if (mView != null) {
            ContentValues params = new ContentValues();
            params.put("boardId", mView.getBoardId());

            OkGo.<String>get(new RequestBuilder().buildUrl("destination", "loadDestinationList", params))
                    .tag(this)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            getDestinationListResult(response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            mView.showTip("网络错误，请稍后重试");
                        }

                        @Override
                        public void onFinish() {
                            mView.hideLoading();
                        }
                    });
        }
    }

    private void getDestinationListResult(String json) {
        LogManager.w("TAG", "response>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        //请求失败
        if (baseJson.getState() == 0) {
            mView.showTip(baseJson.getMsg());
        } else {
            // The data part is parsed into the inner Destinations holder, and its destinationList
            // field becomes the view's list.
            Destinations entity = (Destinations) JsonUitl.stringToObject(baseJson.getData(), Destinations.class);
            mView.setDestinationList(entity.destinationList);
        }
    }

    //取消访问网络
    public void stopOkGoRequest() {
        // Cancels every request tagged with this presenter, including a pending destination load.
        OkGo.getInstance().cancelTag(this);
    }

    public class Destinations {
        public List<Destination> destinationList;
    }
}
