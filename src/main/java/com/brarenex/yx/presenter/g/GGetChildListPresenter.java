/*
 * Loads the child boards under the board id the view supplies, shows at most twelve of them, and
 * tells the view when more exist. onRefreshData starts a tagged GET. The reply is token-checked, a
 * state of 0 shows the server message, and otherwise the cached list is rebuilt from boardList and
 * passed to setChilds. Positions picked in the view index into that same cached list.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GGetChildListPresenter {

    /**
     * The view: it supplies getBrandId as the parent board id and receives results; onDestroy sets
     * it to null.
     */
    private IGGettChildListDelegate mViewInfo;
    /**
     * Holds at most 12 boards from the last good reply; the same instance is handed to setChilds.
     */
    private List<UChild> mChildList;

    public GGetChildListPresenter(IGGettChildListDelegate view){
        this.mViewInfo = view;
        mChildList = new ArrayList<>();
    }

    /**
     * Public entry point for both the first load and later reloads.
     */
    public void onRefreshData(){
        getChildList();
    }

    private void getChildList(){
        if(mViewInfo == null) return;
        ContentValues mValues = new ContentValues();
        mValues.put("boardParentId", mViewInfo.getBrandId());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.boardChildListUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        // Replies that arrive after onDestroy are dropped.
                        if(mViewInfo == null) return;
                        getChildResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mViewInfo == null) return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }
                });
    }
    private void getChildResult(String response){
        LogManager.w("TAG","board>>loadChildList>>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }
        ChildData childData = (ChildData) JsonUitl.stringToObject(baseJson.getData(), ChildData.class);
        // Cleared when the reply arrives, so a failure keeps the boards shown.
        mChildList.clear();
        // 最多显示12个子版块，超出时显示"更多"
        if(childData.boardList.size()>12){
            // For example, 15 returned boards keep indexes 0 to 11 and call showMore once, while
            // exactly 12 take the else branch with no showMore.
            for (int i =0;i<12;i++){
                mChildList.add(childData.boardList.get(i));
            }
            mViewInfo.showMore();
        }else mChildList.addAll(childData.boardList);
        // setChilds runs in both branches, after showMore when the list was cut.
        mViewInfo.setChilds(mChildList);
    }

    public UChild getSelectedChildByPosition(int position){
        // position must be below the cached size, which is at most 12.
        return mChildList.get(position);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if(mChildList != null){
            mChildList.clear();
            mChildList = null;
        }
        mViewInfo = null;
    }

    /**
     * Shape of the reply's data object.
     */
    public class ChildData{
        public List<UChild> boardList;
    }

    public interface IGGettChildListDelegate extends LoadCallback {
        void setChilds(List<UChild> data);
        void showMore();
        /**
         * Read on each refresh and sent as boardParentId.
         */
        String getBrandId();
    }

}
