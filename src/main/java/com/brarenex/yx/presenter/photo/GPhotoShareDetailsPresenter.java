/*
 * Loads a paged list of share records for an album or a tweet and groups them by share time for
 * the view. onRefreshAction discards the accumulated records and onLoadAction keeps them, and both
 * then request the page the view reports; the view's isTweetsDetails picks the tweet endpoint, and
 * otherwise the album type picks the business or account endpoint. Each successful response tells
 * the view whether it is the last page, appends the new records to mPhotoShareChildList and
 * rebuilds mPhotoShareList from all records so far, then passes that list to the view. onDestroy
 * cancels requests tagged with this presenter and clears the grouped list.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.PhotoShare;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGPhotoShareDetailsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取共享列表
 */

public class GPhotoShareDetailsPresenter extends BasePresenter<IGPhotoShareDetailsViewInfo> {

    //共享文件
    private List<PhotoShare.AlbumShare> mPhotoShareChildList = new ArrayList<>();
    //用于显示的共享列表
    private List<PhotoShare> mPhotoShareList = new ArrayList<>();
    //用户当前所选的商家对象
    private Business mSelectBusiness = null;

    /**
     * Clearing first means the next response regroups only the newly fetched page.
     */
    public void onRefreshAction() {
        if (mPhotoShareChildList != null)
            mPhotoShareChildList.clear();
        if (mView.isTweetsDetails()) {
            getTweetsShareListAction();
        } else {
            getPhotoShareListAction();
        }
    }

    /**
     * Keeps earlier records, so the fetched page is appended and everything is regrouped.
     */
    public void onLoadAction() {
        if (mView.isTweetsDetails()) {
            getTweetsShareListAction();
        } else {
            getPhotoShareListAction();
        }
    }

    /**
     * 获取共享列表
     */
    private void getPhotoShareListAction() {
        if (mView == null)
            return;

        ContentValues params = new ContentValues();
        // Paging values come only from the view; this presenter never advances the page number
        // itself.
        params.put("pageNumber", mView.getPage());
        params.put("pageSize", mView.getPageSize());
        params.put("albumId", mView.getAlbumId());
        params.put("shareTargetType", "");

        String url;

        // Only the exact string "business" picks the business endpoint; any other album type uses
        // the account endpoint, and a null type throws here.
        if (mView.getAlbumType().equals("business")) {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessShareDetailsUrl, params);
        } else {
            url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumAccountShareDetailsUrl, params);
        }


        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // mPhotoShareList is null only after onDestroy, so late responses are
                        // dropped.
                        if (mPhotoShareList == null)
                            return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 获取共享列表
     */
    private void getTweetsShareListAction() {
        if (mView == null)
            return;

        ContentValues params = new ContentValues();
        params.put("pageNumber", mView.getPage());
        params.put("pageSize", mView.getPageSize());
        // Tweet requests identify the item by tweetId and tweetType instead of albumId.
        params.put("tweetId", mView.getTweetId());
        params.put("tweetType", mView.getTweetType());
        params.put("shareTargetType", "");

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.tweetShareDetailsUrl, params);


        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mPhotoShareList == null)
                            return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 处理结果
     *
     * @param response 结果
     */
    private void getResult(String response) {
        LogManager.w("TAG", mView.getAlbumType() + ">>shareDetails>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        // The token check runs before the state test, so it also happens for failed responses.
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        try {
            // lastPage is read in a separate parse; if it is missing or data is not an object, the
            // exception is printed, isLastPage is not called, and the records are still parsed
            // below.
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean b = jsonObject.getBoolean("lastPage");
            String totalRow = jsonObject.getString("totalRow");
            mView.isLastPage(b);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PhotoShareList data = (PhotoShareList) JsonUitl.stringToObject(json.getData(), PhotoShareList.class);
        // Appends this page to the records kept since the last refresh; a response without a list
        // field makes addAll throw NullPointerException.
        mPhotoShareChildList.addAll(data.list);
        // Regroups every record, not just the new page, so a group that spans two pages is merged.
        uodateDataToModel(mPhotoShareChildList);
    }

    //共享文件列表
    class PhotoShareList {
        /**
         * Filled from the response's data object; getResult appends it to mPhotoShareChildList.
         */
        public List<PhotoShare.AlbumShare> list;
    }


    public List<PhotoShare> getPhotoShareList() {
        return mPhotoShareList;
    }

    /**
     * 数据更新到
     *
     * @param mPhotoShareChildList
     */
    private void uodateDataToModel(List<PhotoShare.AlbumShare> mPhotoShareChildList) {
        // Rebuilt from scratch on every response; the view receives this same list object each
        // time.
        mPhotoShareList.clear();
        //判断时间是否一样，一样就放进同一个item下面
        int isAddNum = 0;
        // Starts at 1 and grows with every new group, so it always equals the new size in the
        // check below, and each new group gets its first item there.
        int isChildNum = 1;
        int len = mPhotoShareChildList.size();
        for (int i = 0; i < len; i++) {
            PhotoShare.AlbumShare item = mPhotoShareChildList.get(i);

            isAddNum = 0;//判定是进同一个item，

            int plen = mPhotoShareList.size();
            // Linear search over the groups: an item joins the first group whose getShareTime
            // equals the item's getTmpShareTime. Example: for records r1, r2, r3 where only r2
            // matches r1's group, the result is [group(r1, r2), group(r3)], in order of first
            // appearance.
            for (int j = 0; j < plen; j++) {
                if (mPhotoShareList.get(j).getShareTime().equals(item.getTmpShareTime())) {
                    isAddNum = 1;
                    mPhotoShareList.get(j).addChild(item);
                    break;
                }
            }

            if (isAddNum == 0) {
                // A new group is built from the item's shareTime field, while matching compares
                // the group's getShareTime with each item's getTmpShareTime.
                PhotoShare photoShare = new PhotoShare(item.shareTime);
                mPhotoShareList.add(photoShare);
                if (mPhotoShareList.size() == isChildNum) {
                    mPhotoShareList.get(isChildNum - 1).addChild(item);
                    isChildNum++;
                }
            }
        }

        mView.setPhotoShareList(mPhotoShareList);
    }

    /**
     * 根据position获得用户选择的共享
     *
     * @param childPosition
     * @return
     */
    public PhotoShare getSelectPhotoShareByPosition(int childPosition) {
        // childPosition indexes the grouped list, not the raw records; an out-of-range position
        // throws IndexOutOfBoundsException.
        return getPhotoShareList().get(childPosition);
    }


    /**
     * 设置用户当前选择的商家对象
     *
     * @param mSelectBusiness
     */
    public void setSelectBusiness(Business mSelectBusiness) {
        this.mSelectBusiness = mSelectBusiness;
    }

    /**
     * 取消当前所有业务请求
     */
    public void stopOkGoRequest() {
        // Cancels every request started here, since each one is tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mPhotoShareList != null) {
            mPhotoShareList.clear();
            // With the list null, the success callbacks return early, getPhotoShareList returns
            // null and getSelectPhotoShareByPosition throws.
            mPhotoShareList = null;
        }
    }

}
