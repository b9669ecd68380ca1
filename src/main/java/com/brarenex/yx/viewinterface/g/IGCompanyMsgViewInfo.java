/*
 * Contract for a company-profile form: the view supplies site, company attribute, name, phone,
 * license, address and brand text, plus local and server paths for a logo and a license image. It
 * receives picture-picking, preview and success callbacks, and setCompanyInfo fills the form from
 * a Business record.
 */
package com.brarenex.yx.viewinterface.g;

import android.content.Intent;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;

public interface IGCompanyMsgViewInfo extends LoadCallback{
    String getSiteId(); //所属站点

    String getAccountType(); //公司属性

    String getCompany(); //公司名称

    void showCheckAddress(Province province); //控制表单填写逻辑

    /**
     * Province, city and zone each have a getter and a setter, so the view holds the current
     * address choice that callers can read and overwrite.
     */
    Province getProvince();

    void setProvince(Province province);

    City getCity();

    void setCity(City city);

    Zone getZone();

    void setZone(Zone zone);

    String getTel();

    String getLicense();

    String getAddress();

    String getBrands(); //主营品牌

    String getLogoImageServerPath(); //获取logo上传ServerPath

    String getLogoImageDirPath(); //获取logo上传LocalPath

    void onCheckLogoImage();

    void onSelectedPic();

    void onTakePhoto();

    /**
     * Mirrors the parameters of Android's onActivityResult: request code, result code and the
     * returned Intent.
     */
    void onPicCallBack(int requestCode, int resultCode, Intent data);

    void onPreViewLogoImage(int position);

    void onPreViewLicenseImage(int position);

    void onCheckLicenseImage();

    void showLoading(String content);

    void setPreViewImageDelete();

    void onCompanySuccess();

    String getLicenseImageServerPath(); //获取公司执照上传ServerPath

    String getLicenseImageDirPath(); //获取公司执照上传LocalPath

    void setCompanyInfo(Business info); //设置公司信息


    int isReadProduct(); //是否可看单品

}
