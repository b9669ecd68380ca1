/*
 * Drives two screens from one class: a list of invited suppliers for a task, and an album's
 * details followed by uploading a screenshot for a record. The constructor used decides which
 * delegate is set. The other delegate stays null, so that mode's fetch action returns at once.
 * Every request is tagged with this presenter so stopOkGoRequest and onDestroy can cancel it. Each
 * callback checks its delegate for null, so a reply that arrives after onDestroy is dropped. Each
 * reply goes through BaseJson for the token check and the state check before its body is parsed
 * into a small wrapper class.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.InviteList;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskFindItemPresenter {

    /**
     * Set only by the invite constructor; null in photo mode and after onDestroy.
     */
    private TaskInviteDelegate mInviteDelegate;

    /**
     * Allocated only by the invite constructor, so getInviteList() returns null for an instance
     * built for photo details.
     */
    private List<InviteList> mInviteList = null;


    /**
     * Set only by the photo constructor; null in invite mode and after onDestroy.
     */
    private TaskPhotoDetailsDelegate mPhotoDelegate;

    /**
     * Last album delivered by getPhotoDetailsResult; it can be null if the reply carried no "data"
     * object.
     */
    private PhotoAlbum mSelectedPhotoAlbum = null;



    public interface TaskInviteDelegate extends LoadCallback {
        void setInviteList(List<InviteList> list);
    }

    /**
     * Adds an upload result and a loading message shown while a screenshot upload is in flight.
     */
    public interface TaskPhotoDetailsDelegate extends LoadCallback {
        void setPhotoDetails(PhotoAlbum album);

        void onUploadSuccess();

        void showLoading(String msg);
    }

    public TaskFindItemPresenter(TaskInviteDelegate inviteDelegate) {
        this.mInviteDelegate = inviteDelegate;
        mInviteList = new ArrayList<>();

    }

    public TaskFindItemPresenter(TaskPhotoDetailsDelegate photoDelegate) {
        this.mPhotoDelegate = photoDelegate;

    }


    /****************************
     ************* 被邀供应商列表
     ****************************/

    public void getInviteListAction(String id) {

        // In photo mode no invite delegate exists, so the call does nothing and no request is
        // sent.
        if (mInviteDelegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("taskId", id);
        // The task id goes into the query string. The reply is handled by getInviteList on
        // success; onError reports a generic network message; hideLoading runs in onFinish.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumFindSupplierAlbumUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mInviteDelegate == null) return;
                        getInviteList(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mInviteDelegate == null) return;
                        mInviteDelegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mInviteDelegate == null) return;
                        mInviteDelegate.hideLoading();
                    }
                });
    }

    private void getInviteList(String data) {
        LogManager.w("TAG", "redpack>>findTaskItem>>>>>>>"+data);
        BaseJson json = new BaseJson(data);

        json.onCheckToken(mInviteDelegate.getContext());

        // State 0 is a failed call. The server message is shown and the list keeps its rows.
        if (json.getState() == 0) {
            mInviteDelegate.loadError(json.getMsg());
            return;
        }


        // The whole raw reply is parsed, not a nested data field, so InviteData expects the "data"
        // array at the top level of the response.
        InviteData datas = (InviteData) JsonUitl.stringToObject(data, InviteData.class);

        // An unparsable body gives a null result, which is reported as a network error, and the
        // current rows are left untouched.
        if (datas == null) {
            mInviteDelegate.loadError("网络错误，请稍后重试");
            return;
        }
        // The same list object is refilled in place and passed to the delegate on every load. A
        // missing "data" array turns it into an empty list rather than keeping the old rows.
        mInviteList.clear();
        if (datas.data!=null)
        mInviteList.addAll(datas.data);

        mInviteDelegate.setInviteList(mInviteList);
    }


    /**
     * Gson-style holder whose only field maps the response's "data" array of InviteList entries.
     */
    class InviteData {

        public List<InviteList> data;

    }

    public List<InviteList> getInviteList() {
        return mInviteList;
    }

    /****************************
     ************* 相册详情
     ****************************/

    public void getPhotoDetailsAction(String id) {

        if (mPhotoDelegate == null) {
            return;
        }

        // The album id is sent as the "id" query parameter to the same endpoint used for the
        // invite list.
        ContentValues values = new ContentValues();
        values.put("id", id);
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumFindSupplierAlbumUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mPhotoDelegate == null) return;
                        getPhotoDetailsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mPhotoDelegate == null) return;
                        mPhotoDelegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mPhotoDelegate == null) return;
                        mPhotoDelegate.hideLoading();
                    }
                });
    }

    private void getPhotoDetailsResult(String data) {
        LogManager.w("TAG", "redpack>>相册详情>>>>>>>"+data);
        BaseJson json = new BaseJson(data);

        json.onCheckToken(mPhotoDelegate.getContext());

        if (json.getState() == 0) {
            mPhotoDelegate.loadError(json.getMsg());
            return;
        }

        PhotoData datas = (PhotoData) JsonUitl.stringToObject(data, PhotoData.class);

        // Only a wholly unparsable body is reported as a missing album. A parsed body without
        // "data" still reaches setPhotoDetails, with null.
        if (datas == null) {
            mPhotoDelegate.loadError("相册不存在或已被删除！");
            return;
        }

        mSelectedPhotoAlbum = datas.data;

        mPhotoDelegate.setPhotoDetails(mSelectedPhotoAlbum);

    }

    /**
     * Holder mapping the response's "data" object to one PhotoAlbum.
     */
    class PhotoData {

        public PhotoAlbum data;

    }

    public void uploadScreenshots(String recordId, String localPath) {

        // Paths shorter than 8 characters are rejected before substring(8), which would otherwise
        // throw StringIndexOutOfBoundsException.
        if (localPath.isEmpty() || localPath.length() < 8) {

            mPhotoDelegate.loadError("文件地址有误，请重新选择！");

            return;
        }

        // Drops the first 8 characters. A 20-character path leaves its last 12, and a path of
        // exactly 8 leaves an empty string that fails the file check below.
        String freshPath = localPath.substring(8, localPath.length());

        File file = new File(freshPath);

        // isFile() is false for a missing path or a directory, so only an existing regular file is
        // uploaded.
        if (file == null || !file.isFile()) {
            mPhotoDelegate.loadError("文件有误，请重新选择！");
            return;

        } else {

            // The record id and the file go in a multipart form body; the URL is built without
            // query parameters.
            HttpParams params = new HttpParams();

            params.put("recordId", recordId);

            params.put("albumShareImg", file);

            OkGo.<String>post(new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackUploadAlbumImgUrl, null))
                    .tag(this)
                    .params(params)
                    .isMultipart(true)
                    .execute(new StringCallback() {

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {

                            // Shows the recognition message before the upload; the matching
                            // hideLoading comes in onFinish.
                            mPhotoDelegate.showLoading("识别中...");

                        }

                        @Override
                        public void onSuccess(Response<String> response) {

                            if (mPhotoDelegate == null) return;
                            getUpLoadResult(response.body());

                        }

                        @Override
                        public void onError(Response<String> response) {

                            if (mPhotoDelegate == null) return;
                            mPhotoDelegate.loadError("网络出错，请稍后重试");

                        }

                        @Override
                        public void onFinish() {

                            if (mPhotoDelegate == null) return;
                            mPhotoDelegate.hideLoading();

                        }
                    });
        }

    }

    /**
     * The upload reply is only checked for state. Any state other than 0 counts as success, and no
     * body fields are read.
     */
    private void getUpLoadResult(String data) {

        BaseJson json = new BaseJson(data);

        json.onCheckToken(mPhotoDelegate.getContext());

        if (json.getState() == 0) {

            mPhotoDelegate.loadError(json.getMsg());

        } else {

            mPhotoDelegate.onUploadSuccess();

        }
    }

    public PhotoAlbum getSelectedPhotoAlbum() {
        return mSelectedPhotoAlbum;
    }






    /****************************
     ************* 基础
     ****************************/

    public void stopOkGoRequest() {
        // Cancels every OkGo request still tagged with this presenter, in either mode.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled before the delegates are nulled. Any callback that still runs finds a
     * null delegate and returns. After this, getInviteList() and getSelectedPhotoAlbum() both
     * return null.
     */
    public void onDestroy() {
        this.stopOkGoRequest();

        mInviteDelegate = null;

        mPhotoDelegate = null;

        if (mSelectedPhotoAlbum != null) {
            mSelectedPhotoAlbum = null;
        }

        if (mInviteList!=null) {
            mInviteList.clear();
            mInviteList = null;
        }

    }

}
