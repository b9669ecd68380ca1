/*
 * Contract for a company registration form: the view supplies site, captcha id, company, address,
 * contact, brand, license, password and nickname values, handles logo and license image picking
 * and preview, and receives loading text, a chosen site and success.
 */
package com.brarenex.yx.viewinterface.g;

import android.content.Intent;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.bean.Zone;

import org.json.JSONObject;

public interface IGRegisterViewInfoT  extends LoadCallback{
    String getSiteId(); //所属站点

    String getCaptchaRandom(); //获取验证码验证码图片id

    String getCompany(); //公司名称

    void showCheckAddress(Province province); //控制表单填写逻辑

    Province getProvince();

    City getCity();

    Zone getZone();

    String getAddress();

    String getTel();

    String getPhone();

    String getBrands(); //主营品牌

    String getLicense();

    String getPwd();

    String getNickName(); //获取负责人昵称

    /**
     * Unlike the company-profile contract, only local paths are exposed for the logo and license
     * images; there are no server path getters here.
     */
    String getLogoImagePath(); //获取logo上传LocalPath

    String getLicenseImagePath(); //获取公司执照上传LocalPath

    void onSelectedPic();

    void onTakePhoto();

    void onPicCallBack(int requestCode, int resultCode, Intent data);

    void setPreViewImageDelete();

    void onCheckLogoImage();

    void onCheckLicenseImage();

    void onPreViewLogoImage(int position);

    void onPreViewLicenseImage(int position);

    void showLoading(String content);

    /**
     * Success hands over the raw org.json JSONObject rather than a parsed bean.
     */
    void onRegisterSuccess(JSONObject result);

    void setCheckSite(int position); //选中的站点

    void setSite(Site site);//设置站点名称


}
