/*
 * Loads a paged list of albums from one of two endpoints, picked by the resource type given at
 * construction, and feeds it to the view. Refresh, load-more and search all go through
 * getPhotoListAction. That method reads paging, keyword, type and business id from the view, adds
 * the selected account filter, and sends a GET tagged with this presenter. getPhotoResult updates
 * the total and last-page state, then appends the page to mPhotoList, which it first empties when
 * a refresh or search has set mClearOnResult. The view, the list and the last picked album stay
 * here until onDestroy cancels the tagged requests and drops them.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      desc    : 获取相册列表
 * </pre>
 */

public class GGetPhotoListPresenter extends BasePresenter<IGGetPhotoViewInfo> {
    /**
     * Accumulates rows across pages: refresh and search clear it when their page arrives, load
     * appends to it, and onDestroy sets it to null.
     */
    private List<PhotoAlbum> mPhotoList = new ArrayList<>();
    /**
     * Set by refresh and search so the old rows stay in the list until the new first page arrives.
     * getPhotoResult resets it once it has cleared the list, and onFinish resets it after every
     * request, so a failed refresh does not make the next load-more wipe the list.
     */
    private boolean mClearOnResult = false;
    /**
     * Total reported by the server with the latest page and shown as the title; onDestroy resets
     * it to 0.
     */
    private int totalRow;
    /**
     * True after a search and false after a refresh; load-more keeps whichever was set last. While
     * true, an empty result hides the empty view instead of showing it.
     */
    private boolean isSearch = false;

    /**
     * Sent as accountId when non-empty; setSelectedPhotoAcount stores an empty string for the
     * all-accounts choice so the filter is left out.
     */
    private String mSelectedAcountId = "";

    private String mRes = "";//business：指定商家的相册列表  其他：个人相册

    /**
     * 当前视图控制器
     */
    private IGGetPhotoViewInfo mViewInfo = null;

    /**
     * Album last returned by getPhotoAlbumByPosition, kept for getSelectPhotoAlbum.
     */
    private PhotoAlbum mSelectPhoto = null;

    /**
     * Only the exact value "business" selects the business endpoint and sends businessId; any
     * other non-empty value uses the account endpoint, and an empty value makes every fetch report
     * an error instead of requesting.
     */
    public GGetPhotoListPresenter(IGGetPhotoViewInfo mVi, String mRes) {
        this.mViewInfo = mVi;
        this.mRes = mRes;
    }

    /**
     * 下拉刷新
     */
    public void onRefreshAction() {
        isSearch = false;
        if (mPhotoList != null) {
            mClearOnResult = true;
        }

        getPhotoListAction();
    }

    /**
     * 上拉加载
     */
    public void onLoadAction() {
        // Leaves the clear flag alone, so the page that arrives is appended; which page is
        // requested comes from the view's getPage.
        getPhotoListAction();
    }

    /**
     * 执行搜索
     */
    public void onSearchAction() {

        if (mPhotoList != null) {
            mClearOnResult = true;
        }
        isSearch = true;
        getPhotoListAction();
    }


