/*
 * Shows the business's fans as a paged list, with a province, city and district filter and a
 * search word. getStoreListAction builds the query from the view's paging and search values plus
 * the stored filter selection. getProductsResult either appends the page or replaces the list, as
 * decided by mClearOnResult, and updates the title with the total. After the first successful
 * page, the region tree is requested once and kept in mProvinceList for the filter UI.
 * getFansByPosition records the chosen fan so getSelectedFans can return it later.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Fans;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBFansViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BFansPresenter extends BasePresenter<IBFansViewInfo> {
    /**
     * Keeps every page loaded so far; the view receives this same instance each time.
     */
    private List<Fans> mFansList = new ArrayList<>();
    /**
     * Set by a fresh search, consumed by the first successful answer, and reset in onFinish either
     * way.
     */
    private boolean mClearOnResult = false;

    private List<Province> mProvinceList = new ArrayList<>();

    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;
    private Fans mSelectedFans = null;

    /**
     * Only stores the selection; it takes effect on the next getStoreListAction, and each null
     * level is sent as an empty id.
     */
    public void setScreeningResult(Province province, City city, Zone zone) {
        mSelectProvince = province;
        mSelectCity = city;
        mSelectZone = zone;
    }

    public void getStoreListAction(boolean isLoadMore) {
        if (mView == null) {
            return;
        }
        // A fresh search clears the list when its answer arrives, so the page number from the view
        // must be reset with it.
        if (!isLoadMore) {
            mClearOnResult = true;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());
        values.put("provinceId", getSelectProvinceId());
        values.put("cityId", getSelectCityId());
        values.put("districtId", getSelectZoneId());
        values.put("company", mView.getSearchWord());
        ApiRequest request = new ApiRequest();
        String url = request.buildUrl("business", "myFans", values);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showMessage("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getProductsResult(String jsonData) {
        LogManager.w("TAG", "business>>myFans>>>>>>>" + jsonData);
        BaseJson json = new BaseJson(jsonData);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            // The total row count is passed to the view as a string to show in the title.
            String totalRow = jsonObject.getString("totalRow");
            mView.updateTitle(totalRow);
            mView.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FansList data = (FansList) JsonUitl.stringToObject(json.getData(), FansList.class);
        if (mClearOnResult) {
            mFansList.clear();
            mClearOnResult = false;
        }
        mFansList.addAll(data.list);
        mView.setFansList(mFansList);
        // Regions are requested only while the list is empty, so a failed or empty region answer
        // leads to another request after the next page.
        if (mProvinceList.size() == 0) {
            getProvinces();
        }
    }

    /**
     * 获取地址数据
     */
    private List<Province> getProvinces() {
        // The request is asynchronous and has no error callback; the returned list is always a new
        // empty one, and the real data lands in mProvinceList later.
        ContentValues values = new ContentValues();
        values.put("siteId", mView.getSiteId());

        OkGo.<String>get(new ApiRequest().buildUrl("business", "loadRegionList", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getAddressResult(response.body());
                    }
                });

        return new ArrayList<>();
    }

    private void getAddressResult(String jsonData) {
        // Clearing before the state check means a rejected answer leaves the list empty, which
        // triggers another fetch after the next fan page.
        if (mProvinceList.size() > 0) {
            mProvinceList.clear();
        }
        BaseJson json = new BaseJson(jsonData);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.showMessage(json.getMsg());
            return;
        }
        try {
            // Any parsing failure is logged and leaves the list empty.
            RegionList data = (RegionList) JsonUitl.stringToObject(json.getData(), RegionList.class);
            mProvinceList.addAll(data.regionList);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }

    }

    /**
     * Returns the live list, which stays empty until the region answer has arrived.
     */
    public List<Province> getProvinceList() {
        return mProvinceList;
    }


    private String getSelectProvinceId() {
        return mSelectProvince != null ? mSelectProvince.id : "";
    }

    private String getSelectCityId() {
        return mSelectCity != null ? mSelectCity.id : "";
    }

    private String getSelectZoneId() {
        return mSelectZone != null ? mSelectZone.id : "";
    }


    /**
     * 获取条目数据
     */
    public Fans getFansByPosition(int i) {
        mSelectedFans = mFansList.get(i);
        return mSelectedFans;
    }

    public Fans getSelectedFans() {
        return mSelectedFans;
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Mirrors the data object of the fans answer; only its list field is read.
     */
    class FansList {
        public List<Fans> list;
    }

    private class RegionList {
        public List<Province> regionList;
    }
}
