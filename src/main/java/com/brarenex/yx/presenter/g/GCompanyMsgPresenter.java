/*
 * Runs a company information form. It routes image picks and previews to the view, loads the
 * existing company record, loads a site's region tree for the address picker, and submits the form
 * as a multipart POST. Every field is read from mView at submit time, and replies are handled only
 * while mView is non-null. getCompanyInfo stores the returned Business and pushes its province,
 * city and zone into the view. The region tree is cached in mProvince, so showCheckAddress fetches
 * it only once.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGCompanyMsgViewInfo;

import java.io.File;

public class GCompanyMsgPresenter extends BasePresenter<IGCompanyMsgViewInfo>{
    private Business mBusiness;

    private static int LICENSE_RESULR_CODE = 1000;
    private static int LOGO_RESULT_CODE = 2000;

    /**
     * Request code for the preview screen; callBackActivityResult matches it to act on a deletion
     * made there.
     */
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;// 图片预览

    private Province mProvince = null;
    /**
     * Set when showCheckAddress has to fetch regions, so that the reply opens the picker. Once
     * set, every later region reply also opens it.
     */
    private boolean isShow = false;

    /**
     * If both paths are empty there is no image yet, so the view is asked to pick one. If either
     * path is set, the existing image is previewed with RESULT_PRODUCT_IMG_CODE.
     */
    public void setOnCheckLicenseImageAction(String licenseImageDirPath, String licenseImageServerPath) {
        if (mView == null) {
            return;
        }

        if ("".equals(licenseImageDirPath) && "".equals(licenseImageServerPath)) {
            mView.onCheckLicenseImage();
        } else {
            mView.onPreViewLicenseImage(RESULT_PRODUCT_IMG_CODE); // 预览营业执照照片
        }
    }

    /**
     * Applies the same rule as for the license image, this time to the logo paths.
     */
    public void setOnCheckLogoImageAction(String logoImageDirPath, String logoImageServerPath) {
        if ("".equals(logoImageDirPath) && "".equals(logoImageServerPath)) {
            mView.onCheckLogoImage();
        } else {
            mView.onPreViewLogoImage(RESULT_PRODUCT_IMG_CODE); // 预览图片
        }
    }

    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }


    /**
     * Codes 10001 and 10002 are passed straight to the view with the original result and intent.
     * The preview code acts only when an intent comes back with isDelete true. Any other code is
     * ignored.
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
            case 10002:
            mView.onPicCallBack(requestCode, resultCode, data);
            break;

            case RESULT_PRODUCT_IMG_CODE:
                if (data == null) {
                    return;
                }

                if (data.getBooleanExtra("isDelete", false)) { // 预览页删除了图片
                    mView.setPreViewImageDelete();
                }
            break;

            default:

            break;
        }
    }

    /**
     * An empty brand, company, address, site id, phone or license number returns silently. So does
     * a license image with neither a local nor a server path. Only a missing province, city or
     * zone shows a message.
     */
    public void onSaveAction() {
        if (mView == null) {
            return;
        }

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

        if ("".equals(mView.getLicenseImageDirPath()) && "".equals(mView.getLicenseImageServerPath())) {
            return;
        }

        if (mView.getProvince() == null || mView.getCity() == null || mView.getZone() == null) {
            mView.loadError("请选择公司所在地区");
            return;
        }

        // A local license file takes precedence: when one is chosen it is uploaded and the old
        // server path is not sent.
        File licenseImageFile = null;
        if (!"".equals(mView.getLicenseImageDirPath())) {
            // Drops the first eight characters of the stored path before building the File, so a
            // shorter path makes substring throw.
            String filePath = mView.getLicenseImageDirPath().substring(8, mView.getLicenseImageDirPath().length());
            licenseImageFile = new File(filePath);
        }

        File logoImageFile = null;
        if (!"".equals(mView.getLogoImageDirPath())) {
            String filePath = mView.getLogoImageDirPath().substring(8, mView.getLogoImageDirPath().length());
            logoImageFile = new File(filePath);
        }

        HttpParams requestParams=new HttpParams();
        requestParams.put("brand", mView.getBrands());
        requestParams.put("company", mView.getCompany());
        requestParams.put("address", mView.getAddress());
        requestParams.put("tel", mView.getTel());
        requestParams.put("businessLicense", mView.getLicense());
        if (licenseImageFile == null) {
            requestParams.put("oldLicenseImage", mView.getLicenseImageServerPath());
        } else {
            requestParams.put("licenseImageFile", licenseImageFile);
        }

       // The logo follows a different rule. The old server path is sent whenever it is non-empty,
       // and a newly chosen local file is sent alongside it.
       String logoImage = mView.getLogoImageServerPath();
        if(!"".equals(logoImage)){
            requestParams.put("oldLogoImage",logoImage );
        }
        if (logoImageFile != null) {
            requestParams.put("logoImageFile", logoImageFile);
        }

        requestParams.put("provinceId", mView.getProvince().id);
        requestParams.put("provinceName", mView.getProvince().name);
        requestParams.put("cityId", mView.getCity().id);
        requestParams.put("cityName", mView.getCity().name);
        requestParams.put("districtId", mView.getZone().id);
        requestParams.put("districtName", mView.getZone().name);
        requestParams.put("isReadProduct", mView.isReadProduct());

        RestUrlBuilder builder=new RestUrlBuilder();
        String url=builder.buildUrlWithParams(ApiUrls.doCompanyUrl,(ContentValues) null);
        // Multipart is forced so that the files and the text fields travel in one form body.
        OkGo.<String>post(url)
                .tag(this)
                .params(requestParams)
                .isMultipart(true)
                .execute(new StringCallback(){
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
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish(){
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * The server message is shown through loadSuccess whether the save worked or not. Only a
     * non-zero state goes on to onCompanySuccess.
     */
    private void getValidateResult(String response){
        LogManager.w("TAG","doCompany>>>>>>>>>>>>>"+response);
        BaseJson json =new BaseJson(response);
        json.onCheckToken(mView.getContext());
        mView.loadSuccess(json.getMsg());
        if (json.getState() == 0) {
            return;
        }

        mView.onCompanySuccess();
    }

    /**
     * No onStart is given, so no loading message is shown here, yet onFinish still calls
     * hideLoading.
     */
    public void getCompanyInfo() {
        if (mView == null) {
            return;
        }

        RestUrlBuilder builder=new RestUrlBuilder();
        String url=builder.buildUrlWithParams(ApiUrls.companyInfoUrl,(ContentValues) null);

        GetRequest<String> getRequest = OkGo.<String>get(url)
                .tag(this); // 设置 TAG
        getRequest.execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getCompanyInfoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish(){
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getCompanyInfoResult(String response) {
        LogManager.w("TAG","getCompanyInfoResult>>>>>>>>>>>>>>>"+response);
        BaseJson json=new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        CompanyInfoData data= (CompanyInfoData) JsonUitl.stringToObject(json.getData(),CompanyInfoData.class);

        // If parsing yields null, mBusiness and the view keep their earlier state.
        if (data != null) {
            mBusiness = data.business;
            mView.setCompanyInfo(mBusiness);
            // Province, city and zone are rebuilt from the loaded record, so a later save passes
            // the region check without the picker being opened again.
            mView.setProvince(new Province(mBusiness.provinceId, mBusiness.provinceName));
            mView.setCity(new City(mBusiness.cityId, mBusiness.cityName));
            mView.setZone(new Zone(mBusiness.districtId, mBusiness.districtName));
        }
    }

    /**
     * Only success is handled. On a network error mProvince stays as it was, and a later
     * showCheckAddress fetches again if it is still null.
     */
    public void getAddressAction(String siteId) {
        RestUrlBuilder builder=new RestUrlBuilder();
        ContentValues values=new ContentValues();
        values.put("siteId",siteId);
        String url=builder.buildUrlWithParams(ApiUrls.siteRegionListUrl,values);
        GetRequest<String> getRequest = OkGo.<String>get(url)
                .tag(this); // 设置 TAG
        getRequest.execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getAddressResult(response.body());
                    }
                });
    }

    private void getAddressResult(String response) {
        LogManager.w("TAG","getAddressResult>>>>>>>>>>>>>"+response);
        BaseJson json=new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        try{
            // If parsing throws, the error is logged and mProvince keeps its earlier value,
            // possibly null. The picker is still shown when isShow is set.
            ProvinceData data= (ProvinceData) JsonUitl.stringToObject(json.getData(),ProvinceData.class);
            mProvince =data.regionList;
        }catch (Exception e){
            LogManager.e("TAG","getAddressResult>>>>>>>>>>>>>"+e.getMessage());
        }

        if(isShow){
            mView.showCheckAddress(mProvince);
        }
    }

    class ProvinceData{
        public Province regionList;
    }

    /**
     * The first call fetches the tree and opens the picker from the reply. Later calls reuse the
     * cached tree, whatever siteId is passed.
     */
    public void showCheckAddress(String siteId){
        if(mProvince == null){
            isShow = true;
            getAddressAction(siteId);
        }else{

            mView.showCheckAddress(mProvince);
        }
    }

    public Business getBusiness() {
        return mBusiness;
    }

    /**
     * Shape of the company info reply data, filled by JsonUitl from the data field.
     */
    private class CompanyInfoData {
        public Business business;
    }


    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
}
