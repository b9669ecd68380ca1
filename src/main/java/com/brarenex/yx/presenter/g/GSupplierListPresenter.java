/*
 * Fetches a paged supplier list, filtered by site, board, region and search word, and accumulates
 * the pages into one list that is handed to the view. setScreeningResult stores the filter
 * selections, and every request reads them. onRefreshAction clears the accumulated list before it
 * requests, while onLoadAction appends the next page. After a successful list page, the province
 * list and the board list are each fetched while they are still empty, and the screening UI reads
 * them through the getters. Every request is tagged with this presenter so stopOkGoRequest and
 * onDestroy can cancel it, and onDestroy also nulls the lists, which the success callbacks check
 * before parsing.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGSupplierListViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GSupplierListPresenter extends BasePresenter<IGSupplierListViewInfo> {
    /**
     * Suppliers accumulated across pages: cleared on refresh, appended by each response, and set
     * to null in onDestroy.
     */
    private List<Business> mSupplierList = new ArrayList<>();
    private List<Province> mProvinceList = new ArrayList<>();
    private List<UBrand> mPlateList = new ArrayList<>();

    /**
     * A null selection means that filter is left out of the request, because the getSelect...Id
     * helpers turn null into "" and empty ids are skipped.
     */
    private Province mSelectProvince = null;
    private City     mSelectCity     = null;
    private Zone     mSelectZone     = null;
    private UBrand   mSelectBrand    = null;
    private UChild   mSelectChild    = null;
    /**
     * The supplier whose collect button was tapped; getCheckCollectStatus toggles the list entries
     * with the same id.
     */
    private Business mSelectBusiness = null;
    /**
     * Replaces all five selections together, and passing null clears that filter; nothing is
     * requested here, so the new filters apply on the next refresh or load.
     */
    public void setScreeningResult(Province province, City city,
                                   Zone zone, UBrand brand, UChild child) {
        mSelectProvince = province;
        mSelectCity     = city;
        mSelectZone     = zone;
        mSelectBrand    = brand;
        mSelectChild    = child;
    }

    public void onRefreshAction() {
        // Clearing first makes the refreshed page replace the old entries instead of being
        // appended to them; the page number itself comes from the view.
        if(mSupplierList != null)
           mSupplierList.clear();
        getSupplierListAction();
    }

    public void onLoadAction() {
        getSupplierListAction();
    }

    private void getSupplierListAction() {
        if(mView == null)return;
         ContentValues cValues = new ContentValues();
         cValues.put("pageNumber",mView.getPage());
         cValues.put("pageSize",mView.getPageSize());

        String siteId = mView.getSiteId();
        // Each optional filter below is added only when non-empty, so an unset filter is absent
        // from the query instead of being sent blank.
        if(!siteId.isEmpty())
            cValues.put("siteId",siteId);

        String parentBoardId = getSelectBrandId();
        if(!parentBoardId.isEmpty())
            cValues.put("parentBoardId", parentBoardId);

         String boardId = getSelectChildId();
         if(!boardId.isEmpty()) {
             cValues.put("boardId", boardId);
         }
         // A child id of "1" is sent as parentBoardId with an empty boardId, which overrides the
         // boardId just put and any brand id; for example, brand 5 with child 1 yields
         // parentBoardId=1 and boardId="".
         if("1".equals(boardId))
         {
             cValues.put("parentBoardId", boardId);
             cValues.put("boardId", "");
         }

        String provinceId = getSelectProvinceId();
       if(!provinceId.isEmpty())
           cValues.put("provinceId", provinceId);

        String cityId = getSelectCityId();
        if(!cityId.isEmpty())
         cValues.put("cityId", cityId);

       String districtId = getSelectZoneId();
        if(!districtId.isEmpty())
             cValues.put("districtId", districtId);

         String searchWord = mView.getSearchWord();
         if(!searchWord.isEmpty())
             cValues.put("word",searchWord);

        // The parameters become the query of a GET to the supplier list endpoint, and the tag lets
        // cancelTag(this) drop the request later.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.businessSupplierListUrl, cValues);
        LogManager.w("TAG","url>>>>>>>>>>>>>>"+url);
        OkGo.<String>get(url).tag(this)
           .execute(new StringCallback(){
               @Override
               public void onSuccess(Response<String> response) {
                // onDestroy nulls this list, so a response that arrives after destruction is
                // dropped here.
                if(mSupplierList == null) return;
                loadSupplierList(response.body());
               }
               @Override
               public void onError(Response<String> response) {

                   mView.loadError("网络错误，请稍后重试");
               }

               @Override
               public void onFinish() {
                  // Runs after both success and error, so the loading indicator is hidden either
                  // way.
                  mView.hideLoading();
               }
           });
    }

    /**
     * State 0 shows the server message and stops; otherwise the page's totalRow and lastPage go to
     * the view and its entries are appended.
     */
    private void loadSupplierList(String data) {
        LogManager.w("TAG","business>>loadSupplierList>>>>>>>"+data);
        BaseJson json = new BaseJson(data);
        json.onCheckToken(mView.getContext());
        if(json.getState() == 0){
            mView.loadError(json.getMsg());
            return;
        }
        // A missing lastPage or totalRow only prints the JSONException; the entries are still
        // mapped below.
        try {
            JSONObject jsonObj = new JSONObject(json.getData());
            boolean lastPage = jsonObj.getBoolean("lastPage");
            String totalRow = jsonObj.getString("totalRow");
            mView.updateTitle(totalRow);
            mView.isLastPage(lastPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SupplierList supplierList = (SupplierList) JsonUitl.stringToObject(json.getData(),
                                        SupplierList.class);

        // Appends, so a refresh depends on onRefreshAction having cleared the list; the view gets
        // the whole accumulated list every time.
        mSupplierList.addAll(supplierList.list);
        ((IGSupplierListViewInfo)mView)
                .setSupplierList(mSupplierList);

        // Provinces and boards are fetched after a successful page, and again on later pages while
        // still empty, for example after a failed region response.
        if(mProvinceList.size() == 0)
            getProvinces();

        if(mPlateList.size() == 0)
           getPlateData();
    }

    public List<Business> getSupplierList() {
        return mSupplierList;
    }

    /**
     * position indexes the accumulated list, so it must lie in 0..size-1.
     */
    public Business getSelectSupplierByPosition(int position) {
        return getSupplierList().get(position);
    }

    public void setSelectBusiness(Business business) {
        mSelectBusiness = business;
    }

    /**
     * 修改当前点击的收藏按钮的状态
     *    1:收藏 0:取消收藏
     */
    public List<Business> getCheckCollectStatus() {

        // With no selection this returns null; otherwise every entry whose id matches gets
        // isCollect flipped from the selected business's value (1 becomes 0, anything else becomes
        // 1), and the new list holds the same Business objects as mSupplierList.
        if(mSelectBusiness == null)return null;
        List<Business> tempList = new ArrayList<>();
        for (Business business:mSupplierList){
            if(business.id.equals(mSelectBusiness.id)){
                if(mSelectBusiness.isCollect() == 1){
                       business.isCollect = 0;
                }else {
                    business.isCollect = 1;
                }
            }
            tempList.add(business);
        }
        return tempList;
    }

    /**
     * 获取地址省份
     */

    private void getProvinces() {
        // The region endpoint is called with no query parameters, and this callback has no
        // onFinish, so it never hides the loading indicator.
        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.businessRegionListUrl, (ContentValues) null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                       if(mProvinceList == null) return;
                       getAddressResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，");
                    }
                });

    }

    /**
     *     获取地址参数
     *     省 市 区
     */
    private void getAddressResult(String json) {
        // The old provinces are cleared before the state check, so a failed response leaves the
        // list empty and the next supplier page fetches it again.
        if(mProvinceList.size() > 0 )
            mProvinceList.clear();
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        try {
           RegionList regionList = (RegionList) JsonUitl.
                    stringToObject(baseJson.getData(),RegionList.class);

           List<Province> provinces = regionList.regionList;
           if(provinces == null) {
               mView.loadError("获取失败!");
               return;
           }
           mProvinceList.addAll(provinces);

        }catch (Exception e){
            LogManager.e("TAG","getAddressError>>>>>>>>>>>>>"+e.getMessage());
        }
    }
    public List<Province> getProvinceList() {
        return mProvinceList;
    }

    /**
     * Sends an empty parameter set and has no error callback, so a failed board request shows
     * nothing and is retried after the next supplier page while the list stays empty.
     */
    private void getPlateData() {
        ContentValues cValues = new ContentValues();

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.boardListUrl, cValues);
        OkGo.<String>get(url).tag(this)
           .execute(new StringCallback() {
               @Override
               public void onSuccess(Response<String>
                       response) {
                   if(mPlateList == null) return;
                   getBoardListResult(response.body());
               }
           });
    }
    private void getBoardListResult(String json){

        // Cleared before parsing so a repeated response replaces the boards instead of duplicating
        // them.
        if(mPlateList.size() > 0){
            mPlateList.clear();
        }
        LogManager.w("TAG","loadBoardList>>>>>>>>>>>>>>"+json);
        BaseJson json1 = new BaseJson(json);
        json1.onCheckToken(mView.getContext());
        if(json1.getState() == 0){
            mView.loadError(json1.getMsg());
            return;
        }
       // The board list is read from the boardList field of the shared DataList bean.
       DataList platelist = (DataList) JsonUitl.stringToObject(json1.getData(), DataList.class);
        List<UBrand> plateList = platelist.boardList;
        mPlateList.addAll(plateList);
    }

    public List<UBrand> getPlateList() {
        return mPlateList;
    }

    private String getSelectProvinceId() {
        if(mSelectProvince != null)
           return mSelectProvince.id;
        else return "";
    }

    private String getSelectCityId() {

        if(mSelectCity != null)
           return  mSelectCity.id;
        else return "";
    }

    private String getSelectZoneId() {

        if(mSelectZone != null)
           return mSelectZone.id;
        else return "";
    }

    /**
     * The brand id is turned into text by string concatenation; with no brand selected the result
     * is "", which getSupplierListAction treats as no filter.
     */
    private String getSelectBrandId() {
        String brandId = "";
        if(mSelectBrand != null){
            brandId = mSelectBrand.getBrandId() +"";
            return brandId;
        }
        else return brandId;
    }

    /**
     * Built the same way as the brand id; a result of "1" triggers the special parent-board
     * mapping in getSupplierListAction.
     */
    private String getSelectChildId() {
        String childId = "";
        if(mSelectChild != null){
            childId = mSelectChild.getChildId() +"";
            return childId;
        }
        else return childId;
    }
    /**
     * Cancels every pending request tagged with this presenter, covering the supplier, region and
     * board calls.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled before the lists are nulled, and any callback that still runs finds
     * null and skips its work; all filter selections are reset too.
     */
    public void onDestroy() {
      stopOkGoRequest();

      if(mSupplierList != null) {
          mSupplierList.clear();
          mSupplierList = null;
      }
      if(mProvinceList != null){
          mProvinceList.clear();
          mProvinceList = null;
      }
      if(mPlateList != null){
          mPlateList.clear();
          mPlateList = null;
      }

      mSelectProvince = null;
      mSelectCity = null;
      mSelectZone = null;
      mSelectBrand = null;
      mSelectChild = null;
    }
    /**
     * 封装供应商列表
     */
    class SupplierList {
        /**
         * Target for mapping the data payload; only its list key is read.
         */
        public List<Business> list;
    }

    private class RegionList {
        /**
         * A null value here is reported as a failure by getAddressResult.
         */
        public     List<Province> regionList;
    }
}
