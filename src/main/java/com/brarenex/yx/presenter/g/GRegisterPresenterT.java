/*
 * Presents the company-details step of registration. It opens image pickers and previews for the
 * license and logo, a site picker and a region picker whose list depends on the chosen site.
 * onSaveAction gathers the view's fields, plus an avatar path from the passed bundle, into one
 * registration POST. The region list is cached in mProvince together with the site it belongs to,
 * and isShow decides whether a finished load opens the region picker. All requests use this
 * presenter as their tag.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGRegisterViewInfoT;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GRegisterPresenterT extends BasePresenter<IGRegisterViewInfoT> {

    private static int LOGO_RESULT_CODE = 2000;
    private static int LICENSE_RESULR_CODE = 1000;
    private static final int SITE_RESULT_CODE = 3000;
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;

    /**
     * Region tree last loaded for mProvinceSiteId; null while a load is pending or after it
     * failed.
     */
    private Province mProvince = null;
    private String mProvinceSiteId = null;
    /**
     * Set only by showCheckAddress. While true, each completed address load opens the region
     * picker.
     */
    private boolean isShow = false;


    /**
     * An empty path starts a fresh license pick. Any other path opens a preview that reports back
     * under RESULT_PRODUCT_IMG_CODE.
     */
    public void setOnCheckLicenseImageAction(String path) {
        if (mView == null)
            return;
        if ("".equals(path)) {
            mView.onCheckLicenseImage();
        } else {
            mView.onPreViewLicenseImage(RESULT_PRODUCT_IMG_CODE);
        }

    }

    public void setOnCheckLogoImageAction(String path) {
        if ("".equals(path)) {
            mView.onCheckLogoImage();
        } else {
            mView.onPreViewLogoImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    public void setOnCheckSiteAction() {
        mView.setCheckSite(SITE_RESULT_CODE);
    }

    /**
     * 拍照
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    /**
     * 选择图片
     */
    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SITE_RESULT_CODE:
                if (data == null)
                    return;
                // Rebuilds the chosen site from the picker's id and name extras. Either may be
                // null if the picker did not set it.
                Site mSites = new Site();
                mSites.id = data.getStringExtra("id");
                mSites.name = data.getStringExtra("name");
                mView.setSite(mSites);
                break;
            case RESULT_PRODUCT_IMG_CODE:
                if (data == null) {
                    return;
                }
                if (data.getBooleanExtra("isDelete", false)) {
                    mView.setPreViewImageDelete();
                }
                break;
            case 10001:
            case 10002:
                mView.onPicCallBack(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the first seven empty-field checks returns with no message. Only a missing province,
     * city or zone reports an error. The bundle must be non-null, since its avatar path is read
     * without a check.
     */
    public void onSaveAction(Bundle bundle) {
        if (mView == null)
            return;
        if ("".equals(mView.getBrands())) {
            return;
        }
        if ("".equals(mView.getCompany())) {
            return;
        }
        if ("".equals(mView.getAddress())) {
            return;
        }
        if ("".equals(mView.getSiteId())) {
            return;
        }
        if ("".equals(mView.getTel())) {
            return;
        }
        if ("".equals(mView.getLicense())) {
            return;
        }
        if ("".equals(mView.getLicenseImagePath())) {
            return;
        }
        if (mView.getProvince() == null || mView.getCity() == null || mView.getZone() == null) {
            mView.loadError("请选择公司所在地区");
            return;
        }
        String headImgPath = bundle.getString("avatar");
        // The license path and the optional logo path both have their first eight characters
        // dropped, so each must be at least that long. The avatar path from the bundle is used as
        // it is.
        File licenseImage = new File(mView.getLicenseImagePath().substring(8, mView.getLicenseImagePath().length()));
        File logoImage = null;
        if (!"".equals(mView.getLogoImagePath())) {
            logoImage = new File(mView.getLogoImagePath().substring(8, mView.getLogoImagePath().length()));
        }
        HttpParams params = new HttpParams();
        params.put("accountType", 3);
        params.put("nickName", mView.getNickName());
        params.put("phone", mView.getPhone());
        params.put("password", mView.getPwd());
        params.put("brand", mView.getBrands());
        params.put("company", mView.getCompany());
        params.put("address", mView.getAddress());
        params.put("siteId", mView.getSiteId());
        params.put("tel", mView.getTel());
        params.put("license", mView.getLicense());
        // With an empty avatar path, the field is sent as an empty string instead of a file part,
        // and the same is done for a missing logo.
        if (!"".equals(headImgPath)) {
            params.put("avatar", new File(headImgPath));
        } else {
            params.put("avatar", headImgPath);
        }
        params.put("licenseImage", licenseImage);
        if (logoImage == null) {
            params.put("logo", "");
        } else {
            params.put("logo", logoImage);
        }
        params.put("provinceId", mView.getProvince().id);
        params.put("provinceName", mView.getProvince().name);
        params.put("cityId", mView.getCity().id);
        params.put("cityName", mView.getCity().name);
        params.put("districtId", mView.getZone().id);
        params.put("districtName", mView.getZone().name);
        params.put("deviceId", "2");
        params.put("random", mView.getCaptchaRandom());
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.registUrl, null)).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.showLoading("正在提交，请稍等...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null) return;
                getValidateResult(response.body());
            }

            @Override
            public void onFinish() {
                if (mView == null) return;
                mView.hideLoading();
            }

            @Override
            public void onError(Response<String> response) {
                LogManager.i("TAG", "error：" + response.getException());
                if (mView == null) return;
                mView.loadError("网络错误,请稍后重试");
            }
        });
    }

    /**
     * 获取注册信息
     */
    private void getValidateResult(String result) {
        LogManager.w("TAG", "regist>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // loadSuccess runs only after the state is accepted, so on rejection the view gets the
        // message through loadError alone.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        } else {
            mView.loadSuccess(baseJson.getMsg());
            try {
                JSONObject object = new JSONObject(baseJson.getData());
                mView.onRegisterSuccess(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据站点获取省市区信息
     */
    public void getAddressAction(String siteId) {
        ContentValues values = new ContentValues();
        values.put("siteId", siteId);
        mProvince = null;
        mProvinceSiteId = siteId;
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.siteRegionListUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null) return;
                getAddressResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null) return;
                mView.loadError("网络错误,请稍后重试");
            }
        });
    }

    /**
     * 获取站点地址信息
     */
    private void getAddressResult(String result) {
        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A rejected response returns before the isShow check, so the picker is not opened with a
        // stale or empty list.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        } else {
            // If parsing fails, mProvince stays null, as it is cleared when the load starts.
            // When isShow is set, that value is still passed to the view.
            try {
               mProvince = ((ProvinceData) JsonUitl.stringToObject(baseJson.getData(),ProvinceData.class)).regionList;
            } catch (Exception e) {
                LogManager.e("TAG", "error：" + e.getMessage());
            }
        }
        if (isShow) {
            mView.showCheckAddress(mProvince);
        }
    }

    /**
     * 展示站点地址选择
     */
    public void showCheckAddress(Site site) {
        // The region list is fetched at most once per site. After that the cached list is shown
        // while the same site is passed.
        if (site == null) {
            mView.loadError("请先选择站点");
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a site with a null id matches a cache
        // that was loaded for a null site id.
        if (mProvince == null || !TextUtils.equals(site.id, mProvinceSiteId)) {
            isShow = true;
            getAddressAction(site.id);
        } else {
            mView.showCheckAddress(mProvince);
        }
    }
    /**
     * Wrapper matching the response data, whose regionList field holds the root Province of the
     * region tree.
     */
    class ProvinceData{
        public Province regionList;
    }
}
