/*
 * Fetches detail for one task from "redpack/receiveType/findTaskItem" and reads it in one of two
 * shapes, depending on which constructor built the presenter. With an invite delegate, the data
 * field is parsed as a list of invites that replaces the held list. With a photo delegate, it is
 * parsed as a single album that is kept for later lookup. Each action returns early when its
 * delegate is null, so only the one matching the constructor sends a request. onDestroy cancels
 * tagged requests and drops both delegates, and the callbacks check the delegate before touching
 * the view.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.InviteList;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class UTaskFindItemPresenter {

    private TaskInviteDelegate mInviteDelegate;
    private TaskPhotoDetailsDelegate mPhotoDelegate;
    /**
     * Created only by the invite constructor. It stays null when the photo constructor is used.
     */
    private List<InviteList> mInviteList = null;
    private PhotoAlbum mSelectedPhotoAlbum = null;

    /**
     * The photo delegate stays null here, so getPhotoDetailsAction returns without a request.
     */
    public UTaskFindItemPresenter(TaskInviteDelegate delegate){
        this.mInviteDelegate = delegate;
        mInviteList = new ArrayList<>();
    }

    /**
     * The invite delegate and list stay null here, so getInviteListAction returns without a
     * request.
     */
    public UTaskFindItemPresenter(TaskPhotoDetailsDelegate delegate){
        this.mPhotoDelegate = delegate;
    }

    /**
     * 获取邀约列表
     * @param taskId
     */
    public void getInviteListAction(String taskId){
        if (mInviteDelegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId",taskId);
        OkGo.<String>get(new ApiRequest().getUrl("redpack/receiveType", "findTaskItem", values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mInviteDelegate == null) return;
                getInviteList(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mInviteDelegate == null) return;
                mInviteDelegate.showError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (mInviteDelegate == null) return;
                mInviteDelegate.hideLoading();
            }
        });
    }
    private void getInviteList(String response) {
        LogManager.w("TAG","redpack>>findTaskItem>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // The token check runs on every response before the state is inspected.
        json.onCheckToken(mInviteDelegate.getContext());
        if (json.getState() == 0){
            mInviteDelegate.showError(json.getMsg());
        }else {
            // Parses the whole response, because the invite list is read from the top-level "data"
            // field.
            InviteData data = (InviteData)JsonUitl.stringToObject(response,InviteData.class);
            // Cleared on every success so the list holds only the latest response. A null data
            // field leaves it empty.
            mInviteList.clear();
            if (data.data != null){
                mInviteList.addAll(data.data);
            }

            // The same list instance is passed each time, so getInviteList returns exactly what
            // the delegate was given.
            mInviteDelegate.setInviteList(mInviteList);
        }
    }
    class InviteData{
        public List<InviteList> data;
    }
    /**
     * Returns null after onDestroy, and also when the photo constructor was used.
     */
    public List<InviteList> getInviteList(){
        return mInviteList;
    }

    /**
     * 获取相册详情数据
     * @param taskId
     */
    public void getPhotoDetailsAction(String taskId){
        if (mPhotoDelegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId",taskId);
        OkGo.<String>get(new ApiRequest().getUrl("redpack/receiveType", "findTaskItem", values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mPhotoDelegate == null) return;
                getPhotoDetailsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mPhotoDelegate == null) return;
                mPhotoDelegate.showError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (mPhotoDelegate == null) return;
                mPhotoDelegate.hideLoading();
            }
        });
    }
    private void getPhotoDetailsResult(String response) {
        LogManager.w("TAG","redpack>>findTaskItem>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mPhotoDelegate.getContext());
        if (json.getState() == 0){
            mPhotoDelegate.showError(json.getMsg());
        }else {
            // Parses the top-level "data" field as a single album object, unlike the list shape
            // used for invites.
            PhotoData data = (PhotoData) JsonUitl.stringToObject(response, PhotoData.class);
            // Each successful response replaces the album kept from the previous one.
            mSelectedPhotoAlbum = data.data;
            mPhotoDelegate.setPhotoDetails(mSelectedPhotoAlbum);
        }
    }
    class PhotoData{
        public PhotoAlbum data;
    }
    public PhotoAlbum getSelectedPhotoAlbum(){
        return mSelectedPhotoAlbum;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels requests, then clears both delegates so callbacks still in flight return at their
     * null checks.
     */
    public void onDestroy(){
        stopOkGoRequest();
        mInviteDelegate = null;
        mPhotoDelegate = null;
        if (mSelectedPhotoAlbum != null){
            mSelectedPhotoAlbum = null;
        }
        if (mInviteList != null){
            mInviteList.clear();
            mInviteList = null;
        }
    }

    public interface TaskInviteDelegate extends BaseView {

        /**
         * 获取邀约列表
         * @param list
         */
        void setInviteList(List<InviteList> list);
    }

    public interface TaskPhotoDetailsDelegate extends BaseView{
        /**
         * 获取相册详情数据
         * @param album
         */
        void setPhotoDetails(PhotoAlbum album);
    }
}
