/*
 * Drives the splash screen's update check and, after an app update, a silent re-login with saved
 * credentials. isUpdateAPK asks UpdateManager whether a newer build exists and forwards errors,
 * update prompts and the continue signal to the view. Once the manager reports the server version
 * code, inUpdateLogin compares it with the installed version and may post the stored login name
 * and password to the login endpoint. A successful login stores the token as a common OkGo header
 * and in SPUtils, then writes the account fields to SPUtils. downLoadApk uses the URL captured by
 * the onUpdate callback, so it only has a target after that callback has fired.
 */
package com.brarenex.yx.presenter.g;

import com.lzy.okgo.model.HttpParams;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.DeviceInfoUtil;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.UpdateManager;
import com.brarenex.yx.viewinterface.g.IGWelcomeViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页            面
 */
public class GWelcomePresenter extends BasePresenter<IGWelcomeViewInfo> {

    /**
     * Held for the presenter's lifetime and set to null in onDestroy.
     */
    private IGWelcomeViewInfo mViewInfo;

    private UpdateManager mManager;
    /**
     * Holds the APK download URL from onUpdate, not a version string; downLoadApk passes it to the
     * manager.
     */
    private String mNewVersion;

    /**
     * Version code reported by the server through getVersion; 0 means none reported yet. It is
     * also saved as IS_LOGIN_CODE after a re-login.
     */
    private long mServerVersion = 0;


    public GWelcomePresenter(IGWelcomeViewInfo viewInfo){
        this.mViewInfo = viewInfo;

        // The manager is created once, from the view's context, when the presenter is constructed.
        mManager = new UpdateManager(mViewInfo.getContext());
    }


