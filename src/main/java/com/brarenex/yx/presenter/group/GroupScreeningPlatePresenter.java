/*
 * Supplies the options for a filter screen: the child boards under a parent board and the
 * destinations of a board. When the parent id is 1, no request is sent; a one-item list holding an
 * entry labelled "全部" with id -1 is returned. The destination list always starts with a similar
 * "全部" entry with id "-1", followed by whatever the server returns. Requests are tagged with the
 * presenter for cancellation, and the delegate is nulled on destroy, so callbacks check it before
 * use.
 */
package com.brarenex.yx.presenter.group;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GroupScreeningPlatePresenter {

    /**
     * Nulled by onDestroy; all public actions and callbacks return early when it is null.
     */
    private IGetPlateDelegate delegate = null;

    public GroupScreeningPlatePresenter(IGetPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取板块中的某个子系列
     * boardParentId	所属一级板块id
     */
    public void getChildPlateList(long boardParentId) {
        if (delegate == null) {
            return;
        }

        // For parent id 1 the list is built locally and no request is made, so hideLoading is
        // called here, as onFinish never runs.
        if (boardParentId == 1) {
            List<UChild> list = new ArrayList<>();
            UChild temp = new UChild(-1, "全部");
            temp.setSelected(false);
            list.add(temp);
            delegate.hideLoading();
            delegate.setChildPlate(list);
            return;
        }

        // The id is sent as boardParentId and the server's boardList is passed to the view as it
        // is parsed, with no "全部" entry added.
        ContentValues values = new ContentValues();
        values.put("boardParentId", boardParentId);
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.boardChildListUrl, values))
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getChildResult(response.body());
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

    private void getChildResult(String response) {
        LogManager.w("TAG", "board>>loadChildList>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        // The token check runs on every body, including ones with state 0, which are then reported
        // with the server's message.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        ChildData data = (ChildData) JsonUitl.stringToObject(baseJson.getData(), ChildData.class);
        delegate.setChildPlate(data.boardList);
    }

    /**
     * 获取可选的目的地的列表
     * boardId	所属板块id
     */
    public void getDestinationAction(String boardId) {
        if (delegate == null) {
            return;
        }
        // An empty board id ends the call with only hideLoading and sends no request; boardId must
        // not be null, since isEmpty is called on it.
        if(boardId.isEmpty()){
            delegate.hideLoading();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("boardId", boardId);
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.destinationListUrl, values))
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getDestinationListResult(response.body());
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

    private void getDestinationListResult(String response) {
        LogManager.w("TAG", "response>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        Destinations destinations = (Destinations) JsonUitl.stringToObject(baseJson.getData(), Destinations.class);
        // The "全部" entry is always first, e.g. three server destinations give a four-item list; if
        // destinationList is missing, the view gets only that entry.
        List<Destination> list = new ArrayList<>();
        Destination d = new Destination();
        d.id = "-1";
        d.name = "全部";
        d.setSelected(false);
        list.add(d);
        if (destinations.destinationList != null) {
            list.addAll(destinations.destinationList);
        }

        delegate.setDestinationList(list);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled before the delegate is cleared, and any callback still queued returns
     * on the null check.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    /**
     * The field name must match the "boardList" key of the response data.
     */
    public class ChildData {
        public List<UChild> boardList;
    }

    public class Destinations {
        public List<Destination> destinationList;
    }

    public interface IGetPlateDelegate extends LoadCallback {
        void setChildPlate(List<UChild> plate);

        void setDestinationList(List<Destination> destinations);

    }
}
