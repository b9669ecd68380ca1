/*
 * Loads the user's followed-items list page by page and keeps the accumulated items and the total
 * count for the view. Refresh and load more both call getMyCollectList, which builds a GET from
 * the view's page number, size, and optional sort and search word. getCollectResult stores
 * totalRow in mTotalRow, passes it and the last-page flag to the view, then appends the page to
 * mCollectList, emptying the list first when a refresh set mClearOnResult. Positions from the view
 * index into that list. onDestroy cancels requests and nulls the view and the list.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoCollect;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IUPhotoFocusViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoFocusPresenter extends BasePresenter<IUPhotoFocusViewInfo>{

    /**
     * Total from the last page that carried a readable totalRow. It stays at its previous value
     * when the field cannot be read, because getInt throws before the assignment.
     */
    private int mTotalRow = 0;
    /**
     * The view passed to the constructor. Every call in this class uses this field, not the base
     * class view.
     */
    private IUPhotoFocusViewInfo mViewInfo = null;
    /**
     * The last item picked through getFansByPosition, returned by getSelectedCollect.
     */
    private PhotoCollect mSelectedCollect = null;
    private List<PhotoCollect> mCollectList = new ArrayList<PhotoCollect>();
    /**
     * Set by a refresh and cleared by the result that uses it or by onFinish, so only that
     * refresh's response empties the list.
     */
    private boolean mClearOnResult = false;


    public UPhotoFocusPresenter(IUPhotoFocusViewInfo myFocusViewInfo){
        mViewInfo = myFocusViewInfo;
    }


    /**
     * 下拉刷新
     */
    public void onRefreshAction() {
        // Refresh empties the list when its page arrives, so that page is appended to nothing.
        // Load more appends to the loaded items. The page number comes from the view.
        if (mCollectList != null) {
            mClearOnResult = true;
        }
        getMyCollectList();
    }

    /**
     * 上拉加载更多
     */
    public void onLoadMorAction() {
        getMyCollectList();
    }

    /**
     * 我的关注
     */
    public void getMyCollectList(){

        if(mViewInfo==null){
            return;
        }

        // The URL builder turns these values into query parameters. sort and word are sent only
        // when non-empty, and the view's getters must not return null.
        ContentValues values = new ContentValues();
        values.put("pageNumber",mViewInfo.getPageNumber());
        values.put("pageSize",mViewInfo.getPageSize());

        String sort = mViewInfo.getSort();
        if(!sort.isEmpty()){
            values.put("sort",sort);
        }

        String searchWord = mViewInfo.getSearchWord();
        if(!searchWord.isEmpty()){
            values.put("word",searchWord);
        }

        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.myCollectUrl, values)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(mViewInfo==null) return;
                getCollectResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(mViewInfo==null) return;
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Cleared even when the request failed, so a later load more cannot wipe the list.
                mClearOnResult = false;
                if(mViewInfo==null) return;
                mViewInfo.hideLoading();
            }

        });
    }

    private void getCollectResult(String json){
        LogManager.w("TAG","my>>myCollect>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mViewInfo.getContext());
        int state = baseJson.getState();

        if(state==0){
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            // totalRow is read as an int and passed to the view as text; for example 42 becomes
            // "42".
            mTotalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTotal(mTotalRow+"");
            mViewInfo.isLastPage(lastPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A pending refresh clear happens before the null check, so a refresh whose page has no
        // list leaves the list empty.
        CollectList collectList = (CollectList) JsonUitl.stringToObject(baseJson.getData(), CollectList.class);
        if (mClearOnResult) {
            mCollectList.clear();
            mClearOnResult = false;
        }
        if (collectList != null && collectList.list != null) {
            mCollectList.addAll(collectList.list);
        }

        // The view receives the presenter's own list object, not a new one.
        mViewInfo.setCollectList(mCollectList);
    }



    /**
     * Stores the item at position as the selection for getSelectedCollect; position must lie
     * within the loaded list.
     */
    public PhotoCollect getFansByPosition(int position) {
        mSelectedCollect = mCollectList.get(position);
        return mSelectedCollect;
    }


    public PhotoCollect getSelectedCollect(){
        return mSelectedCollect;
    }

    /**
     * 0 until a page with a readable totalRow arrives.
     */
    public int getTotalRow(){
        return mTotalRow;
    }


    /**
     * An empty sort shows the sort-by-surname label; any other sort shows the sort-by-update
     * label.
     */
    public void checkRankingText(){
        if(mViewInfo.getSort().isEmpty()){
            mViewInfo.showRangkingText("按姓氏排序");
        }else{
            mViewInfo.showRangkingText("按更新排序");
        }
    }


    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {

        stopOkGoRequest();

        if (mCollectList != null) {
            mCollectList.clear();
            mCollectList = null;
        }
        mSelectedCollect = null;
        mViewInfo = null;
    }


    // 关注列表
    class CollectList {

        /**
         * Filled by JSON mapping from the list key of the response data; may be null when that key
         * is absent.
         */
        public List<PhotoCollect> list;

    }

}