    /**
     * 获取相册列表
     */
    public void getPhotoListAction() {
        // After onDestroy there is no view to report to, so no request is made.
        if (this.mViewInfo == null) {
            return;
        }
        if (mRes.isEmpty()) {
            mViewInfo.loadError("资源类型出错！");
            return;
        }
        ContentValues params = new ContentValues();
        params.put("pageNumber", this.mViewInfo.getPage());
        params.put("pageSize", this.mViewInfo.getPageSize());


        if (mRes.equals("business")) {
            params.put("businessId", this.mViewInfo.getBusinessId());
        }
        String keyword = mViewInfo.getSearchWord();
        // An empty keyword leaves moodDsc out of the query entirely rather than sending an empty
        // filter.
        if (!keyword.isEmpty()) {
            params.put("moodDsc", keyword);
        }
        if (!mSelectedAcountId.isEmpty()) {
            params.put("accountId", mSelectedAcountId);
        }
        String selectType = mViewInfo.getType();
        // The type filter is added only when the view returns a non-null, non-empty value.
        if (selectType != null && !selectType.isEmpty()) {
            params.put("type", selectType);
        }
        String reqUrl = "";
        if (mRes.equals("business")) {
            reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.albumBusinessAllListUrl, params);
        } else {
            reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.albumAccountAllListUrl, params);
        }

        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + reqUrl);

        // Tagging with this presenter lets stopOkGoRequest cancel every request it started in one
        // call.
        OkGo.<String>get(reqUrl).tag(this).execute(new StringCallback() {


            @Override
            public void onSuccess(Response<String> response) {
                // The view may have been released by onDestroy while the request was in flight.
                if (mViewInfo == null) return;
                getPhotoResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mViewInfo == null) return;
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Reset before the view check so the flag is cleared even when the presenter was
                // destroyed meanwhile.
                mClearOnResult = false;
                if (mViewInfo == null) return;
                mViewInfo.hideLoading();
            }
        });
    }

    private void getPhotoResult(String pData) {
        LogManager.w2length("TAG", "business>>albumAllList>>>>>>>" + pData);
        BaseJson baseJson = new BaseJson(pData);
        baseJson.onCheckToken(mViewInfo.getContext());
        // State 0 counts as failure: the server message goes to the view and the list stays
        // unchanged, including a pending clear, which onFinish then drops.
        if (baseJson.getState() == 0) {
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }

        // Paging metadata is read separately. If lastPage or totalRow is missing, the exception is
        // only printed, the title and last-page state are not updated, and the rows below are
        // still added.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData()); //转化为json对象
            boolean lastPage = jsonObject.getBoolean("lastPage");
            totalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTitle("" + totalRow);
            mViewInfo.isLastPage(lastPage);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        PhotoList photoList = (PhotoList) JsonUitl.stringToObject(baseJson.getData(), PhotoList.class);
        // Clearing here, not in onRefreshAction, keeps the old rows visible until a good response
        // arrives.
        if (mClearOnResult) {
            mPhotoList.clear();
            mClearOnResult = false;
        }
        mPhotoList.addAll(photoList.list);
        mViewInfo.setPhotoList(mPhotoList);
        // A refresh that returns 0 rows shows the empty view; a search that returns 0 rows hides
        // it, and so does any non-empty list.
        if (!isSearch && mPhotoList.size() == 0) {
            mViewInfo.showEmptyView(true);
        } else {
            mViewInfo.showEmptyView(false);
        }
    }

    /**
     * 获取相册   详情
     */
    public PhotoAlbum getPhotoAlbumByPosition(int postion) {
        // The position must be within the current list or List.get throws; the picked album is
        // remembered for getSelectPhotoAlbum.
        this.mSelectPhoto = mPhotoList.get(postion);
        return mSelectPhoto;
    }


    public PhotoAlbum getSelectPhotoAlbum() {
        return mSelectPhoto;
    }

    /**
     * 返回数据总量
     */
    public int getTotalRow() {
        return totalRow;
    }


    /**
     * 是否展开查看详细介绍
     */
    public void isExpandDetails(PhotoAlbum pAlbum) {
        // Flips the passed album's own flag and applies the result to every entry with the same
        // id. It then refills mPhotoList with the same objects in the same order before calling
        // updatePhotoList. For example, if the passed album is collapsed, all matching entries
        // become expanded.
        List<PhotoAlbum> temps = new ArrayList<>();
        boolean expand = !pAlbum.isExpandDetails;
        for (PhotoAlbum iter : mPhotoList) {
            if (iter.id == pAlbum.id) {
                iter.setExpandDetails(expand);
            }
            temps.add(iter);
        }
        mPhotoList.clear();
        mPhotoList.addAll(temps);
        mViewInfo.updatePhotoList(mPhotoList);
    }

    /**
     * 设置选择的相册账户id  0：全部
     */
    public void setSelectedPhotoAcount(long pAcountId) {
        // For example, 5 is stored as "5", while 0 (all) is stored as empty so the next fetch
        // omits accountId; nothing is fetched here.
        mSelectedAcountId = pAcountId + "";
        if (pAcountId == 0) {
            mSelectedAcountId = "";
        }
    }

    /**
     * 相册类型列表
     */
    public List<PhotoAccount> getPhotoBrands() {
        // Builds a new fixed three-entry list on each call: id 0 marked online, then ids 1 and 2
        // marked offline. These ids are the values setSelectedPhotoAcount accepts, where 0 removes
        // the filter.
        List<PhotoAccount> typeList = new ArrayList<>();
        PhotoAccount pType = new PhotoAccount();
        pType.accountId = 0;
        pType.nickName = "全部";
        pType.isOnline = true;
        typeList.add(pType);

        PhotoAccount pType2 = new PhotoAccount();
        pType2.accountId = 1;
        pType2.nickName = "相册";
        pType2.isOnline = false;
        typeList.add(pType2);

        PhotoAccount pType3 = new PhotoAccount();
        pType3.accountId = 2;
        pType3.nickName = "推文";
        pType3.isOnline = false;
        typeList.add(pType3);

        return typeList;
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁对象
     */
    public void onDestroy() {
        // Cancel first: the callbacks use mViewInfo.
        stopOkGoRequest();
        // The list is set to null, so the null checks in onRefreshAction and onSearchAction leave
        // the clear flag unset from here on.
        if (mPhotoList != null) {
            mPhotoList.clear();
            mPhotoList = null;
        }

        mViewInfo = null;
        mSelectPhoto = null;
        isSearch = false;
        totalRow = 0;
        mRes = "";
    }

    /**
     * 相册列表
     */
    class PhotoList {
        /**
         * Target of JsonUitl.stringToObject for the response data; holds the albums of one page.
         */
        public List<PhotoAlbum> list;
    }

}