    public void isUpdateAPK(){

        mManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void onError(String msg) {
                mViewInfo.showAlert(msg);
            }

            @Override
            public void onUpdate(String msg, String apkURL) {
                mNewVersion = apkURL;

                mViewInfo.onUpdate(msg,apkURL);
            }

            @Override
            public void getVersion(long code) {
                // The re-login check runs only after the server version has been stored, so the
                // comparison in inUpdateLogin sees the reported value.
                mServerVersion = code;

                inUpdateLogin();
            }

            @Override
            public void onNext() {
                mViewInfo.onNext();
            }
        });

    }

    private void inUpdateLogin(){


        long mCurrentVersion = 0;

        // Dots are stripped so a string such as "1.2.3" becomes "123" and can be parsed as a long
        // for comparison with the server code.
        String versionCode = DeviceInfoUtil.getVersionCode(mViewInfo.getContext()).replaceAll("\\.", "");
        if ((versionCode != null) && !versionCode.equals("")) {
            try {
                // A non-numeric result leaves mCurrentVersion at 0, which the check below treats
                // as needing a re-login.
                mCurrentVersion = Long.parseLong(versionCode);
            } catch (Exception e) {
                mCurrentVersion = 0;
            }
        }

        String loginName = (String) SPUtils.get(Contact.LOGIN_NAME,"");
        String pwd = (String) SPUtils.get(Contact.PWD,"");

        LogManager.w("TAG",">>>>>:" + mServerVersion + ">>>>>:" +mCurrentVersion + ">>>>>:" +loginName );

        // Both saved credentials must be non-empty. Then, for example, server 124 against
        // installed 123 triggers a login, as does an installed version of 0; server 0 against
        // installed 123 does nothing.
        if(!loginName.isEmpty() && !pwd.isEmpty()){
            if((mServerVersion != 0 && mServerVersion > mCurrentVersion) || mCurrentVersion == 0){
                LogManager.w("TAG","更新");
                //更新后登录
                 setOnUpdateLoginAction(loginName,pwd);
            }

        }



    }

    /**
     * Returns "" once onDestroy has cleared the manager.
     */
    public String getExternalDownloadUrl(){
        if(mManager != null){
            return mManager.getExternalDownloadUrl();
        }

        return "";
    }

    private void setOnUpdateLoginAction(String loginName,String pwd){
        HttpParams params = new HttpParams();
        params.put("loginName",loginName);
        params.put("password",pwd);
        params.put("deviceId","2");

        // The request is tagged with this presenter so stopOkGoRequest can cancel it. Only
        // onSuccess is overridden, so a failed request leaves stored data unchanged and nothing
        // reaches the view.
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.loginUrl,null))
                .tag(this)
                .params(params)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        getLoginResult(response.body());
                    }
                });

    }
    private void getLoginResult(String result) {

        LogManager.w("TAG","登录结果>>>>>>>>>>>>>>>>>>");

        BaseJson json = new BaseJson(result);
        // A state of 0 from BaseJson is treated as a failed login and nothing is stored.
        if (json.getState() == 0) {
            return;
        }
        UserBean bean = null;
        try {
            // The token defaults to "" when the data object has no token key, and that empty value
            // is still applied as the header and saved.
            String token ="";
            JSONObject dataJSON = new JSONObject(json.getData());
            if(dataJSON.has("token")){
                 token = dataJSON.get("token").toString();
            }

            setToken(token);

            // The data string is parsed a second time for "account". A missing key throws
            // JSONException, which is caught below after the token has already been saved.
            String userData = new JSONObject(json.getData()).getString("account");
             bean = (UserBean) JsonUitl.stringToObject(userData, UserBean.class);

            //联网登陆
            onLoginSuccess(bean);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Adds the Authorization header to OkGo's common headers, so later requests made through OkGo
     * carry it. The same value is persisted under Contact.TOKEN.
     */
    public void setToken(String token){
        //头信息
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization",token));
        SPUtils.put(Contact.TOKEN,token);

    }


    private void onLoginSuccess(UserBean bean) {
        // Copies the account into SPUtils keys, replacing null id and imToken with "", and records
        // the server version that triggered this login.
        SPUtils.put(Contact.UUID, bean.uuid);
        SPUtils.put(Contact.TYPE, bean.type);
        SPUtils.put(Contact.LIMIT_TYPE, bean.limitType);
        SPUtils.put(Contact.LOGIN_NAME, bean.loginName);
        SPUtils.put(Contact.NICK_NAME, bean.nickName);
        SPUtils.put(Contact.PHONE, bean.phone);
        SPUtils.put(Contact.SITE_ID, bean.siteId);
        SPUtils.put(Contact.SITE_NAME, bean.siteName);
        // An empty avatar is stored as ""; any other value is appended to the fixed host prefix.
        SPUtils.put(Contact.AVATAR_URL, "".equals(bean.avatar) ? "" : "http://api.shop.example/" + bean.avatar);
        SPUtils.put(Contact.BUSSINESS_ID, bean.businessId);
        SPUtils.put(Contact.UID, bean.id == null ? "" : bean.id);
        SPUtils.put(Contact.IM_TOKEN, bean.imToken == null ? "" : bean.imToken);
        SPUtils.put(Contact.IS_LOGIN_CODE,""+mServerVersion);

    }

    public void downLoadApk(){

        // The download outcome is routed to the view: success calls downloadSuccess, and failure
        // shows the message as an alert.
        mManager.downLoadApk(mNewVersion, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                mViewInfo.downloadSuccess();
            }

            @Override
            public void downloadFail(String msg) {
                mViewInfo.showAlert(msg);
            }
        });

    }



    //---------------------------------------公共操作---------------------------------------
    public void stopOkGoRequest() {

        OkGo.getInstance().cancelTag(this);

    }


    /**
     * Tagged requests are cancelled first, then the fields are reset so the presenter no longer
     * references the view or the manager.
     */
    public void onDestroy() {
        stopOkGoRequest();

        mManager = null;
        mNewVersion = "";
        mServerVersion = 0;
        mViewInfo = null;
    }







}
