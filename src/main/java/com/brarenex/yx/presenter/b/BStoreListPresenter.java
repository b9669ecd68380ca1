/*
 * Loads pages of stores for the view, filtered by the view's site, page and search word and by the
 * province, city and district saved through setScreeningResult. Every page received is kept in one
 * list, which the view is given after each answer; a fresh load clears it when its answer arrives,
 * and load-more appends. After a successful store page, while no regions are held, it also fetches
 * the site's regions into mProvinceList for the view's filter. Both requests share this
 * presenter's tag, so stopOkGoRequest cancels either.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBStoreListViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BStoreListPresenter extends BasePresenter<IBStoreListViewInfo> {

    private List<Business> mStoreList = new ArrayList<Business>();
    /**
     * Set by a fresh load and consumed by the next successful store answer. onFinish also resets
     * it, so a fresh load that fails leaves the old rows in place for a later load-more to extend.
     */
    private boolean mClearOnResult = false;
    private List<Province> mProvinceList = new ArrayList<>();

    /**
     * Null means no filter at that level, and the id getters turn null into an empty string for
     * the query.
     */
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;

    /**
     * 保存选定的筛选数据
     */
    public void setScreeningResult(Province province, City city, Zone zone) {
        mSelectProvince = province;
        mSelectCity = city;
        mSelectZone = zone;
    }

    public void getStoreListAction(boolean isLoadMore) {
        if (mView == null) return;

        // A fresh load drops the accumulated rows when its answer arrives. The page number comes
        // from the view, which must reset or advance it itself.
        if (!isLoadMore) {
            mClearOnResult = true;
        }

        // Unselected filter levels are sent as empty strings, and the search word is passed on as
        // the view gives it.
        ContentValues v = new ContentValues();
        v.put("pageNumber", mView.getPage());
        v.put("pageSize", mView.getPageSize());
        v.put("siteId", mView.getSiteId());
        v.put("provinceId", getSelectProvinceId());
        v.put("cityId", getSelectCityId());
        v.put("districtId", getSelectZoneId());
        v.put("word", mView.getSearchWord());
        String url = new ApiRequest().getUrl("business", "loadSalesroomList", v);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error alike, so the clear request never outlives
                        // its own call.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductsResult(String result) {
        LogManager.w("TAG", "business>>loadSalesroomList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            // A missing lastPage or totalRow key skips both view calls through the catch, but the
            // list is still parsed below.
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            String totalRow = jsonObject.getString("totalRow");
            mView.updateTitle(totalRow);
            mView.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StoreList productDatas = (StoreList) JsonUitl.stringToObject(baseJson.getData(), StoreList.class);
        // For example, a fresh load returning 10 rows clears the list and then holds 10. A
        // following load-more returning 10 more makes 20, and the whole list is passed each time.
        if (mClearOnResult) {
            mStoreList.clear();
            mClearOnResult = false;
        }
        //添加返回数据
        mStoreList.addAll(productDatas.list);
        mView.setStoreList(mStoreList);
        // Regions are requested only while none are held, so after a successful region load, later
        // pages do not refetch them.
        if (mProvinceList.size() == 0) {
            getProvinces();
        }
    }

    /**
     * Regions arrive asynchronously through getAddressResult into mProvinceList, and the list
     * returned here is always new and empty. The request has only a success handler, so a network
     * error shows nothing.
     */
    private List<Province> getProvinces() {


        ContentValues v = new ContentValues();
        v.put("siteId", mView.getSiteId());
        String url = new ApiRequest().getUrl("business", "loadRegionList", v);

        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getAddressResult(response.body());
                    }
                });

        return new ArrayList<>();
    }

    private void getAddressResult(String result) {

        // Emptied before the state check, so a rejected answer leaves the list empty and the next
        // store page asks again.
        if (mProvinceList.size() > 0) {
            mProvinceList.clear();
        }

        BaseJson baseJson = new BaseJson(result);

        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }

        try {
            // A mapping error is caught and logged, leaving the list empty.
            RegionList provinceList = (RegionList) JsonUitl.stringToObject(baseJson.getData(), RegionList.class);
            mProvinceList.addAll(provinceList.regionList);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    /**
     * Returns the field itself, so a caller sees regions added later, and its changes affect this
     * presenter.
     */
    public List<Province> getProvinceList() {
        return mProvinceList;
    }

    private String getSelectProvinceId() {
        if (mSelectProvince != null) {
            return mSelectProvince.id;
        }
        return "";
    }

    private String getSelectCityId() {
        if (mSelectCity != null) {
            return mSelectCity.id;
        }
        return "";
    }

    private String getSelectZoneId() {
        if (mSelectZone != null) {
            return mSelectZone.id;
        }
        return "";
    }

    class StoreList {
        public List<Business> list;
    }

    private class RegionList {
        public List<Province> regionList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
