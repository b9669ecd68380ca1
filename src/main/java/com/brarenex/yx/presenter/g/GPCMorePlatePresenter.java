/*
 * Fetches the child boards of the view's brand id from the board child list API and gives them to
 * the view. It keeps a copy so that a tapped position can be mapped back to its UChild. Refresh
 * and load-more send the same request, because isLoadMore is never added to the parameters.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGPCMorePlateInterface;

import java.util.ArrayList;
import java.util.List;

public class GPCMorePlatePresenter extends BasePresenter<IGPCMorePlateInterface> {

    private List<UChild> mChildList = new ArrayList<>();

    public void onRefreshData() {
        getChildList(false);
    }

    public void onLoadMoreData() {
        getChildList(true);
    }

    /**
     * Each result replaces the held list, since the full child list is returned every time.
     */
    private void getChildList(boolean isLoadMore) {
        if (mView == null) return;

        ContentValues values = new ContentValues();
        values.put("boardParentId", mView.getBrandId());

        String url = new RestUrlBuilder().buildUrl(ApiUrls.boardChildListUrl, values);
        // Tagged with this presenter so stopOkGoRequest can cancel it; the callbacks check mView
        // before using it.
        OkGo.<String>post(url).tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getChildResult(response.body());
                    }
                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }
                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Shape of the response data; only boardList is read.
     */
    public class ChildData{
        public List<UChild> boardList;
    }

    private void getChildResult(String response) {
        LogManager.w("TAG", "board>>loadChildList>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        // State 0 means the server refused: its message is shown and the held list stays as it
        // was.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
        } else {
            ChildData childData = (ChildData) JsonUitl.stringToObject(json.getData(), ChildData.class);
            List<UChild> boardList = childData.boardList;
            // The list is cleared and refilled in place rather than replaced, so any reference to
            // it stays current.
            mChildList.clear();
            mChildList.addAll(boardList);
            mView.setChilds(mChildList);
        }
    }

    /**
     * The position must lie within the list last given to the view; otherwise get throws.
     */
    public UChild getChildByPosition(int i){
        return mChildList.get(i);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
