/*
 * Loads the user's fans list page by page and keeps the accumulated items for the view. Refresh
 * and load more both call getFansList. It reads page number, page size and an optional sort and
 * search word from the view and issues a GET. getFansResult updates the total and last-page flag,
 * then appends the page to mFansList, emptying the list first when a refresh set mClearOnResult.
 * The view receives the whole list on each result, and positions it reports index into that list.
 * onDestroy cancels requests and nulls the view and the list.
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
import com.brarenex.yx.viewinterface.photo.IUPhotoFansViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoFansPresenter extends BasePresenter<IUPhotoFansViewInfo> {


    /**
     * The view passed to the constructor. Every call in this class goes through this field rather
     * than the base class view.
     */
    private IUPhotoFansViewInfo mViewInfo = null;
    /**
     * The last item picked through getFansByPosition, returned by getSelectedFans.
     */
    private PhotoCollect mSelectedFans = null;
    private List<PhotoCollect> mFansList = new ArrayList<PhotoCollect>();
    /**
     * Set by a refresh and cleared once a result uses it or the request finishes, so it only
     * affects the response to that refresh.
     */
    private boolean mClearOnResult = false;


    public UPhotoFansPresenter(IUPhotoFansViewInfo photoFansViewInfo){
        mViewInfo = photoFansViewInfo;
    }

    /**
     * 下拉刷新
     */
    public void onRefreshAction() {
        // Refresh empties the list when its page arrives, so that page is appended to nothing. Load
        // more appends to what is already loaded. The page number always comes from the view.
        if (mFansList != null) {
            mClearOnResult = true;
        }

        getFansList();
    }

    /**
     * 上拉加载更多
     */
    public void onLoadMoreAction() {
        getFansList();
    }

    /**
     * 粉丝列表
     */
    public void getFansList(){

        if(mViewInfo==null){
            return;
        }

        // The URL builder turns these values into query parameters. sort and word are added only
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

        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.myFansUrl, values)).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(mViewInfo==null) return;
                getFansResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if(mViewInfo==null) return;
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the null check, so a refresh that failed cannot make the next
                // load-more page wipe the list.
                mClearOnResult = false;
                if(mViewInfo==null) return;
                mViewInfo.hideLoading();;
            }

        });
    }

    private void getFansResult(String json){
        LogManager.w("TAG","my>>myFans>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mViewInfo.getContext());
        int state = baseJson.getState();
        if(state==0){
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }

        // A missing lastPage or totalRow field is only printed; the page items are still parsed
        // below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            String totalRow = jsonObject.getString("totalRow");
            mViewInfo.updateTotal(totalRow);
            mViewInfo.isLastPage(lastPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is mapped again, this time into FansList, whose list field holds
        // the page's items.
        FansList fansList = (FansList) JsonUitl.stringToObject(baseJson.getData(), FansList.class);
        if (mClearOnResult) {
            mFansList.clear();
            mClearOnResult = false;
        }
        // Items are appended, so a load more extends the pages loaded earlier.
        mFansList.addAll(fansList.list);

        // The view receives the presenter's own list object each time, not a new one.
        mViewInfo.setFansList(mFansList);
    }

    /**
     * Remembers the item at position for getSelectedFans; position must lie within the loaded
     * list.
     */
    public PhotoCollect getFansByPosition(int position) {
        mSelectedFans = mFansList.get(position);
        return mSelectedFans;
    }

    public PhotoCollect getSelectedFans(){
        return mSelectedFans;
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

        if (mFansList != null) {
            mFansList.clear();
            mFansList = null;
        }
        mSelectedFans = null;
        mViewInfo = null;
    }

    // 粉丝列表
    class FansList {
        /**
         * Filled by JSON mapping from the list key of the response data.
         */
        public List<PhotoCollect> list;
    }

}
