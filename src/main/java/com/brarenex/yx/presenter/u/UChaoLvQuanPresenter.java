/*
 * Loads a paged list of photo albums filtered by an optional search word and an isCollect value
 * fixed at construction. It keeps all loaded pages in mPhotoList and passes that same list to the
 * view after each result. Refresh and search set mClearOnResult so the next successful page
 * replaces the list, while load-more appends. onFinish resets that flag after every request,
 * including failed ones. The presenter also remembers an album selected by position and toggles an
 * album's expanded state. onDestroy cancels tagged requests and nulls the list, the view and the
 * selection.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UChaoLvQuanPresenter extends BasePresenter<IGGetPhotoViewInfo> {

    /**
     * Holds every page loaded since the last refresh or search, and the same instance is handed to
     * the view each time.
     */
    private List<PhotoAlbum> mPhotoList = new ArrayList<>();
    /**
     * Set by refresh and search, consumed in getPhotoResult, and reset in onFinish.
     */
    private boolean mClearOnResult = false;
    /**
     * Sent unchanged as the isCollect query parameter on every request.
     */
    private int isCollect = -1;
    private IGGetPhotoViewInfo mViewInfo = null;

    public UChaoLvQuanPresenter(IGGetPhotoViewInfo mViewInfo,int isCollect){
        this.mViewInfo = mViewInfo;
        this.isCollect = isCollect;
    }

    /**
     * Refresh and search clear the stored pages when the next result arrives, so it replaces
     * them. onLoadAction keeps them and appends.
     */
    public void onRefreshAction(){
        // mPhotoList is null only after onDestroy, which also clears mViewInfo, so the request
        // below returns early in that case.
        if(mPhotoList!=null){
            mClearOnResult = true;
        }

        getPhotoListAction();
    }

    public void onLoadAction(){
        getPhotoListAction();
    }


    public void onSearchAction(){
        if(mPhotoList!=null){
            mClearOnResult = true;
        }

        getPhotoListAction();
    }

    /**
     * 获取照片
     */
    public void getPhotoListAction(){

        if(mViewInfo==null){
            return;
        }

        ContentValues values = new ContentValues();
        // The presenter keeps no page counter; whatever page and size the view returns are sent,
        // so paging state lives in the view.
        values.put("pageNumber",mViewInfo.getPage());
        values.put("pageSize",mViewInfo.getPageSize());
        String mSearchWord = mViewInfo.getSearchWord();
        // The search word is added only when non-empty. getSearchWord must not return null, or
        // isEmpty throws.
        if(!mSearchWord.isEmpty()){
            values.put("moodDsc",mSearchWord);
        }
        values.put("isCollect",isCollect);

        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.albumBusinessRingAllUrl,values);
        LogManager.w("TAG","url>>>>>>>>>>>>>>" + url);


        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Ignores a response that still arrives after onDestroy has cleared the
                        // view.
                        if(mViewInfo==null) return;
                        getPhotoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mViewInfo==null) return;
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Resetting here also covers the error path, where getPhotoResult never
                        // runs. For example, if a refresh fails and onLoadAction follows, the next
                        // page is appended to the old list instead of replacing it.
                        mClearOnResult = false;
                        if(mViewInfo==null) return;
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 reports the server's message and stops. lastPage is read separately, so a
     * missing or malformed field only prints a stack trace and the list is still updated.
     */
    private void getPhotoResult(String json){
        LogManager.w2length("TAG","超旅圈>>findAlbumRingAll>>>>>>>" + json);

        BaseJson mBaseJson = new BaseJson(json);
        mBaseJson.onCheckToken(mViewInfo.getContext());

        if(mBaseJson.getState()==0){
            mViewInfo.loadError(mBaseJson.getMsg());
            return;
        }

        try {
            JSONObject object = new JSONObject(mBaseJson.getData());
            boolean lastPage = object.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PhotoList bean = (PhotoList) JsonUitl.stringToObject(mBaseJson.getData(), PhotoList.class);
        // The clear is deferred until the replacement page has arrived, so the view keeps the old
        // list while a refresh or search is in flight.
        if(mClearOnResult){
            mPhotoList.clear();
            mClearOnResult = false;
        }
        mPhotoList.addAll(bean.list);

        mViewInfo.setPhotoList(mPhotoList);
    }

    //选中的照片所属对象
    private PhotoAlbum mSelectPhoto = null;
    /**
     * Records the album so getSelectPhotoAlbum can return it later. A position outside the loaded
     * list throws IndexOutOfBoundsException.
     */
    public PhotoAlbum getPhotoAlbumByPosition(int position) {
        mSelectPhoto = mPhotoList.get(position);
        return mSelectPhoto;
    }

    public PhotoAlbum getSelectPhotoAlbum(){
        return mSelectPhoto;
    }

    /**
     * Flips the expanded flag from the passed album's current value and applies it to every list
     * item with the same id. For example, if album.isExpandDetails is false, each matching item is
     * set to true. The list is rebuilt in the same order and sent through updatePhotoList rather
     * than setPhotoList.
     */
    public void isExpandDetails(PhotoAlbum album) {
        List<PhotoAlbum> newList = new ArrayList<>();
        boolean expand = !album.isExpandDetails;
        for (PhotoAlbum item: mPhotoList) {
            if(item.id==album.id){
                item.setExpandDetails(expand);
            }
            newList.add(item);
        }

        mPhotoList.clear();
        mPhotoList.addAll(newList);

        mViewInfo.updatePhotoList(mPhotoList);
    }

    class PhotoList{
        public List<PhotoAlbum> list;
    }

    /**
     * 停止当前的okgo请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();

        // Emptying before dropping the reference also empties the list the view was given, since
        // it is the same instance.
        if(mPhotoList!=null) {
            mPhotoList.clear();
            mPhotoList = null;
        }

        mViewInfo = null;
        mSelectPhoto = null;
    }
}
