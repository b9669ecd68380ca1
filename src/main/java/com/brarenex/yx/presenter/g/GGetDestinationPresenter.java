/*
 * Loads the destination list for a second-level board and hands it to the delegate.
 * getDestinationAction rejects an empty board id locally with an error message; otherwise it sends
 * a tagged GET. The reply is token-checked, a state of 0 shows the server message, and other
 * states parse destinationList and pass it to setDestinationList. hideLoading follows every
 * finished request while the delegate is set.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.List;

/**
 * @Description: 获取版块目的地Presenter
 */
public class GGetDestinationPresenter {

    /**
     * Receives the list and loading callbacks; onDestroy sets it to null.
     */
    private DestinationDelegate delegate;

    public GGetDestinationPresenter(DestinationDelegate objetct){
        this.delegate = objetct;
    }

    // 获取版块目的地列表
    public void getDestinationAction(String boardId) {

        if (delegate == null){
            return;
        }

        // An empty id never reaches the network. The error goes to loadError, and no hideLoading
        // follows because no request starts; a null boardId is not accepted.
        if(boardId.isEmpty()) {
            delegate.loadError("二级版块id不能为空");
            return;
        }

        ContentValues mValues = new ContentValues();
        mValues.put("boardId", boardId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.destinationListUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        // Replies that arrive after onDestroy are dropped.
                        if (delegate == null) return;
                        getDestinationListResult(objectResponse.body());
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

    //获取目的地列表
    private void getDestinationListResult(String response){
        LogManager.w("TAG","response>>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            // The parsed list is passed straight through, with no copy kept in the presenter.
            Destinations destinations = (Destinations) JsonUitl.stringToObject(baseJson.getData(), Destinations.class);
            delegate.setDestinationList(destinations.destinationList);
        }
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests before releasing the delegate.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
    }


    public interface DestinationDelegate extends LoadCallback{
        void setDestinationList(List<Destination> destinations);
    }

    /**
     * Shape of the reply's data object, holding a single destinationList array.
     */
    public class Destinations{
        public List<Destination> destinationList;
    }

}
